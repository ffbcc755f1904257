/*
 * Response callback that binds a FileTask, its RequestParams and an attempt number at
 * construction. It hands all three unchanged to FileHelper.handleMobileUploadResponse along with
 * the JSON result. Because the fields are final, each attempt needs its own instance holding that
 * attempt's values.
 */
package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.FileTask;

import org.json.JSONObject;

import common.FileCallback;
import common.RequestParams;

/**
 * Carries the task, request params and attempt into FileHelper when the response arrives.
 */
public final class FileTaskResultCallback implements FileCallback {
    public final FileTask task;
    public final int attempt;
    public final RequestParams requestParams;

    public FileTaskResultCallback(FileTask task, RequestParams requestParams, int attempt) {
        this.task = task;
        this.attempt = attempt;
        this.requestParams = requestParams;
    }

    @Override
    public final void onResult(JSONObject object) {
        FileHelper.handleMobileUploadResponse(task, attempt, requestParams, object);
    }
}
