/*
 * Bundles an activity and two untyped arguments into a click listener that forwards the click,
 * plus the clicked view, to one of four static handlers picked by type.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.vallenix.cloudphone.databinding.ItemUpdateAlertBinding;

import common.TextCallback;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final Activity activity;
    public final Object first;
    public final Object second;

    public ClickListener(Activity activity, Object first, Object second, int type) {
        this.type = type;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        // Types 0 and 1 expect a control activity, while 2 and every higher value expect a main
        // activity; first and second must match the casts of the chosen branch or the click throws
        // ClassCastException.
        switch (type) {
            case 0: ControlActivity.onClipboardItemConfirm((ControlActivity) activity, (EditText) first, (TextCallback) second, view);break;
            case 1: ControlActivity.onBackServerClick((ControlActivity) activity, (ArrayAdapter) first, (Spinner) second, view);break;
            case 2: MainActivity.updateAppNow((MainActivity) activity, (String) first, (ItemUpdateAlertBinding) second, view);break;
            default:MainActivity.confirmDebugUrl((MainActivity) activity, (EditText) first, (Dialog) second, view);
        }
    }
}
