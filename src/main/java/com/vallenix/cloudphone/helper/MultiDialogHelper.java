/*
 * Builds and wires three kinds of dialog for the multi-device screen: a detail dialog for one
 * slave device, a clipboard dialog with eight editable entries, and a generic confirm dialog. The
 * detail dialog's switches push per-device config through cloudMulti, and its buttons close the
 * dialog before handing the chosen slave to the host Callback. The clipboard dialog fills each
 * entry from mAppData.setting, saves every edit back to it, and broadcasts an entry with
 * cloudMulti.sendText. While a detail dialog is open, its preview view and slave are kept in two
 * fields, so refreshActivePreview can redraw it; closing the dialog clears them.
 */
package com.vallenix.cloudphone.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallenix.cloudphone.databinding.ItemClipboardBinding;
import com.vallenix.cloudphone.databinding.ItemMultiConfirmAlertBinding;
import com.vallenix.cloudphone.databinding.ItemMultiSlaveDialogBinding;
import com.vallenix.cloudphone.entity.CloudMulti;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.SlaveDevice;

import ui.DialogFactory;

import common.TextCallback;

/**
 * 多开页面弹窗逻辑：负责剪贴板、单设备详情、确认弹窗的创建与交互，
 * 由宿主通过 {@link Callback} 接收动作结果。
 */
public class MultiDialogHelper {

    /**
     * Implemented by the host. Each detail-dialog button cancels the dialog first and then calls
     * its matching method here; toast reports a clipboard broadcast.
     */
    public interface Callback {
        void toast(String message);
        void onEnterCorrect(SlaveDevice device);
        void onStartSingleControl(SlaveDevice device);
        void onExitCorrect();
        void onRemove(SlaveDevice device);
    }

    private final Context context;
    /**
     * May be null. Slave config writes are then skipped, and the clipboard dialog is never built.
     */
    private final CloudMulti cloudMulti;
    private final Callback callback;

    // 单设备详情弹窗的状态追踪
    private ImageView activePreview;
    /**
     * Set only by showSlaveDialog and cleared by the dismiss listener, so one preview at a time is
     * tracked; showing another dialog overwrites the pair.
     */
    private SlaveDevice activePreviewSlave;

    public MultiDialogHelper(Context context, CloudMulti cloudMulti, Callback callback) {
        this.context = context;
        this.cloudMulti = cloudMulti;
        this.callback = callback;
    }

    /* ================= 单设备详情弹窗 ================= */

    public void showSlaveDialog(SlaveDevice slave) {
        ItemMultiSlaveDialogBinding binding = ItemMultiSlaveDialogBinding.inflate(LayoutInflater.from(context));

        // 设置标题和预览
        Device device = slave.device;
        // Title is name·group, with missing parts replaced. A device named A with no group gives
        // "A·"; a null device gives "未知·".
        String text = (device != null && device.name != null ? device.name : "未知")
                + "·"
                + (device != null && device.groupName != null ? device.groupName : "");
        binding.title.setText(text);

        // A recycled bitmap must not be drawn, so the preview then keeps its layout default.
        if (slave.bitmap != null && !slave.bitmap.isRecycled()) {
            binding.bigPreview.setImageBitmap(slave.bitmap);
        }

        // 设置开关状态
        binding.switchVideo.setChecked(slave.videoEnabled);
        // Initial states are set before the listeners are attached, so filling the dialog does not
        // send config back to the device.
        binding.switchCommand.setChecked(slave.commandEnabled);
        binding.switchVideo.setOnCheckedChangeListener((btn, isChecked) -> applyVideoEnabled(slave, btn, isChecked));
        binding.switchCommand.setOnCheckedChangeListener((btn, isChecked) -> applyCommandEnabled(slave, btn, isChecked));

        AlertDialog dialog = DialogFactory.createDialog(context, true, binding.getRoot());

        // 记录当前弹窗的预览控件与对应从设备
        activePreview = binding.bigPreview;
        activePreviewSlave = slave;
        // cancel() also ends in dismissal, so closing by any button, or by a path that cancels the
        // dialog, clears the tracking.
        dialog.setOnDismissListener(this::clearActivePreview);

        binding.btnCorrect.setOnClickListener(v -> enterCorrect(dialog, slave, v));
        binding.btnSingleControl.setOnClickListener(v -> startSingleControl(dialog, slave, v));
        binding.btnRemove.setOnClickListener(v -> removeSlave(dialog, slave, v));
        dialog.show();
    }

    /** 弹窗关闭后清空预览追踪 */
    private void clearActivePreview(DialogInterface dialog) {
        activePreview = null;
        activePreviewSlave = null;
    }

    /** 用当前从设备的最新画面刷新弹窗预览 */
    public void refreshActivePreview() {
        // Does nothing unless a detail dialog is open and the slave currently holds a drawable
        // bitmap.
        if (activePreview == null || activePreviewSlave == null) return;
        Bitmap bitmap = activePreviewSlave.bitmap;
        if (bitmap == null || bitmap.isRecycled()) return;
        activePreview.setImageBitmap(bitmap);
    }

    /** 视频开关 */
    private void applyVideoEnabled(SlaveDevice slave, CompoundButton view, boolean enabled) {
        // The local flags are updated even when cloudMulti is null and nothing is sent. The video
        // switch also sets videoUserEnabled, while the command switch touches only commandEnabled.
        applySingleConfig(slave.serverToken, "videoEnabled", enabled);
        slave.videoEnabled = enabled;
        slave.videoUserEnabled = enabled;
    }

    /** 从控制开关 */
    private void applyCommandEnabled(SlaveDevice slave, CompoundButton view, boolean enabled) {
        applySingleConfig(slave.serverToken, "commandEnabled", enabled);
        slave.commandEnabled = enabled;
    }

