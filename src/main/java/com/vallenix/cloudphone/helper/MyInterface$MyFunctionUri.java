package com.vallenix.cloudphone.helper;

import android.net.Uri;

public interface MyInterface$MyFunctionUri {
    void run(Uri uri);
}
