// Stand-in for the streaming SDK's session callback base class (com.nortetec.commonplaysdk.BgsSdkCallback):
// the SDK calls these on the app's subclass; the defaults do nothing.
package com.nortetec.commonplaysdk;

public class BgsSdkCallback {
    public void onInitSuccess() {
    }

    public void onInitFail(int errorCode, String msg) {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFail(int errorCode, String msg) {
    }

    public void onDisconnected(int errorCode) {
    }

    public void onRenderedFirstFrame(int width, int height) {
    }

    public void onPlayInfo(String playInfo) {
    }

    public void onStopped() {
    }

    public void onOutputClipper(String clipText) {
    }

    public void onBackupServer(String jsonMsg) {
    }

    public void onReconnecting(int count) {
    }

    public void onScreenRotation(int screenType) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
