package com.vallenix.cloudphone.helper;

import android.widget.CompoundButton;

import com.vallenix.cloudphone.entity.SlaveDevice;

/**
 * mode selects the handler. 0 sends the toggle to onCommandToggled and any other value to
 * onVideoToggled, passing the button, checked state and bound device.
 */
public final class DialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int mode;
    private final MultiDialogHelper helper;
    private final SlaveDevice device;

    public DialogCheckListener(MultiDialogHelper helper, SlaveDevice device, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.device = device;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                MultiDialogHelper.onCommandToggled(this.helper, this.device, compoundButton, isChecked);
                return;
            default:
                MultiDialogHelper.onVideoToggled(this.helper, this.device, compoundButton, isChecked);
                return;
        }
    }
}
