package com.vallenix.cloudphone.helper;

import i0.E_2;
import i0.S_2;
import i0.T_2;
import i0.U_2;
import i0.e_2;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

class NetHelper$1 implements i0.f_2 {
    final MyInterface$MyFunctionJSONObject listener;

    @Override
    public void onFailure(e_2 call, IOException e) {
        MyInterface$MyFunctionJSONObject listener = this.listener;
        if (listener != null) {
            listener.run(null);
        }
    }

    @Override
    public void onResponse(e_2 call, S_2 response) {
        U_2 body = response.g;
        MyInterface$MyFunctionJSONObject listener = this.listener;
        if (listener == null) {
            return;
        }
        if (body != null) {
            try {
                u0.i_2 source = ((T_2) body).c;
                String content;
                try {
                    E_2 contentType = body.B();
                    Charset charset;
                    if (contentType == null || (charset = contentType.a(e0.a_2.a)) == null) {
                        charset = e0.a_2.a;
                    }
                    content = source.w(j0.b_2.r(source, charset));
                } catch (Throwable th) {
                    P.i_2.q(source, th);
                    throw th;
                }
                P.i_2.q(source, null);
                listener.run(new JSONObject(content));
                return;
            } catch (Exception ex) {
                // falls through and reports the failure with null
            }
        }
        listener.run(null);
    }

    public NetHelper$1(MyInterface$MyFunctionJSONObject listener) {
        this.listener = listener;
    }
}
