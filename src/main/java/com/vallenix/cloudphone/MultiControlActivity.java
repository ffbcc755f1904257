/*
 * Group-control page: startMulti fills static device lists and launches this activity, whose
 * onCreate validates them, wires the grid, floating window and buttons, then calls startGroup.
 * startGroup occupies the devices with a screen-cast request, builds a new SDK view and
 * CloudMulti, and starts them; SDK events come back through MultiActivityCallback to the Host
 * methods here, which move state from binding to running. rollbackToSelect drops the session and
 * shows the device picker, whose pick reruns startGroup, while exit stops the session and
 * finishes. The cloudMulti field marks the live session, and callbacks compare against it so a
 * replaced one is ignored.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.armvm.api.SdkView;
import com.vallenix.cloudphone.databinding.ActivityMultiControlBinding;
import com.vallenix.cloudphone.entity.CloudMulti;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.MultiSession;
import com.vallenix.cloudphone.entity.SlaveDevice;
import com.vallenix.cloudphone.helper.DeviceListWebBridge;
import com.vallenix.cloudphone.helper.FloatingWindowController;
import com.vallenix.cloudphone.helper.MultiActivityCallback;
import com.vallenix.cloudphone.helper.MultiConfirmHandler;
import com.vallenix.cloudphone.helper.MultiDialogHelper;
import com.vallenix.cloudphone.helper.MultiListenerBridge;
import com.vallenix.cloudphone.helper.SlaveFrameAdapter;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

import common.HttpClient;
import common.LogUtil;

/**
 * 群控页：主控画面在悬浮窗里，从控画面排在网格里；按钮点击经 MultiClickListener 分发。
 * 状态：选择（重新选设备）→ 绑定 → 运行 → 退出。
 */
