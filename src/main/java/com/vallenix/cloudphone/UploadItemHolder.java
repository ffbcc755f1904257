package com.vallenix.cloudphone;

/**
 * 上传行的进度回调：0–100 为进度，大于 100 为完成，小于 0 为失败。
 */
public interface UploadItemHolder {
    void onProgress(int process);
}
