/*
 * Routes a click to one of thirteen static ControlActivity handlers, picked by an index fixed at
 * construction, so one listener class can serve many control buttons.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
  public final ControlActivity activity;

  /**
   * The index picks the handler in onClick: 0 to 11 each map to their own handler, and any other
   * value, negative ones included, falls to onNextDeviceClick.
   */
  public ControlClickListener(ControlActivity controlActivity, int caseIndex) {
    this.caseIndex = caseIndex;
    this.activity = controlActivity;
  }

  public final int caseIndex;

  @Override
  public final void onClick(View view) {
    // Every handler receives the owning activity and the clicked view. caseIndex is final, so the
    // same button always reaches the same handler.
    switch (caseIndex) {
      case 0:
        ControlActivity.finishActivity(activity, view);
        break;
      case 1:
        ControlActivity.onSwitchKeyTap(activity, view);
        break;
      case 2:
        ControlActivity.onHomeTap(activity, view);
        break;
      case 3:
        ControlActivity.onBackInput(activity, view);
        break;
      case 4:
        ControlActivity.onPreviousDeviceClick(activity, view);
        break;
      case 5:
        ControlActivity.switchToNextDeviceClick(activity, view);
        break;
      case 6:
        ControlActivity.onSwitchTap(activity, view);
        break;
      case 7:
        ControlActivity.onHomeKeyClick(activity, view);
        break;
      case 8:
        ControlActivity.onBackKeyTap(activity, view);
        break;
      case 9:
        ControlActivity.switchToPreviousDeviceClick(activity, view);
        break;
      case 10:
        ControlActivity.onNextDeviceTap(activity, view);
        break;
      case 11:
        ControlActivity.onPreviousDeviceTap(activity, view);
        break;
      default:
        ControlActivity.onNextDeviceClick(activity, view);
        break;
    }
  }
}
