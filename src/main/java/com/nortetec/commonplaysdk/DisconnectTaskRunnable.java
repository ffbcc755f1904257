/*
 * Defers a call with two ints and a string, where the constructor used decides the destination.
 * The MasterListener constructor sets mode 0 and run forwards sensor input data; the
 * MultiSdkListener constructor sets mode 1 and run dispatches a WSS disconnect.
 */
package com.nortetec.commonplaysdk;

public final class DisconnectTaskRunnable implements Runnable {
    /**
     * Only the constructors set this, so owner always has the type that the matching run branch
     * casts it to.
     */
    public final int mode;
    public final Object owner;
    public final int number;
    public final int number2;
    public final String text;

    public DisconnectTaskRunnable(int number, int number2, MasterListener owner, String text) {
        this.mode = 0;
        this.owner = owner;
        this.number = number;
        this.number2 = number2;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MasterListener.forwardSensorInputData(number, number2, (MasterListener)this.owner, text);
                return;
            }
            default: {
                MultiSdkListener owner = (MultiSdkListener)this.owner;
                // number and number2 reach dispatchWssDisconnect as its connType and errorCode
                // arguments, in that order.
                MultiSdkListener.dispatchWssDisconnect(number, number2, owner, text);
            }
        }
    }

    public DisconnectTaskRunnable(int number, int number2, MultiSdkListener owner, String text) {
        this.mode = 1;
        this.owner = owner;
        this.number = number;
        this.text = text;
        this.number2 = number2;
    }
}
