/*
 * request and download share the static client, so a client swapped in by HomePageProbe applies to
 * both. request enqueues on OkHttp's dispatcher and reports one result on a background thread.
 * download blocks on its own new thread and reports progress from there.
 */
package common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 异步 HTTP：request 无参数时 GET，有参数时表单 POST，应答 JSON 交给回调（失败为 null）；
 * download 写入文件并报告 (current, total)，失败报告 (-1, -1)。
 */
public class HttpClient {
    /**
     * Sent as the User-Agent header by both request and download.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0";

    // 共享的客户端；主页切换到 IP 时 HomePageProbe 换成带主机名校验的客户端
    public static OkHttpClient client = createClient();

    /**
     * Allows 10 s to connect and 30 s between reads. HomePageProbe builds its IP client from the
     * shared client with newBuilder, so it keeps these timeouts.
     */
    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static void request(String url, RequestParams params, FileCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", USER_AGENT);
        // A null params means GET; anything else makes it a POST with the body from
        // params.toBody().
        if (params != null) builder.post(params.toBody());
        try {
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logToast("HttpClient", url + " " + e, false);
                    callback.onResult(null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    JSONObject json = null;
                    try (ResponseBody body = response.body()) {
                        // The HTTP status is not checked: any body that parses as JSON is passed
                        // on, while an empty or non-JSON body yields null.
                        json = new JSONObject(body.string());
                    } catch (Exception e) {
                        LogUtil.logToast("HttpClient", url + " " + e, false);
                    }
                    callback.onResult(json);
                }
            });
        } catch (Exception e) {
            LogUtil.logToast("createCall", e.toString(), false);
            callback.onResult(null);
        }
    }

    public static void download(String url, File file, ProgressCallback progress) {
        new Thread(() -> {
            Request request = new Request.Builder().url(url).header("User-Agent", USER_AGENT).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, which turns off the interim
                // reports below.
                long total = body.contentLength();
                long current = 0;
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Reports at most once per 200 ms. lastReport starts at 0, so the first
                        // chunk reports at once; once current reaches total, reporting is left to
                        // the final call below.
                        if (total > 0 && current < total && now - lastReport > 200) {
                            lastReport = now;
                            progress.onProgress(current, total);
                        }
                    }
                }
                // The final report uses current for both values, so completion is signalled even
                // when the length is unknown, for example (52340, 52340).
                progress.onProgress(current, current);
            } catch (Exception e) {
                LogUtil.logToast("download", url + " " + e, false);
                // A failed or partial download leaves no file behind, and (-1, -1) tells the
                // callback it failed.
                file.delete();
                progress.onProgress(-1, -1);
            }
        }).start();
    }
}
