package com.vallenix.cloudphone;

import com.vallenix.cloudphone.helper.mAppData;

import com.qiniu.android.common.FixedZone;

import standin.QiniuReceiverStandIn;
import standin.WebServiceStandIn;

/** The app as Android starts it, with the home page pointed at the loopback stand-in first. */
public class StandInApp extends mBaseApplication {
    public static WebServiceStandIn server;
    public static QiniuReceiverStandIn qiniu;

    @Override
    public void onCreate() {
        if (server == null) server = WebServiceStandIn.start();
        mAppData.setHomePage(server.baseUrl());
        if (qiniu == null) qiniu = QiniuReceiverStandIn.start(server);
        mAppData.qiniuZone = new FixedZone(new String[]{qiniu.host()});
        com.qiniu.android.collect.Config.isUpload = false;
        resetFileProviderPaths();
        // An earlier test's request must not answer into this one.
        common.HttpClient.client.dispatcher().cancelAll();
        super.onCreate();
    }

    /** Requests still running answer into this test, not the next one. */
    @Override
    public void onTerminate() {
        long deadline = System.currentTimeMillis() + 5000;
        while (common.HttpClient.client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        super.onTerminate();
    }

    /** FileProvider caches its roots statically; each test gets new app directories. */
    private static void resetFileProviderPaths() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
