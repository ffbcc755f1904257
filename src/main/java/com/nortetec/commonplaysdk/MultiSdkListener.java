/*
 * Receives SWManageListener events for the multi-server SDK and turns them into state changes on
 * the owning MultiSdk and calls to its MultiSdkCallback. Each onMultiServer event and notifyRender
 * is posted to the owner's handler as a task. When that task runs, it comes back through a static
 * dispatch method, or a lambda, to a private handler. The other per-connection events go straight
 * to EventRouter.INSTANCE. The handlers read and change shared sets held by the owner through
 * MultiSdk static accessors: ready servers, connected slaves, slave connection keys and the
 * slave-to-server map.
 */
package com.nortetec.commonplaysdk;

import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.nortetec.play.coresdk.SWManageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MultiSdkListener implements SWManageListener {
    /**
     * Every accessor below is called with this instance, so all state a handler changes lives on
     * the MultiSdk and none of it in the listener.
     */
    final MultiSdk owner;

    public MultiSdkListener(MultiSdk owner) {
        this.owner = owner;
    }

    /**
     * The static dispatch methods are how the task classes in this package reach the private
     * handlers; each passes its arguments through unchanged. For example, ObjectTaskRunnable mode
     * 1 calls dispatchAllConnected.
     */
    public static void dispatchFallback(MultiSdkListener listener, String serverCode, int errorCode) {
        listener.handleFallback(serverCode, errorCode);
    }

    public static void dispatchReconnected(MultiSdkListener listener, String serverCode, int connType) {
        listener.handleReconnected(serverCode, connType);
    }

    /**
     * Only logs; it takes no listener and changes no state.
     */
    public static void dispatchReconnectLog(String serverCode, int attempt, int errorCode) {
        logWssReconnect(serverCode, attempt, errorCode);
    }

    /**
     * The parameter order differs from the handler's: connType and errorCode come first here,
     * while the handler takes serverCode between them. DisconnectTaskRunnable passes its number
     * and number2 in this order.
     */
    public static void dispatchWssDisconnect(int connType, int errorCode, MultiSdkListener listener, String serverCode) {
        listener.handleDisconnectedAfterReconnect(connType, serverCode, errorCode);
    }

    /**
     * payload is the raw query payload and serverCode is the reporting server.
     */
    public static void dispatchQueryResult(MultiSdkListener listener, int connType, String payload, String serverCode) {
        listener.handleQueryResult(connType, payload, serverCode);
    }

    public static void dispatchSlaveDisconnected(MultiSdkListener listener, String pcode, int errorCode) {
        listener.handleSlaveDisconnected(pcode, errorCode);
    }

    public static void dispatchAllConnected(MultiSdkListener listener, String serverCode) {
        listener.handleAllConnected(serverCode);
    }

    /**
     * StringIndexTaskRunnable mode 3 supplies infos from its text field and connType from its
     * number field.
     */
    public static void dispatchSlaveConnected(MultiSdkListener listener, String[] infos, int connType) {
        listener.handleSlaveConnected(infos, connType);
    }

    @Override
    public void onMultiServerFallback(int i, String serverCode, int errorCode) {
        // The task gets errorCode, mode 1 and serverCode; the first int argument is not passed on.
        MultiSdk.getHandler(owner).post(new ServerEventTaskRunnable(errorCode, 1, this, serverCode));
    }

    @Override
    public void onMultiServerReconnected(int i, String serverCode, int connType) {
        // Uses the same task type as the fallback but with mode 2, carrying connType where the
        // fallback carries the error code.
        MultiSdk.getHandler(owner).post(new ServerEventTaskRunnable(connType, 2, this, serverCode));
    }

    @Override
    public void onMultiServerAllConnected(int i, String serverCode) {
        // ObjectTaskRunnable mode 1 later runs dispatchAllConnected with serverCode, so readiness
        // is recorded when the posted task runs, not during this callback.
        MultiSdk.getHandler(owner).post(new ObjectTaskRunnable(this, serverCode, 1));
    }

    @Override
    public void onMultiServerError(int i, String str2, String errorCode, int connType) {
        // Only errorCode, a string here, and connType go to the task with mode 0; str2 and i are
        // dropped.
        MultiSdk.getHandler(owner).post(new ServerEventTaskRunnable(connType, 0, this, errorCode));
    }

    @Override
    public void onMultiServerDisconnected(int i, String serverCode, int connType, int state) {
        // The state argument becomes number2, so it reaches handleDisconnectedAfterReconnect as
        // that method's errorCode.
        MultiSdk.getHandler(owner).post(new DisconnectTaskRunnable(connType, state, this, serverCode));
    }

    @Override
    public void onMultiServerControlSuccess(int i, String str2, int controlType, String[] slaveCodes) {
        // The StringIndexTaskRunnable constructor that takes a MultiSdkListener fixes mode 3. As a
        // result, controlType later arrives at handleSlaveConnected as connType together with
        // slaveCodes.
        MultiSdk.getHandler(owner).post(new StringIndexTaskRunnable(this, slaveCodes, controlType));
    }

    @Override
    public void onMultiServerQueryResult(int i, String serverCode, int connType, String payload) {
        // Mode 3 sends payload as text1 and serverCode as text2, and handleQueryResult receives
        // them in that order.
        MultiSdk.getHandler(owner).post(new StringTaskRunnable(this, connType, payload, serverCode, 3));
    }

    @Override
    public void onMultiServerReconnect(int i, String serverCode, int reason, int state, int attempt) {
        // Only serverCode, attempt and state reach the task, with mode 0; reason and i are not
        // passed.
        MultiSdk.getHandler(owner).post(new ReconnectTaskRunnable(serverCode, attempt, state, 0));
    }

    @Override
    public void notifyRender(String frameCode, byte[] frameData, int frameWidth, int frameHeight) {
        // Posted as a lambda instead of a task class; handleSlaveFrame runs later with the four
        // captured arguments.
        MultiSdk.getHandler(owner).post(() -> handleSlaveFrame(frameCode, frameData, frameWidth, frameHeight));
    }

    @Override
    public final void notifyMsg(String str2, int i, String str3) {
        // This method and the final overrides below post nothing themselves; each hands this
        // listener and its arguments unchanged to EventRouter.INSTANCE.
        EventRouter.INSTANCE.notifyMsg(this, str2, i, str3);
    }

    @Override
    public final void onCloudAppNotification(String str2, String str3, int i) {
        EventRouter.INSTANCE.onCloudAppNotification(this, str2, str3, i);
    }

    @Override
    public final void onConnected(String str2) {
        EventRouter.INSTANCE.onConnected(this, str2);
    }

    @Override
    public final void onControlAuthChangeNotify(String str2, int i) {
        EventRouter.INSTANCE.onControlAuthChangeNotify(this, str2, i);
    }

    @Override
    public final void onControlQueryAuthReq(String str2, int i) {
        EventRouter.INSTANCE.onControlQueryAuthReq(this, str2, i);
    }

    @Override
    public final void onControlTime(String str2, int i) {
        EventRouter.INSTANCE.onControlTime(this, str2, i);
    }

    @Override
    public final void onControlUserCount(String str2, int i) {
        EventRouter.INSTANCE.onControlUserCount(this, str2, i);
    }

    @Override
    public final void onControlVideo(String str2, int i, int i2) {
        EventRouter.INSTANCE.onControlVideo(this, str2, i, i2);
    }

    @Override
    public final void onCopyFromRemote(String str2, String str3, int i) {
        EventRouter.INSTANCE.onCopyFromRemote(this, str2, str3, i);
    }

    @Override
    public final void onCopyToRemoteRes(String str2, int i) {
        EventRouter.INSTANCE.onCopyToRemoteRes(this, str2, i);
    }

    @Override
    public final void onDecodeVideoType(String str2, int i) {
        EventRouter.INSTANCE.onDecodeVideoType(this, str2, i);
    }

    @Override
    public final void onDisconnected(String str2, int i) {
        EventRouter.INSTANCE.onDisconnected(this, str2, i);
    }

    @Override
    public final void onFirstFrameTimes(String str2, long j) {
        EventRouter.INSTANCE.onFirstFrameTimes(this, str2, j);
    }

    @Override
    public final void onGameScreenshots(String str2, String str3, byte[] bArr) {
        EventRouter.INSTANCE.onGameScreenshots(this, str2, str3, bArr);
    }

    @Override
    public final void onGatWayNotify(String str2, int i, String str3) {
        EventRouter.INSTANCE.onGatWayNotify(this, str2, i, str3);
    }

    @Override
    public final void onOutputBright(String str2, float f) {
        EventRouter.INSTANCE.onOutputBright(this, str2, f);
    }

    @Override
    public final void onOutputCursor(String str2, int i) {
        EventRouter.INSTANCE.onOutputCursor(this, str2, i);
    }

    @Override
    public final void onP2pNotify(String str2, int i, String str3) {
        EventRouter.INSTANCE.onP2pNotify(this, str2, i, str3);
    }

    @Override
    public final void onPlayInfo(String str2, String str3) {
        EventRouter.INSTANCE.onPlayInfo(this, str2, str3);
    }

    @Override
    public final void onQuicNotification(String str2, int i, int i2) {
        EventRouter.INSTANCE.onQuicNotification(this, str2, i, i2);
    }

    @Override
    public final void onReconnecting(String str2, int i) {
        EventRouter.INSTANCE.onReconnecting(this, str2, i);
    }

    @Override
    public final void onReconnectingError(String str2, int i, int i2) {
        EventRouter.INSTANCE.onReconnectingError(this, str2, i, i2);
    }

    @Override
    public final void onRecvKeyboardActiveR(String str2, int i) {
        EventRouter.INSTANCE.onRecvKeyboardActiveR(this, str2, i);
    }

    @Override
    public final void onRecvKeyboardType(String str2, int i) {
        EventRouter.INSTANCE.onRecvKeyboardType(this, str2, i);
    }

    @Override
    public final void onRecvNavBarStateR(String str2, int i) {
        EventRouter.INSTANCE.onRecvNavBarStateR(this, str2, i);
    }

    @Override
    public final void onRecvSdkInfoR(String str2, String str3, int i) {
        EventRouter.INSTANCE.onRecvSdkInfoR(this, str2, str3, i);
    }

    @Override
    public final void onScreenRotation(String str2, int i) {
        EventRouter.INSTANCE.onScreenRotation(this, str2, i);
    }

    @Override
    public final void onScreenSharing(String str2, boolean z, boolean z2) {
        EventRouter.INSTANCE.onScreenSharing(this, str2, z, z2);
    }

    @Override
    public final void onSensorInput(String str2, int i, int i2) {
        EventRouter.INSTANCE.onSensorInput(this, str2, i, i2);
    }

    @Override
    public final void onSensorInput(String str2, int i, int i2, int i3, int i4) {
        EventRouter.INSTANCE.onSensorInput(this, str2, i, i2, i3, i4);
    }

    @Override
    public final void onStartConnecting(String str2) {
        EventRouter.INSTANCE.onStartConnecting(this, str2);
    }

    @Override
    public final void onTcpNotification(String str2, int i, int i2) {
        EventRouter.INSTANCE.onTcpNotification(this, str2, i, i2);
    }

    @Override
    public final void onTransparentMsgReq(String str2, int i, String str3, String str4) {
        EventRouter.INSTANCE.onTransparentMsgReq(this, str2, i, str3, str4);
    }

    @Override
    public final void onTransparentMsgRes(String str2, int i, int i2, String str3) {
        EventRouter.INSTANCE.onTransparentMsgRes(this, str2, i, i2, str3);
    }

    @Override
    public final void onVideoQualityChange(String str2, String str3) {
        EventRouter.INSTANCE.onVideoQualityChange(this, str2, str3);
    }

    @Override
    public final void onWsShakeNotification(String str2, int i, int i2) {
        EventRouter.INSTANCE.onWsShakeNotification(this, str2, i, i2);
    }

    @Override
    public final void onMultiServerInputResult(int i, int i2, String str, int i3, int i4, int i5) {
        // Goes through EventRouter even though it is a multi-server event, unlike the
        // onMultiServer callbacks above, which post tasks to the owner's handler.
        EventRouter.INSTANCE.onMultiServerInputResult(this, i, i2, str, i3, i4, i5);
    }

    /**
     * Marks the reporting server ready under its resolved code, then does the same for every
     * server-map key that isSameServer matches with that code. Each match gets its own add to the
     * ready set and its own onServerReady call. For example, if the map holds keys s1 and s1b and
     * isSameServer matches both against a resolved s1, then s1b is readied once, and s1 is readied
     * twice: once before the loop and once inside it.
     */
    private void handleAllConnected(String serverCode) {
        String sid = MultiSdk.resolveServerCode(owner, serverCode);
        SWLog.i("MultiSdk", "WSS all connected: " + sid);
        MultiSdk.getReadyServers(owner).add(sid);
        MultiSdk.onServerReady(owner, sid);
        // The loop runs over a copy of the keys, so it never walks the live key set while
        // onServerReady is called for each match.
        for (String key : new ArrayList<>(MultiSdk.getServerMap(owner).keySet())) {
            if (MultiSdk.isSameServer(owner, key, sid)) {
                MultiSdk.getReadyServers(owner).add(key);
                MultiSdk.onServerReady(owner, key);
            }
        }
    }

    /**
     * Resolves the reported code before logging and notifying, so the owner receives the same id
     * that handleAllConnected stores. Unlike that handler, it notifies only the resolved code and
     * not the matching map keys.
     */
    private void handleFallback(String serverCode, int errorCode) {
        String sid = MultiSdk.resolveServerCode(owner, serverCode);
        SWLog.w("MultiSdk", "WSS fallback: code=" + sid + " err=" + errorCode);
        MultiSdk.onServerFallback(owner, sid, errorCode);
    }

    /**
     * Follows the same pattern as handleAllConnected but leaves the ready set alone. The resolved
     * code and every matching map key each get onServerReconnected, and connType is only logged.
     */
    private void handleReconnected(String serverCode, int connType) {
        String sid = MultiSdk.resolveServerCode(owner, serverCode);
        SWLog.i("MultiSdk", "WSS reconnected: " + sid + " connType=" + connType);
        MultiSdk.onServerReconnected(owner, sid);
        for (String key : new ArrayList<>(MultiSdk.getServerMap(owner).keySet())) {
            if (MultiSdk.isSameServer(owner, key, sid)) {
                MultiSdk.onServerReconnected(owner, key);
            }
        }
    }

    /**
     * Registers each non-empty slave code as connected, records its connection key for this
     * connType, and reports all of them in one onConnectSuccess call. A null array returns before
     * anything is logged. Empty codes are skipped, and if every code is empty no callback is made.
     * For example, infos of a, an empty entry and b produce two maps, each with connType set to
     * the connTypeName result. A repeated code is added to the list once per occurrence.
     */
    private void handleSlaveConnected(String[] infos, int connType) {
        if (infos == null) return;
        String ct = MultiSdk.connTypeName(connType);
        SWLog.i("MultiSdk", "Slave connected: " + Arrays.toString(infos) + " connType=" + ct);
        ArrayList<Map<String, String>> successList = new ArrayList<>();
        for (String pcode : infos) {
            if (TextUtils.isEmpty(pcode)) continue;
            MultiSdk.getConnectedSlaves(owner).add(pcode);
            // The key is built from pcode and ct. handleDisconnectedAfterReconnect later removes
            // it by rebuilding it from the same two values, so both places must keep using
            // connTypeName to produce ct.
            MultiSdk.getSlaveConnKeys(owner).add(MultiSdk.slaveConnKey(owner, pcode, ct));
            // Built with error code 0 and an empty message; connType is added afterwards because
            // buildSlaveInfo takes no connection type.
            Map<String, String> info = MultiSdk.buildSlaveInfo(owner, pcode, 0, "");
            info.put("connType", ct);
            successList.add(info);
        }
        if (MultiSdk.getCallback(owner) != null && !successList.isEmpty()) {
            MultiSdk.getCallback(owner).onConnectSuccess(successList);
        }
    }

    /**
     * Treats the event as a disconnect or as a failed connect depending on whether pcode is
     * currently in the connected set. A known slave is removed, passed to onSlaveRemoved and
     * reported through onDisconnect. An unknown one is only logged and reported through
     * onConnectFail, with nothing removed. A second event for the same code therefore reports a
     * connect failure, because the first event already removed it.
     */
    private void handleSlaveDisconnected(String pcode, int errorCode) {
        if (MultiSdk.getConnectedSlaves(owner).contains(pcode)) {
            SWLog.w("MultiSdk", "Slave disconnected: " + pcode + " err=" + errorCode);
            // onSlaveRemoved runs after this removal, so it already sees the slave gone from the
            // connected set.
            MultiSdk.getConnectedSlaves(owner).remove(pcode);
            MultiSdk.onSlaveRemoved(owner, pcode);
            if (MultiSdk.getCallback(owner) != null) {
                MultiSdk.getCallback(owner).onDisconnect(MultiSdk.buildSlaveInfoList(owner, pcode, errorCode, ""));
            }
        } else {
            SWLog.w("MultiSdk", "Slave connect fail: " + pcode + " err=" + errorCode);
            if (MultiSdk.getCallback(owner) != null) {
                MultiSdk.getCallback(owner).onConnectFail(MultiSdk.buildSlaveInfoList(owner, pcode, errorCode, ""));
            }
        }
    }

    private static void logWssReconnect(String serverCode, int attempt, int errorCode) {
        SWLog.i("MultiSdk", "WSS reconnect: " + serverCode + " retry=" + attempt + " err=" + errorCode);
    }

    /**
     * Handles a server lost after reconnecting is exhausted. It finds the connected slaves mapped
     * to that server and drops their connection key for this connType. It removes from the
     * connected set only those with no connection left, and it reports every affected slave in one
     * onDisconnect list. Afterwards it raises error 400105 if the SDK is still running, the server
     * map has at most one entry and no slave remains connected.
     */
    private void handleDisconnectedAfterReconnect(int connType, String serverCode, int errorCode) {
        String ct = MultiSdk.connTypeName(connType);
        SWLog.w("MultiSdk", "WSS disconnected after reconnect exhausted: " + serverCode + " connType=" + ct + " err=" + errorCode);
        // Slaves that were routed through the lost server
        HashSet<String> affectedSlaves = new HashSet<>();
        // A slave matches only if its slave-server map entry is exactly equal to the serverCode
        // passed in.
        for (String pcode : (Set<String>) MultiSdk.getConnectedSlaves(owner)) {
            if (serverCode.equals(MultiSdk.getSlaveServerMap(owner).get(pcode))) {
                affectedSlaves.add(pcode);
            }
        }
        ArrayList<Map<String, String>> disconnectedList = new ArrayList<>();
        // Removals happen in this second loop over the collected copy, so the connected set is
        // never changed while the first loop iterates it.
        for (String pcode : affectedSlaves) {
            MultiSdk.getSlaveConnKeys(owner).remove(MultiSdk.slaveConnKey(owner, pcode, ct));
            // If hasSlaveConnection still finds a connection for the slave, it stays in the
            // connected set but is still added to disconnectedList. For example, a slave with keys
            // for two types that loses only one of them is reported yet remains connected.
            if (!MultiSdk.hasSlaveConnection(owner, pcode)) {
                MultiSdk.getConnectedSlaves(owner).remove(pcode);
            }
            Map<String, String> info = MultiSdk.buildSlaveInfo(owner, pcode, errorCode, "");
            info.put("connType", ct);
            disconnectedList.add(info);
        }
        // If no slave matched, no callback is made, even though the server itself was lost.
        if (MultiSdk.getCallback(owner) != null && !disconnectedList.isEmpty()) {
            MultiSdk.getCallback(owner).onDisconnect(disconnectedList);
        }
        // This check sees the state after the removals above. So when a setup with at most one
        // server loses its last slaves here, onDisconnect fires first and notifyError follows.
        if (MultiSdk.getServerMap(owner).size() <= 1 && MultiSdk.getConnectedSlaves(owner).isEmpty() && MultiSdk.isRunning(owner)) {
            MultiSdk.notifyError(owner, 400105, "All WSS servers disconnected");
        }
    }

    /**
     * Parses the payload for this connType even when no callback is set, then passes the whole
     * list to onCurrInstanceList. The count is logged with result.size(), so parseInstanceList
     * must return a non-null list.
     */
    private void handleQueryResult(int connType, String payload, String serverCode) {
        List<Map<String, List<Map<String, String>>>> result = MultiSdk.parseInstanceList(owner, connType, payload);
        SWLog.i("MultiSdk", "WSS query result: code=" + serverCode + " connType=" + MultiSdk.connTypeName(connType) + " count=" + result.size());
        if (MultiSdk.getCallback(owner) != null) {
            MultiSdk.getCallback(owner).onCurrInstanceList(result);
        }
    }

    /**
     * A null or empty slave code becomes the empty string before the lookup, so neither getFrameId
     * nor the callback receives null for it; the frame bytes and size pass through unchanged.
     */
    private void handleSlaveFrame(String slaveCode, byte[] frameData, int frameWidth, int frameHeight) {
        String safeCode = TextUtils.isEmpty(slaveCode) ? "" : slaveCode;
        String sid = MultiSdk.getFrameId(owner, safeCode);
        if (MultiSdk.getCallback(owner) != null) {
            MultiSdk.getCallback(owner).onSlaveFrame(sid, safeCode, frameData, frameWidth, frameHeight);
        }
    }
}
