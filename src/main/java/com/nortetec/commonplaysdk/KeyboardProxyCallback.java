/*
 * Key presses are passed to sendKeyEvent with -1 as the first argument. Changed text is encoded as
 * UTF-8 bytes and sent as raw input.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.SWLog;

// Forwards input from the local keyboard proxy to the SDK.
class KeyboardProxyCallback implements com.baidu.armvm.api.SdkView.SdkViewCallback {
    final MultiSdk sdk;
    public KeyboardProxyCallback(MultiSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onKeyDown(int keyCode) {
        sdk.sendKeyEvent(-1, keyCode);
    }

    @Override
    public void onTextChanged(String s) {
        // An encoding or send failure is only logged, so that text change is dropped.
        try {
            this.sdk.sendInputString(s.getBytes("UTF-8"));
        } catch (Exception e) {
            SWLog.ex("setupLocalKeyboardProxy onTextChanged", e);
        }
    }
}
