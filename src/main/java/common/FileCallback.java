package common;

import org.json.JSONObject;

/** 接口的 JSON 应答；网络或解析失败时为 null。 */
public interface FileCallback {
    void onResult(JSONObject object);
}
