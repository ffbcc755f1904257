/*
 * Drives a file from the phone to one or more cloud devices in stages. First it asks the server
 * for an upload token. Then it copies the file to the cache and uploads it with the Qiniu SDK
 * through a shared UploadManager; initQiniuSdk must have run before this. Next it asks the server
 * to push the file to each device and stores the task ids it returns. Finally it polls those tasks
 * until none is pending. The public handle/update/retry methods are entry points for the callbacks
 * and runnables, and each forwards to a private handler. Most handlers return early once
 * FileTask.isClosed is set, so late replies for a closed task are ignored.
 */
package com.vallenix.cloudphone.helper;

import runnables.MobileUploadRetryRunnable;

import com.vallenix.cloudphone.DownloadTask;
import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.entity.FileTaskRunnable;
import com.vallenix.cloudphone.entity.UploadTask;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import common.RequestParams;

import common.RequestParamsBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AppContext;
import common.HttpClient;
import common.LogUtil;

public class FileHelper {

    /**
     * The token request is identified by the user token, the file name and the file's md5, and its
     * reply goes to a FileTaskCallback for this task.
     */
    public static void getUploadToken(final FileTask fileTask) {
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        builder.add("fileName", fileTask.fileName);
        builder.add("md5", fileTask.md5);
        RequestParams requestParams = builder.build();
        HttpClient.request(mPublicTool.createUrl(mAppData.urlGetUploadToken), requestParams, new FileTaskCallback(fileTask));
    }

    /**
     * Shared by every upload and null until initQiniuSdk runs; uploadFileToQiniu closes the task
     * when it is still null.
     */
    private static UploadManager uploadManager;

    public static void initQiniuSdk() {
        // Later calls return here, so the configuration built on the first call stays in use even
        // if mAppData.qiniuZone changes afterwards.
        if (uploadManager != null) {
            return;
        }
        // HTTPS to the fixed region of mAppData.qiniuZone (a stand-in receiver set there in its
        // place is reached over http), with resumable uploads split over 4 threads.
        Configuration configuration = new Configuration.Builder()
                .useHttps(mAppData.qiniuZone == FixedZone.zone2)
                .zone(mAppData.qiniuZone)
                .build();
        uploadManager = new UploadManager(configuration, 4);
    }

    /**
     * The cache path is upload/<md5>/<fileName>, so re-sending the same content under the same
     * name overwrites the earlier copy. try-with-resources closes fileTask.inputStream whether the
     * copy succeeds or fails.
     */
    public static void uploadFileToQiniu(final FileTask fileTask) {
        if (uploadManager == null) {
            fileTask.close("文件上传组件启动失败");
            return;
        }
        // The SDK uploads a File: the stream is copied into the cache dir under the file's name.
        File file = new File(AppContext.applicationContext.getCacheDir(), "upload/" + fileTask.md5 + "/" + fileTask.fileName);
        file.getParentFile().mkdirs();
        try (InputStream in = fileTask.inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            fileTask.close("文件读取失败");
            return;
        }
        // A null key is passed to put. In UploadOptions there are no extra params, no mime type
        // and no CRC check, and separate FileTaskCallback instances act as the progress handler
        // and the cancellation signal.
        uploadManager.put(
                file, null,
                fileTask.token,
                new FileTaskCallback(fileTask),
                new UploadOptions(new HashMap<String, String>(), null, false, new FileTaskCallback(fileTask), new FileTaskCallback(fileTask)));
    }

    /**
     * Each upload task adds one devicesID[] entry and one type entry, in list order.
     * onMobileUploadResponse relies on this order when it pairs the returned task ids with
     * uploadTasks by position. The attempt count starts at 1.
     */
    public static void uploadToMobile(final FileTask fileTask, int autoInstall) {
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        builder.add("fileName", fileTask.fileName);
        builder.add("autoInstall", String.valueOf(autoInstall));
        for (UploadTask uploadTask : fileTask.uploadTasks) {
            builder.add("devicesID[]", uploadTask.deviceId);
            builder.add("type", String.valueOf(uploadTask.deviceType));
        }
        tryUploadToMobile(fileTask, builder.build(), 1);
    }
    /**
     * Every attempt resends the same RequestParams object and carries its attempt number into the
     * callback.
     */
    public static void tryUploadToMobile(final FileTask fileTask, final RequestParams requestParams, final int attempt) {
        HttpClient.request(mPublicTool.createUrl(mAppData.urlUploadToMobile), requestParams, new FileTaskResultCallback(fileTask, requestParams, attempt));
    }

