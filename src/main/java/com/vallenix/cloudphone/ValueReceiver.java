/*
 * Receives a web-view value callback and passes the value as a string to a main-activity reload
 * check, the delayed one for type 0 and the immediate one for any other type.
 */
package com.vallenix.cloudphone;

import android.webkit.ValueCallback;

public final class ValueReceiver implements ValueCallback {
    public final int type;
    public final MainActivity activity;

    public ValueReceiver(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (type != 0) {
            MainActivity.reloadIfUrlMissing(activity, (String) value);
        } else {
            MainActivity.reloadIfUrlMissingDelayed(activity, (String) value);
        }
    }
}
