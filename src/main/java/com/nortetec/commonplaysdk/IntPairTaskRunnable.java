/*
 * Defers a MasterListener event that carries two ints. run uses mode to choose one of six static
 * forwarders and always passes owner, first and second in that order. Modes 0 to 4 are matched
 * explicitly; every other value reaches forwardWsShakeNotification.
 */
package com.nortetec.commonplaysdk;

public final class IntPairTaskRunnable implements Runnable {
    public final int mode;
    public final MasterListener owner;
    public final int first;
    public final int second;

    public IntPairTaskRunnable(MasterListener owner, int first, int second, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardControlVideo(owner, first, second);
                return;
            case 1:
                MasterListener.forwardQuicNotification(owner, first, second);
                return;
            case 2:
                MasterListener.forwardReconnectingError(owner, first, second);
                return;
            case 3:
                MasterListener.forwardSensorInput(owner, first, second);
                return;
            case 4:
                MasterListener.forwardTcpNotification(owner, first, second);
                return;
            // Covers mode 5 and also every unexpected mode. For example, mode 9 or -2 is reported
            // as a WS shake notification.
            default:
                MasterListener.forwardWsShakeNotification(owner, first, second);
        }
    }
}
