package com.vallenix.cloudphone.entity;

import android.os.Handler;
import android.os.Looper;

import com.nortetec.commonplaysdk.MultiSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import common.LogUtil;

/**
 * 多开 SDK 回调分发器：解析 {@code onCurrInstanceList} / {@code onConnectChange} /
 * {@code onBindResult} 的入参，更新 {@link SlaveDevice} 的 instanceCode 与连接态，
 * 再把事件 post 到主线程交给业务侧 listener。
 *
 * <p>停止中（{@code isStopping}）丢弃全部回调；切换中（{@code isSwitching}）丢弃连接变更、
 * 绑定结果与实例列表解析。注册表 {@code slavesByToken} / {@code slavesByInstance} 由外部传入，
 * 本类在 {@code slavesByToken} 上加锁读写。
 */
public class SlaveCallbackDispatcher {

    /** 副控连接态变化回调，在主线程调用。 */
    public interface ConnListener {
        /** 副控某一通道进入连接态。 */
        void onSlaveConnected(SlaveDevice slave);
        /** 副控断开；本类传入的 reason 恒为 0。 */
        void onSlaveDisconnected(SlaveDevice slave, int reason);
    }

    /** 实例列表解析完成后的回调，在主线程调用。 */
    public interface RebuildListener {
        /** slaves 为当前注册表中全部副控的快照。 */
        void onRebuild(Iterable<SlaveDevice> slaves);
    }

    /** 切换完成回调。 */
    public interface SwitchedListener {
        void onSwitched();
    }

    /** 绑定结果回调，在主线程调用。 */
    public interface BindListener {
        /**
         * @param allSuccess 匹配到的条目 errorCode 全为 0。
         * @param bound 按 serverToken 匹配到的副控（含绑定失败者）。
         */
        void onBindResult(boolean allSuccess, List<SlaveDevice> bound);
    }

    /** 切换 pending 判定。 */
    public interface SwitchFinalizeChecker {
        /** 是否有未完成的切换。 */
        boolean hasPendingSwitch();
    }

    /** 连接变更 listener。 */
    private ConnListener connListener;
    /** 切换后 listener。 */
    private SwitchedListener switchedListener;
    /** 实例列表重建 listener。 */
    private RebuildListener rebuildListener;
    /** 绑定结果 listener。 */
    private BindListener bindListener;

    /** 切换中状态 checker。 */
    private SwitchFinalizeChecker finalizeChecker;

    private final MultiSdk multiSdk;
    private final HashMap<String, SlaveDevice> slavesByToken;
    private final HashMap<String, SlaveDevice> slavesByInstance;
    private final AtomicBoolean isStopping;
    private final AtomicBoolean isSwitching;
    private final Handler mainHandler;

