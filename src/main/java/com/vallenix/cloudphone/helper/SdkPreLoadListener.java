/*
 * Forwards each SDK preload result, error code and message, unchanged to
 * mAppData.onBaiduSdkPreLoad.
 */
package com.vallenix.cloudphone.helper;

import com.nortetec.commonplaysdk.PreLoadListener;

public final class SdkPreLoadListener implements PreLoadListener {
    @Override
    public final void onLoad(int errorCode, String message) {
        mAppData.onBaiduSdkPreLoad(errorCode, message);
    }
}
