/*
 * Drives one cloud phone session through a streaming SDK behind CloudInterface. init stores the
 * activity, loading dialog and SDK; startVideo builds session arguments from a quality row and the
 * orientation and calls initPhone. The SDK then calls back onInitSuccess, which starts the phone
 * with the device token, followed by connection, first-frame, play-info and backup-server
 * callbacks. Input, sensor and clipboard calls forward to the SDK. Reconnects after a disconnect
 * or a wrongly sized first frame go through activity.restartControl, and a static counter,
 * isNeedLimitInit, limits them for all instances together.
 */
package com.vallenix.cloudphone.entity;

import android.content.ClipData;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.View;

import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.BgsSdkCallback;

import ui.DialogFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ui.DeviceSelectRunnable;
import common.AppContext;
import common.LoadingIndicator;
import common.LogUtil;

public class CloudBaidu extends BgsSdkCallback implements CloudInterface{
    private ControlActivity activity;
    private BgsSdk bgsSdk;
    private LoadingIndicator loading;
    /**
     * A value of 3 or 4 turns off screen rotation in startVideo; it is fixed for the life of the
     * instance.
     */
    private final int displayMode;
    private Device device;
    private int qualitySelect;
    private long lastUpdateTime = 0;
    /**
     * Insertion-ordered map from line label to whether that line is selected; onBackupServer fills
     * it and setBackServer changes the flags.
     */
    private HashMap backServer = new LinkedHashMap();
    /**
     * Each setAudio call increments this, so a delayed check can tell whether a newer call has
     * come in.
     */
    private int audioCallSeq = 0;
    /**
     * Portrait base size, width 720 by height 1280; the landscape paths below swap the pair.
     */
    private static final Pair sourceVideoSize = new Pair(720,1280);
    /**
     * Column 0 is a percentage of sourceVideoSize, so in portrait row 1 gives 576x1024.
     * qualitySelect indexes the rows and must be 0 to 2.
     */
    private static final int[][] qualityLevels = {
            //分辨率,码率,帧率
            {100, 8192, 30},
            {80,  4096, 30},
            {50,  2048, 20},
    };

    // 静态共享：不做吞吐监控，只做“次数/时间窗”限频
    private static int initCount = 0;          // 当前计数
    private static long lastInitTime = 0L;     // 上次初始化时间戳（用于时间窗）

