package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.SlaveDevice;

/**
 * switching selects the action on the bound device. 0 removes, 1 corrects, and any other value
 * starts single control, never a no-op.
 */
public final class ConfirmHandlerRunnable implements Runnable {
    private final int switching;
    private final MultiConfirmHandler handler;
    private final SlaveDevice device;

    public ConfirmHandlerRunnable(MultiConfirmHandler handler, SlaveDevice device, int switching) {
        this.switching = switching;
        this.handler = handler;
        this.device = device;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching) {
            case 0:
                MultiConfirmHandler.handleRemove(this.handler, this.device);
                return;
            case 1:
                MultiConfirmHandler.handleCorrect(this.handler, this.device);
                return;
            default:
                MultiConfirmHandler.handleSingleControl(this.handler, this.device);
                return;
        }
    }
}
