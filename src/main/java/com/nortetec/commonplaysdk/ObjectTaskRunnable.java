/*
 * Defers a call that takes a target and one value, where mode picks both the handler and how
 * target and value are cast. Mode 0 gives a MasterListener its bind result, 1 runs the
 * MultiSdkListener all-connected dispatch, 2 reports a connect failure to MultiSdk, 3 passes it
 * frame data, and every other mode passes a server message.
 */
package com.nortetec.commonplaysdk;

import java.util.List;

public final class ObjectTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * Must match the cast for the chosen mode: a List for modes 0 and 2, a String for mode 1 and
     * the default, and a byte[] for mode 3.
     */
    public final Object value;

    public ObjectTaskRunnable(Object target, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardBindResult((MasterListener) target, (List)value);
                return;
            case 1:
                MultiSdkListener.dispatchAllConnected((MultiSdkListener) target, (String)value);
                return;
            case 2:
                MultiSdk.reportConnectFail((MultiSdk) target, (List)value);
                return;
            case 3:
                MultiSdk.handleFrameData((MultiSdk) target, (byte[])value);
                return;
            default:
                MultiSdk.handleServerMessage((MultiSdk) target, (String)value);
        }
    }
}