    /**
     * Only upload tasks that are still open are queried, and they are keyed by taskId so the
     * status reply can be matched back. When none is open, the file task is marked closed and no
     * request is sent.
     */
    public static void checkTaskStatus(final FileTask fileTask) {
        if (fileTask.isClosed) {
            return;
        }
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        HashMap<String, UploadTask> uploadTaskMap = new HashMap<>();
        for (UploadTask item : fileTask.uploadTasks) {
            if (!item.isClosed) {
                uploadTaskMap.put(item.taskId, item);
                builder.add("taskID[]", item.taskId);
            }
        }
        if (uploadTaskMap.isEmpty()) {
            fileTask.setClosed();
        } else {
            RequestParams requestParams = builder.build();
            HttpClient.request(mPublicTool.createUrl(mAppData.urlGetTaskInfo), requestParams, new DownloadTask(uploadTaskMap, fileTask));
        }
    }

    /**
     * These public methods only forward to the private handlers below; they are what the callback
     * and runnable classes call.
     */
    public static void handleUploadTokenResponse(FileTask fileTask, JSONObject resp) {
        onUploadTokenResponse(fileTask, resp);
    }

    public static void handleQiniuUploadResponse(FileTask fileTask, String key, ResponseInfo info, JSONObject response) {
        onQiniuUploadResponse(fileTask, key, info, response);
    }

    public static void updateQiniuProgress(FileTask fileTask, String key, double percent) {
        onQiniuProgress(fileTask, key, percent);
    }

    public static boolean isTaskClosed(FileTask fileTask) {
        return isClosedState(fileTask);
    }

    public static void recheckTaskStatus(final FileTask fileTask) {
        runCheckTaskStatus(fileTask);
    }

    public static void handleMobileUploadResponse(FileTask fileTask, final int attempt, final RequestParams requestParams, JSONObject resp) {
        onMobileUploadResponse(fileTask, attempt, requestParams, resp);
    }

    public static void retryUploadToMobile(FileTask fileTask, RequestParams requestParams, int attempt) {
        retryWithNextAttempt(fileTask, requestParams, attempt);
    }

    public static void handleTaskStatusResponse(HashMap<String, UploadTask> uploadTaskMap, FileTask fileTask, JSONObject resp) {
        onTaskStatusResponse(uploadTaskMap, fileTask, resp);
    }

    private static boolean isClosedState(FileTask fileTask) {
        return fileTask.isClosed;
    }

    /**
     * The SDK gives a fraction and it is truncated to a whole percent; for example 0.456 becomes
     * 45.
     */
    private static void onQiniuProgress(FileTask fileTask, String key, double percent) {
        fileTask.changeProcess((int) (percent * 100));
    }

    private static void onQiniuUploadResponse(FileTask fileTask, String key, ResponseInfo responseInfo, JSONObject jsonData) {
        if (fileTask.isClosed) {
            return;
        }
        // An error containing "exists" is treated as success, and the task continues as if the
        // upload had completed.
        if (!responseInfo.isOK() && !responseInfo.error.contains("exists")) {
            fileTask.close("云盘上传失败：" + responseInfo.error);
            return;
        }
        LogUtil.logToast("uploadFileToQiniu", "文件上传至云盘成功", false);
        fileTask.onUploadToQiniu();
    }

    private static void retryWithNextAttempt(final FileTask fileTask, final RequestParams requestParams, final int attempt) {
        tryUploadToMobile(fileTask, requestParams, attempt + 1);
    }

