// Stand-in for the streaming SDK's single-phone player (com.nortetec.commonplaysdk.BgsSdk). The real
// SDK drives a remote device and renders its video; this one only answers through the app's
// callbacks as the SDK would, and keeps what reached the "phone" so a run can see it.
package com.nortetec.commonplaysdk;

import android.app.Application;

import java.util.Map;

public class BgsSdk {
    public static boolean preLoaded;

    /** Reports success to the "preLoadListener" of the params. */
    public static void preLoad(Application application, Map<String, Object> params) {
        preLoaded = true;
        Object listener = params.get("preLoadListener");
        if (listener instanceof PreLoadInterface) ((PreLoadInterface) listener).onLoad(0, "success");
    }
}
