/*
 * Runnable whose mode decides both its work and how its four untyped fields are read. Mode 0
 * forwards a layout-change recalculation to FloatingWindowController. Any other mode treats the
 * fields as a URL, an optional body and two callbacks, and starts an HTTP call. That call receives
 * a RequestParamsBuilder wrapping both callbacks, after a process-wide client is created on first
 * use.
 */
package com.vallenix.cloudphone.helper;

import C.i_2;

import android.view.View;

import common.ActionListener;
import common.HttpClient;
import common.LogUtil;
import common.ResultCallback;

import f0.C_2;
import f0.E_2;
import f0.F_2;
import f0.J_2;

import n0.f_2;

import network.RequestParamsBuilder;

public final class RequestRunnable implements Runnable {
    public final int mode;
    public final Object url;
    public final Object request;
    public final Object onFailure;
    public final Object responseCallback;

    public RequestRunnable(Object url, Object request, Object onFailure, Object responseCallback, int mode) {
        this.mode = mode;
        this.url = url;
        this.request = request;
        this.onFailure = onFailure;
        this.responseCallback = responseCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Here the fields hold other types: url is the controller, request a boolean
                // array, onFailure a View and responseCallback a listener array; a constructor
                // call not matching the mode throws ClassCastException.
                View.OnLayoutChangeListener[] listeners = (View.OnLayoutChangeListener[]) this.responseCallback;
                boolean[] handled = (boolean[]) this.request;
                FloatingWindowController.dispatchRecalcFitAfterLayout((FloatingWindowController) this.url, handled, (View) this.onFailure, listeners);
                return;
            default:
                String urlString = (String) this.url;
                J_2 body = (J_2) this.request;
                ActionListener onFailure = (ActionListener) this.onFailure;
                ResultCallback responseCallback = (ResultCallback) this.responseCallback;
                try {
                    E_2 builder = new E_2();
                    builder.f(urlString);
                    i_2 headers = builder.c;
                    f_2.c("User-Agent");
                    f_2.d("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0", "User-Agent");
                    // A fixed desktop-browser User-Agent value is set on every request built here.
                    headers.i("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0");
                    // A null body leaves the builder without one.
                    if (body != null) {
                        builder.d(body);
                    }
                    // 共享的客户端实例，首次使用时创建
                    C_2 client = HttpClient.client;
                    if (client == null) {
                        // Second check under the class lock: two threads that both saw null still
                        // create only one client, and the later one reuses it.
                        synchronized(HttpClient.class) {
                            client = HttpClient.client;
                            if (client == null) {
                                client = HttpClient.createClient();
                                HttpClient.client = client;
                            }
                        }
                    }
                    F_2 request = builder.a();
                    j0.j_2 call = new j0.j_2(client, request);
                    call.e(new RequestParamsBuilder(onFailure, responseCallback));
                } catch (Exception ex) {
                    LogUtil.logToast("createCall", ex.toString(), false);
                    onFailure.run();
                }
                return;
        }
    }
}
