/*
 * Sends HTTP requests through a shared OkHttpClient and hands the results to callbacks: getJson
 * parses the response into a JSONObject, and download streams it into a file while reporting
 * progress. Each public overload turns its body into a RequestBody (a JSONObject as UTF-8 JSON, a
 * FormBody as is, null meaning a GET) and queues the work on a five-thread pool. That task builds
 * the request and enqueues it on OkHttp. Results arrive in JsonCallback or DownloadCallback on
 * OkHttp's background threads, so listeners that touch views must post to the main thread
 * themselves.
 */
package com.vallenix.cloudphone.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealCall;

import okio.BufferedSource;

import org.json.JSONObject;

public class NetHelper {
    public static final String urlHomePage = "http://api.sample-host.example/";
    public static final String urlDeviceScreenCast =
            "http://api.sample-host.example/api/user/DeviceScreenCast";
    public static final String urlUploadToMobile =
            "http://api.sample-host.example/api/upload/v2/UploadToMobile";
    public static final String urlGetUploadToken =
            "http://api.sample-host.example/api/upload/v2/GetUploadToken";
    public static final String urlGetTaskInfo = "http://api.sample-host.example/api/upload/GetTaskInfo";
    public static final String urlDeviceScreenshot =
            "http://api.sample-host.example/api/redfinger/DeviceScreenshot";
    public static final String urlDeviceScreenshotTaskQuery =
            "http://api.sample-host.example/api/redfinger/DeviceScreenshotTaskQuery";
    public static final String urlDeviceRestart =
            "http://api.sample-host.example/api/redfinger/DeviceRestart";
    public static final String urlSoftwareInfo = "http://api.sample-host.example/api/SoftwareInfo";
    /**
     * One client is shared so every call reuses its connection pool and dispatcher.
     */
    private static final OkHttpClient okhttpClient = new OkHttpClient();
    /**
     * At most five request-building tasks run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Builds a request with a desktop browser User-Agent, using POST only when a body is given and
     * GET otherwise, then enqueues it so DownloadCallback writes the response to saveFile.
     */
    private static void downloadTask(
            String url, RequestBody jsonBody, MyInterface.MyFunctionInt listener, File saveFile) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0");
        if (jsonBody != null) {
            requestBuilder.post(jsonBody);
        }

