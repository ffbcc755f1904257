/*
 * Holds a target, a mode and up to three serializable arguments, then calls one of two static
 * handlers when run, so a call can be queued as a Runnable and made later. Mode 0 passes three
 * strings to MasterListener.forwardMessage; every other mode reports a connect result to MultiSdk.
 */
package com.nortetec.commonplaysdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ArrayTaskRunnable implements Runnable {

    public final Object target;
    public final int mode;
    public final Serializable first;
    public final Serializable second;
    public final Serializable third;

    public ArrayTaskRunnable(Object target, Serializable first, Serializable second, Serializable third, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MasterListener.forwardMessage((MasterListener) target, (String)first, (String)second, (String)third);
                break;
            default:
                // Any nonzero mode casts first to boolean[], second to ArrayList and third to
                // HashMap, so a non-null argument of another type makes run throw
                // ClassCastException.
                ArrayList successList = (ArrayList)second;
                boolean[] resultArray = (boolean[])first;
                MultiSdk.reportConnectResult((MultiSdk) target, resultArray, successList, (HashMap) third);
                break;
        }
    }
}
