/*
 * Holds process-wide static state for the app. init copies the system services, a main-thread
 * Handler and the Setting store into static fields, reads the saved user token and the CHANNEL
 * manifest value, and starts the BgsSdk preload when a token exists. Other helpers read these
 * fields directly, so init must run before any of them; until it does, every service field is
 * null.
 */
package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.PreLoadInterface;

import java.util.HashMap;

public class AppData {
    public static String userToken = "";
    public static String channelName = "common";
    public static ClipboardManager clipBoard;
    public static boolean loadBaiduSdk;
    public static Handler uiHandler;
    public static ContentResolver contentResolver;
    public static SensorManager sensorManager;
    public static WindowManager windowManager;
    public static PackageManager packageManager;
    public static Context applicationContext;
    public static Setting setting;

    /**
     * Starts BgsSdk.preLoad with error-level logging and no log file; its listener sets
     * loadBaiduSdk only on error code 0.
     */
    private static void initBaiduSdk(Application application) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("logLevel", Log.ERROR);
        params.put("writeLogToFile", false);
        params.put(
                "preLoadListener",
                (PreLoadInterface) (errorCode, message) -> {
                    if (errorCode == 0) {
                        loadBaiduSdk = true;
                    } else {
                        // Posting through uiHandler puts the toast on the main looper, whatever
                        // thread the listener is called on.
                        uiHandler.post(AppData::showLoadFailedToast);
                    }
                });
        BgsSdk.preLoad(application, params);
    }

    /**
     * Reads CHANNEL from the app's manifest meta-data. If the metaData bundle is absent, the
     * exception is only logged and channelName keeps its previous value; a bundle without the key
     * yields null.
     */
    private static void getChannelName() {
        try {
            channelName =
                    packageManager
                            .getApplicationInfo(
                                    applicationContext.getPackageName(),
                                    PackageManager.GET_META_DATA)
                            .metaData.getString("CHANNEL");
        } catch (Exception ex) {
            PublicTools.logToast("getChannelName" + ex, false);
        }
    }

    public static void init(Activity activity) {
        applicationContext = activity.getApplicationContext();
        contentResolver = applicationContext.getContentResolver();
        uiHandler = new Handler(activity.getMainLooper());
        clipBoard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        sensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        packageManager = applicationContext.getPackageManager();
        setting = new Setting(applicationContext.getSharedPreferences("setting", Context.MODE_PRIVATE));
        userToken = setting.getUserToken();
        // Runs after packageManager and applicationContext are set, since getChannelName uses
        // both.
        getChannelName();
        // With no saved token the SDK preload is skipped and loadBaiduSdk stays false.
        if (!userToken.isEmpty()) {
            initBaiduSdk(activity.getApplication());
        }
    }

    private static void showLoadFailedToast() {
        Toast.makeText(applicationContext, "加载云手机组件失败", Toast.LENGTH_SHORT).show();
    }
}
