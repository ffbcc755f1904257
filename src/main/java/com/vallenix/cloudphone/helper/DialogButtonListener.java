package com.vallenix.cloudphone.helper;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.vallenix.cloudphone.entity.SlaveDevice;

import common.TextCallback;

/**
 * callback and data are stored untyped and cast according to mode. Codes 0 to 2 need an
 * AlertDialog and a SlaveDevice; any other code needs an EditText and a TextCallback. A mismatched
 * pair throws ClassCastException on click, not at construction.
 */
public final class DialogButtonListener implements View.OnClickListener {
    private final int mode;
    private final MultiDialogHelper helper;
    private final KeyEvent.Callback callback;
    private final Object data;

    public DialogButtonListener(MultiDialogHelper helper, KeyEvent.Callback callback, Object data, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MultiDialogHelper.enterCorrectClick(this.helper, (AlertDialog) this.callback, (SlaveDevice) this.data, view);
                return;
            case 1:
                MultiDialogHelper.startSingleControlClick(this.helper, (AlertDialog) this.callback, (SlaveDevice) this.data, view);
                return;
            case 2:
                MultiDialogHelper.removeSlaveClick(this.helper, (AlertDialog) this.callback, (SlaveDevice) this.data, view);
                return;
            default:
                MultiDialogHelper.sendClipItemText(this.helper, (EditText) this.callback, (TextCallback) this.data, view);
                return;
        }
    }
}
