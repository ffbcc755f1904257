/*
 * Defers one int-valued MasterListener event. The caller picks the event by mode, and run calls
 * the matching static forward method with owner and value. Modes 0 to 13 each select one
 * forwarder, from control-auth changes through error codes. Every other mode, including negative
 * ones, falls through to forwardStatusCode.
 */
package com.nortetec.commonplaysdk;

public final class IndexedTaskRunnable implements Runnable {
    /**
     * Not range-checked here, so an unexpected mode does not fail; run reports value as a status
     * code instead.
     */
    public final int mode;
    public final MasterListener owner;
    public final int value;

    public IndexedTaskRunnable(MasterListener owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardControlAuthChange(owner, value);
                return;
            case 1:
                MasterListener.forwardControlQueryAuth(owner, value);
                return;
            case 2:
                MasterListener.forwardControlTime(owner, value);
                return;
            case 3:
                MasterListener.forwardControlUserCount(owner, value);
                return;
            case 4:
                MasterListener.forwardCopyToRemoteResult(owner, value);
                return;
            case 5:
                MasterListener.forwardDecodeVideoType(owner, value);
                return;
            case 6:
                MasterListener.forwardDisconnected(owner, value);
                return;
            case 7:
                MasterListener.forwardOutputCursor(owner, value);
                return;
            case 8:
                MasterListener.forwardReconnecting(owner, value);
                return;
            case 9:
                MasterListener.forwardKeyboardActive(owner, value);
                return;
            case 10:
                MasterListener.forwardKeyboardType(owner, value);
                return;
            case 11:
                MasterListener.forwardNavBarState(owner, value);
                return;
            case 12:
                MasterListener.forwardScreenRotation(owner, value);
                return;
            case 13:
                MasterListener.forwardErrorCode(owner, value);
                return;
            // Reached by mode 14 and above and by any negative mode. For example, both 14 and -1
            // end up calling forwardStatusCode with value.
            default:
                MasterListener.forwardStatusCode(owner, value);
        }
    }
}
