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
        super.onCreate();
    }
}
