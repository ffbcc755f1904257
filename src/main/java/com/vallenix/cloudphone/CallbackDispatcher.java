/*
 * Implements three callback interfaces in one class, using the type fixed at construction to
 * choose the static target for JSON and decode results, while HTTP responses ignore type.
 */
package com.vallenix.cloudphone;

import com.nortetec.base.check265.DecodeH265;
import com.nortetec.base.http.HttpUtils;
import com.nortetec.play.FullLinkVideoQualityUtil;

import org.json.JSONObject;

import common.FileCallback;

public final class CallbackDispatcher implements
        FileCallback,
        DecodeH265.DecodeH265Callback,
        HttpUtils.Callback {
    public final int type;

    public CallbackDispatcher(int type) {
        this.type = type;
    }

    @Override
    public void onJson(JSONObject object) {
        // Type 0 handles the screenshot reply, 1 the start-video reply, and every other value goes
        // to the multi-control JSON handler.
        if (type == 0) {
            ControlActivity.onScreenshotV2Response(object);
        } else if (type != 1) {
            MultiControlActivity.noopJsonHandler(object);
        } else {
            ControlActivity.onStartVideoResponse(object);
        }
    }

    @Override
    public void onDecode(boolean success) {
        // Only type 3 reaches DecodeH265.a; every other type, including 0 and 1, uses
        // DecodeH265.b.
        if (type != 3) {
            DecodeH265.b(success);
        } else {
            DecodeH265.a(success);
        }
    }

    @Override
    public void onResponseCallback(int code, String res) {
        FullLinkVideoQualityUtil.a(code, res);
    }
}
