/*
 * Defers a call that carries an int and either a string or a string array. The MasterListener
 * constructor takes a caller-chosen mode, with 0, 1 and 2 selecting disconnect-with-message,
 * cloud-notify and script-run-notify forwarding. The MultiSdkListener constructor fixes mode 3,
 * which reports connected slaves through dispatchSlaveConnected.
 */
package com.nortetec.commonplaysdk;

import java.io.Serializable;

public final class StringIndexTaskRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final int number;
    /**
     * Declared as Serializable so it can hold either a String or a String[]; run casts it
     * according to mode.
     */
    public final Serializable text;

    public StringIndexTaskRunnable(int number, int mode, MasterListener owner, String text) {
        this.mode = mode;
        this.owner = owner;
        this.number = number;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardDisconnectedWithMessage(number, (MasterListener) this.owner, (String) this.text);
                return;
            case 1:
                MasterListener.forwardCloudNotify(number, (MasterListener) this.owner, (String) this.text);
                return;
            case 2:
                MasterListener.forwardScriptRunNotify(number, (MasterListener) this.owner, (String) this.text);
                return;
            default:
                // Every mode outside 0 to 2 lands here and casts text to String[] and owner to
                // MultiSdkListener, so only objects built with the second constructor fit this
                // branch.
                MultiSdkListener.dispatchSlaveConnected((MultiSdkListener) this.owner, (String[]) this.text, number);
        }
    }

    public StringIndexTaskRunnable(MultiSdkListener owner, String[] text, int number) {
        this.mode = 3;
        this.owner = owner;
        this.text = text;
        this.number = number;
    }
}
