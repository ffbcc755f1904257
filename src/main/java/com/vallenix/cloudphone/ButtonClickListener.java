/*
 * Routes a view click to one of three static handlers chosen by type, carrying each handler's four
 * arguments as untyped fields that onClick casts back.
 */
package com.vallenix.cloudphone;

import android.app.Dialog;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.vallenix.cloudphone.databinding.ItemAppListBinding;

import top.saymzx.aui.AButton;

public final class ButtonClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object extra;
    /**
     * Declared as KeyEvent.Callback, which both View and Dialog implement, so it can hold the
     * button for types 0 and 1 or the dialog for the default branch.
     */
    public final KeyEvent.Callback button;

    public ButtonClickListener(Object first, Object second, KeyEvent.Callback button, Object extra, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.button = button;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        // Types 0 and 1 expect a main activity, a string, a button and a progress bar; any other
        // value expects the app-list adapter, an item binding, a dialog and a pair.
        switch (type) {
            case 0: MainActivity.retryUpdateApp((MainActivity) first, (String) second, (AButton) button, (ProgressBar) extra, view);break;
            case 1: MainActivity.updateAppOnClick((MainActivity) first, (String) second, (AButton) button, (ProgressBar) extra, view);break;
            default:UploadActivity.AppListAdapter.onAppItemClick((UploadActivity.AppListAdapter) first, (ItemAppListBinding) second, (Dialog) button, (Pair) extra, view);
        }
    }
}
