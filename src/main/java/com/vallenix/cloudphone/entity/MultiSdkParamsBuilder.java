package com.vallenix.cloudphone.entity;

import android.content.res.Configuration;

import com.vallenix.cloudphone.helper.mAppData;
import com.baidu.armvm.api.SdkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多开 SDK 初始化参数的构建工具：token 列表收集、入参校验与参数 HashMap 拼装。
 */
public class MultiSdkParamsBuilder {

    /** 主控视频档位 [宽高缩放比例(%), 码率, 帧率]——档 0 高 / 档 1 中 / 档 2 低。 */
    private static final int[][] QUALITY_LEVELS = {{100, 8192, 30}, {80, 4096, 30}, {50, 2048, 20}};

    /** 源视频短边。 */
    private static final int SOURCE_VIDEO_W = 720;
    /** 源视频长边。 */
    private static final int SOURCE_VIDEO_H = 1280;
    /** 副控预览宽。 */
    private static final int SLAVE_W = 288;
    /** 副控预览高。 */
    private static final int SLAVE_H = 512;
    /** 副控预览码率。 */
    private static final int SLAVE_BITRATE = 512;
    /** 副控预览帧率。 */
    private static final int SLAVE_FPS = 4;

    /**
     * 拼 multi SDK 初始化参数。
     *
     * <pre>
     * {
     *   mode: "CloudPhone",
     *   uuid: mainDevice.userId,
     *   serverTokenList: [token...],
     *   mainServerToken: mainDevice.controlToken,
     *   mainCtrlConfig: {                  // 主控配置
     *     sdkView:  sdkView,
     *     sdkCallback: callback,
     *     width:  (竖 720 横 1280)*档 [0]/100,
     *     height: (竖 1280 横 720)*档 [0]/100,
     *     bitrate: 档 [1], fps: 档 [2],
     *     defaultRotation: false,
     *     notScreenRotation: true,
     *     autoSwitchDecodeMode: true,
     *     useSdkCollectVideo: true,
     *     useSdkCollectAudio: true,
     *     isAudioPlay: mAppData.setting.getAudio(),
     *   },
     *   multiCtrlConfig: {                 // 副控共享配置
     *     commandEnabled: true,
     *     videoEnabled: true,
     *     remoteKeyboardActive: true,
     *     videoWidth: 288, videoHeight: 512, videoBitrate: 512, videoFps: 4,
     *   },
     *   callbacks: callback,
     * }
     * </pre>
     *
     * <p>档位越界时取最近的有效档。
     */
    public static HashMap build(SdkView sdkView,
                                Object callback,
                                Device mainDevice,
                                List serverTokenList,
                                int qualitySelect) {
        // Clamped to 0..2, so -1 picks level 0 and 5 picks level 2; an out-of-range value never
        // throws.
        int[] q = QUALITY_LEVELS[Math.max(0, Math.min(qualitySelect, QUALITY_LEVELS.length - 1))];

        HashMap mainCfg = new HashMap();
        mainCfg.put("sdkView", sdkView);
        mainCfg.put("sdkCallback", callback);
        // 按当前屏幕方向取源视频宽高（竖屏 720x1280，横屏 1280x720），再按档位 [0] 缩放
        boolean isHeng = !isPortraitNow(sdkView);
        // Multiply before divide. Landscape at level 1 gives 1280*80/100 = 1024 by 720*80/100 =
        // 576. Portrait at level 2 gives 360 by 640.
        mainCfg.put("width", (isHeng ? SOURCE_VIDEO_H : SOURCE_VIDEO_W) * q[0] / 100);
        mainCfg.put("height", (isHeng ? SOURCE_VIDEO_W : SOURCE_VIDEO_H) * q[0] / 100);
        mainCfg.put("bitrate", q[1]);
        mainCfg.put("fps", q[2]);
        mainCfg.put("defaultRotation", false);
        mainCfg.put("notScreenRotation", true);
        mainCfg.put("autoSwitchDecodeMode", true);
        mainCfg.put("useSdkCollectVideo", true);
        mainCfg.put("useSdkCollectAudio", true);
        // Read once when the map is built; later changes to the setting do not change this map.
        mainCfg.put("isAudioPlay", mAppData.setting.getAudio()); // 设置里的声音开关

        // 副控共享配置：指令、画面、远端键盘均开启，视频按副控固定小帧配
        HashMap multiCfg = new HashMap();
        multiCfg.put("commandEnabled", true);
        multiCfg.put("videoEnabled", true);
        multiCfg.put("remoteKeyboardActive", true);
        multiCfg.put("videoWidth", SLAVE_W);
        multiCfg.put("videoHeight", SLAVE_H);
        multiCfg.put("videoBitrate", SLAVE_BITRATE);
        multiCfg.put("videoFps", SLAVE_FPS);

        HashMap p = new HashMap();
        p.put("mode", "CloudPhone");
        // mainDevice must be non-null here; validateMain checks that and should run first.
        p.put("uuid", mainDevice.userId);
        // The list is stored by reference, not copied, so later edits to it show up in the map.
        p.put("serverTokenList", serverTokenList);
        p.put("mainServerToken", mainDevice.controlToken);
        p.put("mainCtrlConfig", mainCfg);
        p.put("multiCtrlConfig", multiCfg);
        // The same callback object is also stored as mainCtrlConfig.sdkCallback.
        p.put("callbacks", callback);
        return p;
    }

    /**
     * 拼服务端 token 列表：主控在前，随后是全部副控。
     *
     * <p>主控或其 controlToken 为空时返回空列表；副控为空、token 为空或重复的跳过。
     */
    public static List collectTokens(Device mainDevice, List<SlaveDevice> slaves) {
        ArrayList<String> out = new ArrayList<String>();
        // A missing main token gives an empty list, even when slaves have tokens.
        if (mainDevice == null || mainDevice.controlToken == null || mainDevice.controlToken.isEmpty()) return out;
        out.add(mainDevice.controlToken);
        if (slaves == null) return out;
        for (SlaveDevice s : slaves) {
            if (s == null || s.device == null) continue;
            String t = s.device.controlToken;
            if (t == null || t.isEmpty()) continue;
            // This also drops a slave whose token equals the main token, so the main token stays
            // first and unique. contains is a linear scan.
            if (out.contains(t)) continue;
            out.add(t);
        }
        return out;
    }

    /** 无 view 或无 context 时按竖屏处理。 */
    private static boolean isPortraitNow(SdkView sdkView) {
        // Only ORIENTATION_PORTRAIT, a null view or a null context count as portrait.
        return sdkView == null || sdkView.getContext() == null
                || sdkView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 入参守卫：主控 userId 非空、长度 ≤ 64，controlToken 非空。
     *
     * @throws IllegalArgumentException mainDevice 为 null / userId 空 / userId 过长 / controlToken 空时
     */
    public static void validateMain(Device mainDevice) {
        if (mainDevice == null || mainDevice.userId == null || mainDevice.userId.isEmpty()) {
            throw new IllegalArgumentException("CloudMulti: mainDevice.userId 不可为空");
        }
        // length() counts UTF-16 chars, not bytes.
        if (mainDevice.userId.length() > 64) {
            throw new IllegalArgumentException("CloudMulti: mainDevice.userId 长度超过 64 字符");
        }
        if (mainDevice.controlToken == null || mainDevice.controlToken.isEmpty()) {
            throw new IllegalArgumentException("CloudMulti: mainDevice.controlToken 不可为空");
        }
    }
}
