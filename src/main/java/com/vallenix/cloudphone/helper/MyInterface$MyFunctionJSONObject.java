package com.vallenix.cloudphone.helper;

import org.json.JSONObject;

public interface MyInterface$MyFunctionJSONObject {
    void run(JSONObject object);
}
