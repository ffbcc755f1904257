/*
 * Handles two main-activity dialog buttons; the class extra must hold depends on type, a string
 * URL for 0 and an AlertDialog for every other value, and a wrong pairing throws
 * ClassCastException on click.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

public final class MainDialogClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;
    public final Object extra;

    public MainDialogClickListener(MainActivity activity, Object extra, int type) {
        this.type = type;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            MainActivity.openHelpUrl(activity, (String) extra, view);
        } else {
            MainActivity.agreeAndContinue(activity, (AlertDialog) extra, view);
        }
    }
}
