/*
 * Defers a single-string MasterListener event. run chooses forwardOutputClipper for mode 0,
 * forwardPlayInfo for 1, forwardVideoQualityChange for 2 and forwardStartConnecting for every
 * other mode, passing owner and text each time.
 */
package com.nortetec.commonplaysdk;

public final class StringCallRunnable implements Runnable {
    public final int mode;
    public final MasterListener owner;
    public final String text;

    /**
     * Unlike the other task classes here, this constructor takes mode as its first argument.
     */
    public StringCallRunnable(int mode, MasterListener owner, String text) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardOutputClipper(owner, text);
                return;
            case 1:
                MasterListener.forwardPlayInfo(owner, text);
                return;
            case 2:
                MasterListener.forwardVideoQualityChange(owner, text);
                return;
            default:
                MasterListener.forwardStartConnecting(owner, text);
        }
    }
}
