/*
 * Receives callbacks from the master player connection and relays each one to the owning
 * MultiSdk's two optional listeners, the play listener and the event listener. Each public
 * callback either posts a task to the owner's handler or delegates to another callback that does,
 * and the matching private notify method runs from that task, skipping any listener that is null.
 * A few events also change owner state. Connecting marks the owner connected, runs its prepare,
 * sync and resume steps and may queue the previous master as a slave. The first frame sets a
 * rendered flag, and remote keyboard and edit-mode events update the main controller and the
 * owner's edit-mode flag. Owner state is reached only through static MultiSdk accessors given the
 * owner, so this class keeps just the owner and three strings fixed at construction.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayer;

import java.util.List;

// Master player event listener
class MasterListener extends SWDataSourceListener {
    /**
     * The MultiSdk whose handler, listeners, controller and flags every callback reads and
     * updates; it is set once and never replaced.
     */
    final MultiSdk owner;
    /**
     * The master identifier being switched to, fixed per listener instance; notifyConnected
     * compares it with switchOld to decide whether the previous master is queued as a slave.
     */
    final String switchNew;
    /**
     * The master identifier in use before the switch; it may be null, in which case nothing is
     * queued on connect.
     */
    final String switchOld;
    /**
     * Passed unchanged to MultiSdk.queueSlave together with switchOld when the old master is
     * queued.
     */
    final String extra;

    /**
     * Captures the switch pair and extra for one master connection, so a later connect callback
     * still knows which master it replaced even if the owner's current master has changed since.
     */
    public MasterListener(MultiSdk sdk, String switchNew, String switchOld, String extra) {
        super();
        owner = sdk;
        this.switchNew = switchNew;
        this.switchOld = switchOld;
        this.extra = extra;
    }

    @Override
    public void onConnected() {
        // The listener work is posted rather than run inline, so all owner state changes and
        // listener calls happen from the owner's handler instead of the player's callback thread.
        MultiSdk.getHandler(owner).post(() -> notifyConnected(switchNew, switchOld, extra));
    }

    /**
     * Runs from the handler once the master connects. It reads the owner's state fresh through the
     * accessors and uses only the three parameters for the switch decision.
     */
    private void notifyConnected(String switchNew, String switchOld, String extra) {
        SWLog.i("MultiSdk", "Master onConnected current=" + MultiSdk.getCurrent(owner) +
                " switchNew=" + switchNew + " switchOld=" + switchOld);
        // The connected flag is set before the prepare, sync and resume steps and before any
        // listener runs, so anything they read from the owner already shows the connected state.
        MultiSdk.setConnected(owner, true);
        // The three follow-up steps run in this fixed order: prepare, then sync, then resume.
        MultiSdk.prepareAfterConnect(owner);
        MultiSdk.syncAfterConnect(owner);
        MultiSdk.resumeAfterConnect(owner);
        // Listeners hear of the connection only after the owner's follow-up steps have finished.
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onConnectSuccess();
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onConnected();
        }
        // Line info is sent only when a main controller exists, and getSupportLineInfo is called
        // once for each listener that is present.
        if (MultiSdk.getMainCtrller(owner) != null) {
            // The try covers both line-info lookups and both listener calls; a failure is only
            // logged, so queueing the old master below still happens.
            try {
                if (MultiSdk.getPlayListener(owner) != null) {
                    MultiSdk.getPlayListener(owner).onBackupServer(MultiSdk.getMainCtrller(owner).getSupportLineInfo());
                }
                if (MultiSdk.getEventListener(owner) != null) {
                    MultiSdk.getEventListener(owner).onBackupServer(MultiSdk.getMainCtrller(owner).getSupportLineInfo());
                }
            } catch (Exception e) {
                SWLog.ex("MultiSdk", e);
            }
        }
        // Examples: switchOld "A" and switchNew "B" queue "A" with extra; equal values or a null
        // switchOld queue nothing; a non-null switchOld with a null switchNew is queued, since
        // equals(null) is false.
        if (switchOld != null && !switchOld.equals(switchNew)) {
            SWLog.i("MultiSdk", "Master connected, queue old master as slave old=" + switchOld + " new=" + switchNew);
            MultiSdk.queueSlave(this.owner, switchOld, extra);
        }
    }

    /**
     * Handles the three-argument disconnect. The play listener gets only the code, while the event
     * listener's two-argument form also gets the message.
     */
    private void notifyDisconnected(int code, String message) {
        SWLog.w("MultiSdk", "Master disconnected current=" + MultiSdk.getCurrent(owner) +
                " err=" + code + " msg=" + message);
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onDisconnected(code);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onDisconnected(code, message);
        }
    }

    @Override
    public void onReconnecting(int reconnectType) {
        // The reconnect type is passed on unchanged; no owner state such as the connected flag is
        // touched here.
        MultiSdk.getHandler(owner).post(() -> notifyReconnecting(reconnectType));
    }

    private void notifyReconnecting(int reconnectType) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onReconnecting(reconnectType);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onReconnecting(reconnectType);
        }
    }

    @Override
    public void onStreamingProtocol(int protocol) {
        MultiSdk.getHandler(owner).post(() -> notifyStreamingProtocol(protocol));
    }

    private void notifyStreamingProtocol(int protocol) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onStreamingProtocol(protocol);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onStreamingProtocol(protocol);
        }
    }

    @Override
    public void onDecodeVideoType(int type) {
        MultiSdk.getHandler(owner).post(() -> notifyDecodeVideoType(type));
    }

    private void notifyDecodeVideoType(int type) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onDecodeVideoType(type);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onDecodeVideoType(type);
        }
    }

    @Override
    public void onControlTime(int remain) {
        // The remaining-time value goes only to the event listener; the play listener has no
        // matching call here.
        MultiSdk.getHandler(owner).post(() -> notifyControlTime(remain));
    }

    /**
     * The control-time, auth-change, copy-to-remote result, query-auth, user-count and
     * screen-sharing events are the ones sent to the event listener alone.
     */
    private void notifyControlTime(int remain) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onControlTime(remain);
        }
    }

    @Override
    public void onCopyFromRemote(String text) {
        // The remote copy text is passed to the listeners' onOutputClipper methods under that
        // different name.
        MultiSdk.getHandler(owner).post(() -> notifyOutputClipper(text));
    }

    private void notifyOutputClipper(String text) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onOutputClipper(text);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onOutputClipper(text);
        }
    }

    @Override
    public void onControlAuthChangeNotify(int authType) {
        MultiSdk.getHandler(owner).post(() -> notifyControlAuthChange(authType));
    }

    private void notifyControlAuthChange(int authType) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onControlAuthChangeNotify(authType);
        }
    }

    @Override
    public void onCopyToRemoteRes(int result) {
        MultiSdk.getHandler(owner).post(() -> notifyCopyToRemoteRes(result));
    }

    private void notifyCopyToRemoteRes(int result) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onCopyToRemoteRes(result);
        }
    }

    @Override
    public void onTelphoneCall(String number) {
        // Note the two spellings: the callback and the listener methods are onTelphoneCall, while
        // the private helper is notifyTelephoneCall.
        MultiSdk.getHandler(owner).post(() -> notifyTelephoneCall(number));
    }

    private void notifyTelephoneCall(String number) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onTelphoneCall(number);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onTelphoneCall(number);
        }
    }

    @Override
    public void onScriptRunNotify(int result, String resultJson) {
        MultiSdk.getHandler(owner).post(() -> notifyScriptRunNotify(result, resultJson));
    }

    private void notifyScriptRunNotify(int result, String resultJson) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onScriptRunNotify(result, resultJson);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onScriptRunNotify(result, resultJson);
        }
    }

    @Override
    public void onKeyboardType(int type) {
        MultiSdk.getHandler(owner).post(() -> notifyKeyboardType(type));
    }

    private void notifyKeyboardType(int type) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onKeyboardType(type);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onKeyboardType(type);
        }
    }

    @Override
    public void onControlQueryAuthReq(int reqId) {
        MultiSdk.getHandler(owner).post(() -> notifyControlQueryAuthReq(reqId));
    }

    private void notifyControlQueryAuthReq(int reqId) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onControlQueryAuthReq(reqId);
        }
    }

    @Override
    public void onPlayInfo(String info) {
        MultiSdk.getHandler(owner).post(() -> notifyPlayInfo(info));
    }

    private void notifyPlayInfo(String info) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onPlayInfo(info);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onPlayInfo(info);
        }
    }

    @Override
    public void onTimeOut(int timeout, long elapsed) {
        // A timeout is reported as a disconnect. Only the timeout type reaches the mapping below;
        // the elapsed value is not forwarded.
        MultiSdk.getHandler(owner).post(() -> notifyDisconnectedWithCode(timeout));
    }

    @Override
    public void onTransparentMsg(int direction, String msgId, String data) {
        MultiSdk.getHandler(owner).post(() -> notifyTransparentMsg(direction, msgId, data));
    }

    private void notifyTransparentMsg(int direction, String msgId, String data) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onTransparentMsg(direction, msgId, data);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onTransparentMsg(direction, msgId, data);
        }
    }

    @Override
    public void onTransparentMsgFail(int errCode, String msgId, String data) {
        MultiSdk.getHandler(owner).post(() -> notifyTransparentMsgFail(errCode, msgId, data));
    }

    private void notifyTransparentMsgFail(int errCode, String msgId, String data) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onTransparentMsgFail(errCode, msgId, data);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onTransparentMsgFail(errCode, msgId, data);
        }
    }

    @Override
    public void onSensorControlResult(int result, int sensorType) {
        MultiSdk.getHandler(owner).post(() -> notifySensorControlResult(result, sensorType));
    }

    private void notifySensorControlResult(int result, int sensorType) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onSensorControlResult(result, sensorType);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onSensorControlResult(result, sensorType);
        }
    }

    @Override
    public void onRequestPermission(String reason) {
        MultiSdk.getHandler(owner).post(() -> notifyRequestPermission(reason));
    }

    private void notifyRequestPermission(String reason) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onRequestPermission(reason);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onRequestPermission(reason);
        }
    }

    @Override
    public void onControlVideo(int quality, int result) {
        MultiSdk.getHandler(owner).post(() -> notifyControlVideo(quality, result));
    }

    private void notifyControlVideo(int quality, int result) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onControlVideo(quality, result);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onControlVideo(quality, result);
        }
    }

    @Override
    public void onRenderedFirstFrame(final SWPlayer player, final int width, final int height) {
        MultiSdk.getHandler(owner).post(() -> notifyFirstFrame(width, height));
    }

    /**
     * Unlike the other relays, this also records on the owner that a frame has been drawn, before
     * either listener is called.
     */
    private void notifyFirstFrame(int width, int height) {
        SWLog.i("MultiSdk", "Master first frame current=" + MultiSdk.getCurrent(owner) +
                " size=" + width + "x" + height);
        MultiSdk.setFirstFrameRendered(owner, true);
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onRenderedFirstFrame(width, height);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onRenderedFirstFrame(width, height);
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        MultiSdk.getHandler(owner).post(() -> notifyVideoSizeChanged(width, height));
    }

    private void notifyVideoSizeChanged(int width, int height) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onVideoSizeChanged(width, height);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onSensorInput(final int sensorType, final int x10000, final String json) {
        // Sensor input may come with or without JSON; both forms end in the listeners'
        // three-argument onSensorInput.
        MultiSdk.getHandler(owner).post(() -> notifySensorInput(sensorType, x10000, json));
    }

    @Override
    public void onSensorInput(int sensorType, int x10000) {
        MultiSdk.getHandler(owner).post(() -> notifySensorInput(sensorType, x10000));
    }

    /**
     * The two-argument form passes null for the JSON, so listeners must accept a null third
     * argument.
     */
    private void notifySensorInput(int sensorType, int x10000) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onSensorInput(sensorType, x10000, null);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onSensorInput(sensorType, x10000, null);
        }
    }

    private void notifySensorInput(int sensorType, int x10000, String json) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onSensorInput(sensorType, x10000, json);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onSensorInput(sensorType, x10000, json);
        }
    }

    @Override
    public void onNavBarState(int state) {
        MultiSdk.getHandler(owner).post(() -> notifyNavBarState(state));
    }

    private void notifyNavBarState(int state) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onNavBarState(state);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onNavBarState(state);
        }
    }

    @Override
    public void onRemoteEditModeActive(int result) {
        MultiSdk.getHandler(owner).post(() -> notifyRemoteEditModeActive(result));
    }

    /**
     * Nothing is sent to listeners; the result only sets the owner's edit-mode flag.
     */
    private void notifyRemoteEditModeActive(int result) {
        SWLog.d("MultiSdk", "onRemoteEditModeActive state=" + result);
        // Edit mode counts as active only when a main controller exists, its remote keyboard is
        // not active, and the result is exactly 32767. Any other result, or a missing controller,
        // stores false, so a later event can clear a flag set earlier.
        boolean active = MultiSdk.getMainCtrller(owner) != null && !MultiSdk.getMainCtrller(owner).isRemoteKeyboardActive() && result == 32767;
        MultiSdk.setEditModeActive(owner, active);
    }

    @Override
    public void onDisconnected(boolean b, int code, String message) {
        // The boolean is not passed on, and the code and message go to the three-argument path
        // that keeps the message for the event listener.
        MultiSdk.getHandler(owner).post(() -> notifyDisconnected(code, message));
    }

    @Override
    public void onDisconnected(boolean b, int code) {
        // Delegates to the single-code overload, so this form reports no message and posts only
        // once.
        onDisconnected(code);
    }

    @Override
    public void onDisconnected(int err) {
        // The path for a plain error code, which is also the one reached from onPlayError and the
        // two-argument overload.
        MultiSdk.getHandler(owner).post(() -> notifyDisconnectedCode(err));
    }

    // Maps a timeout type to a disconnect code: 1 -> 20005, anything else -> 20004
    private void notifyDisconnectedWithCode(int code) {
        // The stored code replaces the raw timeout type, so listeners never see that type itself.
        // For example, onTimeOut(1, ...) reports 20005 and onTimeOut(0, ...) reports 20004.
        int mappedCode = 20004;
        if (code == 1) {
            mappedCode = 20005;
        }
        // Both listeners get only the single-argument onDisconnected here, with no message and no
        // log line, unlike notifyDisconnected.
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onDisconnected(mappedCode);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onDisconnected(mappedCode);
        }
    }

    /**
     * Logs the owner's current state with the code, then reports the code unchanged to both
     * listeners' single-argument onDisconnected.
     */
    private void notifyDisconnectedCode(int code) {
        SWLog.w("MultiSdk", "Master disconnected current=" + MultiSdk.getCurrent(owner) +
                " err=" + code);
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onDisconnected(code);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onDisconnected(code);
        }
    }

    @Override
    public void onScreenRotation(SWPlayer player, int rotation) {
        // Drops the player and delegates, so both rotation callbacks share one handler path.
        onScreenRotation(rotation);
    }

    @Override
    public void onScreenRotation(int r) {
        MultiSdk.getHandler(owner).post(() -> notifyScreenRotation(r));
    }

    private void notifyScreenRotation(int r) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onScreenRotation(r);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onScreenRotation(r);
        }
    }

    @Override
    public void onReconnecting(int reconnectType, int i1) {
        // Only the first value is forwarded; listeners receive the same single-argument
        // onReconnecting call as the other overload.
        onReconnecting(reconnectType);
    }

    @Override
    public void onVideoSizeChanged(SWPlayer player, int widthPixels, int heightPixels) {
        // Drops the player and delegates to the size-only callback, which does the posting.
        onVideoSizeChanged(widthPixels, heightPixels);
    }

    @Override
    public void onControlUserCount(int count) {
        MultiSdk.getHandler(owner).post(() -> notifyControlUserCount(count));
    }

    private void notifyControlUserCount(int count) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onControlUserCount(count);
        }
    }

    @Override
    public void onCameraOpen(boolean open) {
        MultiSdk.getHandler(owner).post(() -> notifyCameraOpen(open));
    }

    private void notifyCameraOpen(boolean open) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onCameraOpen(open);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onCameraOpen(open);
        }
    }

    @Override
    public void onSensorControlPermissionChanged(int sensorType, boolean allowed) {
        MultiSdk.getHandler(owner).post(() -> notifySensorControlPermissionChanged(sensorType, allowed));
    }

    private void notifySensorControlPermissionChanged(int sensorType, boolean allowed) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onSensorControlPermissionChanged(sensorType, allowed);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onSensorControlPermissionChanged(sensorType, allowed);
        }
    }

    @Override
    public void onRemoteKeyboardActive(int state) {
        MultiSdk.getHandler(owner).post(() -> notifyRemoteKeyboardActive(state));
    }

    /**
     * Updates the controller's keyboard flag from the state, then reports the flag read back from
     * the controller rather than the raw state.
     */
    private void notifyRemoteKeyboardActive(int state) {
        MainCtrller ctrller = MultiSdk.getMainCtrller(owner);
        boolean active = false;
        if (ctrller != null) {
            // Only 0 and 1 change the flag; any other state leaves the controller's current value
            // as it was, and that value is still reported.
            if (state == 0) {
                MultiSdk.getMainCtrller(owner).setRemoteKeyboardActive(false);
            } else if (state == 1) {
                MultiSdk.getMainCtrller(owner).setRemoteKeyboardActive(true);
            }
        }
        // Examples: state 1 with a controller reports true; state 2 after an earlier 1 still
        // reports true; with no controller the report is always false.
        if (MultiSdk.getMainCtrller(owner) != null && MultiSdk.getMainCtrller(owner).isRemoteKeyboardActive()) {
            active = true;
        }
        // Listeners get a boolean here, not the int state the callback received.
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onRemoteKeyboardActive(active);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onRemoteKeyboardActive(active);
        }
    }

    @Override
    public void onSupportMsgEncryptTypes(List types) {
        // The list goes to the listeners as the same reference; it is not copied when the task is
        // posted.
        MultiSdk.getHandler(owner).post(() -> notifySupportMsgEncryptTypes(types));
    }

    private void notifySupportMsgEncryptTypes(List types) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onSupportMsgEncryptTypes(types);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onSupportMsgEncryptTypes(types);
        }
    }

    @Override
    public void onGameScreenshots(String statusJson, byte[] imageData) {
        // The byte array goes to the listeners as the same reference; a consumer changing it
        // changes what the other listener sees.
        MultiSdk.getHandler(owner).post(() -> notifyGameScreenshots(statusJson, imageData));
    }

    private void notifyGameScreenshots(String statusJson, byte[] imageData) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onGameScreenshots(statusJson, imageData);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onGameScreenshots(statusJson, imageData);
        }
    }

    @Override
    public void onGameVideo(String statusJson, String downloadUrl, int result) {
        // The status JSON, download URL and result are all forwarded unchanged, first to the play
        // listener and then to the event listener.
        MultiSdk.getHandler(owner).post(() -> notifyGameVideo(statusJson, downloadUrl, result));
    }

    private void notifyGameVideo(String statusJson, String downloadUrl, int result) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onGameVideo(statusJson, downloadUrl, result);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onGameVideo(statusJson, downloadUrl, result);
        }
    }

    @Override
    public void onOutputBright(float v) {
        MultiSdk.getHandler(owner).post(() -> notifyOutputBright(v));
    }

    private void notifyOutputBright(float v) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onOutputBright(v);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onOutputBright(v);
        }
    }

    @Override
    public void onCloudAppEvent(int event, int value) {
        MultiSdk.getHandler(owner).post(() -> notifyCloudAppEvent(event, value));
    }

    private void notifyCloudAppEvent(int event, int value) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onCloudAppEvent(event, value);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onCloudAppEvent(event, value);
        }
    }

    @Override
    public void onCloudNotify(int notifyId, String params) {
        MultiSdk.getHandler(owner).post(() -> notifyCloudNotify(notifyId, params));
    }

    private void notifyCloudNotify(int notifyId, String params) {
        if (MultiSdk.getPlayListener(owner) != null) {
            MultiSdk.getPlayListener(owner).onCloudNotify(notifyId, params);
        }
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onCloudNotify(notifyId, params);
        }
    }

    @Override
    public void onScreenSharing(boolean active, boolean shareScreen) {
        MultiSdk.getHandler(owner).post(() -> notifyScreenSharing(active, shareScreen));
    }

    private void notifyScreenSharing(boolean active, boolean shareScreen) {
        if (MultiSdk.getEventListener(owner) != null) {
            MultiSdk.getEventListener(owner).onScreenSharing(active, shareScreen);
        }
    }

    @Override
    public void onPlayError(SWPlayer player, int errorCode, String message) {
        SWLog.w("MultiSdk", "Master play error current=" + MultiSdk.getCurrent(owner) +
                " err=" + errorCode + " msg=" + message);
        // A play error is treated as a disconnect with the error code; the message appears only in
        // the log line above.
        onDisconnected(errorCode);
    }
}
