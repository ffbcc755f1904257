/*
 * Defers a CloudMulti failure report that carries an int and a text. Action 0 dispatches a general
 * error, 1 a main connect failure and any other value an init failure. Both values pass through
 * unchanged, so their meaning comes from whoever builds the runnable.
 */
package com.vallenix.cloudphone.entity;

public final class CloudMultiStringRunnable implements Runnable {
    public final int action;
    public final CloudMulti target;
    public final int arg;
    public final String text;
    public CloudMultiStringRunnable(CloudMulti target, int arg, String text, int action) {
        this.action = action;
        this.target = target;
        this.arg = arg;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CloudMulti.dispatchError(this.target, this.arg, this.text);
                break;
            case 1:
                CloudMulti.dispatchMainConnectFail(this.target, this.arg, this.text);
                break;
            default:
                CloudMulti.dispatchInitFail(this.target, this.arg, this.text);
                break;
        }
    }
}
