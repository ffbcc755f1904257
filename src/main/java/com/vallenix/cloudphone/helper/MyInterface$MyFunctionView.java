package com.vallenix.cloudphone.helper;

import android.view.View;

public interface MyInterface$MyFunctionView {
    void run(View view);
}
