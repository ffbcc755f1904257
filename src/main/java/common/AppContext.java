/*
 * Fields other than appName and ICON stay null until init runs. uiHandler posts work to the main
 * thread.
 */
package common;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 进程级上下文：Application 创建时由 init 填充。
 */
public class AppContext {
    public static Context applicationContext;
    public static Handler uiHandler;
    public static ClipboardManager clipboardManager;
    public static String appName = "";
    public static int ICON;

    public static void init(Context context) {
        applicationContext = context;
        uiHandler = new Handler(Looper.getMainLooper());
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Until this is called, appName is empty and ICON is 0.
     */
    public static void setAppInfo(String name, int icon) {
        appName = name;
        ICON = icon;
    }
}
