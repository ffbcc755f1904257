package com.vallenix.cloudphone.helper;

import com.baidu.armvm.tracking.TrackingUtils;
import com.nortetec.base.check265.CheckH265;
import com.nortetec.play.FullLinkVideoQualityUtil;

import common.LogUtil;

/**
 * switching selects the deferred action. 0 shows the SDK error toast, 1 to 3 call into the SDK
 * classes, and any other value runs LogUtil.runDeferred.
 */
public final class DispatchRunnable implements Runnable {
    private final int switching;

    public DispatchRunnable(int switching) {
        this.switching = switching;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.switching;
        if (i == 0) {
            mAppData.showBaiduSdkError();
        } else if (i == 1) {
            TrackingUtils.a();
        } else if (i == 2) {
            CheckH265.a();
        } else if (i == 3) {
            FullLinkVideoQualityUtil.b();
        } else {
            LogUtil.runDeferred();
        }
    }
}
