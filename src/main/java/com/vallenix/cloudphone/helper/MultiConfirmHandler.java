/*
 * Shows a titled two-button confirmation dialog and, on OK, runs the given action. The remove,
 * correct and single-control prompts route the chosen SlaveDevice to the matching Callback method.
 * Cancel only closes the dialog.
 */
package com.vallenix.cloudphone.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import ui.DialogFactory;

import com.vallenix.cloudphone.databinding.ItemMultiConfirmAlertBinding;
import com.vallenix.cloudphone.entity.SlaveDevice;

public class MultiConfirmHandler {
    private final Context context;
    private final Callback callback;

    public MultiConfirmHandler(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    //确认退出群控
    public void confirmExit(String msg, Runnable onOk) {
        // The caller's Runnable is run as-is; the slave prompts instead wrap a Callback call.
        showConfirm("退出群控", msg, onOk);
    }

    //确认移除设备
    public void confirmRemove(SlaveDevice s) {
        // slaveName supplies a fallback, so the message always contains a name even for a null
        // slave.
        showConfirm("移除设备", "将 \"" + slaveName(s) + "\" 从群控中移除，确认？", () -> handleRemove(s));
    }

    //确认单独纠正
    public void confirmCorrect(SlaveDevice s) {
        showConfirm("单独纠正", "将操作仅同步至 \"" + slaveName(s) + "\"，确认开始？", () -> handleCorrect(s));
    }

    //确认单控操作
    public void confirmSingleControl(SlaveDevice s) {
        showConfirm("单控操作", "将 \"" + slaveName(s) + "\" 临时移出群控进入单控，确认？", () -> handleSingleControl(s));
    }

    //弹出确认弹窗
    public void showConfirm(String title, String msg, Runnable onOk) {
        ItemMultiConfirmAlertBinding bindingDialog =
                ItemMultiConfirmAlertBinding.inflate(LayoutInflater.from(context));
        bindingDialog.text.setText(title);
        bindingDialog.content.setText(msg);
        AlertDialog dlg = DialogFactory.createDialog(context, true, bindingDialog.getRoot());
        bindingDialog.ok.setOnClickListener(v -> {
            // The dialog is closed before the action runs, so the action never sees it still open.
            dlg.cancel();
            onOk.run();
        });
        bindingDialog.cancel.setOnClickListener(v -> dlg.cancel());
        dlg.show();
    }

    //获取设备名称
    private String slaveName(SlaveDevice s) {
        // A null anywhere in the slave, device, name chain yields "该设备".
        return s != null && s.device != null && s.device.name != null ? s.device.name : "该设备";
    }

    //处理纠正操作
    private void handleCorrect(SlaveDevice s) {
        callback.onEnterCorrect(s);
    }

    //处理移除操作
    private void handleRemove(SlaveDevice s) {
        callback.onRemove(s);
    }

    //处理单控操作
    private void handleSingleControl(SlaveDevice s) {
        callback.onStartSingleControl(s);
    }

    public interface Callback {
        boolean isCorrecting();
        void toast(String msg);
        void onRemove(SlaveDevice s);
        void onEnterCorrect(SlaveDevice s);
        void onStartSingleControl(SlaveDevice s);
    }
}
