package com.vallenix.cloudphone;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.entity.UploadTask;
import com.vallenix.cloudphone.helper.FileHelper;

import java.util.HashMap;

import org.json.JSONObject;

import common.FileCallback;

/**
 * Carries the polled tasks (by task id) and their FileTask into FileHelper when the GetTaskInfo
 * reply arrives.
 */
public final class DownloadTask implements FileCallback {
    public final HashMap<String, UploadTask> uploadTaskMap;
    public final FileTask task;

    public DownloadTask(HashMap<String, UploadTask> uploadTaskMap, FileTask task) {
        this.uploadTaskMap = uploadTaskMap;
        this.task = task;
    }

    @Override
    public void onResult(JSONObject object) {
        FileHelper.handleTaskStatusResponse(uploadTaskMap, task, object);
    }
}
