/*
 * Base activity for the app's pages: setBodyView pads a body view by the window's system insets,
 * so its content clears the status and navigation bars.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.view.View;

/**
 * 各页面的基类：setBodyView 让主体内容避开状态栏与导航栏。
 */
public class AppActivity extends Activity {
    protected void setBodyView(View body) {
        body.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
    }
}