    private static void onMobileUploadResponse(FileTask fileTask, final int attempt, final RequestParams requestParams, JSONObject resp) {
        if (fileTask.isClosed) {
            return;
        }
        if (resp == null) {
            fileTask.close("无法将文件保存至手机");
            return;
        }
        try {
            JSONArray jsonArray = resp.getJSONArray("data");
            // Ids are paired with upload tasks by index and the loop stops at the shorter list, so
            // extra ids, or tasks without an id, are left unmatched.
            for (int i = 0; i < jsonArray.length() && i < fileTask.uploadTasks.size(); i++) {
                String taskId = jsonArray.getString(i);
                UploadTask uploadTask = fileTask.uploadTasks.get(i);
                uploadTask.taskId = taskId;
                LogUtil.logToast("tryUploadToMobile", "文件保存至手机TaskId：" + taskId, false);
            }
            fileTask.onCreateUploadTask();
        } catch (JSONException e) {
            // A missing or malformed "data" array is retried. While attempt is 20 or less, a
            // MobileUploadRetryRunnable with the same params and attempt is posted 1 s later; past
            // 20, the task is closed with the error and the response.
            if (attempt <= 20) {
                LogUtil.logToast("tryUploadToMobile", "无法将文件保存至手机" + e + "\n" + resp, false);
                AppContext.uiHandler.postDelayed(new MobileUploadRetryRunnable(fileTask, requestParams, attempt), 1000);
            } else {
                fileTask.close("无法将文件保存至手机" + e +"\n" + resp);
            }
        }
    }

    /**
     * Status 7 marks a device task done (onProcess(120)) and status 8 marks it failed
     * (onProcess(-1)). Any other status counts as pending, and ids not in the map are only logged.
     * There is no isClosed check here.
     */
    private static void onTaskStatusResponse(HashMap<String, UploadTask> uploadTaskMap, FileTask fileTask, JSONObject resp) {
        if (resp == null) {
            fileTask.close("无法获取文件保存状态");
            return;
        }
        try {
            LogUtil.logToast("checkTaskStatus", resp.toString(), false);
            JSONArray jsonArray = resp.getJSONArray("data");
            boolean pending = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject taskInfo = jsonArray.getJSONObject(i);
                String taskId = taskInfo.getString("taskId");
                int status = taskInfo.getInt("taskStatus");
                UploadTask task = uploadTaskMap.get(taskId);
                if (task == null) {
                    LogUtil.logToast("checkTaskStatus", "未知的任务ID" + taskId, false);
                } else if (status == 7) {
                    LogUtil.logToast("checkTaskStatus", taskId + "保存到手机成功", false);
                    task.onProcess(120);
                } else if (status == 8) {
                    LogUtil.logToast("checkTaskStatus", taskId + "保存到手机失败", false);
                    task.setErrorMessage(
                            fileTask.autoInstall == 1 ?
                                    "文件上传成功，但安装失败，可尝试在云手机Download目录手动安装" :
                                    "文件上传成功，但分发到云手机失败");
                    task.onProcess(-1);
                } else {
                    pending = true;
                }
            }
            // The next poll is scheduled only while some task is pending; once every reply is 7 or
            // 8, polling stops here.
            if (pending) {
                AppContext.uiHandler.postDelayed(new FileTaskRunnable(fileTask, 3), 1000);
            }
        } catch (JSONException e) {
            fileTask.close("无法获取文件保存状态" + e + "\n" + resp);
            return;
        }
    }

    private static void onUploadTokenResponse(FileTask fileTask, JSONObject resp) {
        if (fileTask.isClosed) {
            return;
        }
        if (resp == null) {
            fileTask.close("无法获取上传会话");
            return;
        }
        try {
            // When the reply carries "message", that text is passed in the token position with a
            // size limit of -1 and instant upload off.
            if (resp.has("message")) {
                fileTask.onGetUploadToken(resp.getString("message"), -1, false);
            } else {
                // The token is null when "data" is absent or JSON null. Instant upload is true
                // only when the flag is present and true. size_limit must exist and is read as a
                // string, then parsed to an int.
                String token = resp.has("data") && !resp.isNull("data") ? resp.getString("data") : null;
                boolean canInstantUpload = resp.has("can_instant_upload") && resp.getBoolean("can_instant_upload");
                int sizeLimit = Integer.parseInt(resp.getString("size_limit"));
                // The upload token itself is masked in the log
                LogUtil.logToast("getUploadToken", "文件上传会话token：" + (token != null ? "***" : null) + ",sizeLimit:" + sizeLimit + ",canInstantUpload:" + canInstantUpload, false);
                fileTask.onGetUploadToken(token, sizeLimit, canInstantUpload);
            }
        } catch (JSONException e) {
            fileTask.close("无法获取上传会话" + e + "\n" + resp);
        }
    }

    private static void runCheckTaskStatus(FileTask fileTask) {
        checkTaskStatus(fileTask);
    }
}
