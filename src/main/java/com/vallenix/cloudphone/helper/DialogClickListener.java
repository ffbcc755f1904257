package com.vallenix.cloudphone.helper;

import android.app.AlertDialog;
import android.view.View;

/**
 * mode selects the handler. 0 goes to MultiConfirmHandler.dismissAndRun and any other value
 * to MultiDialogHelper.confirmClick. Both get the same dialog and callback.
 */
public final class DialogClickListener implements View.OnClickListener {
    private final int mode;
    private final AlertDialog dialog;
    private final Runnable callback;

    public DialogClickListener(AlertDialog dialog, Runnable callback, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MultiConfirmHandler.dismissAndRun(this.dialog, this.callback, view);
                return;
            default:
                MultiDialogHelper.confirmClick(this.dialog, this.callback, view);
                return;
        }
    }
}
