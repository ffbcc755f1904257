/*
 * Callback that reports the byte-count progress of a download.
 */
package common;

/** 下载进度；失败时为 (-1, -1)。 */
public interface ProgressCallback {
    void onProgress(long current, long total);
}
