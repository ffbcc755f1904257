package com.vallenix.cloudphone.helper;

import android.view.View;

import com.vallenix.cloudphone.entity.Device;

/**
 * mode selects the target. 0 forwards to relayClick and any other value to relayClickAlt,
 * each with the bound adapter and device.
 */
public final class SlaveFrameClickListener implements View.OnClickListener {
    private final int mode;
    private final SlaveFrameAdapter adapter;
    private final Device device;

    public SlaveFrameClickListener(SlaveFrameAdapter adapter, Device device, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SlaveFrameAdapter.relayClick(this.adapter, this.device, view);
                return;
            default:
                SlaveFrameAdapter.relayClickAlt(this.adapter, this.device, view);
                return;
        }
    }
}