    // 关闭弹窗并进入校正模式
    private void enterCorrect(Dialog dialog, SlaveDevice slave, View view) {
        // The dialog is closed before the host acts on the slave.
        dialog.cancel();
        callback.onEnterCorrect(slave);
    }

    /** 下发单设备配置参数 */
    private void applySingleConfig(String token, String key, Object value) {
        if (cloudMulti == null) return;
        cloudMulti.setSlaveConfig(token, key, value);
    }

    private void startSingleControl(Dialog dialog, SlaveDevice slave, View view) {
        dialog.cancel();
        callback.onStartSingleControl(slave);
    }

    private void removeSlave(Dialog dialog, SlaveDevice slave, View view) {
        dialog.cancel();
        callback.onRemove(slave);
    }

    /* ================= 剪贴板 ================= */

    public void showClipboardDialog() {
        // Returning here keeps sendClipItem from reaching a null cloudMulti, since this dialog is
        // its only caller.
        if (cloudMulti == null) return;

        // 通过 ViewBinding 填充内容
        ItemClipboardBinding binding = ItemClipboardBinding.inflate(LayoutInflater.from(context));

        AlertDialog dialog = DialogFactory.createDialog(context, true, binding.getRoot());

        // 每条剪贴板：内容变化时保存，收到 null 时关闭弹窗
        TextCallback callback;

        callback = t -> saveClip0(dialog, t);
        // Same wiring for slots 0 through 7. Each lambda fixes which saveClipN, and therefore
        // which stored key, its entry writes.
        setClipItem(binding.text0, binding.button0, mAppData.setting.getClip0(), callback);

        callback = t -> saveClip1(dialog, t);
        setClipItem(binding.text1, binding.button1, mAppData.setting.getClip1(), callback);

        callback = t -> saveClip2(dialog, t);
        setClipItem(binding.text2, binding.button2, mAppData.setting.getClip2(), callback);

        callback = t -> saveClip3(dialog, t);
        setClipItem(binding.text3, binding.button3, mAppData.setting.getClip3(), callback);

        callback = t -> saveClip4(dialog, t);
        setClipItem(binding.text4, binding.button4, mAppData.setting.getClip4(), callback);

        callback = t -> saveClip5(dialog, t);
        setClipItem(binding.text5, binding.button5, mAppData.setting.getClip5(), callback);

        callback = t -> saveClip6(dialog, t);
        setClipItem(binding.text6, binding.button6, mAppData.setting.getClip6(), callback);

        callback = t -> saveClip7(dialog, t);
        setClipItem(binding.text7, binding.button7, mAppData.setting.getClip7(), callback);

        dialog.show();
    }

    /** 群发剪贴板内容并关闭弹窗 */
    private void sendClipItem(EditText edit, TextCallback callback, View button) {
        // Empty text is ignored: nothing is sent, no toast appears and the dialog stays open.
        String value = String.valueOf(edit.getText());
        if (value.isEmpty()) return;
        cloudMulti.sendText(value);
        this.callback.toast("已群发到全部设备");
        // Passing null tells the entry's saveClipN to close the dialog instead of storing text.
        // this.callback, the host, is a different object from the parameter.
        callback.onText(null);
    }

    /** 填充剪贴板条目，点击按钮群发，内容变化时保存 */
    private void setClipItem(EditText edit, ImageView button, String value, TextCallback callback) {
        // Text is set before the watcher is added, so loading a stored value does not write it
        // back.
        edit.setText(value);
        button.setOnClickListener(v -> sendClipItem(edit, callback, v));
        TextWatcher listener = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence text, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable text) {
                // Fires after every keystroke, so each edit is saved right away and no explicit
                // save step is needed.
                callback.onText(String.valueOf(edit.getText()));
            }

        };
        edit.addTextChangedListener(listener);
    }

    /* ================= 动作确认 ================= */

    // 确认对话框
    public void showConfirm(String title, String message, Runnable runnable) {
        // OK runs the action and closes; Cancel only closes. Dismissing the dialog some other way
        // never runs the action.
        ItemMultiConfirmAlertBinding binding = ItemMultiConfirmAlertBinding.inflate(LayoutInflater.from(context));
        binding.text.setText(title);
        binding.content.setText(message);
        AlertDialog dialog = DialogFactory.createDialog(context, true, binding.getRoot());

        binding.ok.setOnClickListener(v -> runAndCancel(dialog, runnable, v));
        binding.cancel.setOnClickListener(v -> cancelDialog(dialog, v));
        dialog.show();
    }

    /** 执行动作并关闭弹窗 */
    private static void runAndCancel(Dialog dialog, Runnable runnable, View view) {
        // The dialog is closed before the action runs, so an action that opens another dialog is
        // not covered by this one.
        dialog.cancel();
        runnable.run();
    }

    /** 不执行动作只关闭弹窗 */
    private static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Non-null text is stored in slot 0; null, sent after a broadcast, closes the dialog.
     * saveClip1 through saveClip7 follow the same rule for their own slots.
     */
    private static void saveClip0(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip0(text);
        else dialog.cancel();
    }

    private static void saveClip1(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip1(text);
        else dialog.cancel();
    }

    private static void saveClip2(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip2(text);
        else dialog.cancel();
    }

    private static void saveClip3(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip3(text);
        else dialog.cancel();
    }

    private static void saveClip4(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip4(text);
        else dialog.cancel();
    }

    private static void saveClip5(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip5(text);
        else dialog.cancel();
    }

    private static void saveClip6(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip6(text);
        else dialog.cancel();
    }

    private static void saveClip7(Dialog dialog, String text) {
        if (text != null) mAppData.setting.setClip7(text);
        else dialog.cancel();
    }
}
