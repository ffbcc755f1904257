// Stand-in for the streaming SDK's H.265 decoder probe (DispatchRunnable case 2); the stand-in SDK
// renders no video, so there is no decoder to probe.
package com.nortetec.base.check265;

public final class CheckH265 {
    public static void a() {
    }
}
