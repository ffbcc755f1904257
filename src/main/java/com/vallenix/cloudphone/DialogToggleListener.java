/*
 * Forwards a click on a dialog option to one of five control-activity handlers, passing the
 * activity, the dialog and the clicked view.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

public final class DialogToggleListener implements View.OnClickListener {
    public final int type;
    public final ControlActivity activity;
    public final AlertDialog dialog;

    public DialogToggleListener(ControlActivity activity, AlertDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Type 0 confirms reboot, 1 toggles local input, 2 the extra nav buttons, 3 auto-rotate,
        // and 4 or any other value toggles shake.
        if (type != 0) {
            if (type == 1) {
                ControlActivity.onLocalInputToggle(activity, dialog, view);
            } else if (type == 2) {
                ControlActivity.onNavExButtonToggle(activity, dialog, view);
            } else if (type != 3) {
                ControlActivity.onShakeToggle(activity, dialog, view);
            } else {
                ControlActivity.onAutoRotateToggle(activity, dialog, view);
            }
        } else {
            ControlActivity.onRebootConfirm(activity, dialog, view);
        }
    }
}
