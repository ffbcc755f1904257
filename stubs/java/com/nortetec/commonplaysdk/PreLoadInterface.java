// Stand-in for the streaming SDK's preload callback type (the SDK itself is not available here).
package com.nortetec.commonplaysdk;

public interface PreLoadInterface {
    void onLoad(int errorCode, String message);
}
