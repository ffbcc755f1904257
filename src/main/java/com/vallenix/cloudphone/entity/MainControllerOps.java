package com.vallenix.cloudphone.entity;

import common.LogUtil;

import com.nortetec.commonplaysdk.MultiSdk;
import com.nortetec.play.PlaySdkManager;

import java.nio.charset.StandardCharsets;

/**
 * 主控制器操作：copyText/sendKey/sendKeyToMainOnly/sendText/setKeyboardMode。
 *
 * <ul>
 *   <li>{@link #copyText(String)}：经 {@code multiSdk.copyToRemote} 写远端剪贴板；</li>
 *   <li>{@link #sendKey(int)}：经 {@code multiSdk.sendKeyEvent} 发键事件；</li>
 *   <li>{@link #sendKeyToMainOnly(int)}：<b>绕过 multiSdk 聚合</b>，只发给主控；</li>
 *   <li>{@link #sendText(String)}：经 {@code multiSdk.sendInputString} 发输入法文本；</li>
 *   <li>{@link #setKeyboardMode(boolean)}：禁用/启用键盘模式，同步到主控。</li>
 * </ul>
 *
 * <p>每个操作都用 {@code try/catch(Throwable)} 包裹，异常只记日志，不影响上层业务。
 */
public class MainControllerOps {

    private final MultiSdk multiSdk;

    public MainControllerOps(MultiSdk multiSdk) {
        this.multiSdk = multiSdk;
    }

    /** 写远端剪贴板，空串不发。 */
    public void copyText(String text) {
        // Null or empty text returns before encoding, so nothing is sent to the remote clipboard.
        if (text == null || text.isEmpty()) return;
        try {
            multiSdk.copyToRemote(text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            LogUtil.logToast("MainControllerOps", "copyText 异常: " + e.getMessage(), false);
        }
    }

    /**
     * 经 multiSdk 发键事件（action 传 -1）。
     *
     * <p>只需发给主控的场景用 {@link #sendKeyToMainOnly}。
     */
    public void sendKey(int keyCode) {
        try {
            // The action argument is -1 here; sendKeyToMainOnly passes 0 and 1 explicitly instead.
            multiSdk.sendKeyEvent(-1, keyCode);
        } catch (Throwable e) {
            LogUtil.logToast("MainControllerOps", "sendKey 异常: " + e.getMessage(), false);
        }
    }

    /**
     * 只发键事件给主控——绕过 multiSdk 聚合直接调主控的 sendKeyEvent。
     *
     * <p>down、up 各发一次；无主控时不发。
     */
    public void sendKeyToMainOnly(int keyCode) {
        try {
            PlaySdkManager main = multiSdk.getMainCtrller();
            // With no main controller the key is dropped; there is no fallback to the multiSdk
            // path.
            if (main == null) return;
            // Down (0) is sent before up (1), in this order, to make one key press.
            main.sendKeyEvent(0, keyCode); // down
            main.sendKeyEvent(1, keyCode); // up
        } catch (Throwable e) {
            LogUtil.logToast("MainControllerOps", "sendKeyToMainOnly 异常: " + e.getMessage(), false);
        }
    }

    /** 发输入法文本，空串不发。 */
    public void sendText(String text) {
        // Same guard as copyText: null or empty text sends nothing.
        if (text == null || text.isEmpty()) return;
        try {
            multiSdk.sendInputString(text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            LogUtil.logToast("MainControllerOps", "sendText 异常: " + e.getMessage(), false);
        }
    }

    /** 同步到主控：禁用键盘模式 = 关闭键盘；启用 = 打开键盘。 */
    public void setKeyboardMode(boolean localInput) {
        try {
            PlaySdkManager main = multiSdk.getMainCtrller();
            if (main != null) {
                // The flag is inverted: localInput=true makes the remote keyboard inactive.
                main.setRemoteKeyboardActive(!localInput);
            }
        } catch (Throwable e) {
            LogUtil.logToast("MainControllerOps", "setRemoteKeyboardActive 异常: " + e.getMessage(), false);
        }
    }
}
