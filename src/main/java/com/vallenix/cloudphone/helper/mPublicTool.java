/*
 * Static helpers for the screen-cast and upload flow: launching a file picker, cache-busting url
 * suffixes, MD5 hex digests of streams or byte arrays, and building and parsing the screen-cast
 * request. buildScreenCastBody takes the token from mAppData.userToken. parseScreenCastResponseAll
 * calls parseScreenCastResponse once per device id, and that method turns each device's outcome
 * into a ScreenCastResult. Parse failures become unsuccessful results instead of exceptions.
 */
package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.content.Intent;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import common.RequestParams;
import common.RequestParamsBuilder;
import common.LogUtil;

public class mPublicTool extends LogUtil {

    /**
     * Lets the user pick one openable document of any MIME type; the choice comes back to the
     * activity's onActivityResult with request code 1.
     */
    public static void selectFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        activity.startActivityForResult(intent, 1);
    }

    public static String createUrl(String url) {
        // A fresh random UUID makes every returned url different. This assumes url has no query
        // string yet; otherwise the result holds a second '?'.
        return url + "?v=" + UUID.randomUUID().toString();
    }

    /**
     * Digests the stream in 8192-byte chunks until read stops returning a positive count, then
     * writes the 16 digest bytes as 32 lowercase hex digits, so bytes 10 and -1 become "0a" and
     * "ff". Any exception, such as an IOException, returns null. The stream is not closed here.
     */
    public static String calculateMD5(InputStream input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] dataBytes = new byte[8192];
            int nread;
            while ((nread = input.read(dataBytes)) > 0) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdbytes = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : mdbytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same hex encoding over the whole array; a null array throws inside the try, so the
     * method returns null.
     */
    public static String calculateMD5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, data.length);
            byte[] mdbytes = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : mdbytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each device id is added under the same key "ids", so two ids give two "ids" entries and an
     * empty list gives none. The type is sent as its decimal text.
     */
    public static RequestParams buildScreenCastBody(ArrayList<String> deviceIds, int screenCastType, String sessionId) {
        RequestParamsBuilder params = new RequestParamsBuilder(6);
        params.add("token", mAppData.userToken);
        params.add("version", "2");
        for (String deviceId : deviceIds) params.add("ids", deviceId);
        params.add("type", String.valueOf(screenCastType));
        params.add("id", sessionId);
        return params.build();
    }

    /**
     * Without a usable data array, a message containing "可以重连" counts as success with a null
     * message. Otherwise the first item whose device_id equals targetDeviceId decides the result,
     * with success defaulting to false and message to "", and no match gives false and null. For
     * example, data [{device_id:"a",success:true}] with target "a" gives true and "".
     */
    public static ScreenCastResult parseScreenCastResponse(JSONObject jso, String targetDeviceId) {
        if (jso == null) return new ScreenCastResult(false, null);

        try {
            if (!jso.has("data") || jso.isNull("data") || jso.optJSONArray("data") == null) {
                if (jso.has("message")) {
                    return new ScreenCastResult(jso.getString("message").contains("可以重连"), null);
                }
                return new ScreenCastResult(false, null);
            }

            JSONArray dataArray = jso.getJSONArray("data");
            for (int k = 0; k < dataArray.length(); k++) {
                JSONObject item = dataArray.getJSONObject(k);
                String deviceId = item.optString("device_id");
                if (targetDeviceId.equals(deviceId)) {
                    return new ScreenCastResult(
                            item.optBoolean("success", false),
                            item.optString("message", ""));
                }
            }
        } catch (Exception ex) {
            // Reached for malformed items and for a null targetDeviceId once the loop runs.
            return new ScreenCastResult(false, null);
        }

        return new ScreenCastResult(false, null);
    }

    /**
     * Reparses the whole response for each id, and duplicate ids share one map entry.
     */
    public static HashMap<String, ScreenCastResult> parseScreenCastResponseAll(JSONObject jso, Collection<String> deviceIds) {
        HashMap<String, ScreenCastResult> map = new HashMap<>();
        for (String deviceId : deviceIds) {
            ScreenCastResult result = parseScreenCastResponse(jso, deviceId);
            map.put(deviceId, result);
        }
        return map;
    }

    /**
     * message is null when the result came from a fallback path, and "" when a matched item had no
     * message.
     */
    public static class ScreenCastResult {
        public final boolean success;
        public final String message;

        public ScreenCastResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
