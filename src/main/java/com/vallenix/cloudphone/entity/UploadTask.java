/*
 * Tracks one file upload's progress and error text and relays progress to an optional
 * UploadItemHolder. onProcess is the single progress entry: 120 marks success and -1 marks
 * failure, and both set isClosed and show a toast.
 */
package com.vallenix.cloudphone.entity;

import com.vallenix.cloudphone.UploadItemHolder;

import java.util.Objects;

import common.LogUtil;

public class UploadTask {

    public static final String TEMP_ID = "temp_device_id";
    public static final String TEMP_ID_NAME = "云盘";
    private UploadItemHolder onProcess = null;
    private String errorMessage;
    public boolean isClosed = false;

    public final String deviceId;
    public final String deviceName;
    public final int deviceType;
    public final String fileName;
    public final int fileSize;
    public int process = 0;

    public String taskId;

    public UploadTask(String deviceId, String deviceName, int deviceType, String fileName, int fileSize) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getErrorMessage() { return errorMessage; }

    public void onProcess(int process) {
        // Repeated values are dropped, so the holder and the final toasts fire once per change; a
        // second 120 does nothing.
        if (this.process == process) {
            return;
        }
        this.process = process;
        if (this.onProcess != null) {
            this.onProcess.onProgress(process);
        }
        if (process == 120) {
            isClosed = true;
            // The success text depends on whether deviceId equals TEMP_ID.
            LogUtil.logToast("UploadTask", fileName +
                    (Objects.equals(deviceId, TEMP_ID) ? "上传成功了，在云盘内可按需求分发到手机里面" : "上传成功了，文件保存在 文件管理【下载目录】或【Download文件夹】"),
                    true);
        } else if (process == -1) {
            isClosed = true;
            // Uses the stored error message when one is set, otherwise a default text.
            LogUtil.logToast("UploadTask", fileName + "：" + (errorMessage == null ? "上传失败" : errorMessage), true);
        }
    }

    public void setErrorMessage(String msg) {
        // Null or empty input leaves any earlier message in place.
        if (msg == null || msg.isEmpty()) return;
        String s = msg.replace('\n', ' ').trim();
        // Newlines become spaces and the text is capped at 120 chars, so a 200-char message keeps
        // its first 120 plus an ellipsis.
        this.errorMessage = s.length() > 120 ? s.substring(0, 120) + "…" : s;
    }

    public void setOnProcess(UploadItemHolder onProcess) {
        this.onProcess = onProcess;
        if (onProcess != null) {
            // It receives the current progress straight away.
            onProcess.onProgress(this.process);
        }
    }
}
