package com.vallenix.cloudphone.helper;

/**
 * switching selects the callback. 0 notifies the switch first frame; any other value notifies the
 * main first frame.
 */
public final class ActivityCallbackRunnable implements Runnable {
    private final int switching;
    private final MultiActivityCallback callback;

    public ActivityCallbackRunnable(MultiActivityCallback callback, int switching) {
        this.switching = switching;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching) {
            case 0:
                MultiActivityCallback.notifySwitchFirstFrame(this.callback);
                return;
            default:
                MultiActivityCallback.notifyMainFirstFrame(this.callback);
                return;
        }
    }
}
