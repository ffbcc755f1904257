package com.vallenix.cloudphone.helper;

/**
 * mode selects the callback. 0 notifies the switch first frame; any other value notifies the
 * main first frame.
 */
public final class ActivityCallbackRunnable implements Runnable {
    private final int mode;
    private final MultiActivityCallback callback;

    public ActivityCallbackRunnable(MultiActivityCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MultiActivityCallback.notifySwitchFirstFrame(this.callback);
                return;
            default:
                MultiActivityCallback.notifyMainFirstFrame(this.callback);
                return;
        }
    }
}
