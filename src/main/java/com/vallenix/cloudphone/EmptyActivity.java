/*
 * Relay page for opening single control from the portal. startEmpty rebuilds ControlActivity's
 * static device list and selected index from JSON, then launches this activity. Its onCreate at
 * once starts ControlActivity and finishes itself. Entries that Device.fromJson rejects are
 * skipped, so the index counts only the kept devices.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.cloudphone.entity.Device;

import org.json.JSONArray;

import common.LogUtil;

/**
 * 门户打开单控的中转页：把设备列表交给 ControlActivity，选中 robotUrl 指定的设备后启动它。
 */
public class EmptyActivity extends Activity {

    public static void startEmpty(Context context, String robotUrl, JSONArray devices) {
        ControlActivity.deviceList.clear();
        ControlActivity.nowDevice = -1;
        for (int i = 0; i < devices.length(); i++) {
            Device device = Device.fromJson(devices.optJSONObject(i));
            if (device == null) continue;
            ControlActivity.deviceList.add(device);
            // The index is read after the add, so size minus one is this device's slot; with
            // duplicate ids the last match wins.
            if (device.deviceId.equals(robotUrl)) ControlActivity.nowDevice = ControlActivity.deviceList.size() - 1;
        }
        // An unknown id leaves nowDevice at -1, and ControlActivity then refuses to open.
        LogUtil.logToast("EmptyActivity", "robotUrl:" + robotUrl + ",nowDevice:" + ControlActivity.nowDevice, false);
        context.startActivity(new Intent(context, EmptyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        startActivity(new Intent(this, ControlActivity.class));
        finish();
    }
}
