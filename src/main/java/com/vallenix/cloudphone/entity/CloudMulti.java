/*
 * Runs a multi-device cloud phone session on top of MultiSdk: one main device renders into an
 * SdkView, and slave devices are tracked by control token, capped at 24 by add. UI-facing methods
 * update local SlaveDevice flags and push instance configs to the SDK. SDK callbacks arrive on
 * arbitrary threads; slave events go to SlaveCallbackDispatcher or SlaveFramePipeline, and
 * listener notifications are posted to the main thread. slavesByToken is the lock for both slave
 * maps, and the stop flags are shared with the helper objects. start must come first and stop ends
 * the session. A main switch stores a pending token that the connect and first-frame callbacks
 * check, and onSwitchingFinished then rewrites the maps.
 */
package com.vallenix.cloudphone.entity;

import android.app.Activity;
import android.content.ClipData;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.vallenix.cloudphone.helper.mAppData;
import com.baidu.armvm.api.SdkView;
import com.nortetec.commonplaysdk.BgsSdkCallback;
import com.nortetec.commonplaysdk.MultiSdk;
import com.nortetec.commonplaysdk.MultiSdkCallback;
import com.nortetec.play.PlaySdkManager;

import ui.DeviceSelectRunnable;

import common.AppContext;
import common.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 多控核心管理类。
 *
 * <ul>
 *   <li>内部持有唯一的 {@link MultiSdk} 实例</li>
 *   <li>维护主控信息、从控列表及每台从控的状态</li>
 *   <li>通过 {@link CloudMultiListener} 对 UI 层回调</li>
 * </ul>
 *
 * <p>线程模型：SDK 回调中对 listener 的通知通过 {@link #postToMain} 投递到主线程执行。
 */
public class CloudMulti extends BgsSdkCallback implements MultiSdkCallback {

    private final Activity activity;
    private final MultiSdk multiSdk;

    /**
     * Bound to the main looper, so every posted notification and backoff query runs on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Device mainDevice;
    /**
     * Insertion-ordered map from control token to slave. It is also the monitor that guards
     * slavesByInstance, so every read or write of either map happens inside synchronized
     * (slavesByToken).
     */
    private final HashMap slavesByToken = new LinkedHashMap();
    /**
     * Secondary index by instanceCode. It is handed to SlaveCallbackDispatcher, and entries are
     * removed here when a slave is reduced or promoted to main.
     */
    private final HashMap slavesByInstance = new HashMap();

    private SdkView sdkView;

    private final SlaveFramePipeline framePipeline;

    private final StaggerScheduler staggerScheduler;

    /** 从控回调分发。 */
    private final SlaveCallbackDispatcher slaveDispatcher;

    /** 主控通道操作（按键/文本）。 */
    private final MainControllerOps mainOps;

    public boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Atomic twin of isStopping, shared with the pipeline, scheduler and dispatcher so they can
     * see a stop too. stop sets both flags and no shown code clears them, so an instance cannot be
     * restarted after stop.
     */
    private final AtomicBoolean isStoppingAtomic = new AtomicBoolean(false);

    /**
     * Read fresh at each notification rather than captured. After notifyStopped sets it to null,
     * later callbacks do nothing.
     */
    CloudMultiListener listener;

    public CloudMulti(Activity activity) {
        this.activity = activity;
        this.multiSdk = new MultiSdk(activity);
        this.framePipeline = new SlaveFramePipeline(new CloudMultiListenerAdapter(this), isStoppingAtomic);
        this.staggerScheduler = new StaggerScheduler(multiSdk, isStoppingAtomic);
        this.mainOps = new MainControllerOps(multiSdk);
        // isSwitchingAtomic is declared further down, but field initializers run before the
        // constructor body, so the dispatcher gets the live instance.
        this.slaveDispatcher = new SlaveCallbackDispatcher(multiSdk, slavesByToken, slavesByInstance, isStoppingAtomic, isSwitchingAtomic);
        this.slaveDispatcher.setFinalizeChecker(new CloudMultiListenerAdapter(this));
        // Reads the listener field when each event fires, so slave connect events from before
        // start, or after the listener is cleared, are dropped.
        this.slaveDispatcher.setConnListener(new SlaveCallbackDispatcher.ConnListener() {
            @Override
            public void onSlaveConnected(SlaveDevice slave) {
                if (listener != null) listener.onSlaveConnected(slave);
            }

            @Override
            public void onSlaveDisconnected(SlaveDevice slave, int reason) {
                if (listener != null) listener.onSlaveDisconnected(slave, reason);
            }
        });
        // Each setter gets its own CloudMultiListenerAdapter around this instance.
        this.slaveDispatcher.setBindListener(new CloudMultiListenerAdapter(this));
        this.slaveDispatcher.setRebuildListener(new CloudMultiListenerAdapter(this));
        this.slaveDispatcher.setSwitchedListener(new CloudMultiListenerAdapter(this));
    }

    /**
     * Applies the current global "off" switches to a single slave. Each disabled switch costs one
     * setSlaveConfig call, and each of those also schedules a delayed task.
     */
    private void restrictSlave(String slaveToken) {
        if (isStopping) return;
        if (!allVideoEnabled) setSlaveConfig(slaveToken, "videoEnabled", false);
        if (!syncEnabled) setSlaveConfig(slaveToken, "commandEnabled", false);
    }

    // ============================================================
    // 生命周期
    // ============================================================

    /**
     * 启动多控。
     *
     * @param renderView 主控主 SDK 渲染 View
     * @param mainDevice 主控设备（由 MultiSdkParamsBuilder.validateMain 校验）
     * @param slaves     从控列表
     * @param codecType  编解码类型
     * @param listener   状态监听
     */
    public void start(
            SdkView renderView,
            Device mainDevice,
            List slaves,
            int codecType,
            CloudMultiListener listener) {

        // These fields are stored before validation, so a failed start still leaves the listener
        // set for the error post.
        this.sdkView = renderView;
        this.mainDevice = mainDevice;
        this.listener = listener;
        try {
            MultiSdkParamsBuilder.validateMain(mainDevice);
        } catch (IllegalArgumentException e) {
            LogUtil.logToast("CloudMulti", "启动参数异常: " + e.getMessage(), true);
            // On a validation failure, the error goes to the listener on the main thread and the
            // SDK is never started.
            postToMain(new DeviceSelectRunnable(listener, e, 4));
            return;
        }

        List realTokens = MultiSdkParamsBuilder.collectTokens(mainDevice, slaves);

        // Rebuilds the slave registry from scratch. The rules are: null entries, entries with no
        // device, and empty tokens are skipped, and a token seen twice keeps its first
        // SlaveDevice. For example, [A(t1), B(t1), C(null token)] registers only A under t1.
        synchronized (slavesByToken) {
            slavesByToken.clear();
            slavesByInstance.clear();
            // Frame state from an earlier run is cleared under the same lock as the maps, so no
            // stale frame is matched to a new slave.
            framePipeline.reset();

            for (SlaveDevice s : (List<SlaveDevice>) slaves) {
                if (s == null || s.device == null) continue;
                Device d = s.device;
                String token = d.controlToken;
                if (token == null || token.isEmpty()) continue;
                if (slavesByToken.containsKey(token)) continue;
                slavesByToken.put(token, s);
            }
        }

        HashMap params = MultiSdkParamsBuilder.build(renderView, this, mainDevice, realTokens, codecType);

        // The count logged is the raw list size, which still includes entries skipped during
        // deduplication.
        LogUtil.logToast("CloudMulti", "启动群控：从控数=" + slaves.size(), false);
        try {
            multiSdk.startControl(params);
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "startControl 异常: " + e.getMessage(), true);
            postToMain(new DeviceSelectRunnable(listener, e, 5));
        }
    }

    /** 停止多控。 */
    public void stop() {
        // stop is idempotent: only the first call cancels work and calls stopControl.
        if (isStopping) return;
        isStopping = true;
        isStoppingAtomic.set(true);

        // Pending frame batches and staggered config jobs are cancelled before stopControl, so
        // neither one issues SDK calls or UI updates during teardown.
        framePipeline.cancelPendingBatch();

        staggerScheduler.cancelAll();
        try {
            multiSdk.stopControl();
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "stopControl 异常: " + e.getMessage(), true);
        }
    }

    // ============================================================
    // 增删从控——分别对应 SDK 的 addInstance / reduceInstance
    // ============================================================

    /** 动态添加一台设备。 */
    public void add(Device device) {
        if (isStopping || device == null) return;
        String token = device.controlToken;
        if (token == null || token.isEmpty()) return;

        synchronized (slavesByToken) {
            // Caps the registry at 24 slaves. The check and the insert share one lock, so
            // concurrent add calls cannot push it past the cap.
            if (slavesByToken.size() >= 24) {
                LogUtil.logToast("CloudMulti", "最多支持 25 台设备（主控1+从控24）", true);
                return;
            }
            if (slavesByToken.containsKey(token)) return;
            SlaveDevice s = new SlaveDevice(device);
            // The slave is registered before addInstance is called. If the SDK call throws, the
            // entry stays in the map.
            slavesByToken.put(token, s);
        }
        try {
            multiSdk.addInstance(Collections.singletonList(token), null);
            // A delayed task is scheduled 800 ms later for this token, but only when video or sync
            // is globally disabled.
            if (!allVideoEnabled || !syncEnabled) {
                mainHandler.postDelayed(new DeviceSelectRunnable(this, token, 3), 800);
            }
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "addInstance 异常: " + e.getMessage(), true);
        }
    }

    /** 停止并移除一台从控。 */
    public void reduce(SlaveDevice slave) {
        if (isStopping || slave == null) return;
        Device device = slave.device;
        if (device == null) return;
        final String token = device.controlToken;
        if (token == null || token.isEmpty()) return;
        try {
            // The SDK call comes first. If it throws, the catch skips the map removal and the
            // slave stays registered.
            multiSdk.reduceInstance(Collections.singletonList(token));
            synchronized (slavesByToken) {
                SlaveDevice removed = (SlaveDevice) slavesByToken.remove(token);
                // The instance index is cleaned only when the removed slave already had an
                // instanceCode.
                if (removed != null && removed.instanceCode != null) {
                    slavesByInstance.remove(removed.instanceCode);
                }
            }
            mainHandler.postDelayed(new CloudMultiRunnable(this, 3), 200);
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "reduceInstance 异常: " + e.getMessage(), true);
        }
    }

    // ============================================================
    // 主控操作
    // ============================================================

    public void sendText(String text) { if (!isStopping) mainOps.sendText(text); }
    public void copyText(String text) { if (!isStopping) mainOps.copyText(text); }
    public void sendKey(int vk) { if (!isStopping) mainOps.sendKey(vk); }
    /**
     * Key code 115 goes to the main controller only, not to the slaves.
     */
    public void volumeUp() { if (!isStopping) mainOps.sendKeyToMainOnly(115); }
    public void volumeDown() { if (!isStopping) mainOps.sendKeyToMainOnly(114); }
    /**
     * Staggered jobs are cancelled first, so a pending enable cannot turn video back on after the
     * pause. The SDK calls run on a snapshot taken outside the lock. Only videoEnabled is cleared
     * on each slave and videoUserEnabled is left alone, so resume can restore each slave as the
     * user chose.
     */
    public void pause() { if (!isStopping) { staggerScheduler.cancelAll(); List tokens, slaves; synchronized (slavesByToken) { tokens = new ArrayList(slavesByToken.keySet()); slaves = new ArrayList(slavesByToken.values()); } if (!tokens.isEmpty()) { HashMap cfgs = new HashMap(); cfgs.put("videoEnabled", false); try { multiSdk.setInstanceConfig(tokens, cfgs); } catch (Throwable e) { LogUtil.logToast("CloudMulti", "pause setConfig 异常: " + e.getMessage(), false); } } try { PlaySdkManager ctrl = multiSdk.getMainCtrller(); if (ctrl != null) ctrl.pause(); } catch (Throwable e) { LogUtil.logToast("CloudMulti", "MainCtrller.pause 异常: " + e.getMessage(), false); } allVideoEnabled = false; for (Iterator it = slaves.iterator(); it.hasNext();) { SlaveDevice sd = (SlaveDevice) it.next(); sd.videoEnabled = false; } } }
    public void resume() {
        if (isStopping) return;
        // 主控视频渲染：无条件 resume。
        try {
            PlaySdkManager ctrl = multiSdk.getMainCtrller();
            if (ctrl != null) ctrl.resume();
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "MainCtrller.resume 异常: " + e.getMessage(), false);
        }
        // 从控视频：按各自的 videoUserEnabled 恢复。
        List tokens, slaves;
        synchronized (slavesByToken) {
            tokens = new ArrayList(slavesByToken.keySet());
            slaves = new ArrayList(slavesByToken.values());
        }
        allVideoEnabled = true;
        List allTokens = new ArrayList();
        // Example: slaves S1 (videoUserEnabled=true, serverToken=x), S2 (true, serverToken=null)
        // and S3 (false) give allTokens=[x]. S1 and S2 get videoEnabled=true and S3 gets false. S2
        // is not re-enabled on the SDK side because it has no server token.
        for (SlaveDevice sd : (List<SlaveDevice>) slaves) {
            if (sd.videoUserEnabled) {
                sd.videoEnabled = true;
                String st = sd.serverToken;
                if (st != null) allTokens.add(st);
            } else {
                sd.videoEnabled = false;
            }
        }
        // Enables are spread out by StaggerScheduler rather than sent in one burst, and
        // refreshCurrList is passed as the follow-up action.
        staggerScheduler.staggerApply(allTokens, "videoEnabled", true, true,
        		staggerScheduler::refreshCurrList);
    }

    /** savedState=true：只开启目标的 commandEnabled、其余关闭；false：按各从控保存的 commandEnabled 一次性下发。 */
    public void setCorrectTarget(SlaveDevice target, boolean savedState) {
        if (isStopping || target == null) return;
        HashMap cfgs = new HashMap();
        synchronized (slavesByToken) {
            String targetToken = null;
            // The target is matched by object identity, not by token. A SlaveDevice that is not
            // the registered instance makes the method return without sending anything.
            for (Iterator it = slavesByToken.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue() == target) { targetToken = (String) e.getKey(); break; }
            }
            if (targetToken == null) return;
            // Example with slaves A, B, C and target B: true builds {A:false, C:false, B:true},
            // while false builds each slave's stored commandEnabled. The stored fields are never
            // changed here, so a later false call can restore the earlier state.
            if (savedState) {
                // 目标开启、其余关闭
                for (Iterator it = slavesByToken.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (e.getKey().equals(targetToken)) continue;
                    HashMap cfg = new HashMap();
                    cfg.put("commandEnabled", false);
                    cfgs.put(e.getKey(), cfg);
                }
                HashMap cfg = new HashMap();
                cfg.put("commandEnabled", true);
                cfgs.put(targetToken, cfg);
            } else {
                // 恢复各从控保存的状态
                for (Iterator it = slavesByToken.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    HashMap cfg = new HashMap();
                    cfg.put("commandEnabled", ((SlaveDevice) e.getValue()).commandEnabled);
                    cfgs.put(e.getKey(), cfg);
                }
            }
        }
        if (!cfgs.isEmpty()) {
            try {
                // All configs go in a single setInstanceConfigs call, and the instance list is
                // refreshed 200 ms later.
                multiSdk.setInstanceConfigs(cfgs);
                mainHandler.postDelayed(staggerScheduler::refreshCurrList, 200);
            } catch (Throwable e) {
                LogUtil.logToast("CloudMulti", "setCorrectTarget 异常: " + e.getMessage(), true);
            }
        }
    }
    /**
     * The generation bump makes any running instanceCode backoff chain stop at its next check.
     * Frames for both the incoming and the outgoing main token are dropped while switching, and
     * isSwitchingAtomic suppresses queryCurrList until the switch is finished or reset. If
     * switchMainInstance throws, the pending token, the drop set and the switching flag are rolled
     * back and false is returned.
     */
    public boolean switchMain(SlaveDevice newMainSlave) { if (isStopping || newMainSlave == null) return false; Device device = newMainSlave.device; if (device == null) return false; final String st = device.controlToken; if (st == null || st.isEmpty()) return false; switchQueryGeneration++; pendingMainToken = st; pendingMainDevice = newMainSlave.device; HashSet dropSet = new HashSet(); dropSet.add(st); if (mainDevice != null) { String currentMainTokenValue = mainDevice.controlToken; if (currentMainTokenValue != null && !currentMainTokenValue.isEmpty()) dropSet.add(mainDevice.controlToken); } frameDropTokens = Collections.unmodifiableSet(dropSet); isSwitchingAtomic.set(true); try { multiSdk.switchMainInstance(st); return true; } catch (Throwable e) { LogUtil.logToast("CloudMulti", "switchMainInstance 异常: " + e.getMessage(), true); isSwitchingAtomic.set(false); frameDropTokens = Collections.emptySet(); pendingMainToken = null; pendingMainDevice = null; return false; } }
    // ============================================================
    // 从控配置——对应 setInstanceConfig
    // ============================================================

    /**
     * 启用/禁用单个从控的指定配置。
     *
     * @param token  从控 token
     * @param key    配置键（videoEnabled / commandEnabled 等）
     * @param value  配置值
     */
    public void setSlaveConfig(String token, String key, Object value) {
        if (isStopping || token == null || token.isEmpty()) return;
        SlaveDevice sd;
        synchronized (slavesByToken) {
            sd = (SlaveDevice) slavesByToken.get(token);
        }
        // The local mirror is updated even if the SDK call below fails. For these two keys the
        // value must be a Boolean, or the cast throws before the SDK is called.
        if (sd != null) {
            if ("videoEnabled".equals(key)) {
                sd.videoEnabled = (Boolean) value;
            } else if ("commandEnabled".equals(key)) {
                sd.commandEnabled = (Boolean) value;
            }
        }
        HashMap cfg = new HashMap();
        cfg.put(key, value);
        try {
            // The config is still sent for tokens that are not in the registry, because only the
            // local mirror depends on the lookup.
            multiSdk.setInstanceConfig(Collections.singletonList(token), cfg);
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "setSlaveConfig 异常: " + e.getMessage(), true);
        }
        mainHandler.postDelayed(new CloudMultiRunnable(this, 3), 100);
    }

    private final AtomicBoolean isSwitchingAtomic = new AtomicBoolean(false);

    /**
     * Replaced wholesale with an unmodifiable set instead of being mutated, so onSlaveFrame can
     * read it from SDK threads without locking.
     */
    private volatile Set frameDropTokens = Collections.emptySet();
    private volatile boolean isStopping = false;
    private volatile String pendingMainToken;
    private volatile Device pendingMainDevice;

    /**
     * Delays between successive instanceCode queries after a switch. Because each step is
     * scheduled from the previous one, queries fire about 200, 800, 2300 and 5300 ms after the
     * switch finishes.
     */
    private static final long[] SWITCH_QUERY_BACKOFF_MS = {200L, 600L, 1500L, 3000L};

    /**
     * Tags each backoff chain. A chain whose captured value no longer matches stops scheduling.
     */
    private int switchQueryGeneration = 0;

	private volatile boolean syncEnabled = true;
	private volatile boolean allVideoEnabled = true;

    public boolean isAllVideoEnabled() { return allVideoEnabled; }
    
    /** 播放音频意图，切换主控后会重新应用。 */
    private volatile boolean audioIntent = false;

    /**
     * The intent is stored even while stopping, but applyAudioIntent then does nothing. The stored
     * value is re-applied on onConnectSuccess and after a main switch.
     */
    public void setAudioIntent(boolean on) {
        this.audioIntent = on;
        applyAudioIntent();
    }

    private void applyAudioIntent() {
        if (isStopping) return;
        try {
            PlaySdkManager ctrl = multiSdk.getMainCtrller();
            if (ctrl != null) ctrl.audioPauseOrResume(audioIntent);
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "applyAudioIntent 异常: " + e.getMessage(), false);
        }
    }

	/**
	 * The flag is stored before the stopping check, so restrictSlave still sees it. Disabling
	 * cancels staggered jobs and sends one bulk commandEnabled=false. Enabling sets the local
	 * flags at once but sends the SDK configs through the staggered scheduler over the map keys.
	 */
	public void setSyncEnabled(boolean enabled) { syncEnabled = enabled; if (isStopping) return; List tokens, slaves; synchronized (slavesByToken) { tokens = new ArrayList(slavesByToken.keySet()); slaves = new ArrayList(slavesByToken.values()); } if (!enabled) { staggerScheduler.cancelAll(); if (!tokens.isEmpty()) { HashMap cfgs = new HashMap(); cfgs.put("commandEnabled", false); try { multiSdk.setInstanceConfig(tokens, cfgs); } catch (Throwable e) { LogUtil.logToast("CloudMulti", "setSync setConfig 异常: " + e.getMessage(), false); } } for (Iterator it = slaves.iterator(); it.hasNext();) { SlaveDevice s = (SlaveDevice) it.next(); s.commandEnabled = false; } } else { for (Iterator it = slaves.iterator(); it.hasNext();) { SlaveDevice s = (SlaveDevice) it.next(); s.commandEnabled = true; } staggerScheduler.staggerApply(tokens, "commandEnabled", true, true,
				staggerScheduler::refreshCurrList); } }
	/** 切换键盘模式，委托给 MainControllerOps。 */
	public void setKeyboardMode(boolean local) { mainOps.setKeyboardMode(local); }public void queryCurrList() { if (isStopping) return; if (isSwitchingAtomic.get()) { return; } try { multiSdk.getCurrInstanceList(); } catch (Throwable e) { LogUtil.logToast("CloudMulti", "getCurrInstanceList 异常: " + e.getMessage(), false); } }

    /**
     * Clears only the switching flag and the drop set. pendingMainToken and pendingMainDevice are
     * left as they are, so hasPendingSwitch can still report true.
     */
    public void resetSwitching() { isSwitchingAtomic.set(false); frameDropTokens = Collections.emptySet(); }

    /** 回收所有从控 bitmap。 */
    public void recycleAll() {
        List snap;
        synchronized (slavesByToken) {
            snap = new ArrayList(slavesByToken.values());
        }
        // The pipeline gets a snapshot, so the map is not locked while bitmaps are recycled.
        framePipeline.recycleAll(snap);
    }

    public Device getMainDevice() { return mainDevice; }

    public boolean hasPendingSwitch() { return pendingMainToken != null; }

    /**
     * Returns a copy, so callers can iterate it while SDK callbacks change the registry.
     */
    public List getSlaves() {
        synchronized (slavesByToken) {
            return new ArrayList(slavesByToken.values());
        }
    }

    // ============================================================
    // MultiSdkCallback 实现
    //
    // 回调可能从 SDK 内部线程进入，对 listener 的通知经 mainHandler 投递到主线程。
    // ============================================================

    @Override
    public void onInit() {
        LogUtil.logToast("CloudMulti", "MultiSdk 初始化完成", false);
    }

    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onConnectSuccess() {
        LogUtil.logToast("CloudMulti", "主控连接成功", false);
        // The stored audio intent is re-applied on every main connection, which covers a new
        // controller after a switch.
        applyAudioIntent();
        if (pendingMainToken != null) {
            postToMain(new CloudMultiRunnable(this, 4));
        }
        postToMain(new CloudMultiRunnable(this, 0));
    }

    @Override
    public void onConnectFail(int code, String msg) {
        LogUtil.logToast("CloudMulti", "主控连接失败: " + code + " " + msg, true);
        // A failed connection during a switch cancels it: the pending target, the drop set and the
        // switching flag are cleared, so frames flow again and queryCurrList works.
        if (pendingMainToken != null) {
            isSwitchingAtomic.set(false);
            pendingMainToken = null;
            pendingMainDevice = null;
            frameDropTokens = Collections.emptySet();
        }
        postToMain(new CloudMultiStringRunnable(this, code, msg, 1));
    }

    @Override
    public void onStopped() {
        LogUtil.logToast("CloudMulti", "BgsSdkCallback.onStopped 触发", false);
    }

    @Override
    public void onStoped() {
        // Uses mainHandler directly rather than postToMain, because stop has already set
        // isStopping and postToMain would drop this final notification.
        mainHandler.post(new CloudMultiRunnable(this, 2));
    }

    @Override
    public void onReconnecting(int count) {
        LogUtil.logToast("CloudMulti", "主控重连中: " + count, false);
    }

    @Override
    public void onDisconnected(int code) {
        LogUtil.logToast("CloudMulti", "主控断开: " + code, code == 196613);
        postToMain(new CloudMultiIntRunnable(this, code, 0));
    }

    @Override
    public void onRenderedFirstFrame(int width, int height) {
        // An extra task is posted only while a switch is pending, ahead of the normal first-frame
        // notification.
        if (pendingMainToken != null) {
            postToMain(new CloudMultiRunnable(this, 1));
        }
        postToMain(new CloudMultiIntPairRunnable(this, width, height, 1));
    }

    @Override
    public void onScreenRotation(int screenType) {
        postToMain(new CloudMultiIntRunnable(this, screenType, 1));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        postToMain(new CloudMultiIntPairRunnable(this, width, height, 0));
    }

    @Override
    public void onPlayInfo(String json) {

        // Throttles delay reports to one per 1500 ms. Example: calls at t=0, 1000 and 1600 process
        // t=0, drop t=1000 (1000 < 1500), and process t=1600 (1600 ≥ 1500). The timestamp is
        // updated before parsing, so malformed JSON still uses up the slot, and the failure is
        // swallowed.
        long now = System.currentTimeMillis();
        if (now - lastPlayInfoTime < 1500L) return;
        lastPlayInfoTime = now;
        try {
            JSONObject obj = new JSONObject(json);
            int delay = obj.getInt("delayTime");
            postToMain(new CloudMultiIntRunnable(this, delay, 2));
        } catch (Throwable e) {
        }
    }

    private long lastPlayInfoTime = 0L;

    @Override
    public void onError(int code, String msg) {
        LogUtil.logToast("CloudMulti", "SDK 错误: " + code + " " + msg, true);
        postToMain(new CloudMultiStringRunnable(this, code, msg, 0));
    }

    @Override
    public void onInitFail(int code, String msg) {
        LogUtil.logToast("CloudMulti", "主控初始化失败: " + code + " " + msg, true);
        postToMain(new CloudMultiStringRunnable(this, code, msg, 2));
    }

    @Override
    public void onOutputClipper(String text) {
        // Remote clipboard text is copied locally only when the setting allows it, and clipboard
        // errors are ignored.
        if (mAppData.setting.getRemoteCliboard()) {
            try {
                ClipData clip = ClipData.newPlainText("text/plain", text);
                AppContext.clipboardManager.setPrimaryClip(clip);
            } catch (Throwable e) {/* ignore */}
        }
    }

    @Override
    public void onConnectSuccess(List instances) {
        slaveDispatcher.onConnectChange(instances, true);
    }

    @Override
    public void onConnectFail(List instances) {
        // Both a connect failure and a disconnect report the instances to the dispatcher as not
        // connected.
        slaveDispatcher.onConnectChange(instances, false);
    }

    @Override
    public void onDisconnect(List instances) {
        slaveDispatcher.onConnectChange(instances, false);
    }

    @Override
    public void onSlaveFrame(String token, String instanceId, byte[] rgb565, int width, int height) {
        // Frames are dropped while stopping and for tokens in the switch drop set, so the old or
        // new main never appears as a slave tile during a switch.
        if (isStopping) return;
        if (token != null && frameDropTokens.contains(token)) return;
        if (rgb565 == null || width <= 0 || height <= 0) return;

        SlaveDevice sd;
        synchronized (slavesByToken) {
            // Lookup by token first, then by instanceId as a fallback. Frames matching neither
            // slave are dropped.
            sd = (token != null) ? (SlaveDevice) slavesByToken.get(token) : null;
            if (sd == null && instanceId != null) {
                sd = (SlaveDevice) slavesByInstance.get(instanceId);
            }
        }
        if (sd == null) return;
        // The pipeline is keyed by token, or by instanceId when the SDK sends no token.
        String frameToken = (token != null ? token : instanceId);
        try {
            framePipeline.onFrame(frameToken, rgb565, width, height, sd);
        } catch (Throwable e) {
            LogUtil.logToast("CloudMulti", "帧管线异常: " + e.getMessage(), false);
        }
    }

    @Override
    public void onCurrInstanceList(List instances) {
        slaveDispatcher.onCurrInstanceList(instances);
    }

    @Override
    public void onBindResult(List bindToken) {
        slaveDispatcher.onBindResult(bindToken);
    }

    // ============================================================
    // Post/回调辅助 — 全部经过 mainHandler，保证状态访问的主线程一致性。
    // ============================================================

    private boolean hasPendingToken() {
        return pendingMainToken != null;
    }

    /**
     * Runs only when both the pending token and the pending device are set. This keeps it safe to
     * reach from several paths, because the first run clears them.
     */
    private void onSwitchingFinished() {
        String newToken = pendingMainToken;
        Device newDevice = pendingMainDevice;
        if (newToken == null || newDevice == null) return;

        Device oldMain = mainDevice;

        synchronized (slavesByToken) {
            // The promoted slave leaves both maps and loses its bitmap reference, since it is now
            // rendered as the main device.
            SlaveDevice promoted = (SlaveDevice) slavesByToken.remove(newToken);
            if (promoted != null) {
                if (promoted.instanceCode != null) {
                    slavesByInstance.remove(promoted.instanceCode);
                }
                promoted.bitmap = null;
            }

            // The old main is demoted to a slave only if it has a userId and a control token that
            // differs from the new main. Example: old main (u1, t1) switching to t2 adds a new
            // SlaveDevice under t1, unless a slave already wraps that same Device object.
            if (oldMain != null && oldMain.userId != null && !oldMain.userId.isEmpty()
                    && oldMain.controlToken != null && !oldMain.controlToken.isEmpty()
                    && !oldMain.controlToken.equals(newToken)) {
                boolean alreadyPresent = false;
                for (Iterator itExist = slavesByToken.values().iterator(); itExist.hasNext();) {
                    SlaveDevice exist = (SlaveDevice) itExist.next();
                    if (exist != null && exist.device == oldMain) {
                        alreadyPresent = true;
                        break;
                    }
                }
                if (!alreadyPresent) {
                    SlaveDevice demoted = new SlaveDevice(oldMain);
                    // The demoted slave starts with no instanceCode. The backoff query below keeps
                    // calling getCurrInstanceList until one appears.
                    slavesByToken.put(oldMain.controlToken, demoted);
                }
            }
        }

        mainDevice = newDevice;

        pendingMainToken = null;
        pendingMainDevice = null;
        frameDropTokens = Collections.emptySet();

        // The new controller takes on the current keyboard mode and audio intent. Failures here
        // are ignored, so the rest of the switch has already been committed.
        try {
            PlaySdkManager newCtrl = multiSdk.getMainCtrller();
            if (newCtrl != null) {
                newCtrl.setRemoteKeyboardActive(!mAppData.setting.getLocalInput());
                newCtrl.audioPauseOrResume(audioIntent);
            }
        } catch (Throwable e) {
        }

        startInstanceCodeBackoffQuery(oldMain != null ? oldMain.controlToken : null);
        LogUtil.logToast("CloudMulti", "切换主控完成: newMain=" + newDevice.userId, false);
    }

    private void startInstanceCodeBackoffQuery(String oldMainTokenValue) {
        // Always starts a new generation, which cancels any older chain, even when there is no old
        // token to query.
        int gen = ++switchQueryGeneration;
        if (oldMainTokenValue != null && !oldMainTokenValue.isEmpty()) {
            scheduleNextInstanceCodeQuery(gen, oldMainTokenValue, 0);
        }
    }

    private void scheduleNextInstanceCodeQuery(final int gen, final String token, final int attempt) {
        // The chain ends after the last backoff entry, or earlier when stopping, when superseded
        // by a newer generation, or once the token has an instanceCode.
        if (attempt >= SWITCH_QUERY_BACKOFF_MS.length) return;
        long delayMs = SWITCH_QUERY_BACKOFF_MS[attempt];
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStopping || gen != switchQueryGeneration) return;
                if (hasInstanceCode(token)) return;
                // queryCurrList returns early while isSwitchingAtomic is set, so a tick during a
                // new switch still schedules the next attempt without querying.
                queryCurrList();
                scheduleNextInstanceCodeQuery(gen, token, attempt + 1);
            }
        }, delayMs);
    }

    private boolean hasInstanceCode(String token) {
        if (token == null) return false;
        synchronized (slavesByToken) {
            SlaveDevice sd = (SlaveDevice) slavesByToken.get(token);
            return sd != null && sd.instanceCode != null && !sd.instanceCode.isEmpty();
        }
    }

    private void postToMain(Runnable r) {
        // Once stopping, listener notifications are dropped rather than queued.
        if (isStopping) return;
        mainHandler.post(r);
    }

    // ============================================================

    private static void notifyStartArgError(CloudMultiListener l, IllegalArgumentException e) {
        if (l != null) l.onError(400101, e.getMessage());
    }

    private static void notifyStartException(CloudMultiListener l, Throwable e) {
        if (l != null) l.onError(400101, "启动异常: " + e.getMessage());
    }

    private void notifyMainFirstFrame(int w, int h) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onMainRenderedFirstFrame(w, h);
        }
    }

    private void completeSwitchOnConnect() {
        onSwitchingFinished();
        // The switching flag is cleared only after the maps are rewritten, so the query that
        // follows is not suppressed and reflects the new main.
        isSwitchingAtomic.set(false);
        queryCurrList();
    }

    private void notifyMainConnectFail(int code, String msg) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onError(code, "主控连接失败: " + msg);
        }
    }

    private void notifyStopped() {
        CloudMultiListener l = this.listener;
        if (l != null) {
            try {
                l.onStopped();
            } catch (Throwable e) {
            }
        }
        // Frame bitmaps are recycled after the listener has seen onStopped. The listener is then
        // cleared, so later posts reach nobody.
        this.recycleAll();
        this.listener = null;
    }

    private void notifyVideoSizeChanged(int w, int h) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onMainVideoSizeChanged(w, h);
        }
    }

    private void notifyScreenRotation(int screenType) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onMainScreenRotation(screenType);
        }
    }

    private void notifyMainConnected() {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onMainConnected();
        }
    }

    private void notifyMainDisconnected(int code) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onMainDisconnected(code);
        }
    }

    private void notifyError(int code, String msg) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onError(code, msg);
        }
    }

    private void notifyInitFail(int code, String msg) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onError(code, "主控初始化失败: " + msg);
        }
    }

    private void notifyMainDelay(int delay) {
        CloudMultiListener l = this.listener;
        // Delays of zero or less are not forwarded.
        if (l != null && delay > 0) {
            l.onMainDelay(delay);
        }
    }

    private void completeSwitchAndQuery() {
        onSwitchingFinished();
        isSwitchingAtomic.set(false);
        queryCurrList();
    }

    private void notifySlavesRebuilt(Iterable sl) {
        if (listener != null) {
            // The iterable is copied into a list before the listener gets it.
            ArrayList list = new ArrayList();
            for (Iterator it = sl.iterator(); it.hasNext();) {
                list.add(it.next());
            }
            listener.onSlavesRebuilt(list);
        }
    }

    /** 批量通知 UI 层更新从控帧。 */
    private void notifySlaveFrameBatch(Collection frames) {
        // Listener exceptions are swallowed, so a UI failure cannot break the frame pipeline that
        // calls this.
        if (!isStopping) {
            CloudMultiListener l = this.listener;
            if (l != null) {
                try {
                    l.onSlaveFrameReadyBatch(frames);
                } catch (Throwable e) {/* ignore */}
            }
        }
    }

    // 供 Runnable 调用的辅助方法。----

    private static int intValue(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (Throwable e) {
            return 0;
        }
    }

    private static String strValue(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /**
     * These public static bridges give the posted runnables and the adapter classes access to the
     * private notify and switch methods through a CloudMulti reference.
     */
    public static void dispatchStartArgError(CloudMultiListener l, IllegalArgumentException e) {
        notifyStartArgError(l, e);
    }

    public static void dispatchStartException(CloudMultiListener l, Throwable e) {
        notifyStartException(l, e);
    }

    public static boolean isPendingSwitch(CloudMulti c) {
        return c.hasPendingToken();
    }

    public static void dispatchMainConnected(CloudMulti c) {
        c.notifyMainConnected();
    }

    public static void finishSwitchAndQuery(CloudMulti c) {
        c.completeSwitchAndQuery();
    }

    private void notifyBindResult(boolean success, List failTokens) {
        CloudMultiListener l = this.listener;
        if (l != null) {
            l.onBindResult(success, failTokens);
        }
    }

    public static void dispatchSlavesRebuilt(CloudMulti c, Iterable sl) {
        c.notifySlavesRebuilt(sl);
    }

    public static void dispatchSlaveFrameBatch(CloudMulti c, Collection frames) {
        c.notifySlaveFrameBatch(frames);
    }

    public static void applySlaveRestrictions(CloudMulti c, String token) {
        c.restrictSlave(token);
    }

    public static void dispatchMainConnectFail(CloudMulti c, int code, String msg) {
        c.notifyMainConnectFail(code, msg);
    }

    public static void dispatchMainFirstFrame(CloudMulti c, int w, int h) {
        c.notifyMainFirstFrame(w, h);
    }

    public static void finishSwitchOnConnect(CloudMulti c) {
        c.completeSwitchOnConnect();
    }

    /**
     * Unlike finishSwitchOnConnect and finishSwitchAndQuery, this one leaves isSwitchingAtomic set
     * and does not query the instance list.
     */
    public static void callSwitchingFinished(CloudMulti c) {
        c.onSwitchingFinished();
    }

    public static void dispatchStopped(CloudMulti c) {
        c.notifyStopped();
    }

    public static void dispatchVideoSizeChanged(CloudMulti c, int w, int h) {
        c.notifyVideoSizeChanged(w, h);
    }

    public static void dispatchScreenRotation(CloudMulti c, int st) {
        c.notifyScreenRotation(st);
    }

    public static void dispatchMainDisconnected(CloudMulti c, int code) {
        c.notifyMainDisconnected(code);
    }

    public static void dispatchError(CloudMulti c, int code, String msg) {
        c.notifyError(code, msg);
    }

    public static void dispatchInitFail(CloudMulti c, int code, String msg) {
        c.notifyInitFail(code, msg);
    }

    public static void dispatchMainDelay(CloudMulti c, int delay) {
        c.notifyMainDelay(delay);
    }

    public static void dispatchBindResult(CloudMulti c, boolean success, List failTokens) {
        c.notifyBindResult(success, failTokens);
    }

}
