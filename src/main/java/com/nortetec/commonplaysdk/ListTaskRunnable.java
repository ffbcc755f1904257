/*
 * Defers a call with two loosely typed arguments. Modes 0 and 1 give MultiSdk the bind list or the
 * instance list together with its map; every other mode sends a screenshot to MasterListener.
 */
package com.nortetec.commonplaysdk;

import java.util.HashMap;
import java.util.List;

public final class ListTaskRunnable implements Runnable {

    public final Object target;
    /**
     * Declared as Object because its meaning depends on mode: a List in modes 0 and 1 and a String
     * in the screenshot branch. mapArg likewise holds either a HashMap or a byte array.
     */
    public final Object listArg;
    public final Object mapArg;
    public final int mode;

    public ListTaskRunnable(Object target, Object list, Object map, int mode) {
        this.mode = mode;
        this.target = target;
        this.listArg = list;
        this.mapArg = map;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MultiSdk.reportBindList((MultiSdk) target, (List) listArg, (HashMap) mapArg);
                break;
            }
            case 1: {
                MultiSdk.reportInstanceList((MultiSdk) target, (List) listArg, (HashMap) mapArg);
                break;
            }
            default: {
                MasterListener.forwardScreenshot((MasterListener) target, (String) listArg, (byte[]) mapArg);
                break;
            }
        }
    }
}
