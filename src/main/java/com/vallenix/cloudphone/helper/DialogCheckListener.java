package com.vallenix.cloudphone.helper;

import android.widget.CompoundButton;

import com.vallenix.cloudphone.entity.SlaveDevice;

/**
 * switching selects the handler. 0 sends the toggle to onCommandToggled and any other value to
 * onVideoToggled, passing the button, checked state and bound device.
 */
public final class DialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int switching;
    private final MultiDialogHelper helper;
    private final SlaveDevice device;

    public DialogCheckListener(MultiDialogHelper helper, SlaveDevice device, int switching) {
        this.switching = switching;
        this.helper = helper;
        this.device = device;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.switching) {
            case 0:
                MultiDialogHelper.onCommandToggled(this.helper, this.device, compoundButton, isChecked);
                return;
            default:
                MultiDialogHelper.onVideoToggled(this.helper, this.device, compoundButton, isChecked);
                return;
        }
    }
}
