/*
 * Builds a plain-text diagnostic report and hands it to the system share sheet without blocking
 * the UI thread. A worker thread reads the app's two log files from external files storage, dumps
 * up to MAX_LOG_LINES of logcat, and writes both under a device and OS header into a file in the
 * cache dir. Then it posts back to the UI thread to share that file. Any failure while collecting
 * or writing is posted to the UI thread as a full stack trace through LogUtil.logToast. Sharing
 * tries a FileProvider URI first and falls back to sending the whole text inline.
 */
package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import common.LogUtil;

/**
 * 日志导出工具：收集应用日志 + 系统日志 + 设备信息 → 保存到缓存目录并分享。
 */
public class LogExporter {

    /**
     * 导出完整日志并分享，不阻塞 UI 线程。
     *
     * @param activity 用于 Toast、文件写入、Intent 启动
     */
    public static void export(Activity activity) {
        // Shown before the worker starts, so export is expected to be called on the UI thread,
        // since a Toast needs a looper thread.
        Toast.makeText(activity, "正在导出日志...", Toast.LENGTH_SHORT).show();
        // All file and process work runs on this thread; the captured activity is used to hop back
        // with runOnUiThread.
        new Thread(() -> writeLogFile(activity)).start();
    }

    // ── 内部实现 ──────────────────────────────────────────

    private static void writeLogFile(Activity activity) {
        try {
            // The pattern gives a 15-character stamp, so the name is AceBot_log_ plus that stamp
            // plus .txt, at one-second resolution.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = "AceBot_log_" + sdf.format(new Date()) + ".txt";
            String time = sdf.format(new Date());
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            String androidVersion = android.os.Build.VERSION.RELEASE;
            int sdk = android.os.Build.VERSION.SDK_INT;

            // Both sources are read fully before the output file is opened.
            String appLogBack = readAppLogFile(activity);
            String logcat = collectLogcat();

            // Written to the app cache dir; shareFile exposes it through a content URI rather than
            // a file path.
            File outputFile = new File(activity.getCacheDir(), fileName);
            FileWriter fw = new FileWriter(outputFile);

            fw.write("========== AceBot 日志导出 ==========\n");
            fw.write("导出时间: " + time + "\n");
            fw.write("设备: " + manufacturer + " " + model + "\n");
            fw.write("系统版本: Android " + androidVersion + " (API " + sdk + ")\n");
            fw.write("应用版本: 1.7.4 (10710)\n");
            fw.write("包名: com.vallenix.cloudphone\n");
            fw.write("====================================\n\n");

            fw.write("========== 应用日志 (app_log 文件) ==========\n");
            fw.write(appLogBack);

            // Reuses MAX_LOG_LINES so the section title matches the -t value passed to logcat.
            fw.write("\n========== 系统日志 (Logcat 最近 " + MAX_LOG_LINES + " 行) ==========\n");
            fw.write(logcat);

            fw.write("\n========== 导出完成 ==========\n");
            // Closed before sharing so the receiving app sees the complete file.
            fw.close();

            // Starting the chooser activity has to happen on the UI thread, hence the post.
            activity.runOnUiThread(() -> shareLogFile(activity, outputFile));

        } catch (Exception e) {
            // The stack trace is rendered to a string here so the UI-thread report can show it.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            activity.runOnUiThread(() -> reportExportFailure(sw));
        }
    }

    /** 合并读取 app_log_back.txt + app_log.txt 内容 */
    private static String readAppLogFile(Context context) {
        StringBuilder sb = new StringBuilder();
        File extDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the placeholder
        // line then becomes the whole section.
        if (extDir == null) { sb.append("无外部存储目录\n"); return sb.toString(); }

        // The backup file is always written before the current file; a missing file is skipped
        // without a header.
        for (String name : new String[]{"app_log_back.txt", "app_log.txt"}) {
            File f = new File(extDir, name);
            if (!f.exists()) continue;
            sb.append("\n--- ").append(name).append(" (").append(f.length()).append(" bytes) ---\n");
            // A read error on one file is swallowed, leaving its header and any lines already
            // read, and the next file is still tried.
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                String l;
                while ((l = r.readLine()) != null) sb.append(l).append("\n");
            } catch (Exception ignored) { }
        }

        // Empty only when neither file exists, because each existing file adds at least its header
        // line.
        if (sb.length() == 0) sb.append("无 app_log 文件\n");
        return sb.toString();
    }

    /**
     * Used both as the logcat -t count and in the report's section title.
     */
    private static final int MAX_LOG_LINES = 15000;

    /** 读取 Logcat 最近 N 行（best-effort） */
    private static String collectLogcat() {
        StringBuilder sb = new StringBuilder();
        try {
            // -d dumps the buffer and exits instead of streaming, -t keeps only the last N lines,
            // and threadtime adds time, pid and tid to each line.
            Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(MAX_LOG_LINES), "-v", "threadtime"});
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) sb.append(line).append("\n");
            br.close();
            // The output is read to EOF before waitFor, so the process cannot stall on a full
            // pipe.
            p.waitFor();
            p.destroy();
            // Empty output is treated as a restricted device rather than an error, and a note
            // pointing to the app log section is written instead.
            boolean gotSystemLog = sb.length() > 0;
            if (!gotSystemLog)
                sb.append("(本机ROM限制读取logcat，此段为空，完整日志见上方应用日志段)\n");
        } catch (Exception e) {
            // Any exec or read failure becomes a line in the report, so the export still
            // completes.
            sb.append("读取 Logcat 失败: ").append(e.getMessage()).append("\n");
        }
        return sb.toString();
    }

    private static void shareLogFile(Activity activity, File file) {
        shareFile(activity, file, "text/plain", "导出日志");
    }

    private static void reportExportFailure(StringWriter sw) {
        LogUtil.logToast("LogExporter", "日志导出失败: " + sw.toString(), true);
    }

    /** 通用文件分享（FileProvider → fallback 纯文本） */
    private static void shareFile(Activity activity, File file, String mimeType, String title) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            // getUriForFile throws if the file lies outside the provider's configured paths, which
            // sends control to the inline-text fallback.
            Uri fileUri = FileProvider.getUriForFile(activity,
                    "com.vallenix.cloudphone.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Grants the chosen app read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, title));
        } catch (Exception e) {
            // If FileProvider or the chooser fails, the whole file is read into memory and sent
            // inline as EXTRA_TEXT. A text too large for the binder fails there too and is
            // reported, not thrown.
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String l;
                while ((l = br.readLine()) != null) sb.append(l).append("\n");
                br.close();
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                textIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(textIntent, title));
            } catch (IOException | RuntimeException e2) {
                // Only IOException and RuntimeException are caught here; the failure is shown
                // instead of propagating.
                LogUtil.logToast("LogExporter", "分享失败: " + e2.getMessage(), true);
            }
        }
    }
}
