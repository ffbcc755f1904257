// Stand-in for the vendor's web service (portal page + api/...): an HTTP server on loopback replacing the vendor's server, answering from its own device table, tasks and files.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs an HTTP server on a loopback port picked at start, served by daemon threads, so start must
 * run before baseUrl. It serves a portal page whose script passes the device and group lists to
 * the page's Android bridge, and a login page that hands the bridge a token made from the user
 * name. POST requests under api/ are answered from in-memory devices, groups and tasks, and
 * screen-cast, restart and task-info requests are recorded for later reading; the instance lock
 * guards this state. GetUploadToken signs an HMAC-SHA1 policy whose scope names the file's md5,
 * and tokenMd5 reads that md5 back for the upload receiver. Once holdFile has stored a file, a
 * token request for its md5 reports an instant upload, and the file's upload tasks move from
 * pending (1) at the first poll to 7 on later polls.
 */
public class WebServiceStandIn {
    private static final String ACCESS_KEY = "standin-ak", SECRET_KEY = "standin-sk", BUCKET = "standin";
    private static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";
    private static final String[] STORES = {"Huawei", "Xiaomi", "Yingyongbao", "Oppo", "Vivo", "Honor", "Meizu", "Coolapk", "Wandoujia"};

    private record Dev(String name, int groupId, int sortOrder, String controlToken) { }

    private final Map<String, Dev> devices = new LinkedHashMap<>();
    private final Map<Integer, String> groups = new LinkedHashMap<>();
    private final Map<String, String> heldNames = new HashMap<>();     // md5 -> file name
    private final Map<String, byte[]> heldBytes = new HashMap<>();     // md5 -> bytes
    private final Map<String, String> askedMd5 = new HashMap<>();      // file name -> md5 asked for a token
    private final Map<String, String[]> tasks = new LinkedHashMap<>(); // task id -> {device id, file name}
    private final Set<String> polled = new HashSet<>();                // task ids asked about before
    private final List<List<String>> taskInfoCalls = new ArrayList<>(); // taskID[] of each GetTaskInfo
    private final List<Map<String, List<String>>> screenCasts = new ArrayList<>();
    private final List<String> restarted = new ArrayList<>();
    private final String uuid = UUID.randomUUID().toString();
    private String latestVersion = "10800", updateNote = "修复若干问题";
    private volatile boolean apkAvailable = true;
    private HttpServer server;
    private ExecutorService pool;

