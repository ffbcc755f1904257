package com.vallenix.cloudphone.net;

import okhttp3.OkHttpClient;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import common.HttpClient;

public final class SwitchHostnameVerifier implements HostnameVerifier {
    public final int mode;

    public SwitchHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        // Mode 0 delegates to HomePageProbe.verifyHostname. Every other value uses the platform
        // default verifier.
        switch (this.mode) {
            case 0:
                return HomePageProbe.verifyHostname(hostname, session);
            default:
                OkHttpClient client = HttpClient.client;
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