    public CloudBaidu(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void init(ControlActivity activity) {
        this.activity = activity;
        this.loading = DialogFactory.createLoading(activity);
        this.bgsSdk = new BgsSdk(activity);
    }

    @Override
    public void startVideo(View view,Device device,int qualitySelect,boolean forceChange) {
        loading.show(true);
        // Schedules a DeviceSelectRunnable in mode 1 five seconds after starting, whether or not
        // the connection has succeeded by then.
        view.postDelayed(new DeviceSelectRunnable(this,null,1),5000);
        // device must be set before initPhone, because onInitSuccess later reads its controlToken.
        this.device = device;
        this.qualitySelect = qualitySelect;
        HashMap cloudArgs = new HashMap();
        cloudArgs.put("sdkView",view);
        cloudArgs.put("uuid",device.userId);
        int[] level = qualityLevels[qualitySelect];
        boolean isPortrait = isPortrait();
        Pair sourceSize = sourceVideoSize;
        // In landscape the base pair is swapped. Quality 2 then sends width 640, height 360,
        // bitrate 2048 and fps 20.
        if (!isPortrait) sourceSize = new Pair(sourceSize.second, sourceSize.first);
        cloudArgs.put("width",(int)sourceSize.first*level[0]/100);
        cloudArgs.put("height",(int)sourceSize.second*level[0]/100);
        cloudArgs.put("bitrate",level[1]);
        cloudArgs.put("fps",level[2]);
        cloudArgs.put("sdkCallback",this);
        cloudArgs.put("autoSwitchDecodeMode",true);
        cloudArgs.put("useSdkCollectVideo",true);
        cloudArgs.put("defaultRotation",!isPortrait);
        cloudArgs.put("useSdkCollectAudio",true);
        cloudArgs.put("isAudioPlay",mAppData.setting.getAudio());
        boolean notRotate = displayMode == 3 || displayMode == 4;
        cloudArgs.put("notScreenRotation",notRotate);
        // This only starts initialization; the connection itself begins in onInitSuccess.
        bgsSdk.initPhone(cloudArgs);
    }

    @Override
    public void stopVideo() {
        loading.show(false);
        bgsSdk.stopPhone();
    }

    @Override
    public void pauseVideo() {
        loading.show(false);
        bgsSdk.pause();
    }

    @Override
    public void resumeVideo() {
        loading.show(false);
        bgsSdk.resume();
    }

    /**
     * Static entry to the private startVideoTask, which only hides the loading indicator.
     */
    public static void runStartVideoTask(CloudBaidu obj) {
        obj.startVideoTask();
    }

    private void startVideoTask() {
        loading.show(false);
    }

    @Override
    public void onRenderedFirstFrame(int width, int height) {
        loading.show(false);
        super.onRenderedFirstFrame(width, height);
        int[] level = qualityLevels[qualitySelect];
        boolean isPortrait = isPortrait();
        Pair sourceSize = sourceVideoSize;
        if (!isPortrait) sourceSize = new Pair(sourceSize.second, sourceSize.first);
        int checkWidth = (int)sourceSize.first * level[0] / 100;
        int checkHeight = (int)sourceSize.second * level[0] / 100;
        // A restart happens only when the rendered width plus height falls more than 200 short of
        // the requested sum. Portrait quality 0 expects 720+1280=2000, so a 540x960 frame gives
        // -500 and restarts; a larger frame never does.
        int tolerance = -200;
        // isNeedLimitInit runs only when the size check fails, and it counts an attempt as a side
        // effect. A mismatch past the limit falls through to the normal first-frame path.
        if (width + height - checkWidth - checkHeight < tolerance && !isNeedLimitInit()) {
            LogUtil.logToast("CloudBaidu", "视频大小不符，重置连接" + width + ":" + height + "," + checkWidth + ":" + checkHeight,false);
            activity.restartControl();
        } else {
            LogUtil.logToast("CloudBaidu", "渲染第一帧",false);
            setKeyboardMode(mAppData.setting.getLocalInput());
        }
    }

    @Override
    public void onPlayInfo(String playInfo) {
        long nowTime =  System.currentTimeMillis();
        // Play info is forwarded at most once per 1500 ms; calls in between are dropped, not
        // queued.
        if (nowTime - lastUpdateTime > 1500) {
            lastUpdateTime = nowTime;
            AppContext.uiHandler.post(new DeviceSelectRunnable(this,playInfo,2));
        }
        super.onPlayInfo(playInfo);
    }

    public static void runPlayInfoTask(CloudBaidu obj,String playInfo) {
        obj.playInfoTask(playInfo);
    }

    private void playInfoTask(String playInfo) {
        try {
            JSONObject json = new JSONObject(playInfo);
            // getInt throws on a missing or non-numeric delayTime, which, like malformed JSON, is
            // ignored. Zero or negative delays are not passed on.
            int delay = json.getInt("delayTime");
            if (delay > 0) {
                activity.updateDelay(delay);
            }
        } catch (JSONException ignored) {}
    }

    @Override
    public void setKeyboardMode(boolean localInput) { // 直接输入
        // Enabling local input turns the remote keyboard off, and disabling it turns the remote
        // keyboard on.
        bgsSdk.setRemoteKeyboardActive(!localInput);
    }

    @Override
    public void setAudio(boolean state) {
        // 延迟复查，仅最后一次调用生效
        int seq = ++audioCallSeq;
        // The new state is applied at once, and the check 300 ms later reapplies it if the SDK
        // reports otherwise. For true then false within 300 ms, the first check sees seq 1 against
        // 2 and quits; the second confirms false.
        bgsSdk.audioPauseOrResume(state);
        AppContext.uiHandler.postDelayed(() -> {
            if (seq != audioCallSeq) return;
            try {
                if (bgsSdk.isAudioResume() != state) bgsSdk.audioPauseOrResume(state);
            } catch (Throwable ignored) {}
        }, 300);
    }

    private boolean isNeedLimitInit() {
        long now = System.currentTimeMillis();
        // The count resets once more than 120 s have passed since the last allowed attempt. With
        // attempts at 0 s, 10 s and 20 s, the third returns true; at 131 s the count restarts and
        // the attempt is allowed.
        if (now - lastInitTime > 120000) { // 120秒
            initCount = 0;
        }
        if (initCount < 2) { // 2次
            initCount++;
        } else {
            return true;
        }
        // Only allowed attempts move the timestamp, so refused ones do not extend the window.
        lastInitTime = now;
        return false;
    }

    @Override
    public HashMap getBackServer() {
        // Before any server list arrives, "自动" is reported as the only option, and it is selected.
        if (backServer.isEmpty()) backServer.put("自动",true);
        return backServer;
    }

    @Override
    public Pair getVideoSize() {
        // Always the portrait base size, whatever the quality or orientation.
        return sourceVideoSize;
    }

    @Override
    public void setBackServer(String backupName) { //备用服务器
        // Every flag is cleared first, so exactly one label is true afterwards; a chosen label not
        // yet in the map is added.
        for (Object key:backServer.keySet()) backServer.put(key,false);
        String lineKey;
        switch (backupName) {
            case "联通":
                backServer.put("联通",true);
                lineKey = "cuLine";
                break;
            case "电信":
                backServer.put("电信",true);
                lineKey = "ctLine";
                break;
            case "移动":
                backServer.put("移动",true);
                lineKey = "cmccLine";
                break;
            // Any other name, including "自动", selects the default line.
            default:
                backServer.put("自动",true);
                lineKey = "default";
                break;
        }
        bgsSdk.switchBackupServer(lineKey);
    }

    @Override
    public void sendGyroSensorData(float[] values) { //传感器数据 陀螺仪
        bgsSdk.sendSensorData(204,values);
    }

    @Override
    public void sendAccelerometerGravityData(float[] values) { // 传感器数据 重力加速度
        bgsSdk.sendSensorData(213,values);
    }

    @Override
    public void sendAccelerometerSensorData(float[] values) { // 传感器数据 加速器传感器
        bgsSdk.sendSensorData(202,values);
    }

    @Override
    public void inputString(String inputStr) { //输入字符串
        byte[] str = inputStr.getBytes(StandardCharsets.UTF_8);
        // The text is sent as UTF-8 with one trailing zero byte, so "ab" becomes three bytes.
        byte[] input = new byte[str.length + 1];
        System.arraycopy(str,0,input,0,str.length);
        input[str.length] = 0;
        bgsSdk.sendInputString(input);
    }

    public void inputKeyEvent(int keycode) {
            // Each key goes out as two SDK events for the same keycode, always 0 first and then 1.
            bgsSdk.sendKeyEvent(0, keycode);
            bgsSdk.sendKeyEvent(1, keycode);
    }
    @Override
    public void inputHome(){
        inputKeyEvent(172);
    }
    @Override
    public void inputBack(){
        inputKeyEvent(158);
    }
    @Override
    public void inputSwitch(){
        inputKeyEvent(139);
    }
    @Override
    public void volumeUp(){
        inputKeyEvent(115);
    }
    @Override
    public void volumeDown(){
        inputKeyEvent(114);
    }

    @Override //连接成功
    public void onConnectSuccess() {
        LogUtil.logToast("CloudBaidu","连接成功",false);
        // Resetting the throttle lets the first play info after a connect through immediately.
        lastUpdateTime = 0;
        // Reapplies the saved audio setting to the new connection.
        bgsSdk.audioPauseOrResume(mAppData.setting.getAudio());
    }

    @Override //连接失败
    public void onConnectFail(int errorCode, String msg) {
        loading.show(false);
        LogUtil.logToast("CloudBaidu","连接失败，请重启App或联系客服",true);
    }

    @Override
    public void onDisconnected(int errorCode) { //连接断开
        loading.show(false);
        super.onDisconnected(errorCode);
        LogUtil.logToast("CloudBaidu","连接断开," + errorCode,false);
        // CloudMultiListener documents this code as a multi-account login; here it ends the
        // session with no reconnect.
        if (errorCode == 196613) {
            LogUtil.logToast("CloudBaidu","多账户登录，本端已断开",true);
        } else {
            // Past the reconnect limit the disconnect is left as it is, with no message and no
            // restart.
            if (isNeedLimitInit()) return;
            LogUtil.logToast("CloudBaidu","连接断开，正在重连",true);
            // The retry flag is set before restartControl runs.
            ControlActivity.isRetry = true;
            activity.restartControl();
        }
    }

    @Override
    public void onInitSuccess() { //初始化成功
        // Depends on startVideo having set device; the token starts the actual connection.
        bgsSdk.startPhone(device.controlToken);
    }

    @Override
    public void onInitFail(int errorCode, String msg) { //初始化失败
        loading.show(false);
        LogUtil.logToast("CloudBaidu","初始化设备失败",true);
    }

    @Override
    public void onStopped() { //connect后，发生音视频帧显示停止
        loading.show(false);
    }

    @Override //输出剪切板
    public void onOutputClipper(String clipText) {
        super.onOutputClipper(clipText);
        // Remote clipboard text reaches the local clipboard only when the setting allows it.
        if (mAppData.setting.getRemoteCliboard()) {
            AppContext.clipboardManager.setPrimaryClip(ClipData.newPlainText("text/plain",clipText));
        }
    }

    @Override
    public void onBackupServer(String jsonMsg) { //备用服务器
        super.onBackupServer(jsonMsg);
        try {
            JSONObject json = new JSONObject(jsonMsg);
            // The map is rebuilt only after the JSON parses. Each line present becomes an entry,
            // true when its value is 1; absent lines are left out.
            backServer.clear();
            if (json.has("default")) backServer.put("自动",json.getInt("default") == 1);
            if (json.has("cuLine")) backServer.put("联通",json.getInt("cuLine") == 1);
            if (json.has("ctLine")) backServer.put("电信",json.getInt("ctLine") == 1);
            if (json.has("cmccLine")) backServer.put("移动",json.getInt("cmccLine") == 1);
        } catch (Exception e) {
            LogUtil.logToast("CloudBaidu",e.toString(),false);
        }
    }

    private boolean isPortrait() {
        // Needs init to have run first, since it reads the stored activity's configuration.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
