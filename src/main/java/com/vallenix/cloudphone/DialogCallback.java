/*
 * Serves both as a text callback that hands the received text and its dialog to one of sixteen
 * static clip handlers, and as an action that hides the dialog.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;

import com.vallenix.cloudphone.helper.MultiDialogHelper;

import common.ActionListener;
import common.TextCallback;

public final class DialogCallback implements TextCallback, ActionListener {
    public final int type;
    public final AlertDialog dialog;

    public DialogCallback(AlertDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onText(String str) {
        // Types 0 to 7 go to the control activity's handlers and 9 to 15 to the dialog helper's;
        // type 8 has no case of its own, so 8, any negative value and any value above 15 all reach
        // saveClip7 through default.
        switch (type) {
            case 0: ControlActivity.applyClip0(dialog, str);return;
            case 1: ControlActivity.applyClip1(dialog, str);return;
            case 2: ControlActivity.applyClip2(dialog, str);return;
            case 3: ControlActivity.applyClip3(dialog, str);return;
            case 4: ControlActivity.applyClip4(dialog, str);return;
            case 5: ControlActivity.applyClip5(dialog, str);return;
            case 6: ControlActivity.applyClip6(dialog, str);return;
            case 7: ControlActivity.applyClip7(dialog, str);return;
            case 9: MultiDialogHelper.saveClip0(dialog, str);return;
            case 10:MultiDialogHelper.saveClip1(dialog, str);return;
            case 11:MultiDialogHelper.saveClip2(dialog, str);return;
            case 12:MultiDialogHelper.saveClip3(dialog, str);return;
            case 13:MultiDialogHelper.saveClip4(dialog, str);return;
            case 14:MultiDialogHelper.saveClip5(dialog, str);return;
            case 15:MultiDialogHelper.saveClip6(dialog, str);return;
            default:MultiDialogHelper.saveClip7(dialog, str);return;
        }
    }

    @Override
    public void run() {
        // hide only makes the dialog invisible without dismissing it, so the same dialog can be
        // shown again later.
        dialog.hide();
    }
}