        Request request = requestBuilder.build();
        // The call is created directly on the client, with false meaning it is not a web socket;
        // enqueue returns at once and the response is handled on OkHttp's dispatcher thread.
        RealCall call =
                new RealCall(
                        okhttpClient,
                        request,
                        false);
        call.enqueue(new DownloadCallback(listener, saveFile));
    }

    /**
     * Serializes json with toString as an application/json UTF-8 body; a null json leaves the body
     * null, so the download is a GET.
     */
    public static void download(String url, JSONObject json, File saveFile, MyInterface.MyFunctionInt listener) {
        RequestBody jsonBody = null;
        if (json != null) {
            jsonBody = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
        }
        downloadNative(url, jsonBody, saveFile, listener);
    }


    /**
     * Builds the request the same way as downloadTask, but the response goes to JsonCallback and
     * is parsed into a JSONObject.
     */
    private static void getJsonTask(String url, RequestBody jsonBody, MyInterface.MyFunctionJSONObject listener) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36 Edg/124.0.0.0");
        if (jsonBody != null) {
            requestBuilder.post(jsonBody);
        }

        Request request = requestBuilder.build();
        RealCall call =
                new RealCall(
                        okhttpClient,
                        request,
                        false);
        call.enqueue(new JsonCallback(listener));
    }

    /**
     * The listener receives the parsed object, or null on network failure, a missing body or
     * unparseable content.
     */
    public static void getJson(String url, JSONObject json, MyInterface.MyFunctionJSONObject listener) {
        RequestBody jsonBody = null;
        if (json != null) {
            jsonBody = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
        }
        getJsonNative(url, jsonBody, listener);
    }

    /**
     * Only hands the work to the pool; the calling thread returns immediately.
     */
    private static void getJsonNative(
            String url, RequestBody jsonBody, MyInterface.MyFunctionJSONObject listener) {
        executor.execute(
                () -> {
                    getJsonTask(url, jsonBody, listener);
                });
    }

    private static void downloadNative(
            String url, RequestBody jsonBody, File saveFile, MyInterface.MyFunctionInt listener) {
        executor.execute(
                () -> {
                    downloadTask(url, jsonBody, listener, saveFile);
                });
    }

    /**
     * The FormBody is posted as is; a null value makes the request a GET.
     */
    public static void download(String url, FormBody data, File saveFile, MyInterface.MyFunctionInt listener) {
        downloadNative(url, data, saveFile, listener);
    }

    public static void getJson(String url, FormBody data, MyInterface.MyFunctionJSONObject listener) {
        getJsonNative(url, data, listener);
    }

    /**
     * Appends a random UUID as parameter v so every returned URL differs, giving url + "?v=" + a
     * 36-character UUID. It always uses '?', so url should not already contain a query string.
     */
    public static String createUrl(String url) {
        return url + "?v=" + UUID.randomUUID().toString();
    }

    /**
     * Turns a response body into a JSONObject for the listener, reporting null on every failure
     * path.
     */
    private static class JsonCallback implements Callback {
        final MyInterface.MyFunctionJSONObject listener;

        @Override
        public void onFailure(Call call, IOException e) {
            if (this.listener != null) {
                this.listener.run(null);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            ResponseBody body = response.body();
            MyInterface.MyFunctionJSONObject listener = this.listener;
            // With no listener the body is not read at all.
            if (listener == null) {
                return;
            }
            if (body != null) {
                try {
                    BufferedSource source = body.source();
                    String content;
                    try {
                        MediaType contentType = body.contentType();
                        Charset charset;
                        // The charset comes from the Content-Type header, falling back to UTF-8
                        // when the header or its charset parameter is missing.
                        if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                            charset = Charsets.UTF_8;
                        }
                        // readBomAsCharset lets a byte-order mark at the start of the body
                        // override the chosen charset.
                        content = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable th) {
                        // Closes the source while keeping the original exception, then rethrows it
                        // to the outer catch.
                        CloseableKt.closeFinally(source, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(source, null);
                    // A body that is not a JSON object makes the constructor throw, which the
                    // outer catch turns into a null result.
                    listener.run(new JSONObject(content));
                    return;
                } catch (Exception ex) {
                    // falls through and reports the failure with null
                }
            }
            listener.run(null);
        }

        public JsonCallback(MyInterface.MyFunctionJSONObject listener) {
            this.listener = listener;
        }
    }

    /**
     * Streams the response body into saveFile and reports progress as an int: 0 to 99 while
     * reading, 100 once the file is written, and -1 on network failure, a missing body or an
     * exception.
     */
    private static class DownloadCallback implements Callback {
        final MyInterface.MyFunctionInt listener;
        final File saveFile;

        @Override
        public void onFailure(Call call, IOException e) {
            if (this.listener != null) {
                this.listener.run(-1);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            ResponseBody body = response.body();
            MyInterface.MyFunctionInt listener;
            if (body == null) {
                listener = this.listener;
                if (listener == null) {
                    return;
                }
            } else {
                try {
                    InputStream inputStream = body.source().inputStream();
                    // FileOutputStream replaces any existing content of saveFile.
                    FileOutputStream outputStream = new FileOutputStream(this.saveFile);
                    byte[] buffer = new byte[4096];
                    // contentLength is -1 when the server sends no length, which turns off the
                    // intermediate progress below.
                    long contentLength = body.contentLength();
                    long totalRead = 0;
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                        // progress can only be reported when the length is known
                        if (this.listener != null && contentLength > 0) {
                            // The product is computed in long before the cast, so large files do
                            // not overflow. For example, 500 of 1000 bytes gives 50, and the cap
                            // of 99 keeps 100 for after the streams are closed.
                            this.listener.run(Math.min((int) ((100 * totalRead) / contentLength), 99));
                        }
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    if (this.listener != null) {
                        this.listener.run(100);
                    }
                    return;
                } catch (Exception e) {
                    // The error is only logged, not toasted, and the listener then gets -1 even if
                    // progress was already reported.
                    PublicTools.logToast("downloadNative\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25" + e, false);
                    listener = this.listener;
                    if (listener == null) {
                        return;
                    }
                }
            }
            listener.run(-1);
        }

        public DownloadCallback(MyInterface.MyFunctionInt listener, File saveFile) {
            this.listener = listener;
            this.saveFile = saveFile;
        }
    }
}
