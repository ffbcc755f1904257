/*
 * Defers an SDK lifecycle notice: mode 0 runs MultiSdk.notifyInit, and every other mode runs
 * notifyStopped, so any nonzero mode requests the stopped notice.
 */
package com.nortetec.commonplaysdk;

public final class SdkTaskRunnable implements Runnable {
    public final int mode;
    public final MultiSdk sdk;

    public SdkTaskRunnable(MultiSdk sdk, int mode) {
        this.mode = mode;
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MultiSdk.notifyInit(sdk);
                return;
            default:
                MultiSdk.notifyStopped(sdk);
        }
    }
}