    public static WebServiceStandIn start() {
        WebServiceStandIn s = new WebServiceStandIn();
        s.addGroup(1, "默认分组");
        s.addGroup(2, "Group B");
        for (int i = 1; i <= 4; i++) s.addDevice("d" + i, "Phone " + i, i <= 2 ? 1 : 2);
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-web");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized void addGroup(int id, String name) { groups.put(id, name); }

    public synchronized void addDevice(String deviceId, String name, int groupId) {
        int sortOrder = devices.size() + 1;
        devices.put(deviceId, new Dev(name, groupId, sortOrder, "ctl-" + deviceId + "-" + sortOrder));
    }

    public String uuid() { return uuid; }
    public String deviceListJson() { return devicesJson(null).toString(); }
    public String groupDeviceListJson(int groupId) { return devicesJson(groupId).toString(); }

    public synchronized String groupListJson() {
        JSONArray a = new JSONArray();
        groups.forEach((id, name) -> a.put(obj("ID", id, "GroupName", name)));
        return a.toString();
    }

    public synchronized void setLatestVersion(String version) { latestVersion = version; }
    public synchronized void setUpdateNote(String note) { updateNote = note; }
    public void setApkAvailable(boolean available) { apkAvailable = available; }
    public synchronized List<Map<String, List<String>>> screenCastCalls() { return new ArrayList<>(screenCasts); }
    public synchronized List<List<String>> taskInfoCalls() { return new ArrayList<>(taskInfoCalls); }
    public synchronized List<String> restarted() { return new ArrayList<>(restarted); }
    public synchronized boolean holds(String md5) { return heldBytes.containsKey(md5); }

    public synchronized void holdFile(String md5, String fileName, byte[] bytes) {
        heldNames.put(md5, fileName);
        heldBytes.put(md5, bytes);
    }

    public boolean checkUploadToken(String token) { return tokenMd5(token) != null; }

    /** The md5 an upload token was issued for, or null when its signature or deadline does not hold. */
    public String tokenMd5(String token) {
        try {
            String[] p = token.split(":");
            if (p.length != 3 || !p[0].equals(ACCESS_KEY) || !MessageDigest.isEqual(p[1].getBytes(UTF_8), sign(p[2]).getBytes(UTF_8))) return null;
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(p[2]), UTF_8));
            String scope = policy.getString("scope");
            if (policy.getLong("deadline") < System.currentTimeMillis() / 1000 || !scope.startsWith(BUCKET + ":")) return null;
            return scope.substring(BUCKET.length() + 1);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized JSONArray devicesJson(Integer groupId) {
        JSONArray a = new JSONArray();
        devices.forEach((id, d) -> {
            if (groupId == null || d.groupId == groupId) a.put(obj("deviceId", id, "name", d.name, "GroupID", d.groupId,
                    "sortOrder", d.sortOrder, "expireTime", "2027-06-30T12:00:00+08:00", "controlToken", d.controlToken));
        });
        return a;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.isEmpty()) {
                send(ex, 200, HTML, portal().getBytes(UTF_8));
            } else if (path.equals("login")) {
                send(ex, 200, HTML, login(first(form(ex), "user").trim()).getBytes(UTF_8));
            } else if (path.equals("help.html")) {
                send(ex, 200, HTML, "<html><body><h3>帮助</h3><p>点选云手机即可控制。</p></body></html>".getBytes(UTF_8));
            } else if (path.equals("api/SoftwareInfo")) {
                send(ex, 200, JSON, softwareInfo().toString().getBytes(UTF_8));
            } else if (path.equals("download/update.apk") && apkAvailable) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.matches("shots/.+\\.png") && knows(path.substring(6, path.length() - 4))) {
                send(ex, 200, "image/png", png(90, 160, 0x303030 | path.hashCode() & 0xC0C0C0));
            } else {
                JSONObject answer = path.startsWith("api/") && ex.getRequestMethod().equals("POST") ? api(path, form(ex)) : null;
                if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, JSON, answer.toString().getBytes(UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized boolean knows(String deviceId) { return devices.containsKey(deviceId); }

    private synchronized JSONObject api(String path, Map<String, List<String>> f) throws Exception {
        if (first(f, "token").isEmpty()) return obj("message", "未登录");
        JSONArray data = new JSONArray();
        switch (path) {
            case "api/user/v2/DeviceScreenCast":
                screenCasts.add(f);
                for (String id : all(f, "ids")) {
                    Dev d = devices.get(id);
                    data.put(obj("device_id", id, "success", d != null, "message", d != null ? d.controlToken : "设备不存在"));
                }
                break;
            case "api/redfinger/DeviceRestart":
                for (String id : all(f, "devicesID[]")) {
                    if (devices.containsKey(id)) restarted.add(id);
                    data.put(devices.containsKey(id) ? obj("taskStatus", 1) : obj("taskStatus", 0, "message", "设备不存在"));
                }
                return obj("data", obj("data", data));
            case "api/assets/GetScreenshotUrl":
                for (String id : all(f, "device_id[]")) {
                    if (devices.containsKey(id)) data.put(obj("Device", id, "Url", baseUrl() + "shots/" + id + ".png"));
                }
                break;
            case "api/upload/v2/GetUploadToken": {
                String md5 = first(f, "md5");
                askedMd5.put(first(f, "fileName"), md5);
                boolean held = heldBytes.containsKey(md5);
                return obj("data", held ? JSONObject.NULL : uploadToken(md5), "size_limit", 1024, "can_instant_upload", held);
            }
            case "api/upload/v2/UploadToMobile":
                for (String id : all(f, "devicesID[]")) {
                    String taskId = "t" + (tasks.size() + 1);
                    tasks.put(taskId, new String[]{id, first(f, "fileName")});
                    data.put(taskId);
                }
                break;
            case "api/upload/GetTaskInfo":
                taskInfoCalls.add(all(f, "taskID[]"));
                for (String taskId : all(f, "taskID[]")) {
                    String[] t = tasks.get(taskId);
                    if (t == null) continue;
                    boolean held = heldNames.containsValue(t[1]) || heldBytes.containsKey(askedMd5.get(t[1]));
                    // As a phone still fetching and installing, a task is pending (1) at its first poll.
                    data.put(polled.add(taskId) ? obj("taskId", taskId, "taskStatus", 1)
                            : !devices.containsKey(t[0]) ? obj("taskId", taskId, "taskStatus", 8, "message", "设备不存在")
                            : obj("taskId", taskId, "taskStatus", held ? 7 : 1));
                }
                break;
            default:
                return null;
        }
        return obj("data", data);
    }

    private synchronized JSONObject softwareInfo() {
        String apkUrl = baseUrl() + "download/update.apk";
        List<Object> kv = new ArrayList<>(List.of("HelpURL", baseUrl() + "help.html", "MobileVersion", latestVersion,
                "MobileUpdateURL", apkUrl, "AndroidUpdateNote", updateNote));
        for (String s : STORES) kv.addAll(List.of(s + "Version", latestVersion, s + "URL", apkUrl, s + "Note", updateNote));
        return obj("data", obj(kv.toArray()));
    }

    private synchronized String portal() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>云手机</title></head><body>\n")
                .append("<form method=\"post\" action=\"login\">用户名 <input name=\"user\"> <button>登录</button></form>\n<script>var uuid=")
                .append(JSONObject.quote(uuid)).append(", devices=").append(deviceListJson()).append(", groups=").append(groupListJson())
                .append(";\nfunction dl(){return JSON.stringify(devices)} function gl(){return JSON.stringify(groups)}\n")
                .append("function multi(g){var m=devices.filter(function(d){return d.GroupID==g});Android.openMultiControl(m[0].deviceId,JSON.stringify(m),dl(),uuid,gl())}\n")
                .append("function upload(){Android.openUpload(devices.map(function(d){return d.deviceId}),devices.map(function(d){return d.name}),false)}\n")
                .append("function checkWebActive(){return location.href}</script>\n");
        groups.forEach((gid, gname) -> {
            b.append("<h3>").append(html(gname)).append(" <button onclick=\"multi(").append(gid).append(")\">群控</button></h3><ul>\n");
            devices.forEach((id, d) -> {
                if (d.groupId == gid) b.append("<li><a href=\"#\" data-id=\"").append(html(id))
                        .append("\" onclick=\"Android.openControl(this.dataset.id,dl(),gl(),uuid);return false\">").append(html(d.name)).append("</a></li>\n");
            });
            b.append("</ul>\n");
        });
        return b.append("<p><button onclick=\"upload()\">上传文件</button></p></body></html>").toString();
    }

    private static String login(String user) {
        return user.isEmpty() ? "<html><body><p>请输入用户名</p><a href=\"./\">返回</a></body></html>"
                : "<html><body><script>Android.saveUserToken(" + JSONObject.quote("tok-" + user) + ");location.href='./'</script></body></html>";
    }

    private String uploadToken(String md5) throws Exception {
        byte[] policy = obj("scope", BUCKET + ":" + md5, "deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(UTF_8);
        String encoded = Base64.getUrlEncoder().encodeToString(policy);
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(UTF_8)));
    }

    // A zip with a manifest-like entry and 64 KB of filler, so a download reports progress in steps.
    private synchronized byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.vallenix.cloudphone\" versionCode=\"" + latestVersion + "\"/>").getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[64 * 1024];
            new Random(latestVersion.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return out.toByteArray();
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, y < h / 8 ? 0x202020 : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // Form body to key -> values in order; repeated keys (ids, devicesID[], taskID[]) keep every value.
    private static Map<String, List<String>> form(HttpExchange ex) throws IOException {
        Map<String, List<String>> f = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
            f.computeIfAbsent(key, k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return f;
    }

    private static List<String> all(Map<String, List<String>> f, String key) { return f.getOrDefault(key, List.of()); }

    private static String first(Map<String, List<String>> f, String key) { return all(f, key).isEmpty() ? "" : all(f, key).get(0); }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
