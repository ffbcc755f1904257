/*
 * Chooses TLS hostname verification by mode: 0 delegates to HomePageProbe.verifyHostname, and any
 * other value uses the default HttpsURLConnection verifier.
 */
package com.vallenix.cloudphone.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SwitchHostnameVerifier implements HostnameVerifier {
    /**
     * Fixed at construction and read on every verify call.
     */
    public final int mode;

    public SwitchHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (this.mode) {
            case 0:
                return HomePageProbe.verifyHostname(hostname, session);
            default:
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
