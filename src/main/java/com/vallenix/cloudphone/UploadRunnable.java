package com.vallenix.cloudphone;

/**
 * An UploadActivity failure report, chosen by type, to be run on the UI thread.
 */
public final class UploadRunnable implements Runnable {
    public final int type;
    public final UploadActivity activity;

    public UploadRunnable(UploadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 0 and 1 report a picked file (hash failed, reopen failed); 2 and 3 report a picked app.
        switch (type) {
            case 0:UploadActivity.onActivityHashFailed(activity);return;
            case 1:UploadActivity.onFileReadFailed(activity);return;
            case 2:UploadActivity.onSelectAppMd5Failed(activity);return;
            default:UploadActivity.onSelectAppMd5FailedOnThread(activity);
        }
    }
}
