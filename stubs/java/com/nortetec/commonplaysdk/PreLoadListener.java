// Stand-in for the streaming SDK's preload listener (the SDK itself is not available here).
package com.nortetec.commonplaysdk;

public interface PreLoadListener extends PreLoadInterface {
}
