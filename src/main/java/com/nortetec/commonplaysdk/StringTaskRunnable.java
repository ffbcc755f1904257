/*
 * Defers a call that carries an int and two strings. The first constructor fixes mode 0 for
 * forwardGameVideo. The second constructor takes owner and mode freely: it serves the
 * transparent-message modes 1 and 2 and, for any higher mode, the query-result dispatch, which
 * needs a MultiSdkListener owner.
 */
package com.nortetec.commonplaysdk;

public final class StringTaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final String text1;
    public final String text2;
    public final int number;

    /**
     * The parameter order here is number, owner, then the texts; the other constructor takes
     * owner, number, the texts and mode. Arguments therefore cannot be moved between the two calls
     * unchanged.
     */
    public StringTaskRunnable(int number, MasterListener owner, String text1, String text2) {
        this.mode = 0;
        this.owner = owner;
        this.text1 = text1;
        this.text2 = text2;
        this.number = number;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener owner = (MasterListener)this.owner;
                MasterListener.forwardGameVideo(number, owner, this.text1, this.text2);
                return;
            case 1:
                owner = (MasterListener)this.owner;
                MasterListener.forwardTransparentMsg(number, owner, this.text1, this.text2);
                return;
            case 2:
                owner = (MasterListener)this.owner;
                MasterListener.forwardTransparentMsgFail(number, owner, this.text1, this.text2);
                return;
            default:
                // Any mode above 2 reaches this branch. text1 and text2 arrive at
                // dispatchQueryResult as payload and serverCode, and number arrives as connType.
                MultiSdkListener.dispatchQueryResult((MultiSdkListener)this.owner, number, this.text1, this.text2);
        }
    }

    public StringTaskRunnable(Object owner, int number, String text1, String text2, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.number = number;
        this.text1 = text1;
        this.text2 = text2;
    }
}
