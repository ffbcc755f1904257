/*
 * Defers a CloudMulti callback that takes two ints. Action 0 reports a video size change and any
 * other value reports the main first frame, each through a static CloudMulti method given target
 * and both ints.
 */
package com.vallenix.cloudphone.entity;

public final class CloudMultiIntPairRunnable implements Runnable {
    public final int action;
    public final CloudMulti target;
    public final int arg1;
    public final int arg2;
    public CloudMultiIntPairRunnable(CloudMulti target, int arg1, int arg2, int action) {
        this.action = action;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CloudMulti.dispatchVideoSizeChanged(this.target, this.arg1, this.arg2);
                break;
            default:
                CloudMulti.dispatchMainFirstFrame(this.target, this.arg1, this.arg2);
                break;
        }
    }
}
