package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.SlaveDevice;

/**
 * mode selects the action on the bound device. 0 removes, 1 corrects, and any other value
 * starts single control, never a no-op.
 */
public final class ConfirmHandlerRunnable implements Runnable {
    private final int mode;
    private final MultiConfirmHandler handler;
    private final SlaveDevice device;

    public ConfirmHandlerRunnable(MultiConfirmHandler handler, SlaveDevice device, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.device = device;
    }

    @Override
    public final void run() {
        switch (this.mode) {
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
