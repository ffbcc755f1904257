/*
 * Defers a no-argument CloudMulti step chosen by action. 0 reports main connected, 1 finishes a
 * switch and queries, 2 reports stopped, 3 calls queryCurrList on the instance and any other value
 * finishes a switch on connect.
 */
package com.vallenix.cloudphone.entity;

public final class CloudMultiRunnable implements Runnable {
    public final int action;
    public final CloudMulti target;
    public CloudMultiRunnable(CloudMulti target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CloudMulti.dispatchMainConnected(this.target);
                break;
            case 1:
                CloudMulti.finishSwitchAndQuery(this.target);
                break;
            case 2:
                CloudMulti.dispatchStopped(this.target);
                break;
            case 3:
                this.target.queryCurrList();
                break;
            default:
                CloudMulti.finishSwitchOnConnect(this.target);
                break;
        }
    }
}