public class MultiControlActivity extends AppActivity implements MultiActivityCallback.Host,
        FloatingWindowController.Callback, SlaveFrameAdapter.Callback, DeviceListWebBridge.Host {
    /**
     * Set by onCreate only after its checks pass and cleared in onDestroy; a second launch while
     * it is true finishes at once.
     */
    public static boolean isRunning = false;
    /** 由本页跳去单控时为 true，ControlActivity 据此放行。 */
    public static boolean isSingleJump = false;

    // startMulti 填入、onCreate 读取；网格、从控与主控共用这些 Device 对象
    private static final ArrayList<Device> allDevices = new ArrayList<>();
    private static final ArrayList<Device> groupDevices = new ArrayList<>();
    /**
     * Main device by identity: startMulti picks it by id from the group, onStartGroupControl
     * resets it, and onSwitchFirstFrame moves it after a switch.
     */
    private static Device mainDevice;

    /**
     * Select: picker shown or nothing started; binding: waiting for the SDK; running: session live
     * and buttons act; exiting: terminal, blocking rollback and repeated exits.
     */
    private static final int STATE_SELECT = 0, STATE_BINDING = 1, STATE_RUNNING = 2, STATE_EXITING = 3;
    private int state = STATE_SELECT;

    private ActivityMultiControlBinding binding;
    private CloudMulti cloudMulti;
    private SdkView sdkView;
    private SlaveFrameAdapter slaveAdapter;
    private FloatingWindowController floatingWindow;
    private MultiDialogHelper dialogHelper;
    private MultiConfirmHandler confirmHandler;
    private Dialog selectDialog;
    private String castSessionId;
    /**
     * True while a main switch is under way; set from switchMain's return value and changed
     * through setSwitching, and a second switch is refused while it is set.
     */
    private boolean switching;
    private boolean syncEnabled;
    /**
     * Slave being corrected, or null; while set, switching main and toggling sync are refused and
     * back only leaves correction.
     */
    private SlaveDevice correcting;
    /**
     * Slave lent to single control; onResume adds its device back to the session when this page
     * returns.
     */
    private SlaveDevice singleControlSlave;
    private int cellWidth;
    private int mainDelay;
    /**
     * Assumed portrait video size until setVideoSize reports the real one; setOrientation swaps it
     * when needed.
     */
    private int videoW = 720, videoH = 1280;

    /**
     * Rebuilds all lists from scratch. Devices in the full list that are also in the group are
     * replaced by the group's instance, so identity checks such as contains and == match across
     * both lists. If main is not in the group, mainDevice stays null and onCreate rejects the
     * launch.
     */
    public static void startMulti(Context context, String main, JSONArray group, JSONArray all) {
        groupDevices.clear();
        allDevices.clear();
        mainDevice = null;
        for (int i = 0; i < group.length(); i++) {
            Device device = Device.fromJson(group.optJSONObject(i));
            if (device == null) continue;
            groupDevices.add(device);
            if (device.deviceId.equals(main)) mainDevice = device;
        }
        for (int i = 0; i < all.length(); i++) {
            Device device = Device.fromJson(all.optJSONObject(i));
            if (device == null) continue;
            Device inGroup = findDevice(groupDevices, device.deviceId);
            allDevices.add(inGroup != null ? inGroup : device);
        }
        Intent intent = new Intent(context, MultiControlActivity.class);
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // fails.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Device findDevice(List<Device> devices, String deviceId) {
        // Linear search by id; the first match wins, and null means absent.
        for (Device device : devices) if (device.deviceId.equals(deviceId)) return device;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 主控须在群控设备中，且至少两台设备
        if (isRunning || mainDevice == null || groupDevices.size() < 2) {
            LogUtil.logToast("MultiControlActivity", "需要传入主控与至少两台群控设备", true);
            finish();
            return;
        }
        // Set only after the checks, so a rejected launch never holds the flag; onDestroy clears
        // it only for an instance that has a binding, that is, one that got this far.
        isRunning = true;
        binding = ActivityMultiControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setBodyView(binding.body);
        // 网格三列：格宽 = (屏宽 - 两侧留白) / 3 - 格内左右留白
        int hPadding = getResources().getDimensionPixelSize(R.dimen.grid_h_padding);
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.grid_item_h_padding);
        // Example: a 1080 px screen with 24 px side padding and 8 px item padding gives (1080 -
        // 48) / 3 - 16 = 344 - 16 = 328 px; integer division drops any remainder.
        cellWidth = (getResources().getDisplayMetrics().widthPixels - 2 * hPadding) / 3 - 2 * itemPadding;
        slaveAdapter = new SlaveFrameAdapter(this, this);
        slaveAdapter.setCellWidth(cellWidth);
        slaveAdapter.build(binding.gridView);
        floatingWindow = new FloatingWindowController(this, binding, this);
        syncEnabled = mAppData.setting.getMultiSync();
        View[] buttons = {binding.buttonSwitch, binding.buttonHome, binding.buttonBack, binding.titleBack, binding.fab,
                binding.menuScrim, binding.menuItemFloat, binding.menuItemSync, binding.menuItemClipboard, binding.guideOk,
                binding.handleCollapse};
        // Each listener gets the button's position in this array as its type, so this order must
        // match how MultiClickListener reads that index.
        for (int i = 0; i < buttons.length; i++) buttons[i].setOnClickListener(new MultiClickListener(this, i));
        startGroup();
    }

    /** 开始群控：占用设备（不等应答，同单控开流），再启动 SDK。 */
    private void startGroup() {
        // Clears switching so a rerun after rollback starts without a stale switch flag; the FAB
        // stays disabled until onEnterRunning.
        state = STATE_BINDING;
        switching = false;
        binding.bindingTip.setVisibility(View.VISIBLE);
        floatingWindow.setFabEnabled(false);
        // A new SDK view for each session, since rollbackToSelect removes the old one; index 0
        // places it beneath the container's other children.
        sdkView = new SdkView(this);
        binding.videoContainer.addView(sdkView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        floatingWindow.setSdkView(sdkView);
        cloudMulti = new CloudMulti(this);
        dialogHelper = new MultiDialogHelper(this, cloudMulti, dialogCallback);
        confirmHandler = new MultiConfirmHandler(this, confirmCallback);
        ArrayList<SlaveDevice> slaves = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (Device device : groupDevices) {
            ids.add(device.deviceId);
            // Main is excluded by reference, which works because mainDevice is always taken from
            // the same objects held in groupDevices.
            if (device != mainDevice) slaves.add(new SlaveDevice(device));
        }
        // A new random id for each start, exposed to the callback through getCastSessionId
        // together with a copy of the group.
        castSessionId = String.valueOf(UUID.randomUUID());
        // The reply is ignored, so the SDK starts without waiting for the devices to be occupied.
        HttpClient.request(mAppData.urlDeviceScreenCast, mPublicTool.buildScreenCastBody(ids, 1, castSessionId), object -> {
        });
        MultiActivityCallback activityCallback = new MultiActivityCallback(this, binding, slaveAdapter, cloudMulti);
        cloudMulti.setAudioIntent(mAppData.setting.getAudio());
        cloudMulti.start(sdkView, mainDevice, slaves, mAppData.setting.getMultiQualitySelect(), new MultiListenerBridge(activityCallback));
        // Fills the grid right away so cells show during binding; onEnterRunning rebuilds it
        // again.
        rebuildGrid();
    }

    /** 退出：停止群控，SDK 报停止后关闭页面。 */
    private void exit() {
        // Repeated calls are ignored once exiting.
        if (state == STATE_EXITING) return;
        state = STATE_EXITING;
        floatingWindow.release();
        // With no session, as after a rollback nulled it, nothing will report a stop, so the page
        // finishes at once.
        if (cloudMulti == null) finish();
        else cloudMulti.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a running session is resumed; during binding or selection there is nothing to
        // resume.
        if (state != STATE_RUNNING) return;
        cloudMulti.resume();
        // 单控回来：把临时移出的设备加回群控
        if (singleControlSlave != null) {
            Device device = singleControlSlave.device;
            // Cleared before re-adding so a later resume cannot add the same device again;
            // queryCurrList then refreshes the session's slave list.
            singleControlSlave = null;
            isSingleJump = false;
            cloudMulti.add(device);
            cloudMulti.queryCurrList();
        }
    }

    @Override
    protected void onPause() {
        // Pauses only a running session, matching the check in onResume.
        if (state == STATE_RUNNING) cloudMulti.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // binding is null when onCreate rejected the launch; skipping then leaves isRunning to the
        // instance that set it.
        if (binding != null) {
            isRunning = false;
            isSingleJump = false;
            if (cloudMulti != null) cloudMulti.stop();
            floatingWindow.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and otherwise acts like the title back button.
        if (binding.menuGroup.getVisibility() == View.VISIBLE) showMenu(false);
        else onTitleBack();
    }

    private void onTitleBack() {
        // While correcting, back only leaves correction; otherwise it asks before stopping the
        // whole group.
        if (correcting != null) dialogCallback.onExitCorrect();
        else confirmHandler.confirmExit("退出后全部设备停止群控，确认退出？", this::exit);
    }

    private void showMenu(boolean show) {
        binding.menuGroup.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.menuScrim.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void sendKey(int keyCode) {
        // Keys are dropped outside the running state.
        if (state == STATE_RUNNING) cloudMulti.sendKey(keyCode);
    }

    private void toggleSync() {
        if (correcting != null) {
            onToast("纠正中，请先退出纠正");
            return;
        }
        syncEnabled = !syncEnabled;
        // Applied to the session and saved to settings, so onCreate of a later launch starts with
        // the same choice.
        cloudMulti.setSyncEnabled(syncEnabled);
        mAppData.setting.setMultiSync(syncEnabled);
        binding.menuLabelSync.setText(syncEnabled ? "同步操作：开" : "同步操作：关");
    }

    private SlaveDevice slaveOf(Device device) {
        // Unchecked cast treating getSlaves as a list of SlaveDevice; the match is by Device
        // identity, so the argument must be the very object the slave wraps.
        for (SlaveDevice slave : (List<SlaveDevice>) cloudMulti.getSlaves()) if (slave.device == device) return slave;
        return null;
    }

    private void switchMain(SlaveDevice slave) {
        if (switching || correcting != null) {
            onToast(switching ? "正在切换主控" : "纠正中，请先退出纠正");
            return;
        }
        // switchMain's return says whether a switch began; on false no transition frame is shown
        // and switching stays false.
        switching = cloudMulti.switchMain(slave);
        if (switching) floatingWindow.showTransition(slave.bitmap);
    }

    // ── MultiClickListener 的按钮处理 ──

    static void onMenuKeyClick(MultiControlActivity a, View v) { a.sendKey(139); }

    /**
     * Key codes pass unchanged to cloudMulti.sendKey, and sendKey drops them unless the session is
     * running.
     */
    static void onHomeKeyClick(MultiControlActivity a, View v) { a.sendKey(172); }

    static void onBackKeyClick(MultiControlActivity a, View v) { a.sendKey(158); }

    static void onTitleBackClick(MultiControlActivity a, View v) { a.onTitleBack(); }

    static void onFabClick(MultiControlActivity a, View v) {
        // The FAB toggles the menu, but only while running.
        if (a.state == STATE_RUNNING) a.showMenu(a.binding.menuGroup.getVisibility() != View.VISIBLE);
    }

    static void onCloseFabMenuClick(MultiControlActivity a, View v) { a.showMenu(false); }

    /**
     * Closes the menu first, then flips the floating window between expanded and collapsed.
     */
    static void onFloatItemClick(MultiControlActivity a, View v) {
        a.showMenu(false);
        if (a.floatingWindow.isExpanded()) a.floatingWindow.collapse();
        else a.floatingWindow.expand();
    }

    static void onSyncItemClick(MultiControlActivity a, View v) {
        a.showMenu(false);
        a.toggleSync();
    }

    static void onClipboardItemClick(MultiControlActivity a, View v) {
        a.showMenu(false);
        a.dialogHelper.showClipboardDialog();
    }

    static void onGuideDismissClick(MultiControlActivity a, View v) {
        a.binding.guideOverlay.setVisibility(View.GONE);
        // Persisting the flag keeps onEnterRunning from showing the guide again.
        mAppData.setting.setMultiGuideShown(true);
    }

    static void onCollapseClick(MultiControlActivity a, View v) { a.floatingWindow.collapse(); }

    // ── MultiActivityCallback.Host ──

    @Override public boolean isBindingState() { return state == STATE_BINDING; }

    @Override public boolean isExitingState() { return state == STATE_EXITING; }

    @Override public boolean isCurrentCloudMulti(CloudMulti multi) { return multi == cloudMulti; }

    /**
     * Falls back to the static mainDevice when no session exists, for example during selection
     * after a rollback.
     */
    @Override public Device getCurrentMain() { return cloudMulti != null ? cloudMulti.getMainDevice() : mainDevice; }

    /**
     * Returns a copy, so callers cannot change the group list.
     */
    @Override public ArrayList<Device> getCastGroupDevices() { return new ArrayList<>(groupDevices); }

    @Override public String getCastSessionId() { return castSessionId; }

    @Override public boolean isSwitching() { return switching; }

    @Override public void setSwitching(boolean switching) { this.switching = switching; }

    @Override
    public void rebuildGrid() {
        // Skipped with no session; rollbackToSelect clears the grid itself with nulls.
        if (cloudMulti != null) slaveAdapter.rebuild(groupDevices, cloudMulti.getMainDevice(), cloudMulti.getSlaves());
    }

    // 本布局没有延迟显示，只记下最新值
    @Override public void updateDelay(int delay) { mainDelay = delay; }

    @Override
    public void setVideoSize(int w, int h) {
        videoW = w;
        videoH = h;
        floatingWindow.setVideoSize(w, h);
    }

    @Override
    public void setOrientation(boolean isLandscape) {
        // Swaps width and height when the reported orientation disagrees with the stored aspect:
        // 720x1280 with isLandscape true becomes 1280x720, and a square size counts as portrait.
        if (isLandscape != (videoW > videoH)) setVideoSize(videoH, videoW);
    }

    @Override
    public void onEnterRunning() {
        state = STATE_RUNNING;
        binding.bindingTip.setVisibility(View.GONE);
        floatingWindow.setFabEnabled(true);
        cloudMulti.setKeyboardMode(mAppData.setting.getLocalInput());
        // Only the off setting is pushed here; when sync is on, the session's own default is left
        // as it is.
        if (!syncEnabled) cloudMulti.setSyncEnabled(false);
        binding.menuLabelSync.setText(syncEnabled ? "同步操作：开" : "同步操作：关");
        ArrayList<String> tokens = new ArrayList<>();
        for (SlaveDevice slave : (List<SlaveDevice>) cloudMulti.getSlaves()) tokens.add(slave.serverToken);
        // Saves the main's control token, the slaves' server tokens, the quality and the sync
        // setting as JSON; persistNull clears it.
        mAppData.setting.setMultiSession(new MultiSession(mainDevice.controlToken, tokens,
                mAppData.setting.getMultiQualitySelect(), syncEnabled).toJson());
        if (!mAppData.setting.getMultiGuideShown()) binding.guideOverlay.setVisibility(View.VISIBLE);
        if (FloatingWindowController.shouldRestoreExpanded()) floatingWindow.expand();
        rebuildGrid();
    }

    @Override public void onMainFirstFrame() { onMainFirstFrameRendered(); }

    @Override
    public void onSwitchFirstFrame() {
        // The static main follows the switch, so later uses of mainDevice, such as the session
        // saved in onEnterRunning and the fallback in getCurrentMain, see the new main.
        mainDevice = cloudMulti.getMainDevice();
        floatingWindow.hideTransition(true);
        rebuildGrid();
    }

    @Override public void onFinishAfterStopped() { finish(); }

    @Override
    public void onSdkStoppedUnexpected() {
        onToast("群控已停止");
        rollbackToSelect();
    }

    @Override public void onSdkErrorCleanup() { exit(); }

    /** 回到选择：停掉当前群控，弹出设备列表重新选择；取消则关闭页面。 */
    @Override
    public void rollbackToSelect() {
        // Nothing to roll back while already selecting, and an exit must not be turned back into
        // selection.
        if (state == STATE_SELECT || state == STATE_EXITING) return;
        state = STATE_SELECT;
        CloudMulti old = cloudMulti;
        // 旧实例的停止通知不再认领
        cloudMulti = null;
        old.stop();
        floatingWindow.collapse();
        floatingWindow.release(false);
        // The old SDK view is detached here; startGroup creates and adds a new one.
        binding.videoContainer.removeView(sdkView);
        // Nulls empty the grid until a new group starts.
        slaveAdapter.rebuild(null, null, null);
        selectDialog = DeviceListWebBridge.show(this, this, "multi");
        // Cancelling the picker closes the page; a pick arrives in onStartGroupControl instead.
        selectDialog.setOnCancelListener(dialog -> finish());
        selectDialog.show();
    }

    @Override public void refreshDialogPreview() { dialogHelper.refreshActivePreview(); }

    @Override public void persistNull() { mAppData.setting.setMultiSession(null); }

    @Override public void onToast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }

    // ── FloatingWindowController.Callback ──

    @Override public boolean isRunningState() { return state == STATE_RUNNING; }

    @Override
    public void onExpandStateChanged(boolean expanded) {
        binding.menuLabelFloat.setText(expanded ? "收起悬浮窗" : "展开悬浮窗");
    }

    /** 主控首帧：截一帧作网格里主控格的背景。 */
    @Override
    public void onMainFirstFrameRendered() {
        // The session is captured so that a frame arriving after the session was replaced or
        // dropped fails the multi == cloudMulti check and is discarded, as is a null bitmap.
        CloudMulti multi = cloudMulti;
        floatingWindow.grabMainCellFrameOnce(cellWidth, bitmap -> {
            if (bitmap != null && multi == cloudMulti) slaveAdapter.setMainCellBackground(bitmap, multi.getMainDevice().controlToken);
        });
    }

    @Override public boolean isCorrecting() { return correcting != null; }

    // ── SlaveFrameAdapter.Callback：点主控格展开悬浮窗，点从控格切为主控，长按打开设备弹窗 ──

    @Override
    public void onClick(Device device) {
        // Ignored outside running; a device that is neither a slave nor the main does nothing.
        if (state != STATE_RUNNING) return;
        SlaveDevice slave = slaveOf(device);
        if (slave != null) switchMain(slave);
        else if (device == cloudMulti.getMainDevice()) floatingWindow.expand();
    }

    @Override
    public void onLongClick(Device device) {
        // Only slaves of a running session open the device dialog; long-pressing the main does
        // nothing.
        SlaveDevice slave = state == STATE_RUNNING ? slaveOf(device) : null;
        if (slave != null) dialogHelper.showSlaveDialog(slave);
    }

    // ── 设备弹窗的动作先经确认弹窗，确认后才执行 ──

    private final MultiDialogHelper.Callback dialogCallback = new MultiDialogHelper.Callback() {
        @Override public void toast(String message) { onToast(message); }

        @Override public void onEnterCorrect(SlaveDevice device) { confirmHandler.confirmCorrect(device); }

        @Override public void onStartSingleControl(SlaveDevice device) { confirmHandler.confirmSingleControl(device); }

        @Override
        public void onExitCorrect() {
            // Returns early when nothing is corrected, so callers may invoke it unconditionally
            // before removing or lending a slave.
            if (correcting == null) return;
            cloudMulti.setCorrectTarget(correcting, false);
            correcting = null;
            onToast("已退出纠正");
        }

        @Override public void onRemove(SlaveDevice device) { confirmHandler.confirmRemove(device); }
    };

    private final MultiConfirmHandler.Callback confirmCallback = new MultiConfirmHandler.Callback() {
        @Override public boolean isCorrecting() { return correcting != null; }

        @Override public void toast(String msg) { onToast(msg); }

        @Override
        public void onRemove(SlaveDevice s) {
            // Correction ends first so the session is not left targeting a removed slave.
            if (s == correcting) dialogCallback.onExitCorrect();
            cloudMulti.reduce(s);
            // Also removed from groupDevices, so the grid, the picker's membership check and later
            // cast requests see the smaller group.
            groupDevices.remove(s.device);
            rebuildGrid();
        }

        @Override
        public void onEnterCorrect(SlaveDevice s) {
            correcting = s;
            cloudMulti.setCorrectTarget(s, true);
            onToast("纠正中：操作仅同步至 " + s.device.name + "，返回键退出纠正");
        }

        /** 临时移出群控，交给单控页；回到本页时再加回。 */
        @Override
        public void onStartSingleControl(SlaveDevice s) {
            if (s == correcting) dialogCallback.onExitCorrect();
            singleControlSlave = s;
            cloudMulti.reduce(s);
            // Set before the launch because ControlActivity checks it; onResume and onDestroy
            // reset it.
            isSingleJump = true;
            // Passes a one-device list so single control opens on exactly this device.
            EmptyActivity.startEmpty(MultiControlActivity.this, s.device.deviceId, new JSONArray().put(s.device.toJson()));
        }
    };

    // ── DeviceListWebBridge.Host：回到选择时的设备列表 ──

    @Override
    public void onStartGroupControl(List<String> deviceIds) {
        // Handled only while the picker is up.
        if (state != STATE_SELECT) return;
        ArrayList<Device> picked = new ArrayList<>();
        for (String id : deviceIds) {
            Device device = findDevice(allDevices, id);
            // Unknown ids and duplicates are dropped: [a, a, b] gives two devices, while [a, x]
            // with x unknown gives one, which is rejected below.
            if (device != null && !picked.contains(device)) picked.add(device);
        }
        if (picked.size() < 2) {
            onToast("群控至少需要两台设备");
            return;
        }
        groupDevices.clear();
        groupDevices.addAll(picked);
        // The first picked id becomes the main.
        mainDevice = picked.get(0);
        // dismiss, unlike cancel, does not run the cancel listener, so the page stays open.
        selectDialog.dismiss();
        startGroup();
    }

    @Override
    public void onAddGroupDevices(List<String> deviceIds) {
        if (state != STATE_RUNNING) return;
        for (String id : deviceIds) {
            Device device = findDevice(allDevices, id);
            // Unknown ids and devices already in the group are skipped, so adding the same id
            // twice has no effect.
            if (device == null || groupDevices.contains(device)) continue;
            groupDevices.add(device);
            cloudMulti.add(device);
        }
        // A single list query after the whole batch.
        cloudMulti.queryCurrList();
    }

    @Override
    public void onSelectDevice(String deviceId) {
        Device device = findDevice(groupDevices, deviceId);
        // A picker selection switches main only while running and only for a group member that is
        // currently a slave.
        SlaveDevice slave = device != null && state == STATE_RUNNING ? slaveOf(device) : null;
        if (slave != null) switchMain(slave);
    }

    /**
     * Returns the live static list, not a copy, unlike getCastGroupDevices.
     */
    @Override public List<Device> getDevices() { return allDevices; }

    @Override
    public String getCurrentDeviceId() {
        Device main = getCurrentMain();
        return main != null ? main.deviceId : "";
    }

    @Override public boolean isDeviceInGroup(String deviceId) { return findDevice(groupDevices, deviceId) != null; }
}
