package com.vallenix.cloudphone.helper;

import i0.I_2;
import i0.K_2;
import i0.L_2;
import i0.P_2;
import i0.v_2;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NetHelper {
    public static final String urlHomePage = "http://api.sample-host.example/";
    public static final String urlDeviceScreenCast =
            "http://api.sample-host.example/api/user/DeviceScreenCast";
    public static final String urlUploadToMobile =
            "http://api.sample-host.example/api/upload/v2/UploadToMobile";
    public static final String urlGetUploadToken =
            "http://api.sample-host.example/api/upload/v2/GetUploadToken";
    public static final String urlGetTaskInfo = "http://api.sample-host.example/api/upload/GetTaskInfo";
    public static final String urlDeviceScreenshot =
            "http://api.sample-host.example/api/redfinger/DeviceScreenshot";
    public static final String urlDeviceScreenshotTaskQuery =
            "http://api.sample-host.example/api/redfinger/DeviceScreenshotTaskQuery";
    public static final String urlDeviceRestart =
            "http://api.sample-host.example/api/redfinger/DeviceRestart";
    public static final String urlSoftwareInfo = "http://api.sample-host.example/api/SoftwareInfo";
    private static final I_2 okhttpClient = new I_2();
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    private static void downloadTask(
            String url, P_2 jsonBody, MyInterface$MyFunctionInt listener, File saveFile) {
        K_2 requestBuilder = new K_2();
        requestBuilder.f(url);
        requestBuilder.c.a(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0");
        if (jsonBody != null) {
            requestBuilder.d(jsonBody);
        }

        L_2 request = requestBuilder.a();
        m0.j_2 call =
                new m0.j_2(
                        okhttpClient,
                        request,
                        false);
        call.e(new NetHelper$2(listener, saveFile));
    }

    public static void download(String url, JSONObject json, File saveFile, MyInterface$MyFunctionInt listener) {
        P_2 jsonBody = null;
        if (json != null) {
            jsonBody = P_2.create(json.toString(), i0.b_2.w("application/json; charset=utf-8"));
        }
        downloadNative(url, jsonBody, saveFile, listener);
    }


    private static void getJsonTask(String url, P_2 jsonBody, MyInterface$MyFunctionJSONObject listener) {
        K_2 requestBuilder = new K_2();
        requestBuilder.f(url);
        requestBuilder.c.a(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0");
        if (jsonBody != null) {
            requestBuilder.d(jsonBody);
        }

        L_2 request = requestBuilder.a();
        m0.j_2 call =
                new m0.j_2(
                        okhttpClient,
                        request,
                        false);
        call.e(new NetHelper$1(listener));
    }

    public static void getJson(String url, JSONObject json, MyInterface$MyFunctionJSONObject listener) {
        P_2 jsonBody = null;
        if (json != null) {
            jsonBody = P_2.create(json.toString(), i0.b_2.w("application/json; charset=utf-8"));
        }
        getJsonNative(url, jsonBody, listener);
    }

    private static void getJsonNative(
            String url, P_2 jsonBody, MyInterface$MyFunctionJSONObject listener) {
        executor.execute(
                () -> {
                    getJsonTask(url, jsonBody, listener);
                });
    }

    private static void downloadNative(
            String url, P_2 jsonBody, File saveFile, MyInterface$MyFunctionInt listener) {
        executor.execute(
                () -> {
                    downloadTask(url, jsonBody, listener, saveFile);
                });
    }

    public static void download(String url, v_2 data, File saveFile, MyInterface$MyFunctionInt listener) {
        downloadNative(url, data, saveFile, listener);
    }

    public static void getJson(String url, v_2 data, MyInterface$MyFunctionJSONObject listener) {
        getJsonNative(url, data, listener);
    }

    public static String createUrl(String url) {
        return url + "?v=" + UUID.randomUUID().toString();
    }
}
