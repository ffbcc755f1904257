/*
 * Forwards navigation-bar clicks to one of six control-activity handlers, each given the activity,
 * a shared ActionListener and the view.
 */
package com.vallenix.cloudphone;

import android.view.View;

import common.ActionListener;

public final class NavClickListener implements View.OnClickListener {
    public final int type;
    public final ControlActivity activity;
    public final ActionListener callback;

    public NavClickListener(ControlActivity activity, ActionListener callback, int type) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Type 0 shows the device picker, 1 to 3 handle switch, home and back input, 4 toggles
        // full mode, and 5 or any other value opens the more menu.
        if (type == 0) {
            ControlActivity.showDevicePicker(activity, callback, view);
        } else if (type == 1) {
            ControlActivity.onSwitchInputClick(activity, callback, view);
        } else if (type == 2) {
            ControlActivity.onHomeInputClick(activity, callback, view);
        } else if (type == 3) {
            ControlActivity.onBackInputClick(activity, callback, view);
        } else if (type == 4) {
            ControlActivity.toggleFullMode(activity, callback, view);
        } else {
            ControlActivity.onMoreClick(activity, callback, view);
        }
    }
}
