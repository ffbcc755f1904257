package com.vallenix.cloudphone.helper;

import com.nortetec.commonplaysdk.PreLoadListener;

public final class SdkPreLoadListener implements PreLoadListener {
    @Override // com.nortetec.commonplaysdk.PreLoadListener
    public final void onLoad(int i, String str) {
        // Passes the preload result to mAppData unchanged. A non-zero code there counts as
        // failure.
        mAppData.onBaiduSdkPreLoad(i, str);
    }
}
