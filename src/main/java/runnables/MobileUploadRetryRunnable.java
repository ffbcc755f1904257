package runnables;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;

import common.RequestParams;

/**
 * Posted after a failed UploadToMobile reply: sends the same request again as the next attempt.
 */
public final class MobileUploadRetryRunnable implements Runnable {
    public final FileTask task;
    public final RequestParams requestParams;
    public final int attempt;

    public MobileUploadRetryRunnable(FileTask task, RequestParams requestParams, int attempt) {
        this.task = task;
        this.requestParams = requestParams;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        FileHelper.retryUploadToMobile(task, requestParams, attempt);
    }
}