    /**
     * @param multiSdk 多开 SDK 实例。
     * @param slavesByToken slave 注册表（token → slave），本类直读/直写。
     * @param slavesByInstance slave 注册表（instanceCode → slave），实例列表与绑定结果解析时更新。
     * @param isStopping 停止中标志位，true 丢回调。
     * @param isSwitching 切换中标志位，true 丢弃连接变更、绑定结果与实例列表。
     */
    public SlaveCallbackDispatcher(MultiSdk multiSdk,
                                   HashMap<String, SlaveDevice> slavesByToken,
                                   HashMap<String, SlaveDevice> slavesByInstance,
                                   AtomicBoolean isStopping,
                                   AtomicBoolean isSwitching) {
        this.multiSdk = multiSdk;
        this.slavesByToken = slavesByToken;
        this.slavesByInstance = slavesByInstance;
        this.isStopping = isStopping;
        this.isSwitching = isSwitching;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** 注入连接变更回调。 */
    public void setConnListener(ConnListener conn) { this.connListener = conn; }

    /** 注入切换后回调。 */
    public void setSwitchedListener(SwitchedListener sw) { this.switchedListener = sw; }

    /** 注入实例列表重建回调。 */
    public void setRebuildListener(RebuildListener r) { this.rebuildListener = r; }

    /** 注入绑定结果回调。 */
    public void setBindListener(BindListener b) { this.bindListener = b; }

    /** 注入切换 pending 判定。 */
    public void setFinalizeChecker(SwitchFinalizeChecker fc) { this.finalizeChecker = fc; }

    /**
     * 连接变更入口：按 connType 分流到 applyConn。
     *
     * @param conns 连接事件列表，每项含 serverToken / connType（video / command）。
     * @param isConn true=建立 false=断开。
     */
    public void onConnectChange(List<Map<String, Object>> conns, boolean isConn) {
        // During stopping or switching, changes are dropped and are not replayed later.
        if (isStopping.get() || isSwitching.get()) return;
        if (conns == null) return;
        for (Map<String, Object> m : conns) {
            String token = strValue(m.get("serverToken"));
            String connType = strValue(m.get("connType"));
            SlaveDevice s;
            // The lock covers only the lookup; applyConn checks and writes under its own lock.
            synchronized (slavesByToken) {
                s = token != null ? slavesByToken.get(token) : null;
            }
            if (s == null) continue;
            // Any connType other than "command" or "video" is ignored.
            if ("command".equals(connType)) applyConn(s, isConn, true);
            else if ("video".equals(connType)) applyConn(s, isConn, false);
        }
    }

    /**
     * 实例列表入口：把解析 post 到主线程执行。
     *
     * @param instances 实例列表，每项含 serverToken / instanceCode / connType / state 字段。
     */
    public void onCurrInstanceList(List<Map<String, Object>> instances) {
        if (isStopping.get()) return;
        if (instances == null) return;
        // The list is read later on the main thread, so changes made to it after this call are
        // seen by the parse.
        mainHandler.post(() -> notifyCurrInstanceList(instances));
    }

    /**
     * 主线程：解析实例列表，更新 instanceCode 与连接态，完成后调 {@link RebuildListener#onRebuild}。
     *
     * <ul>
     *   <li>state 为 "1" 视为已连接；
     *   <li>{@code command} → 写 connCommand；
     *   <li>{@code video}   → 写 connVideo。
     * </ul>
     * 切换中不处理。
     */
    private void notifyCurrInstanceList(List<Map<String, Object>> instances) {
        // Checked again because the flags can change between the post and the run.
        if (isStopping.get()) return;
        if (isSwitching.get()) return;

        ArrayList<SlaveDevice> snapshot;
        synchronized (slavesByToken) {
            for (Map<String, Object> m : instances) {
                String token = strValue(m.get("serverToken"));
                String connType = strValue(m.get("connType"));
                // Only a value that prints as exactly "1" counts as connected; Integer 1 does, 1.0
                // does not.
                boolean isConn = "1".equals(strValue(m.get("state")));
                SlaveDevice s = token != null ? slavesByToken.get(token) : null;
                if (s == null) continue;
                String newInstance = strValue(m.get("instanceCode"));
                // A null instanceCode keeps the current code and index entry; only a different
                // code rewrites them.
                if (newInstance != null && !newInstance.equals(s.instanceCode)) {
                    // The old key is removed first, so slavesByInstance holds one entry per slave.
                    if (s.instanceCode != null) slavesByInstance.remove(s.instanceCode);
                    s.instanceCode = newInstance;
                    slavesByInstance.put(newInstance, s);
                }
                if ("command".equals(connType)) applyConn(s, isConn, true);
                else if ("video".equals(connType)) applyConn(s, isConn, false);
            }
            // Copied under the lock, so the listener iterates a snapshot rather than the live map.
            snapshot = new ArrayList<SlaveDevice>(slavesByToken.values());
        }
        // Runs before any connection callbacks from this same list, because applyConn posts those
        // to run after this one.
        if (rebuildListener != null) rebuildListener.onRebuild(snapshot);
    }

    /** 写入通道连接态；有变化时在主线程通知 connListener。 */
    private synchronized void applyConn(SlaveDevice slave, boolean isConn, boolean isCommand) {
        boolean changed;
        if (isCommand) {
            // changed is taken before the write, so only real transitions are posted.
            changed = slave.connCommand != isConn;
            slave.connCommand = isConn;
        } else {
            changed = slave.connVideo != isConn;
            slave.connVideo = isConn;
        }
        if (!changed) return;
        mainHandler.post(() -> dispatchConnChange(isConn, slave));
    }

    /** 主线程：按连接态回调 connListener。 */
    void dispatchConnChange(boolean isConn, SlaveDevice slave) {
        // Checked again when delivering, since stopping may begin after the post.
        if (isStopping.get()) return;
        ConnListener listener = connListener;
        if (listener == null) return;
        // The disconnect reason is always 0 from this class.
        if (isConn) listener.onSlaveConnected(slave);
        else listener.onSlaveDisconnected(slave, 0);
    }

    /**
     * 绑定结果入口：errorCode 非 0 记失败并提示；按 serverToken 匹配到的副控更新 instanceCode 并收集，
     * 结果 post 到主线程派发。
     *
     * @param results 绑定结果列表，每项含 serverToken / instanceCode / errorCode。
     */
    public void onBindResult(List<Map<String, Object>> results) {
        if (isStopping.get() || isSwitching.get()) return;
        if (results == null) return;
        boolean allOk = true;
        ArrayList<SlaveDevice> bound = new ArrayList<SlaveDevice>();
        for (Map<String, Object> m : results) {
            String token = strValue(m.get("serverToken"));
            String instance = strValue(m.get("instanceCode"));
            int errorCode = intValue(m.get("errorCode"));
            SlaveDevice s;
            synchronized (slavesByToken) {
                s = token != null ? slavesByToken.get(token) : null;
                if (s != null) {
                    // Unlike the instance-list path, a null instanceCode here clears the slave's
                    // code and removes its index entry.
                    if (s.instanceCode != null) slavesByInstance.remove(s.instanceCode);
                    s.instanceCode = instance;
                    if (instance != null) slavesByInstance.put(instance, s);
                }
            }
            if (s == null) continue;
            // A failed bind still adds the slave to bound; only allOk records the failure.
            if (errorCode != 0) {
                allOk = false;
                // One toast is shown per failed entry.
                LogUtil.logToast("CloudMulti", "绑定失败 " + token + " code=" + errorCode, true);
            }
            bound.add(s);
        }
        // 在主线程派发结果
        final boolean allSuccess = allOk;
        // If no entry matched, bound is empty and allSuccess stays true.
        mainHandler.post(() -> dispatchBindResult(allSuccess, bound));
    }

    /** 主线程：回调绑定结果，随后对每个副控通知一次断开（reason 0）。 */
    void dispatchBindResult(boolean allSuccess, List<SlaveDevice> bound) {
        if (isStopping.get()) return;
        BindListener listener = bindListener;
        // The bind result is delivered first. Then every bound slave, including successful ones,
        // gets onSlaveDisconnected.
        if (listener != null) listener.onBindResult(allSuccess, bound);
        if (connListener != null) {
            for (SlaveDevice s : bound) {
                if (s == null) continue;
                connListener.onSlaveDisconnected(s, 0);
            }
        }
    }

    /** 数字取 intValue，其余按字符串解析；null 或解析失败为 0。 */
    public static int intValue(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            // "12" gives 12; "1.5" or "abc" gives 0. A Number out of int range wraps, so
            // 4294967297L gives 1.
            return Integer.parseInt(String.valueOf(o));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** Object 转 String：null 返回 null，其余原样 String.valueOf。 */
    public static String strValue(Object o) {
        // Unlike intValue, null stays null instead of mapping to a default.
        return o == null ? null : String.valueOf(o);
    }
}
