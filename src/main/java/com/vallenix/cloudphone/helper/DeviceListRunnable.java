/*
 * Runnable that passes a stored DeviceListWebBridge and device list to one of two static bridge
 * methods, chosen by the mode given at construction.
 */
package com.vallenix.cloudphone.helper;

import java.util.List;

public final class DeviceListRunnable implements Runnable {
    public final int mode;
    public final DeviceListWebBridge bridge;
    public final List list;

    public DeviceListRunnable(DeviceListWebBridge bridge, List list, int mode) {
        this.mode = mode;
        this.bridge = bridge;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DeviceListWebBridge.notifyAddGroupDevices(this.bridge, this.list);
                return;
            // Any mode other than 0 lands here, not only 1, so an unexpected mode still starts
            // group control with the list.
            default:
                DeviceListWebBridge.notifyStartGroupControl(this.bridge, this.list);
                return;
        }
    }
}
