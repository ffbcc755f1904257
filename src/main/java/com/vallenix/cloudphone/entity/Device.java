/*
 * Holds one cloud device record and converts it to and from JSON. fromJson reads each field with a
 * fallback key and a default, then handles expireTime by its type: a number is kept as is,
 * anything else is parsed through the constructor, and absence gives 0. toJson writes the class's
 * own key names and writes expireTime as a number, so its output reads back through the numeric
 * branch unchanged.
 */
package com.vallenix.cloudphone.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import common.LogUtil;

public class Device {
    /**
     * fromJson defaults type to 0, which equals this constant.
     */
    public static final int TypeBaiDu = 0;

    public String name;
    public int sortOrder;
    /**
     * Epoch milliseconds when parsed from text, where 0 means absent or unparsable; numeric JSON
     * values are stored unchanged.
     */
    public long expireTime;
    public int type;
    public String userId;
    public String deviceId;
    public String controlToken;
    public int groupId;
    public String groupName;
    public String prodName;

    public Device(String name, int sortOrder, int type, String userId, String deviceId, String controlToken, int groupId, String groupName, String prodName, String expireTimeText) {
        this.name = name;
        this.sortOrder = sortOrder;
        this.type = type;
        this.userId = userId;
        this.deviceId = deviceId;
        this.controlToken = controlToken;
        this.groupId = groupId;
        this.groupName = groupName;
        this.prodName = prodName;
        // Parsing runs on every construction; fromJson passes an empty string and then overwrites
        // the 0 this yields.
        this.expireTime = parseExpireTime(expireTimeText);
    }

    public static Device fromJson(JSONObject json) {
        if (json == null) return null;

        try {
            // Missing fields default to "" or 0 instead of failing. The portal's key names
            // (uuid, ManufacturerType, GroupID, GroupName, ProdName) stand in for absent own ones.
            String name = json.optString("name", "");
            int sortOrder = json.optInt("sortOrder", 0);
            int type = json.optInt("type", json.optInt("ManufacturerType", 0));
            String userId = json.optString("userId", json.optString("uuid", ""));
            String deviceId = json.optString("deviceId", "");
            String controlToken = json.optString("controlToken", "");
            int groupId = json.optInt("groupId", json.optInt("GroupID", 0));
            String groupName = json.optString("groupName", json.optString("GroupName", ""));
            String prodName = json.optString("prodName", json.optString("ProdName", ""));

            long ts;
            if (json.has("expireTime") && !json.isNull("expireTime")) {
                Object expireValue = json.opt("expireTime");
                // toJson output takes this branch, so a round trip keeps the exact value.
                if (expireValue instanceof Number) {
                    ts = ((Number) expireValue).longValue();
                    Device device = new Device(name, sortOrder, type, userId, deviceId, controlToken, groupId, groupName, prodName, "");
                    device.expireTime = ts;
                    return device;
                } else {
                    // A non-numeric value, such as a timestamp string, goes to parseExpireTime,
                    // and a failed parse gives 0 rather than null.
                    String timeStr = String.valueOf(expireValue);
                    return new Device(name, sortOrder, type, userId, deviceId, controlToken, groupId, groupName, prodName, timeStr);
                }
            } else {
                ts = 0;
            }

            Device device = new Device(name, sortOrder, type, userId, deviceId, controlToken, groupId, groupName, prodName, "");
            device.expireTime = ts;
            return device;
        } catch (Exception e) {
            LogUtil.logToast("Device", "fromJson 失败: " + e.getMessage(),false);
            return null;
        }
    }

    private long parseExpireTime(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) {
            return 0L;
        }

        try {
            // 统一时区格式并把毫秒补足三位，以便按固定格式解析
            String processedTimeStr = timeStr.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            if (!processedTimeStr.matches(".*\\.\\d+[+-]\\d{4}$")) {
                processedTimeStr = processedTimeStr.replaceFirst("([+-]\\d{4})$", ".000$1");
            } else {
                Pattern decimalPattern = Pattern.compile("\\.(\\d{1,2})([+-]\\d{4})$");
                Matcher matcher = decimalPattern.matcher(processedTimeStr);
                if (matcher.find()) {
                    String decimalPart = matcher.group(1);
                    String timezonePart = matcher.group(2);
                    if (decimalPart.length() < 3) decimalPart += "000".substring(0, 3 - decimalPart.length());
                    processedTimeStr = matcher.replaceFirst("." + decimalPart + timezonePart);
                }
            }

            // The pattern needs a numeric offset at the end. A string without one fails here and,
            // like any other parse error, returns 0 after a log.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            Date date = sdf.parse(processedTimeStr);
            return date != null ? date.getTime() : 0L;

        } catch (Exception e) {
            LogUtil.logToast("Device", "时间解析失败: " + e.getMessage(),false);
            return 0L;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("controlToken", controlToken);
            json.put("deviceId", deviceId);
            json.put("name", name);
            json.put("sortOrder", sortOrder);
            json.put("type", type);
            json.put("groupId", groupId);
            json.put("groupName", groupName);
            json.put("prodName", prodName);
            json.put("expireTime", expireTime);
            json.put("userId", userId);
        } catch (Exception e) {
            LogUtil.logToast("Device",e.toString(),false);
        }
        return json;
    }

}
