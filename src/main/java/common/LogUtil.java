/*
 * Logging helpers that send each line down three paths. Logcat gets the line at once. A copy goes
 * into an in-memory buffer under a lock, and one background writer thread later drains the whole
 * buffer into a file. Toasts are posted to the UI handler instead of shown on the calling thread.
 * The browser and clipboard helpers use the same AppContext holder.
 */
package common;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志：写入 logcat，按需 Toast，并追加到外部文件目录的 app_log.txt（超过上限时轮转为 app_log_back.txt）。
 */
public class LogUtil {
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes. The size is checked before each write, so the file can
     * pass this limit by one batch before it is renamed.
     */
    private static final long MAX_LOG_BYTES = 2 * 1024 * 1024;
    /**
     * Shared by the calling threads and the writer thread, and only read or changed inside
     * synchronized(pending).
     */
    private static final StringBuilder pending = new StringBuilder();
    /**
     * A single thread, so batches reach the file in the order they were drained.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void logToast(String tag, String message, boolean toast) {
        Log.i(tag, String.valueOf(message));
        synchronized (pending) {
            // A new formatter per call keeps one SimpleDateFormat from being shared between
            // threads. Each line reads "MM-dd HH:mm:ss.SSS tag: message".
            pending.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()))
                    .append(' ').append(tag).append(": ").append(message).append('\n');
        }
        // One task is queued per line. A task that finds the buffer already drained by an earlier
        // task returns early.
        writer.execute(LogUtil::runDeferred);
        // Messages longer than 20 characters get the long toast, and a null message counts as
        // short.
        if (toast) showToast(tag, message, message != null && message.length() > 20);
    }

    public static void showToast(String tag, String message, boolean longDuration) {
        // Toasts are skipped silently until the UI handler is set.
        if (AppContext.uiHandler == null) return;
        AppContext.uiHandler.post(() -> Toast.makeText(AppContext.applicationContext, message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    /** 把暂存的日志行写入 app_log.txt */
    public static void runDeferred() {
        String lines;
        synchronized (pending) {
            // Copying and clearing under one lock means no line appended in between is lost or
            // written twice.
            lines = pending.toString();
            pending.setLength(0);
        }
        // If the application context is not set yet, the drained lines are dropped.
        if (lines.isEmpty() || AppContext.applicationContext == null) return;
        File dir = AppContext.applicationContext.getExternalFilesDir(null);
        if (dir == null) return;
        File log = new File(dir, "app_log.txt");
        // Rotation keeps this file plus one backup, and the append below then creates a fresh
        // app_log.txt.
        if (log.length() > MAX_LOG_BYTES) log.renameTo(new File(dir, "app_log_back.txt"));
        try (FileWriter fw = new FileWriter(log, true)) {
            fw.write(lines);
        } catch (Exception e) {
            Log.e("LogUtil", e.toString());
        }
    }

    public static void startUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
            // start the browser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any failure, including no app that can handle the URL, ends in this toast.
            logToast("startUrl", "没有默认浏览器", true);
        }
    }

    public static void setClipboard(String content) {
        AppContext.clipboardManager.setPrimaryClip(ClipData.newPlainText("text/plain", content));
    }
}
