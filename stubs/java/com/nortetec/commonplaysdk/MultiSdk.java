// Stand-in for the streaming SDK's group-control engine (com.nortetec.commonplaysdk.MultiSdk). The
// real SDK binds and streams many remote devices; this one only answers through the app's
// callbacks as the SDK would. startControl binds every token (the first is the main device, the
// rest become instances), each instance reports frames of w*h*4 bytes, the add/reduce/switch/config
// calls change its own instance list, and keys, texts and clipboard pastes are kept per device so a
// run can see what reached which phone. Answers are posted to the main looper.
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nortetec.play.PlaySdkManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiSdk {
    public static String mode;
    /** The newest engine, so a run can look at it. */
    public static MultiSdk last;

    /** One bound slave phone: its code and config (commandEnabled, videoEnabled, ...). */
    public static final class Instance {
        public final String code;
        public final HashMap<String, Object> config = new HashMap<>();

        Instance(String code, Map<String, Object> base) {
            this.code = code;
            config.putAll(base);
        }

        public boolean on(String key) { return !Boolean.FALSE.equals(config.get(key)); }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Object> baseConfig = new HashMap<>();
    public final LinkedHashMap<String, Instance> instances = new LinkedHashMap<>();
    /** What reached each phone (by token): "key:158", "text:abc", "clip:abc". */
    public final HashMap<String, List<String>> received = new HashMap<>();
    private MultiSdkCallback callbacks;
    private BgsSdkCallback mainCallback;
    private PlaySdkManager mainCtrller;
    public String uuid;
    public String mainToken;
    private int mainW, mainH, frameW = 288, frameH = 512, fps = 4, codes;
    public boolean started, stopped;

    public MultiSdk(Activity activity) {
        last = this;
    }

    public static void preLoad(Application application, Map<String, String> params) {
        mode = params.get("mode");
    }

    public void startControl(HashMap params) {
        Map main = (Map) params.get("mainCtrlConfig");
        Map multi = (Map) params.get("multiCtrlConfig");
        callbacks = (MultiSdkCallback) params.get("callbacks");
        mainCallback = (BgsSdkCallback) main.get("sdkCallback");
        uuid = (String) params.get("uuid");
        mainW = (Integer) main.get("width");
        mainH = (Integer) main.get("height");
        frameW = (Integer) multi.get("videoWidth");
        frameH = (Integer) multi.get("videoHeight");
        fps = (Integer) multi.get("videoFps");
        baseConfig.putAll(multi);
        List<String> tokens = new ArrayList<>((List<String>) params.get("serverTokenList"));
        if (tokens.isEmpty() || uuid == null) {
            handler.post(() -> callbacks.onError(400101, "serverTokenList/uuid 为空"));
            return;
        }
        started = true;
        mainToken = (String) params.get("mainServerToken");
        tokens.remove(mainToken);
        mainCtrller = new PlaySdkManager(mainToken);
        handler.post(() -> {
            callbacks.onInit();
            mainCallback.onInitSuccess();
        });
        connectMain();
        bind(tokens);
        handler.postDelayed(this::tick, 1000 / fps);
    }

    /** Every instance with video on streams a frame each 1/fps s. */
    private void tick() {
        if (stopped) return;
        for (String token : new ArrayList<>(instances.keySet())) sendFrame(token);
        handler.postDelayed(this::tick, 1000 / fps);
    }

    private void connectMain() {
        handler.post(() -> {
            if (stopped) return;
            mainCallback.onConnectSuccess();
            mainCallback.onRenderedFirstFrame(mainW, mainH);
            mainCallback.onPlayInfo("{\"delayTime\":" + (20 + mainToken.length()) + "}");
        });
    }

    private void bind(List<String> tokens) {
        List<Map<String, Object>> bound = new ArrayList<>();
        List<Map<String, Object>> conns = new ArrayList<>();
        for (String t : tokens) {
            if (instances.containsKey(t)) continue;
            Instance in = new Instance("ins-" + (++codes), baseConfig);
            instances.put(t, in);
            bound.add(entry(t, in, "errorCode", 0));
            if (in.on("videoEnabled")) conns.add(entry(t, in, "connType", "video"));
            if (in.on("commandEnabled")) conns.add(entry(t, in, "connType", "command"));
        }
        handler.post(() -> {
            if (stopped) return;
            callbacks.onBindResult((List) bound);
            callbacks.onConnectSuccess((List) conns);
        });
    }

    private static Map<String, Object> entry(String token, Instance in, String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put("serverToken", token);
        m.put("instanceCode", in.code);
        m.put(key, value);
        return m;
    }

    /** One RGBA frame, filled with a colour of its own per token. */
    private void sendFrame(String token) {
        Instance in = instances.get(token);
        if (stopped || in == null || !in.on("videoEnabled")) return;
        byte[] frame = new byte[frameW * frameH * 4];
        int rgb = token.hashCode() | 0x404040;
        for (int i = 0; i < frame.length; i += 4) {
            frame[i] = (byte) (rgb >> 16);
            frame[i + 1] = (byte) (rgb >> 8);
            frame[i + 2] = (byte) rgb;
            frame[i + 3] = (byte) 0xFF;
        }
        callbacks.onSlaveFrame(token, in.code, frame, frameW, frameH);
    }

    public void stopControl() {
        if (stopped) return;
        stopped = true;
        handler.post(() -> {
            if (callbacks != null) callbacks.onStoped();
        });
    }

    public void addInstance(List<String> tokens, Map<String, Object> config) {
        bind(tokens);
    }

    public void reduceInstance(List<String> tokens) {
        List<Map<String, Object>> gone = new ArrayList<>();
        for (String t : tokens) {
            Instance in = instances.remove(t);
            if (in != null) gone.add(entry(t, in, "connType", "video"));
        }
        handler.post(() -> {
            if (!stopped && !gone.isEmpty()) callbacks.onDisconnect((List) gone);
        });
    }

    public void setInstanceConfig(List<String> tokens, Map<String, Object> config) {
        for (String t : tokens) {
            Instance in = instances.get(t);
            if (in != null) in.config.putAll(config);
        }
    }

    public void setInstanceConfigs(Map<String, Map<String, Object>> configs) {
        for (Map.Entry<String, Map<String, Object>> e : configs.entrySet()) {
            setInstanceConfig(Arrays.asList(e.getKey()), e.getValue());
        }
    }

    /** The main device and the instance trade places; the old main is bound as an instance. */
    public void switchMainInstance(String token) {
        if (!instances.containsKey(token)) throw new IllegalArgumentException("未绑定: " + token);
        instances.remove(token);
        String old = mainToken;
        mainToken = token;
        mainCtrller = new PlaySdkManager(token);
        connectMain();
        bind(Arrays.asList(old));
    }

    public void getCurrInstanceList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Instance> e : instances.entrySet()) {
            Instance in = e.getValue();
            Map<String, Object> video = entry(e.getKey(), in, "connType", "video");
            video.put("state", in.on("videoEnabled") ? "1" : "0");
            Map<String, Object> command = entry(e.getKey(), in, "connType", "command");
            command.put("state", in.on("commandEnabled") ? "1" : "0");
            list.add(video);
            list.add(command);
        }
        handler.post(() -> {
            if (!stopped) callbacks.onCurrInstanceList((List) list);
        });
    }

    public PlaySdkManager getMainCtrller() {
        return mainCtrller;
    }

    /** Goes to the main device and to every instance whose commands are on. */
    private void toGroup(String what) {
        received.computeIfAbsent(mainToken, k -> new ArrayList<>()).add(what);
        for (Map.Entry<String, Instance> e : instances.entrySet()) {
            if (e.getValue().on("commandEnabled")) received.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(what);
        }
    }

    public List<String> received(String token) {
        List<String> r = received.get(token);
        return r == null ? new ArrayList<>() : r;
    }

    /** action -1 is a whole press (down and up). */
    public void sendKeyEvent(int action, int keyCode) {
        toGroup("key:" + keyCode);
    }

    public void sendInputString(byte[] text) {
        toGroup("text:" + new String(text, StandardCharsets.UTF_8));
    }

    public void copyToRemote(byte[] text) {
        toGroup("clip:" + new String(text, StandardCharsets.UTF_8));
    }

    /** Deferred text for the group: copy true pastes to the remote clipboard, false types it. */
    public static void b(MultiSdk sdk, byte[] text, boolean copy) {
        if (copy) sdk.copyToRemote(text);
        else sdk.sendInputString(text);
    }
}
