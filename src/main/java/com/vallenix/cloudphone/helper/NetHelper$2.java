package com.vallenix.cloudphone.helper;

import i0.S_2;
import i0.T_2;
import i0.U_2;
import i0.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class NetHelper$2 implements i0.f_2 {
    final MyInterface$MyFunctionInt listener;
    final File saveFile;

    @Override
    public void onFailure(e_2 call, IOException e) {
        if (this.listener != null) {
            this.listener.run(-1);
        }
    }

    @Override
    public void onResponse(e_2 call, S_2 response) {
        U_2 body = response.g;
        MyInterface$MyFunctionInt listener;
        if (body == null) {
            listener = this.listener;
            if (listener == null) {
                return;
            }
        } else {
            try {
                u0.f_2 inputStream = ((T_2) body).c.x();
                FileOutputStream outputStream = new FileOutputStream(this.saveFile);
                byte[] buffer = new byte[4096];
                long contentLength = ((T_2) body).b;
                long totalRead = 0;
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                    totalRead += bytesRead;
                    MyInterface$MyFunctionInt progressListener = this.listener;
                    // progress can only be reported when the length is known
                    if (progressListener != null && contentLength > 0) {
                        progressListener.run(Math.min((int) ((100 * totalRead) / contentLength), 99));
                    }
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
                MyInterface$MyFunctionInt doneListener = this.listener;
                if (doneListener != null) {
                    doneListener.run(100);
                }
                return;
            } catch (Exception e) {
                PublicTools.logToast("downloadNative\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25" + e, false);
                listener = this.listener;
                if (listener == null) {
                    return;
                }
            }
        }
        listener.run(-1);
    }

    public NetHelper$2(MyInterface$MyFunctionInt listener, File saveFile) {
        this.listener = listener;
        this.saveFile = saveFile;
    }
}
