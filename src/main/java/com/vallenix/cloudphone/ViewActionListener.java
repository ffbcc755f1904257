/*
 * Adapts the ClickAction interface to seven control-activity handlers chosen by type, each
 * receiving the activity, a shared ActionListener and the view.
 */
package com.vallenix.cloudphone;

import android.view.View;

import common.ActionListener;
import common.ClickAction;

public final class ViewActionListener implements ClickAction {
    public final int type;
    public final ControlActivity activity;
    public final ActionListener callback;

    public ViewActionListener(ControlActivity activity, ActionListener callback, int type) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAction(View v) {
        // Type 0 exits, 1 and 2 raise and lower the volume, 3 opens the clipboard, 4 takes a
        // screenshot, 5 shows recent apps, and any other value starts a reboot.
        switch (type) {
            case 0: ControlActivity.onExitClick(activity, callback, v);return;
            case 1: ControlActivity.onVolumeUpClick(activity, callback, v);return;
            case 2: ControlActivity.onVolumeDownClick(activity, callback, v);return;
            case 3: ControlActivity.onClipboardClick(activity, callback, v);return;
            case 4: ControlActivity.onScreenshotClick(activity, callback, v);return;
            case 5: ControlActivity.onRecentAppsClick(activity, callback, v);return;
            default:ControlActivity.onRebootClick(activity, callback, v);return;
        }
    }
}
