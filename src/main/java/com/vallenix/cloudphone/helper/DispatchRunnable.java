package com.vallenix.cloudphone.helper;

import com.baidu.armvm.tracking.TrackingUtils;
import com.nortetec.base.check265.CheckH265;
import com.nortetec.play.FullLinkVideoQualityUtil;

import common.LogUtil;

/**
 * mode selects the deferred action. 0 shows the SDK error toast, 1 to 3 call into the SDK
 * classes, and any other value runs LogUtil.runDeferred.
 */
public final class DispatchRunnable implements Runnable {
    private final int mode;

    public DispatchRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            mAppData.showBaiduSdkError();
        } else if (this.mode == 1) {
            TrackingUtils.a();
        } else if (this.mode == 2) {
            CheckH265.a();
        } else if (this.mode == 3) {
            FullLinkVideoQualityUtil.b();
        } else {
            LogUtil.runDeferred();
        }
    }
}
