package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.FileTask;

import org.json.JSONObject;

import common.FileCallback;
import common.RequestParams;

/**
 * Carries the task, listener and index into FileHelper when the response arrives.
 */
public final class FileTaskResultCallback implements FileCallback {
    public final FileTask task;
    public final int index;
    public final RequestParams listener;

    public FileTaskResultCallback(FileTask task, RequestParams listener, int index) {
        this.task = task;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void onResult(JSONObject object) {
        RequestParams listener = this.listener;
        FileHelper.handleMobileUploadResponse(task, index, listener, object);
    }
}
