package com.vallenix.cloudphone.entity;

import java.util.Collection;
import java.util.List;

/**
 * 多画面事件回调接口
 */
public interface CloudMultiListener {
    /** 真机连接成功回调 */
    void onMainConnected();
    /** 真机断开连接回调，reasonCode: 原因码（196613=多账户登录，其他=错误码） */
    void onMainDisconnected(int reasonCode);
    /** 真机渲染首帧完成回调 */
    void onMainRenderedFirstFrame(int width, int height);
    /** 真机输出延迟信息回调，delayTime: 延迟值（ms） */
    void onMainDelay(int delayTime);
    /** 所有副机连接成功或断开失败回调，details: 副机连接信息列表 */
    void onBindResult(boolean bind, List<SlaveDevice> details);
    /** 副机连接成功回调 */
    void onSlaveConnected(SlaveDevice slave);
    /** 副机断开连接回调，reasonCode: 断开原因码 */
    void onSlaveDisconnected(SlaveDevice slave, int reasonCode);
    /** 错误回调 */
    void onError(int errorCode, String message);
    /** 多屏整个连接/会话停止回调 */
    void onStopped();
    /** 真机视频尺寸变化回调 */
    void onMainVideoSizeChanged(int width, int height);
    /** 真机屏幕旋转回调 */
    void onMainScreenRotation(int orientation);
    /** 副机渲染帧数据批量回调，frames: 所有有渲染帧的副机 */
    void onSlaveFrameReadyBatch(Collection<SlaveDevice> frames);
    /** 副机重建回调，slaves: 重新绑定后的全部副机列表 */
    void onSlavesRebuilt(Collection<SlaveDevice> slaves);
}
