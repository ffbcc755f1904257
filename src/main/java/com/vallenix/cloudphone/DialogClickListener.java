/*
 * Routes a click to a static handler chosen by a fixed index and passes along the AlertDialog it
 * was built with. Indexes 0 to 2 go to ControlActivity, 3 to MultiConfirmHandler, and any other
 * value to MultiDialogHelper.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

import com.vallenix.cloudphone.helper.MultiConfirmHandler;
import com.vallenix.cloudphone.helper.MultiDialogHelper;

public final class DialogClickListener implements View.OnClickListener {
  public final AlertDialog dialog;

  public DialogClickListener(AlertDialog alertDialog, int caseIndex) {
    this.caseIndex = caseIndex;
    this.dialog = alertDialog;
  }

  public final int caseIndex;

  @Override
  public final void onClick(View view) {
    // The same dialog instance is handed to every handler, so one listener serves one button of
    // one dialog.
    switch (caseIndex) {
      case 0:
        ControlActivity.showDialogOnClick(dialog, view);
        break;
      case 1:
        ControlActivity.onRemoteClipboardToggle(dialog, view);
        break;
      case 2:
        ControlActivity.onRebootCancel(dialog, view);
        break;
      case 3:
        MultiConfirmHandler.dismissDialog(dialog, view);
        break;
      default:
        MultiDialogHelper.cancelDialogClick(dialog, view);
        break;
    }
  }
}
