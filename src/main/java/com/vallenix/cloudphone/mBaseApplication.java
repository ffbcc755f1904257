/*
 * Sets up process-wide state when the application starts: the shared app context first, then the
 * app name and icon, the app data, and a probe of the home-page address.
 */
package com.vallenix.cloudphone;

import android.app.Application;

import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.net.HomePageProbe;

import common.AppContext;

public class mBaseApplication extends Application {
    public final void initFramework() {
        super.onCreate();
        AppContext.init(getApplicationContext());
    }

    @Override
    public void onCreate() {
        initFramework();

        AppContext.setAppInfo("AceBot", R.drawable.ic_launcher_foreground);
        mAppData.mInit(this);


        // 探测首页地址
        HomePageProbe.start(null);
    }
}
