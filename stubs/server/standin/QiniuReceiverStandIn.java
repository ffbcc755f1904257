// Stand-in for Qiniu's upload host (replaces up-z2.qiniup.com & co.): an HTTP receiver on loopback for the SDK's form upload (files under its 4 MB threshold) and its resumable upload (blocks, chunks within them, then the file made from the blocks); it checks the upload token with WebServiceStandIn and keeps the bytes there.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class QiniuReceiverStandIn {
    private final WebServiceStandIn web;
    private HttpServer server;
    private int uploads;
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>(); // ctx -> a block's bytes so far

    public static QiniuReceiverStandIn start(WebServiceStandIn web) {
        QiniuReceiverStandIn r = new QiniuReceiverStandIn(web);
        try {
            r.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        r.server.setExecutor(Executors.newCachedThreadPool(t -> {
            Thread thread = new Thread(t, "standin-qiniu");
            thread.setDaemon(true);
            return thread;
        }));
        r.server.createContext("/", r::handle);
        r.server.start();
        return r;
    }

    private QiniuReceiverStandIn(WebServiceStandIn web) { this.web = web; }

    /** host:port, as a Qiniu zone lists its up hosts. */
    public String host() { return "127.0.0.1:" + server.getAddress().getPort(); }

    /** Files received and kept so far. */
    public synchronized int uploads() { return uploads; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String[] path = ex.getRequestURI().getPath().split("/");
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "{\"error\":\"no such entry\"}");
            } else if (type.startsWith("multipart/form-data")) {
                Map<String, String[]> form = multipart(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
                String[] token = form.get("token"), file = form.get("file");
                String scopeMd5 = token == null ? null : web.tokenMd5(token[1]);
                if (scopeMd5 == null) {
                    send(ex, 401, "{\"error\":\"bad token\"}");
                } else if (file == null) {
                    send(ex, 400, "{\"error\":\"file is empty\"}");
                } else {
                    keep(ex, scopeMd5, file[0], file[1].getBytes(ISO_8859_1));
                }
            } else if (path.length > 2 && List.of("mkblk", "bput", "mkfile").contains(path[1])) {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                String scopeMd5 = auth.startsWith("UpToken ") ? web.tokenMd5(auth.substring(8)) : null;
                if (scopeMd5 == null) send(ex, 401, "{\"error\":\"bad token\"}");
                else resumable(ex, scopeMd5, path, ex.getRequestBody().readAllBytes());
            } else {
                send(ex, 404, "{\"error\":\"no such entry\"}");
            }
        } catch (Exception e) {
            send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            ex.close();
        }
    }

    // The resumable upload: mkblk/<block size> opens a block with its first chunk, bput/<ctx>/<offset>
    // appends a chunk at that offset, mkfile/<file size>[/<name>/<url-safe base64 value>...] joins the
    // blocks whose ctx the body lists, comma-separated, in file order.
    private void resumable(HttpExchange ex, String scopeMd5, String[] path, byte[] body) throws Exception {
        ByteArrayOutputStream block;
        String ctx;
        int offset;
        synchronized (this) {
            if (path[1].equals("mkfile")) {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String c : new String(body, UTF_8).split(",")) {
                    block = blocks.remove(c);
                    if (block != null) block.writeTo(file);
                }
                Map<String, String> params = new HashMap<>();
                for (int i = 3; i + 1 < path.length; i += 2) params.put(path[i], new String(Base64.getUrlDecoder().decode(path[i + 1]), UTF_8));
                if (file.size() != Long.parseLong(path[2])) send(ex, 400, "{\"error\":\"file size mismatch\"}");
                else keep(ex, scopeMd5, params.getOrDefault("fname", ""), file.toByteArray());
                return;
            }
            ctx = path[1].equals("mkblk") ? UUID.randomUUID().toString().replace("-", "") : path[2];
            if (path[1].equals("mkblk")) blocks.put(ctx, new ByteArrayOutputStream());
            block = blocks.get(ctx);
            if (block == null || path[1].equals("bput") && (path.length < 4 || block.size() != Long.parseLong(path[3]))) {
                send(ex, 400, "{\"error\":\"bad ctx or offset\"}");
                return;
            }
            block.write(body);
            offset = block.size();
        }
        CRC32 crc = new CRC32();
        crc.update(body);
        send(ex, 200, "{\"ctx\":\"" + ctx + "\",\"crc32\":" + crc.getValue() + ",\"offset\":" + offset + "}");
    }

    // Keeps a received file with the web service under its md5.
    private void keep(HttpExchange ex, String scopeMd5, String fileName, byte[] bytes) throws Exception {
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        web.holdFile(md5, fileName, bytes);
        synchronized (this) { uploads++; }
        // The token's scope names the key; Qiniu answers with the content hash and that key.
        send(ex, 200, "{\"hash\":\"" + md5 + "\",\"key\":\"" + scopeMd5 + "\"}");
    }

    // Part name -> {file name or "", content}; the body is held as ISO-8859-1 so bytes map 1:1 to chars.
    private static Map<String, String[]> multipart(String body, String boundary) {
        Map<String, String[]> parts = new HashMap<>();
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (name != null) parts.put(name, new String[]{fileName == null ? "" : fileName, part.substring(split + 4, part.length() - 2)});
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 4, headers.indexOf('"', i + key.length() + 4));
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
