/*
 * Defers a map to MultiSdk: run passes sdk and map to handleBindMap when mode is 0 and to
 * handleUnbindMap for every other mode, so only 0 selects binding.
 */
package com.nortetec.commonplaysdk;

import java.util.HashMap;

public final class MapTaskRunnable implements Runnable {
    public final int mode;
    public final HashMap map;
    public final MultiSdk sdk;

    public MapTaskRunnable(MultiSdk sdk, HashMap map, int mode) {
        this.mode = mode;
        this.sdk = sdk;
        this.map = map;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MultiSdk.handleBindMap(sdk, map);
                return;
            default:
                MultiSdk.handleUnbindMap(sdk, map);
        }
    }
}
