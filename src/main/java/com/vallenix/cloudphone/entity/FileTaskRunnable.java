/*
 * Wraps one FileTask step as a Runnable so it can be posted and run later. Actions 0, 1 and 2 call
 * three of FileTask's static upload steps with the held task. Any other value asks
 * FileHelper.recheckTaskStatus to check the task again.
 */
package com.vallenix.cloudphone.entity;

import com.vallenix.cloudphone.helper.FileHelper;

public final class FileTaskRunnable implements Runnable {
    public final int action;
    public final FileTask task;
    public FileTaskRunnable(FileTask task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                FileTask.runGetUploadTokenTask(this.task);
                break;
            case 1:
                FileTask.runUploadToQiniuTask(this.task);
                break;
            case 2:
                FileTask.runCreateUploadTask(this.task);
                break;
            default:
                FileHelper.recheckTaskStatus(this.task);
                break;
        }
    }
}
