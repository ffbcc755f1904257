/*
 * Runs one of three control-activity actions by type: 0 starts the video stream later, 1
 * recalculates the view size, and any other value starts the stream directly.
 */
package com.vallenix.cloudphone;

public final class ControlRunnable implements Runnable {
    public final int type;
    public final ControlActivity activity;

    public ControlRunnable(ControlActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (type == 0) {
            ControlActivity.startVideoStreamLater(activity);
        } else if (type != 1) {
            ControlActivity.startVideoStream(activity);
        } else {
            activity.reCalculateViewSize();
        }
    }
}
