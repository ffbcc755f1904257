/*
 * Passes one boolean on later: when run, mode 0 hands flag to MasterListener.forwardScreenSharing
 * with target as the listener, and every other mode hands it to MultiSdk.applyState with target as
 * the SDK.
 */
package com.nortetec.commonplaysdk;

public final class BooleanTaskRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final boolean flag;

    public BooleanTaskRunnable(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MasterListener.forwardScreenSharing((MasterListener) target, flag);
                break;
            }
            default: {
                MultiSdk.applyState((MultiSdk) target, flag);
                break;
            }
        }
    }
}
