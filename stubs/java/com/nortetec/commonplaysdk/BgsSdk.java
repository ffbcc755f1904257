// Stand-in for the streaming SDK's single-phone player (com.nortetec.commonplaysdk.BgsSdk). The real
// SDK drives a remote device and renders its video; this one only answers through the app's
// callbacks as the SDK would, and keeps what reached the "phone" so a run can see it.
package com.nortetec.commonplaysdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BgsSdk {
    public static boolean preLoaded;
    /** The player made last (each control screen makes its own). */
    public static BgsSdk current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> args;
    private BgsSdkCallback callback;
    public String controlToken;
    public boolean playing, paused, remoteKeyboard;
    public boolean audio = true;
    public String line = "default";
    public final List<int[]> keyEvents = new ArrayList<>();          // {action, keycode}
    public final List<String> texts = new ArrayList<>();
    public final List<float[]> sensorData = new ArrayList<>();       // {type, values...}

    /** Reports success to the "preLoadListener" of the params. */
    public static void preLoad(Application application, Map<String, Object> params) {
        preLoaded = true;
        Object listener = params.get("preLoadListener");
        if (listener instanceof PreLoadInterface) ((PreLoadInterface) listener).onLoad(0, "success");
    }

    public BgsSdk(Context context) {
        current = this;
    }

    public Map<String, Object> initArgs() {
        return args;
    }

    /** Takes the session arguments (sdkView, size, sdkCallback ...) and reports onInitSuccess. */
    @SuppressWarnings("unchecked")
    public void initPhone(Map<?, ?> params) {
        args = (Map<String, Object>) params;
        callback = (BgsSdkCallback) params.get("sdkCallback");
        audio = !Boolean.FALSE.equals(params.get("isAudioPlay"));
        handler.post(() -> {
            if (params.get("sdkView") == null) callback.onInitFail(-1, "no sdkView");
            else callback.onInitSuccess();
        });
    }

    /** Connects with the device's control token, then shows the first frame at the asked size. */
    public void startPhone(String controlToken) {
        this.controlToken = controlToken;
        playing = true;
        handler.post(() -> {
            if (!playing) return;
            callback.onConnectSuccess();
            callback.onBackupServer(lines());
            callback.onRenderedFirstFrame((Integer) args.get("width"), (Integer) args.get("height"));
        });
        handler.postDelayed(this::reportPlayInfo, 1000);
    }

    private void reportPlayInfo() {
        if (!playing) return;
        callback.onPlayInfo("{\"delayTime\":" + (line.equals("default") ? 35 : 95) + ",\"line\":\"" + line + "\"}");
        handler.postDelayed(this::reportPlayInfo, 2000);
    }

    public void stopPhone() {
        boolean was = playing;
        playing = false;
        if (was && callback != null) handler.post(callback::onStopped);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setRemoteKeyboardActive(boolean active) {
        remoteKeyboard = active;
    }

    public void audioPauseOrResume(boolean resume) {
        audio = resume;
    }

    public boolean isAudioResume() {
        return audio;
    }

    /** Moves the stream to another line ("default", "cuLine", "ctLine", "cmccLine") and reports the lines again. */
    public void switchBackupServer(String line) {
        this.line = line;
        if (playing) handler.post(() -> callback.onBackupServer(lines()));
    }

    private String lines() {
        StringBuilder b = new StringBuilder("{");
        for (String l : new String[]{"default", "cuLine", "ctLine", "cmccLine"}) {
            b.append(b.length() > 1 ? "," : "").append('"').append(l).append("\":").append(l.equals(line) ? 1 : 0);
        }
        return b.append('}').toString();
    }

    public void sendSensorData(int type, float[] values) {
        float[] row = new float[values.length + 1];
        row[0] = type;
        System.arraycopy(values, 0, row, 1, values.length);
        sensorData.add(row);
    }

    /** UTF-8 bytes ending in a 0 byte, as the app sends them. */
    public void sendInputString(byte[] input) {
        int n = input.length > 0 && input[input.length - 1] == 0 ? input.length - 1 : input.length;
        texts.add(new String(input, 0, n, java.nio.charset.StandardCharsets.UTF_8));
    }

    public void sendKeyEvent(int action, int keycode) {
        keyEvents.add(new int[]{action, keycode});
    }
}
