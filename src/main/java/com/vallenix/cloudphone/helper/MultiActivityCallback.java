/*
 * Turns multi-control listener events into calls on a Host that owns the screen's state, and
 * forwards slave updates to a SlaveFrameAdapter. Some events are posted to the binding root view
 * so the Host runs on the UI thread; others call the Host directly on the bridge's calling thread.
 * When the main control disconnects, it asks the screen-cast endpoint about every cast device in
 * the session. It rolls back to device selection only when the main device's result is missing or
 * unsuccessful. SDK stop events are ignored unless they belong to the CloudMulti this callback was
 * built with.
 */
package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.databinding.ActivityMultiControlBinding;
import com.vallenix.cloudphone.entity.CloudMulti;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.SlaveDevice;

import common.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MultiActivityCallback implements MultiListenerBridge.ActivityCallback {

    /**
     * All state and UI actions come from the Host; this class keeps no mutable state of its own.
     */
    private final Host host;
    private final ActivityMultiControlBinding binding;
    /**
     * May be null; every use checks it first.
     */
    private final SlaveFrameAdapter slaveAdapter;
    /**
     * Compared in onSdkStopped so that a stop from an older session does not clear the current
     * session's views.
     */
    private final CloudMulti cloudMulti;

    public MultiActivityCallback(Host host, ActivityMultiControlBinding binding,
                                 SlaveFrameAdapter slaveAdapter, CloudMulti cloudMulti) {
        this.host = host;
        this.binding = binding;
        this.slaveAdapter = slaveAdapter;
        this.cloudMulti = cloudMulti;
    }

    @Override
    public void onEnterRunning() {
        // Called directly, not posted, so it runs on whatever thread the bridge uses.
        host.onEnterRunning();
    }

    @Override
    public void onMainFirstFrame() {
        // Posting to the root view's queue runs the Host call on the UI thread.
        binding.getRoot().post(() -> host.onMainFirstFrame());
    }

    @Override
    public void onMainConnectedLog() {
        common.LogUtil.logToast("MultiControlActivity", "主控已连接", false);
    }

    @Override
    public void onMainDisconnectedLog(int reason) {
        common.LogUtil.logToast("MultiControlActivity", "主控断开: " + reason, false);
        // 多账户登录：本端已自动断开，无需走预占检测
        if (reason == 196613) {
            host.onToast("多账户登录，本端已断开");
            binding.getRoot().post(host::rollbackToSelect);
            return;
        }
        Device main = host.getCurrentMain();
        ArrayList<Device> castDevs = host.getCastGroupDevices();
        String sessionId = host.getCastSessionId();
        // Without a main id, a session id or any cast devices no query can be built, so it only
        // toasts and returns without rolling back.
        if (main == null || main.deviceId == null || sessionId == null || castDevs == null || castDevs.isEmpty()) {
            host.onToast("主控连接断开，正在重连…");
            return;
        }
        // 构建设备列表
        ArrayList<String> allDeviceIds = new ArrayList<>();
        // Devices with a null id are dropped; the main device is queried only if it appears in the
        // cast group.
        for (Device d : castDevs) {
            if (d.deviceId != null) allDeviceIds.add(d.deviceId);
        }
        RequestParams params = mPublicTool.buildScreenCastBody(allDeviceIds, 2, sessionId);
        // The response may arrive on another thread, so every UI action inside is posted through
        // the root view.
        common.HttpClient.request(mAppData.urlDeviceScreenCast, params, resp -> {
            // 查询所有设备，构建逐设备结果
            HashMap<String, mPublicTool.ScreenCastResult> deviceResults =
                    mPublicTool.parseScreenCastResponseAll(resp, allDeviceIds);
            // 主控必须成功，否则全部回退
            mPublicTool.ScreenCastResult mainResult = deviceResults.get(main.deviceId);
            // A response with no entry for the main id counts as a failure and triggers rollback.
            boolean allowed = mainResult != null && mainResult.success;
            if (allowed) {
                // 从 deviceResults 中找出被抢占的设备
                StringBuilder otherBusy = new StringBuilder();
                // For example, with main A successful, B named B1 failing, and unnamed C with id
                // c3 failing, the toast reads "B1、c3 已被其他终端占用".
                for (Device d : castDevs) {
                    if (d.deviceId == null) continue;
                    if (d.deviceId.equals(main.deviceId)) continue;
                    mPublicTool.ScreenCastResult r = deviceResults.get(d.deviceId);
                    if (r != null && !r.success) {
                        if (otherBusy.length() > 0) otherBusy.append("、");
                        otherBusy.append(d.name != null ? d.name : d.deviceId);
                    }
                }
                if (otherBusy.length() > 0) {
                    String busyMsg = otherBusy + " 已被其他终端占用";
                    binding.getRoot().post(() -> host.onToast(busyMsg));
                }
                // The main device is still held, so the session continues even when other devices
                // are busy.
                return;
            }
            // 主控被占用或接口失败 → 走回退逻辑
            binding.getRoot().post(() -> handleMainDisconnectedResult(mainResult));
        });
    }

    @Override
    public void onSlavesRebuilt(Collection slaves) {
        host.rebuildGrid();
        // The switching flag is cleared only after the grid has been rebuilt.
        if (host.isSwitching()) host.setSwitching(false);
    }

    @Override
    public void onFramesReady(Collection slaves) {
        // The grid view is passed so the adapter can update the visible cells.
        if (slaveAdapter != null) slaveAdapter.onFramesReady(slaves, binding.gridView);
        // 刷新弹窗头部预览图
        host.refreshDialogPreview();
    }

    @Override
    public void onMainDelay(int delay) {
        binding.getRoot().post(() -> forwardDelay(delay));
    }

    private void forwardDelay(int delay) {
        host.updateDelay(delay);
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {
        // Non-positive sizes fall back to 720 by 1280 per axis; for example, (0, 1920) becomes
        // (720, 1920).
        if (w <= 0) w = 720;
        if (h <= 0) h = 1280;
        host.setVideoSize(w, h);
    }

    @Override
    public void onScreenRotation(int rotation) {
        // Rotations 1 and 3 count as landscape, and 0 and 2 as portrait; in Java a negative odd
        // value gives -1 here and counts as portrait.
        boolean isLandscape = (rotation % 2 == 1);
        host.setOrientation(isLandscape);
    }

    @Override
    public void onSwitchFirstFrame() {
        binding.getRoot().post(() -> host.onSwitchFirstFrame());
    }

    @Override
    public void onSlaveStateChanged(SlaveDevice updatedSlave) {
        // Not posted, so the adapter is updated on the bridge's thread.
        if (slaveAdapter != null) slaveAdapter.updateSlave(updatedSlave);
    }

    @Override
    public void onSdkError(int code, String desc) {
        common.LogUtil.logToast("MultiControlActivity", "SDK 错误: " + code + " " + desc, true);
        // The error is logged at once; the state-dependent handling runs later on the UI thread.
        binding.getRoot().post(() -> handleSdkError(code, desc));
    }

    @Override
    public void onSdkStopped() {
        if (!host.isCurrentCloudMulti(cloudMulti)) return;
        // Bitmaps are cleared and the null state is persisted before deciding between a finished
        // exit and an unexpected stop.
        if (slaveAdapter != null) slaveAdapter.clearBitmaps(binding.gridView);
        host.persistNull();
        if (host.isExitingState()) {
            host.onFinishAfterStopped();
        } else {
            host.onSdkStoppedUnexpected();
        }
    }

    @Override
    public boolean isBindingState() {
        return host.isBindingState();
    }

    @Override
    public boolean isExitingState() {
        return host.isExitingState();
    }

    // ── SDK 错误处理（独立方法）──

    private void handleSdkError(int code, String desc) {
        // While binding, these three codes roll back to selection; other codes are ignored while
        // binding or exiting, and any code outside both states shows a toast and runs cleanup.
        if (host.isBindingState() && (code == 340201 || code == 340202 || code == 400101)) {
            host.onToast("启动失败: " + desc);
            host.rollbackToSelect();
        } else if (host.isBindingState() || host.isExitingState()) {
            // 绑定中或退出中：不做处理
        } else {
            host.onToast("群控异常: " + desc);
            host.onSdkErrorCleanup();
        }
    }

    private void handleMainDisconnectedResult(mPublicTool.ScreenCastResult mainResult) {
        // A null result (failed request or missing main entry) or a null message uses the default
        // text.
        String msg = mainResult != null && mainResult.message != null
                ? mainResult.message : "其他终端正在使用本云手机";
        host.onToast(msg);
        host.rollbackToSelect();
    }

    /**
     * Implemented by the multi-control screen; these are all the queries and actions this callback
     * uses.
     */
    public interface Host {

        // ── 状态查询 ──
        boolean isBindingState();
        boolean isExitingState();
        boolean isCurrentCloudMulti(CloudMulti cloudMulti);
        Device getCurrentMain();
        ArrayList<Device> getCastGroupDevices();
        String getCastSessionId();
        boolean isSwitching();
        void setSwitching(boolean switching);

        // ── 状态变更 ──
        void rebuildGrid();
        void updateDelay(int delay);
        void setVideoSize(int w, int h);
        void setOrientation(boolean isLandscape);
        void onEnterRunning();
        void onMainFirstFrame();
        void onSwitchFirstFrame();
        void onFinishAfterStopped();
        void onSdkStoppedUnexpected();
        void onSdkErrorCleanup();
        void rollbackToSelect();
        void refreshDialogPreview();
        void persistNull();
        void onToast(String msg);
    }

}
