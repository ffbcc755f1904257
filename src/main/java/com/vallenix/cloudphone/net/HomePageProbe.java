/*
 * Each start call runs probe on a new thread named by TAG. probe changes nothing when the home URL
 * cannot be parsed or answers directly. Otherwise it tries each DOH-resolved IP with a
 * SwitchHostnameVerifier client. On the first success it replaces the shared HttpClient.client and
 * the stored home page, then notifies switchedListener.
 */
package com.vallenix.cloudphone.net;

import com.vallenix.cloudphone.helper.mAppData;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import common.HttpClient;
import common.LogUtil;

/**
 * 启动时探测首页：直连不通时经 DOH 解析首页域名，改用可达的 IP 作为首页，
 * 证书仍按原域名校验（SwitchHostnameVerifier 模式 0）。
 */
public final class HomePageProbe {
    private static final String TAG = "HomePageProbe";
    private static volatile String originHost;
    private static volatile Runnable switchedListener;

    private HomePageProbe() {}

    public static void start(Runnable onDone) {
        new Thread(() -> {
            probe();
            // Runs after probe returns, on the probe thread, whether or not the home page was
            // switched.
            if (onDone != null) onDone.run();
        }, TAG).start();
    }

    /** 首页切换后回调（在探测线程上） */
    public static void onSwitched(Runnable listener) {
        switchedListener = listener;
    }

    private static void probe() {
        HttpUrl home = HttpUrl.parse(mAppData.urlHomePage);
        if (home == null || reachable(HttpClient.client, home)) return;
        // Set before any IP is tried and never cleared. From this point verifyHostname checks
        // against this domain instead of the hostname it is given, even if no IP works.
        originHost = home.host();
        OkHttpClient ipClient = HttpClient.client.newBuilder().hostnameVerifier(new SwitchHostnameVerifier(0)).build();
        List<String> ips = DohResolver.getInstance().resolveIpsDirect(home.host());
        for (String ip : ips) {
            HttpUrl candidate = home.newBuilder().host(ip).build();
            if (reachable(ipClient, candidate)) {
                HttpClient.client = ipClient;
                mAppData.setHomePage(candidate.toString());
                LogUtil.logToast(TAG, "首页切换到 " + candidate, false);
                // Copied to a local so that a concurrent onSwitched cannot change it between the
                // null check and run.
                Runnable listener = switchedListener;
                if (listener != null) listener.run();
                return;
            }
        }
        LogUtil.logToast(TAG, "首页不可达: " + home, false);
    }

    private static boolean reachable(OkHttpClient client, HttpUrl url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status below 500 counts as reachable; for example, 404 passes and 503 fails.
            // Only server errors or an IOException reject the URL.
            return response.code() < 500;
        } catch (IOException e) {
            return false;
        }
    }

    /** 以原域名校验切换到 IP 后的证书 */
    public static boolean verifyHostname(String hostname, SSLSession session) {
        String origin = originHost;
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(origin != null ? origin : hostname, session);
    }
}
