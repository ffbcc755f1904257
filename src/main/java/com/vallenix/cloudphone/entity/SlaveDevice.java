package com.vallenix.cloudphone.entity;

import android.graphics.Bitmap;

/**
 * 副控设备状态：连接态、通道开关与帧缓存。
 *
 * <ul>
 * <li>{@code serverToken} 取自 {@code device.controlToken}。
 * <li>{@code instanceCode}/{@code connVideo}/{@code connCommand} 由 {@link SlaveCallbackDispatcher} 写入。
 * <li>{@code bitmap}/{@code frameW}/{@code frameH}/{@code framePending} 由 {@link SlaveFramePipeline} 维护；
 *     {@code framePending} 标记"已收帧但尚未批量派发"。
 * </ul>
 */
public class SlaveDevice {
    /** 服务端控制令牌。 */
    public String serverToken;
    /** SDK 实例 code。 */
    public volatile String instanceCode;
    /** 视频通道连接态。 */
    public volatile boolean connVideo = false;
    /** 控制通道连接态。 */
    public volatile boolean connCommand = false;
    /** 指令通道开关。 */
    public volatile boolean commandEnabled = true;
    /** 画面开关。 */
    public volatile boolean videoEnabled = true;
    /** 用户开画面开关。 */
    public volatile boolean videoUserEnabled = true;
    /** 帧位图。 */
    public volatile Bitmap bitmap;
    /** 帧宽。 */
    public volatile int frameW;
    /** 帧高。 */
    public volatile int frameH;
    /** 已收帧但尚未派发。 */
    public volatile boolean framePending = false;

    /** 设备对象。 */
    public Device device;

    public SlaveDevice(Device device) {
        this.device = device;
        // Copied once when constructed; later changes to device.controlToken are not reflected. A
        // null device gives a null token.
        this.serverToken = device != null ? device.controlToken : null;
    }
}
