package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.FileTask;

import org.json.JSONObject;

import common.FileCallback;

/**
 * Carries the task, listener and index into FileHelper when the response arrives.
 */
public final class FileTaskResultCallback implements FileCallback {
    public final FileTask task;
    public final int index;
    public final f0.s_2 listener;

    public FileTaskResultCallback(FileTask task, f0.s_2 listener, int index) {
        this.task = task;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void onResult(JSONObject object) {
        f0.s_2 listener = this.listener;
        FileHelper.handleMobileUploadResponse(task, index, listener, object);
    }
}
