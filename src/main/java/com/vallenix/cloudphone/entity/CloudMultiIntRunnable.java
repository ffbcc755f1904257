/*
 * Defers a CloudMulti callback that takes one int. Action 0 dispatches a screen rotation, 1 a main
 * disconnect and any other value a main delay, each through a static CloudMulti method given
 * target and arg.
 */
package com.vallenix.cloudphone.entity;

public final class CloudMultiIntRunnable implements Runnable {
    public final int action;
    public final CloudMulti target;
    public final int arg;
    public CloudMultiIntRunnable(CloudMulti target, int arg, int action) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CloudMulti.dispatchScreenRotation(this.target, this.arg);
                break;
            case 1:
                CloudMulti.dispatchMainDisconnected(this.target, this.arg);
                break;
            default:
                CloudMulti.dispatchMainDelay(this.target, this.arg);
                break;
        }
    }
}
