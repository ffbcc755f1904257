// Stand-in for the streaming SDK's tracking helper: the app only schedules its flush (DispatchRunnable
// case 1); there is no tracking service here, so the flush has nothing to send.
package com.baidu.armvm.tracking;

public final class TrackingUtils {
    public static void a() {
    }
}
