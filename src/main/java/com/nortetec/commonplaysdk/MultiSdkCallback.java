/*
 * Declares the events an application receives from the multi-instance SDK, from init and stop
 * through slave connects, disconnects, instance lists and frame delivery. MultiSdkListener makes
 * each of these calls only after checking that a callback is registered.
 */
package com.nortetec.commonplaysdk;

import java.util.List;
import java.util.Map;

public interface MultiSdkCallback {
    void onBindResult(List<Map<String, List<Map<String, String>>>> bindDetails);

    void onConnectFail(List<Map<String, String>> failedInfos);

    void onConnectSuccess(List<Map<String, String>> successInfos);

    void onCurrInstanceList(List<Map<String, List<Map<String, String>>>> instanceDetails);

    void onDisconnect(List<Map<String, String>> disconnectedInfos);

    void onError(int errorCode, String errorMessage);

    void onInit();

    void onSlaveFrame(String fid, String pcode, byte[] szRes, int nWidth, int nHeight);

    void onStoped();
}
