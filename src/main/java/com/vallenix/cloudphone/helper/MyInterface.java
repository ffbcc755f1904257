/*
 * Groups single-method callback interfaces, one per argument type (none, Boolean, byte array, int,
 * JSONObject, String, Uri, View), so helpers can take lambdas for results such as download
 * progress or a selected item.
 */
package com.vallenix.cloudphone.helper;

import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

public final class MyInterface {
    public interface MyFunction {
        void run();
    }

    public interface MyFunctionBoolean {
        void run(Boolean bool);
    }

    public interface MyFunctionBytes {
        void run(byte[] bytes);
    }

    public interface MyFunctionInt {
        void run(int result);
    }

    public interface MyFunctionJSONObject {
        void run(JSONObject object);
    }

    public interface MyFunctionString {
        void run(String s);
    }

    public interface MyFunctionUri {
        void run(Uri uri);
    }

    public interface MyFunctionView {
        void run(View view);
    }
}
