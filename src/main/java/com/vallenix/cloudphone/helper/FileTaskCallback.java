/*
 * One object serves a single FileTask as the upload-token callback, the Qiniu completion and
 * progress handler, and the Qiniu cancellation signal. Every method only forwards its arguments,
 * with the task, to a static FileHelper method, so all upload state and decisions live in
 * FileHelper.
 */
package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.FileTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

import common.FileCallback;

public final class FileTaskCallback implements UpCompletionHandler, UpProgressHandler, UpCancellationSignal, FileCallback {
    public final FileTask task;

    public FileTaskCallback(FileTask task) {
        this.task = task;
    }

    @Override
    public void onResult(JSONObject object) {
        FileHelper.handleUploadTokenResponse(task, object);
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        FileHelper.handleQiniuUploadResponse(task, key, info, response);
    }

    @Override
    public boolean isCancelled() {
        // Qiniu checks this during the upload; true, whenever FileHelper reports the task closed,
        // makes the SDK cancel the transfer for this task.
        return FileHelper.isTaskClosed(task);
    }

    @Override
    public void progress(String key, double percent) {
        FileHelper.updateQiniuProgress(task, key, percent);
    }
}
