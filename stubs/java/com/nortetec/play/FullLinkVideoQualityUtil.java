// Stand-in for the streaming SDK's video-quality reporter (DispatchRunnable case 3); the stand-in
// SDK has no video link to report on.
package com.nortetec.play;

public final class FullLinkVideoQualityUtil {
    public static void b() {
    }
}
