/*
 * Adapts the SDK's CloudMultiListener events into calls on one ActivityCallback supplied at
 * construction. Most events are passed straight through, sometimes under another name. Two are
 * reshaped: the main device's first frame branches on the host's binding state, and slave connect
 * and disconnect both become one state-change call. The bind result is dropped, and the class
 * keeps no state besides the callback.
 */
package com.vallenix.cloudphone.helper;

import com.vallenix.cloudphone.entity.CloudMultiListener;
import com.vallenix.cloudphone.entity.SlaveDevice;

import java.util.Collection;
import java.util.List;

/**
 * SDK 多开事件桥接：把 {@link CloudMultiListener} 的回调转为 {@link ActivityCallback} 的动作回调。
 */
public class MultiListenerBridge implements CloudMultiListener {

    /**
     * The two boolean queries let the bridge read host state; every other method is a notification
     * forwarded from the SDK.
     */
    public interface ActivityCallback {
        /** 当前是否处于绑定状态 */
        boolean isBindingState();

        /** 当前是否处于退出状态 */
        boolean isExitingState();

        /** 绑定状态下收到主设备首帧，进入运行 */
        void onEnterRunning();

        /** 主设备首帧渲染 */
        void onMainFirstFrame();

        /** 非绑定状态下收到主设备首帧，切换完成 */
        void onSwitchFirstFrame();

        /** 主设备已连接 */
        void onMainConnectedLog();

        /** 主设备断开连接 */
        void onMainDisconnectedLog(int reason);

        /** 主设备延迟 */
        void onMainDelay(int ms);

        /** 主设备屏幕旋转 */
        void onScreenRotation(int direction);

        /** 主设备视频尺寸变化 */
        void onVideoSizeChanged(int width, int height);

        /** 从设备连接或断开 */
        void onSlaveStateChanged(SlaveDevice slave);

        /** 一批从设备画面就绪 */
        void onFramesReady(Collection slaves);

        /** 从设备列表重建 */
        void onSlavesRebuilt(Collection slaves);

        /** SDK 错误 */
        void onSdkError(int status, String message);

        /** SDK 已停止 */
        void onSdkStopped();
    }

    private final ActivityCallback cb;

    public MultiListenerBridge(ActivityCallback callback) {
        this.cb = callback;
    }

    /** SDK 停止通知 */
    @Override public void onStopped() {
        cb.onSdkStopped();
    }

    /** SDK 错误通知 */
    @Override public void onError(int status, String message) {
        cb.onSdkError(status, message);
    }

    /** 主设备已连接 */
    @Override public void onMainConnected() {
        cb.onMainConnectedLog();
    }

    /** 主设备首帧渲染：绑定状态下进入运行，否则视为切换完成 */
    @Override public void onMainRenderedFirstFrame(int w, int h) {
        // onMainFirstFrame is always called first, then exactly one of onEnterRunning or
        // onSwitchFirstFrame, chosen by isBindingState at that moment. The width and height here
        // are not forwarded.
        cb.onMainFirstFrame();
        if (cb.isBindingState()) {
            cb.onEnterRunning();
        } else {
            cb.onSwitchFirstFrame();
        }
    }

    /** 主设备断开连接 */
    @Override public void onMainDisconnected(int codeClosed) {
        // The close code is passed through unchanged as the reason.
        cb.onMainDisconnectedLog(codeClosed);
    }

    /** 主设备延迟 */
    @Override public void onMainDelay(int ms) {
        cb.onMainDelay(ms);
    }

    /** 绑定结果不处理 */
    @Override public void onBindResult(boolean success, List slaves) {}

    /** 主设备屏幕旋转 */
    @Override public void onMainScreenRotation(int orientation) {
        cb.onScreenRotation(orientation);
    }

    /** 主设备视频尺寸变化 */
    @Override public void onMainVideoSizeChanged(int w, int h) {
        cb.onVideoSizeChanged(w, h);
    }

    /** 从设备连接，通知状态变化 */
    @Override public void onSlaveConnected(SlaveDevice slave) {
        // Connect and disconnect both reach the host as onSlaveStateChanged with only the slave.
        cb.onSlaveStateChanged(slave);
    }

    /** 从设备断开，通知状态变化 */
    @Override public void onSlaveDisconnected(SlaveDevice slave, int codeClosed) {
        // The close code is dropped, so the host gets the same call as for a connect.
        cb.onSlaveStateChanged(slave);
    }

    /** 一批从设备画面就绪 */
    @Override public void onSlaveFrameReadyBatch(Collection frames) {
        // The collection is forwarded as is, untyped.
        cb.onFramesReady(frames);
    }

    /** 从设备列表重建 */
    @Override public void onSlavesRebuilt(Collection slaves) {
        cb.onSlavesRebuilt(slaves);
    }
}
