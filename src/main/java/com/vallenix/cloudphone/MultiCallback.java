/*
 * Implements five callback interfaces over one untyped target, so what target must hold depends on
 * the method called and on type. onText parses text into JSON for a wrapped FileCallback,
 * onProgress and isPortrait pass target to static helpers, and run either shows a dialog or
 * signals a progress callback.
 */
package com.vallenix.cloudphone;

import android.app.Dialog;

import com.baidu.armvm.videorender.webrtc.drawer.BaseGenericDrawer;
import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import common.ActionListener;
import common.FileCallback;
import common.LogUtil;
import common.ProgressCallback;
import common.TextCallback;

public final class MultiCallback implements ProgressCallback, FileCallback, ActionListener, BaseGenericDrawer.SurfaceCallback, TextCallback {
    public final int type;
    public final Object target;

    public MultiCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onText(String content) {
        FileCallback callback = (FileCallback) target;
        try {
            // A null body is turned into an exception so it takes the same path as unparsable
            // text: the error is logged and the callback receives null instead of an object.
            if (content == null) {
                throw new IOException("错误，空的返回");
            }
            callback.onJson(new JSONObject(content));
        } catch (Exception e) {
            LogUtil.logToast("getJsonNative", e.toString() + "," + (content == null ? "null" : content), false);
            callback.onJson(null);
        }
    }

    @Override
    public void onProgress(long total, long current) {
        ControlActivity.onDownloadProgress(total, current, (File) target);
    }

    @Override
    public void onJson(JSONObject object) {
        if (type != 1) {
            MainActivity.handleUpdateResponse((MainActivity) target, object);
        } else {
            ControlActivity.onScreenshotTaskStatus((String) target, object);
        }
    }

    @Override
    public boolean isPortrait() {
        return SurfaceViewRenderer.b((SurfaceViewRenderer) target);
    }

    @Override
    public void run() {
        // Type 2 shows target as a dialog; every other type calls onProgress(-1, -1) on target as
        // a progress callback.
        if (type != 2) {
            ((ProgressCallback) target).onProgress(-1L, -1L);
        } else {
            ((Dialog) target).show();
        }
    }
}
