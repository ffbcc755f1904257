/*
 * Delivers a JSON reply to one of three control-activity handlers by type: 0 for reboot, 1 for
 * screenshot, and any other value for screen cast, each receiving the activity along with the
 * object.
 */
package com.vallenix.cloudphone;

import org.json.JSONObject;

import common.FileCallback;

public final class JsonCallback implements FileCallback {
    public final int type;
    public final ControlActivity activity;

    public JsonCallback(ControlActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onJson(JSONObject object) {
        if (type == 0) {
            ControlActivity.onRebootResponse(activity, object);
        } else if (type != 1) {
            ControlActivity.onScreenCastResponse(activity, object);
        } else {
            ControlActivity.onScreenshotResponse(activity, object);
        }
    }
}
