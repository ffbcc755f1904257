/*
 * Holds process-wide static state: service handles, saved settings, the user token, SDK load flags
 * and the server API addresses. mInit fills the handles from applicationContext, reads the token
 * from the "setting" preferences, reads the channel from manifest meta-data, and starts SDK
 * preloading only when a token is present. Preload results come back through SdkPreLoadListener
 * into onBaiduSdkPreLoad, which either marks the SDK loaded or posts an error toast to uiHandler.
 * setHomePage rewrites the base address and every derived API address together.
 */
package com.vallenix.cloudphone.helper;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.Toast;

import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.MultiSdk;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

import java.util.HashMap;

import common.AppContext;
import common.LogUtil;

public class mAppData extends AppContext{
    /**
     * Base for every url field below; those are concatenated once at class initialization, so
     * assigning this field alone leaves them on the old base, which is why setHomePage rebuilds
     * them all.
     */
    public static String urlHomePage="https://portal.vendor.example/";
    public static String urlAgreement="http://vendor.example/agreement.html";
    public static String urlPrivacy="http://vendor.example/privacy.html";

    /**
     * Default that stays in place when getChannelName fails before its assignment.
     */
    public static String channelName="vendor_通用_";

    public static ContentResolver contentResolver;
    public static PackageManager packageManager;
    public static SensorManager sensorManager;
    public static Setting setting;

    // 七牛上传区域，默认华南（z2）；运行时可换成本机替身接收端的区域
    public static Zone qiniuZone = FixedZone.zone2;

    /**
     * Empty means no saved token, and mInit then skips SDK preloading.
     */
    public static String userToken ="";
    /**
     * Set only by onBaiduSdkPreLoad, and only on a zero error code.
     */
    public static boolean loadBaiduSdk;
    /**
     * Guards MultiSdk.preLoad so it runs at most once even if initBaiduSdk is called again.
     */
    public static boolean loadMultiSdk;

    public static String urlDeviceRestart=urlHomePage+"api/redfinger/DeviceRestart";
    public static String urlDeviceScreenCast=urlHomePage+"api/user/v2/DeviceScreenCast";
    public static String urlDeviceScreenshotV2=urlHomePage+"api/assets/GetScreenshotUrl";
    public static String urlDeviceScreenshot=urlHomePage+"api/redfinger/DeviceScreenshot";
    public static String urlDeviceScreenshotTaskQuery=urlHomePage+"api/redfinger/DeviceScreenshotTaskQuery";

    public static String urlGetTaskInfo=urlHomePage+"api/upload/GetTaskInfo";
    public static String urlGetUploadToken=urlHomePage+"api/upload/v2/GetUploadToken";
    public static String urlSoftwareInfo=urlHomePage+"api/SoftwareInfo";
    public static String urlUploadToMobile=urlHomePage+"api/upload/v2/UploadToMobile";

    /**
     * Reads the CHANNEL meta-data entry; any exception, including one from a missing meta-data
     * bundle, is passed to LogUtil.logToast and leaves channelName unchanged. Needs packageManager
     * to be assigned first.
     */
    private static void getChannelName(){
        try {
            ApplicationInfo applicationInfo=packageManager.getApplicationInfo(applicationContext.getPackageName(),PackageManager.GET_META_DATA);
            channelName=applicationInfo.metaData.getString("CHANNEL");
        } catch (Exception ex) {
            LogUtil.logToast("getChannelName",ex.toString(), false);
        }
    }

    /**
     * BgsSdk is preloaded on every call, with error-level logging and no log file; its outcome
     * arrives later through SdkPreLoadListener rather than as a return value.
     */
    private static void initBaiduSdk(Application application) {
        HashMap<String, Object> map=new HashMap<>();
        map.put("logLevel", Log.ERROR);
        map.put("writeLogToFile", false);
        map.put("preLoadListener", new SdkPreLoadListener());
        BgsSdk.preLoad(application, map);

        if (!loadMultiSdk) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mode", "CloudPhone");
            MultiSdk.preLoad(application, params);
            loadMultiSdk = true;
        }
    }

    /**
     * Order matters: packageManager must be assigned before getChannelName runs, and setting
     * before the token is read from it. Relies on applicationContext already holding a context.
     */
    public static void mInit(Application application) {
        contentResolver = applicationContext.getContentResolver();
        sensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
        packageManager = applicationContext.getPackageManager();

        setting = new Setting(applicationContext.getSharedPreferences("setting", Context.MODE_PRIVATE));
        userToken = setting.getUserToken();

        getChannelName();

        if (!userToken.isEmpty()) initBaiduSdk(application);
    }

    static void showBaiduSdkError() {
        Toast.makeText(applicationContext, "加载百度SDK失败", Toast.LENGTH_SHORT).show();
    }

    // A non-zero code means the SDK failed to preload; the error toast is shown on the UI thread.
    static void onBaiduSdkPreLoad(int errorCode, String errorMessage) {
        if (errorCode != 0) {
            // DispatchRunnable mode 0 calls showBaiduSdkError, and loadBaiduSdk keeps its previous
            // value.
            uiHandler.post(new DispatchRunnable(0));
        } else loadBaiduSdk = true;
    }

    // Rebuilds every API url from the new base address.
    public static void setHomePage(String homePage) {
        // Null or empty input keeps the current base and all derived addresses. Paths are appended
        // with no separator, so a base of "x/" gives "x/api/SoftwareInfo".
        if (homePage == null || homePage.isEmpty()) return;

        urlHomePage = homePage;

        urlDeviceRestart = urlHomePage + "api/redfinger/DeviceRestart";
        urlDeviceScreenCast = urlHomePage + "api/user/v2/DeviceScreenCast";
        urlDeviceScreenshotV2 = urlHomePage + "api/assets/GetScreenshotUrl";
        urlDeviceScreenshot = urlHomePage + "api/redfinger/DeviceScreenshot";
        urlDeviceScreenshotTaskQuery = urlHomePage + "api/redfinger/DeviceScreenshotTaskQuery";

        urlGetTaskInfo = urlHomePage + "api/upload/GetTaskInfo";
        urlGetUploadToken = urlHomePage + "api/upload/v2/GetUploadToken";
        urlSoftwareInfo = urlHomePage + "api/SoftwareInfo";
        urlUploadToMobile = urlHomePage + "api/upload/v2/UploadToMobile";
    }
}
