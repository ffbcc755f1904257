/*
 * Shows a local HTML device list inside a dialog and connects its JavaScript to a caller-supplied
 * Host. The page reads device data through getDeviceList and sends user actions (select a device,
 * start group control, add group devices) as JSON id arrays. Those arrays are parsed into lists
 * and handed to the Host on AppContext.uiHandler. show wires everything in order: it creates the
 * WebView, registers the bridge, loads the page and wraps it in a dialog. Closing the dialog
 * removes the bridge and destroys the WebView.
 */
package com.vallenix.cloudphone.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.DialogWebiewBinding;
import com.vallenix.cloudphone.entity.Device;

import ui.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import common.AppContext;
import common.LogUtil;
import com.vallenix.cloudphone.entity.RoundViewOutlineProvider;

public class DeviceListWebBridge {
    /**
     * Callbacks and data sources the bridge depends on: it reads devices, the current id and group
     * membership from here, and forwards the page's actions here.
     */
    public interface Host {
        void onStartGroupControl(List<String> deviceIds);

        void onAddGroupDevices(List<String> deviceIds);

        void onSelectDevice(String deviceId);

        List<Device> getDevices();

        String getCurrentDeviceId();

        boolean isDeviceInGroup(String deviceId);
    }

    private final Host host;

    public DeviceListWebBridge(Host host) {
        this.host = host;
    }

    /**
     * Runs when the page calls it, on a WebView background thread rather than the UI thread, and
     * returns {"deviceList":[each device's toJson plus "inGroup"],"currentId":...}. If any step
     * throws, the error is logged and whatever was already put into root is returned; a failure
     * inside the loop gives "{}".
     */
    @android.webkit.JavascriptInterface
    public String getDeviceList() {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (Device device : host.getDevices()) {
                JSONObject obj = device.toJson();
                obj.put("inGroup", host.isDeviceInGroup(device.deviceId));
                array.put(obj);
            }
            root.put("deviceList", array);
            root.put("currentId", host.getCurrentDeviceId());
        } catch (Exception e) {
            LogUtil.logToast("DeviceListWebBridge", "getDeviceList " + e, false);
        }
        return root.toString();
    }

    @android.webkit.JavascriptInterface
    public void toDevice(String deviceId) {
        // Posting moves the Host call off the JavaScript bridge thread and onto the thread of
        // AppContext.uiHandler.
        AppContext.uiHandler.post(() -> host.onSelectDevice(deviceId));
    }

    @android.webkit.JavascriptInterface
    public void startGroupControl(String deviceIds) {
        // The ids are parsed before posting, so the posted lambda captures a finished list; for
        // example '["a","b"]' gives [a, b].
        final List<String> ids = parseIds(deviceIds);
        AppContext.uiHandler.post(() -> host.onStartGroupControl(ids));
    }

    @android.webkit.JavascriptInterface
    public void addGroupDevices(String deviceIds) {
        final List<String> ids = parseIds(deviceIds);
        AppContext.uiHandler.post(() -> host.onAddGroupDevices(ids));
    }

    /**
     * Unlike the JavaScript entry points, these static helpers call the Host directly on the
     * caller's thread, with no posting.
     */
    static void notifyAddGroupDevices(DeviceListWebBridge bridge, List<String> ids) {
        bridge.host.onAddGroupDevices(ids);
    }

    static void notifyStartGroupControl(DeviceListWebBridge bridge, List<String> ids) {
        bridge.host.onStartGroupControl(ids);
    }

    /**
     * A null or empty string gives an empty list. Input that is not a JSON array of strings is
     * logged and returns the ids collected before the failure, so a non-array string yields an
     * empty list.
     */
    private List<String> parseIds(String deviceIds) {
        ArrayList<String> ids = new ArrayList<>();
        if (deviceIds == null || deviceIds.isEmpty()) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(deviceIds);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            LogUtil.logToast("DeviceListWebBridge", "parseIds " + e, false);
        }
        return ids;
    }

    public static Dialog show(Context context, Host host, String currentDeviceId) {
        // Returning true from onCheckIsTextEditor lets the input method treat the WebView as a
        // text editor, so the soft keyboard can open for fields in the page.
        WebView webView = new WebView(context) {
            @Override
            public boolean onCheckIsTextEditor() {
                return true;
            }
        };

        WebSettings set = webView.getSettings();
        // JavaScript must be on for the page to call the "Android" interface at all.
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        set.setUseWideViewPort(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        DeviceListWebBridge bridge = new DeviceListWebBridge(host);
        // attach has to come before load: an interface added with addJavascriptInterface only
        // becomes visible to pages loaded after the call.
        bridge.attach(webView);
        bridge.load(webView, currentDeviceId);

        DialogWebiewBinding dialogWebiewBinding = DialogWebiewBinding.inflate(LayoutInflater.from(context));
        // The height is the screen height from DialogFactory minus 300 px; for a 2400 px screen
        // the WebView is 2100 px tall.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DialogFactory.getScreenSize().second - 300);
        dialogWebiewBinding.getRoot().addView(webView, layoutParams);
        // The outline provider together with clipToOutline clips the WebView to the dialog's
        // rounded corners.
        dialogWebiewBinding.getRoot().setOutlineProvider(new RoundViewOutlineProvider(context.getResources().getDimension(R.dimen.dialog_corner_radius)));
        dialogWebiewBinding.getRoot().setClipToOutline(true);

        Dialog dialog = DialogFactory.createDialog(context, true, dialogWebiewBinding.getRoot());
        // Once dismissed, the WebView is destroyed and must not be reused, so each call to show
        // builds a new one.
        dialog.setOnDismissListener(dialogInterface -> bridge.detach(webView));
        return dialog;
    }

    public void attach(WebView webView) {
        // "Android" is the global name the page's script uses, and detach removes the interface
        // under the same name.
        webView.addJavascriptInterface(this, "Android");
    }

    public void load(WebView webView, String currentDeviceId) {
        // The current device id travels as the URL fragment; a null id becomes the text "null".
        webView.loadUrl("file:///android_asset/device_list.html#" + currentDeviceId);
    }

    public void detach(WebView webView) {
        webView.removeJavascriptInterface("Android");
        webView.destroy();
    }
}
