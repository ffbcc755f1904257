// Stand-in for the streaming SDK's group-control engine (com.nortetec.commonplaysdk.MultiSdk). The
// real SDK binds and streams many remote devices; this one only answers through the app's
// callbacks as the SDK would.
package com.nortetec.commonplaysdk;

import android.app.Application;

import java.util.Map;

public class MultiSdk {
    public static String mode;

    public static void preLoad(Application application, Map<String, String> params) {
        mode = params.get("mode");
    }
}
