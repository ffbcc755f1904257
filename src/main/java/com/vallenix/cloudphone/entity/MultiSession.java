/*
 * Carries the parameters of one multi-session (main token, slave token list, quality level, sync
 * switch) and converts them to and from a JSON string. fromJson fills absent fields with defaults
 * and turns any parse failure into null, while toJson writes null tokens as empty strings, so a
 * round trip can turn null into "".
 */
package com.vallenix.cloudphone.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多开会话参数：主控 token、副控 token 列表、画质档与同步开关，可与 JSON 字符串互转。
 *
 * <p>本类是纯数据载体 + JSON 序列化/解析；不做入参合法性判断。
 */
public class MultiSession {

    /** 主控 token。 */
    public String mainToken;
    /** 副控 token 列表。 */
    public List<String> slaveTokens;
    /** 画质档：0 高 / 1 中 / 2 低，解析缺省为 1。 */
    public int qualitySelect;
    /** 同步开关，解析缺省为 true。 */
    public boolean syncEnabled;

    /**
     * The list reference is stored as given; later changes to the caller's list show through
     * slaveTokens.
     */
    public MultiSession(String mainToken, List<String> slaveTokens, int qualitySelect, boolean syncEnabled) {
        this.mainToken = mainToken;
        this.slaveTokens = slaveTokens;
        this.qualitySelect = qualitySelect;
        this.syncEnabled = syncEnabled;
    }

    /**
     * 从 JSON 解析。空串或格式异常时返回 null，不抛。
     */
    public static MultiSession fromJson(String json) {
        // Null or empty input is answered with null before any parsing is tried.
        if (json == null || json.isEmpty()) return null;
        try {
            JSONObject o = new JSONObject(json);
            // A missing mainToken becomes "" rather than null.
            String main = o.optString("mainToken", "");
            JSONArray arr = o.optJSONArray("slaveTokens");
            List<String> slaves = new ArrayList<String>();
            if (arr != null) {
                // One entry is added per array slot, so the token count matches the JSON array
                // length.
                for (int i = 0; i < arr.length(); i++) slaves.add(arr.optString(i, ""));
            }
            // The level is not range-checked here; MultiSdkParamsBuilder.build clamps it, so 5 is
            // used as level 2 and -1 as level 0.
            int quality = o.optInt("qualitySelect", 1);
            boolean sync = o.optBoolean("syncEnabled", true);
            return new MultiSession(main, slaves, quality, sync);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 序列化为 JSON 字符串，null token 写为空串。 */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("mainToken", mainToken == null ? "" : mainToken);
            JSONArray arr = new JSONArray();
            if (slaveTokens != null) for (String t : slaveTokens) arr.put(t == null ? "" : t);
            o.put("slaveTokens", arr);
            o.put("qualitySelect", qualitySelect);
            o.put("syncEnabled", syncEnabled);
        } catch (JSONException ignored) {}
        // The compact JSON text is returned even if a put failed partway.
        return o.toString();
    }
}
