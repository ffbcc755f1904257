/*
 * Hosts the app's main WebView screen and bridges its web page to native features. On start it
 * shows a privacy-consent dialog when no user token is stored; otherwise, or once the user agrees,
 * it configures and loads the WebView and fetches update information. The page calls the methods
 * registered under the name "Android" to store a token, copy text, open device control,
 * multi-device control or upload screens, and query fixed platform values. The field nowUrl is
 * written by the WebView client and read in onResume. The field filePathCallback is written by the
 * file chooser and consumed in onActivityResult. The pending fields hold multi-control arguments
 * across a microphone permission request. The update flow downloads an APK into the cache
 * directory, reports progress on the UI handler and hands the file to the system installer.
 */
package com.vallenix.cloudphone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.vallenix.cloudphone.databinding.ActivityMainBinding;
import com.vallenix.cloudphone.databinding.ItemPriUserAlertBinding;
import com.vallenix.cloudphone.databinding.ItemUpdateAlertBinding;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;
import com.vallenix.cloudphone.net.HomePageProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.UpdateInfo;
import top.saymzx.aui.AButton;
import common.AppContext;
import common.HttpClient;
import common.LogUtil;
import ui.DialogFactory;

/**
 * The content view is the binding root, and its body view is also passed to the AppActivity base
 * through setBodyView before setContentView is called.
 */
public class MainActivity extends AppActivity {

    // 等待麦克风权限时暂存的群控参数
    private String pendingMainDevice, pendingMultiDeviceList, pendingDeviceList, pendingGroupList, pendingUuid;
    /**
     * Set by onShowFileChooser and consumed by onActivityResult. While it is non-null, the page is
     * still waiting for the file chooser to return a result.
     */
    ValueCallback filePathCallback;
    /**
     * Refers to this activity, so the anonymous WebView client classes can reach the activity's
     * fields and use it as a Context.
     */
    MainActivity mainActivity;
    /**
     * Request code that onRequestPermissionsResult matches to resume a multi-control launch that
     * is waiting on the microphone permission.
     */
    private static final int REQ_MULTI_MIC = 4;

    /**
     * Created in onCreate. Every method that touches the WebView reads it, so nothing may use it
     * before onCreate runs.
     */
    private ActivityMainBinding activityMainBinding;
    /**
     * Holds the last http or https URL that the WebView client let the WebView load. It stays
     * empty until the first such navigation, so onResume runs its page check even on the first
     * load.
     */
    String nowUrl = "";


    /**
     * The binding must be inflated before setBodyView and setContentView, and continueOnCreate
     * depends on both having run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        activityMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setBodyView(activityMainBinding.body);
        setContentView(activityMainBinding.getRoot());
        continueOnCreate();
    }

    /**
     * 检查隐私授权、绘制 WebView UI、检查版本更新。
     */
    private void continueOnCreate() {
        // 检查用户隐私
        if(mAppData.userToken.isEmpty()){
            // Consent dialog built from the privacy and user-agreement layout. Its buttons open
            // the two documents, finish the activity, or agree and continue.
            ItemPriUserAlertBinding binding = ItemPriUserAlertBinding.inflate(getLayoutInflater());
            Dialog dialog = DialogFactory.createDialog(this, false, binding.getRoot());

            TextView textView = binding.text;
            String allText = textView.getText().toString();

            allText = allText.replace("示例应用", "示例应用");
            textView.setText(allText);

            binding.pri.setOnClickListener(this::openPrivacy);
            binding.user.setOnClickListener(this::openAgreement);
            binding.cancel.setOnClickListener(this::finishOnClick);
            // Agreeing dismisses the dialog and runs the same two steps as the token-present path:
            // drawUI, then checkUpdate.
            binding.ok.setOnClickListener(v -> agreeAndContinue(dialog, v));
            // 显示
            dialog.show();
            // Returning here means the WebView is neither configured nor loaded, and no update
            // check runs, until the user agrees.
            return;
        }

        // Runs only when a token is already stored. drawUI comes before checkUpdate, so the page
        // starts loading before any update dialog can appear.
        drawUI();
        // 检查版本更新
        checkUpdate();
    }

    /**
     * Configures the WebView settings, user agent, console and file-chooser hooks, download
     * handling and URL routing. It then registers the JS bridge, loads the home page and sets dark
     * system-bar icons. It can run again after confirmDebugUrl, which re-enters continueOnCreate.
     */
    private void drawUI() {
        // 滚动条覆盖在内容之上
        activityMainBinding.webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 获取 WebView 设置
        WebSettings webSettings = activityMainBinding.webview.getSettings();
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用 DOM 存储（允许本地存储）
        webSettings.setDomStorageEnabled(true);
        // 启用文件访问
        webSettings.setAllowFileAccess(true);
        // 启用 WebView 内容缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // 允许页面宽度适配
        webSettings.setUseWideViewPort(true);

        // 关闭页面缩放功能
        webSettings.setSupportZoom(false);

        // 设置布局样式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置加载模式，适合高版本适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 加载图像
        webSettings.setLoadsImagesAutomatically(true);

        // The user agent starts from the WebView default. Removing the "; wv" token and the
        // "Version/4.0 " token makes it read like a standalone Chrome user agent.
        String originUserAgent = webSettings.getUserAgentString();

        // 去掉 ; wv 的标识
        originUserAgent = originUserAgent.replace("; wv", "");
        originUserAgent = originUserAgent.replace("Version/4.0 ", "");

        // ✅ 如果是华为渠道，追加 Channel/huawei 标识
        if ("huawei".equals(mAppData.channelName)) {
            // The leading space keeps the appended token separate from the last token of the
            // existing user agent.
            originUserAgent += " Channel/huawei"; // 注意前面加空格
        }

        // Must be applied before loadUrl below so the first request already carries the modified
        // user agent.
        webSettings.setUserAgentString(originUserAgent);


        // The Chrome client forwards page console output to LogUtil and routes file-input requests
        // to the app's own file picker.
        activityMainBinding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Builds text such as "[ERROR] x is undefined (page.js:42)" from the message
                // level, text, source and line.
                String logMsg = "[" + consoleMessage.messageLevel() + "] " +
                        consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";
                LogUtil.logToast("WebConsole", logMsg, false); // 传递日志内容
                // Returning true tells the WebView that the message has been handled, so it does
                // not log it again itself.
                return true; // 返回 true 表示消息已被处理
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult delivers a URI or null. Overwriting
                // it here drops any earlier callback that was never answered.
                mainActivity.filePathCallback = filePathCallback;
                mPublicTool.selectFile(mainActivity);
                // Returning true tells the WebView the app owns this chooser and will call the
                // callback later.
                return true;
            }

        });

        // Download requests are not saved in-app. The URL is handed to LogUtil.startUrl along with
        // this activity.
        activityMainBinding.webview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            LogUtil.startUrl(mainActivity, url);
        });
        // 支持跳转特殊页面
        activityMainBinding.webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.logToast("webview","onReceivedSslError cancel: "+error,false);
                // Cancelling the handler stops the load of any page with a certificate error. The
                // error is only logged, not shown to the user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        LogUtil.logToast("webview","shouldOverrideUrlLoading--intent--"+url,false);
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Clearing the component and the selector makes the parsed intent resolve
                        // only through implicit matching as a browsable intent, never to a class
                        // named in the URL.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // The intent is started only if some activity can handle it; otherwise the
                        // link is silently ignored.
                        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            // Request code -1 means no result is expected back.
                            startActivityIfNeeded(intent, -1);
                        }
                    } catch (Exception e) {
                        LogUtil.logToast("webview","shouldOverrideUrlLoading--intent--"+e,false);
                    }
                    return true;
                }
                // Matches both http and https. The URL is recorded for onResume, and returning
                // false lets the WebView load it itself.
                if (url.startsWith("http")) {
                    nowUrl = url;
                    LogUtil.logToast("webview","shouldOverrideUrlLoading--normal--"+url,false);
                    return false;
                }
                // Any other scheme is opened as an ACTION_VIEW intent for an external app. If no
                // app handles it, the exception path shows a toast.
                try {
                    LogUtil.logToast("webview","shouldOverrideUrlLoading--scheme--"+url,false);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK starts the target in its own task, and SINGLE_TOP reuses an
                    // existing top instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.logToast("webview","shouldOverrideUrlLoading--scheme--"+e,false);
                    LogUtil.logToast("webview", "跳转失败，或未安装该APP", true);
                }
                return true;
            }
        });
        // 注册 JS 接口
        activityMainBinding.webview.addJavascriptInterface(this, "Android");
        // 加载页面
        activityMainBinding.webview.loadUrl(mAppData.urlHomePage);
        // 主页切换时重新加载主页
        HomePageProbe.onSwitched(this::reloadHomePageOnUi);

        // 状态栏（及导航栏）使用深色图标
        Window window = getWindow();
        // API 26 and up set the light-status-bar and light-navigation-bar flags. Older versions
        // set only the status-bar flag, because the navigation-bar flag exists only from API 26.
        boolean isLight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (isLight) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 状态栏字体颜色为深色
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // 底部导航栏图标颜色为深色
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 状态栏字体颜色为深色
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Back first walks the WebView history, and only leaves the activity when there is no page to
     * go back to.
     */
    @Override
    public void onBackPressed() {
        if (!activityMainBinding.webview.canGoBack()) {
            super.onBackPressed();
        } else {
            activityMainBinding.webview.goBack(); // 返回到上一个页面
        }
    }

    /**
     * Request code 1 is treated as the file-chooser result that mPublicTool.selectFile was started
     * for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件选择
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    if (filePathCallback != null) {
                        // The WebView expects an array of URIs, so the single picked URI is
                        // wrapped. The callback is then cleared so the fallback below does not
                        // fire again.
                        filePathCallback.onReceiveValue(new Uri[] {uri});
                        filePathCallback = null;
                    }
                }
            }
            // Reached with a live callback only when the pick was cancelled or returned no URI.
            // Passing null tells the page the chooser closed without a file.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        }

    }


    /**
     * Called by the page after login. The token is saved in the settings, and then mAppData is
     * reinitialised with the application context.
     */
    @JavascriptInterface
    public void saveUserToken(String token) {
        mAppData.setting.setUserToken(token);
        mAppData.mInit(getApplication());
    }

    /**
     * Fetches the software-info URL. The JSON response, or null on failure, goes to
     * handleUpdateResponse.
     */
    private void checkUpdate(){
        final String url = mAppData.urlSoftwareInfo;
        HttpClient.request(url, null, this::handleUpdateResponse);
    }

    /**
     * Page bridge that copies the given text through LogUtil.setClipboard.
     */
    @JavascriptInterface
    public void setClipboard(String content) {
        LogUtil.setClipboard(content);
    }

    /**
     * When nowUrl contains "login" in any letter case, the page check is skipped. Otherwise
     * checkWebActive() is evaluated, and reloadIfUrlMissing reloads the WebView when the script
     * returns nothing.
     */
    @Override
    public void onResume() {
        // 当前为登录页时无需检查
        if(!(nowUrl.toLowerCase().contains("login"))){
            LogUtil.logToast("MainActivity","onResume--检查页面状态--"+nowUrl,false);
            // 检查页面状态
            activityMainBinding.webview.evaluateJavascript("javascript:checkWebActive()", this::reloadIfUrlMissing);
        }
        super.onResume();
    }

    /**
     * Overload used when the page has no group list. Passing "[]" makes getGroupName fall back to
     * the default group name for every device.
     */
    @JavascriptInterface
    public void openControl(String robotUrl, String deviceList, String uuid) {
        openControl(robotUrl, deviceList, "[]", uuid);
    }

    /**
     * Linear search that returns the GroupName of the first group whose ID matches. For example,
     * ID 3 in [{ID:1},{ID:3,GroupName:"A"}] gives "A". No match gives the default name. A group
     * without ID or GroupName throws JSONException.
     */
    private String getGroupName(int groupID,JSONArray groupList) throws JSONException {
        for(int j=0;j<groupList.length();j++){
            JSONObject group = groupList.getJSONObject(j);
            if(group.getInt("ID")==groupID){
                return group.getString("GroupName");
            }
        }
        return "默认分组";
    }

    /**
     * Refused while MultiControlActivity is running. Otherwise every device in the list is
     * enriched with the same fields as injectDeviceFields adds, and then handed to EmptyActivity.
     */
    @JavascriptInterface
    public void openControl(String robotUrl, String deviceList, String groupList, String uuid) {
        if (MultiControlActivity.isRunning) {
            LogUtil.logToast("openControl", "请先退出群控", true);
            Toast.makeText(this, "请先退出群控", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 1. 将设备列表字符串解析为 JSONArray
            JSONArray jsonArray = new JSONArray(deviceList);
            // Either array failing to parse, or a device without GroupID, ends in the catch below,
            // and no screen is opened.
            JSONArray groupJsonArray = new JSONArray(groupList);
            // 2. 遍历数组对象并新增字段
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                jsonObject.put("ManufacturerType", 0);
                jsonObject.put("uuid", uuid);
                jsonObject.put("GroupName",getGroupName(jsonObject.getInt("GroupID"),groupJsonArray));
                if(!jsonObject.has("ProdName")){
                    jsonObject.put("ProdName", "未知");
                }
            }
            // Runs only if every device was enriched without a JSON error, so a partly enriched
            // list is never passed on.
            EmptyActivity.startEmpty(this, robotUrl, jsonArray);
        }catch (JSONException e){
            LogUtil.logToast("openControl", "deviceList格式错误" + e+"\n"+deviceList, true);
        }
    }

    /**
     * Overload without a type list. Extra names beyond the device count are allowed, but fewer
     * names than devices cancels the upload with a toast.
     */
    @JavascriptInterface
    public void openUpload(String[] uploadDeviceList, String[] uploadDeviceNameList, boolean isAutoDownload) {
        if(uploadDeviceNameList.length<uploadDeviceList.length){
            LogUtil.logToast("openUpload", "错误，传入参数不符", true);
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("uploadDeviceNameList", uploadDeviceNameList);
        intent.putExtra("uploadDeviceList", uploadDeviceList);
        // One type entry per device, all 0, so UploadActivity gets a type list whose length
        // matches the devices, as the other overload requires.
        int[] uploadDeviceTypeList = new int[uploadDeviceList.length];
        Arrays.fill(uploadDeviceTypeList, 0);
        intent.putExtra("uploadDeviceTypeList", uploadDeviceTypeList);
        intent.putExtra("isAutoDownload", isAutoDownload);
        startActivity(intent);
    }

    /**
     * Same as the overload above, but the caller supplies the device types. The name and type
     * lists must each be at least as long as the device list.
     */
    @JavascriptInterface
    public void openUpload(String[] uploadDeviceList, String[] uploadDeviceNameList, int[] uploadDeviceTypeList, boolean isAutoDownload) {
        if(uploadDeviceNameList.length<uploadDeviceList.length || uploadDeviceTypeList.length<uploadDeviceList.length){
            LogUtil.logToast("openUpload", "错误，传入参数不符", true);
            return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("uploadDeviceNameList", uploadDeviceNameList);
        intent.putExtra("uploadDeviceList", uploadDeviceList);
        intent.putExtra("uploadDeviceTypeList", uploadDeviceTypeList);
        intent.putExtra("isAutoDownload", isAutoDownload);
        startActivity(intent);
    }

    /**
     * Fixed answers the page can query to tell which app variant it runs in.
     */
    @JavascriptInterface
    public boolean isLittleBlack() {
        return false;
    }

    @JavascriptInterface
    public boolean isGGPhone() {
        return false;
    }

    @JavascriptInterface
    public boolean isAndroid() {
        return true;
    }

    /**
     * Fixed value returned to the page.
     */
    @JavascriptInterface
    public int getAndroidApiVersion() {
        return 103;
    }

    // ============================================================
    //  群控入口
    // ============================================================

    /**
     * Web 端调用，打开群控窗口。
     *
     * @param MainDevice       主控设备
     * @param MultiDeviceList  群控设备JSON数组字符串
     * @param DeviceList       设备JSON数组字符串
     * @param uuid             注入到每个设备的 uuid
     * @param groupListStr     分组列表JSON数组字符串
     */
    @JavascriptInterface
    public void openMultiControl(String MainDevice, String MultiDeviceList, String DeviceList, String uuid, String groupListStr) {
        // Only one multi-control session is allowed at a time. A second request while one is
        // running is refused with a toast.
        if (MultiControlActivity.isRunning) {
            LogUtil.logToast("openMultiControl", "已有群控运行中", true);
            Toast.makeText(this, "已有群控运行中，请稍候片刻重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Declared outside the try so the parsed arrays are still in scope for the permission step
        // and the launch below.
        JSONArray jsonArray;
        JSONArray multiArray;
        JSONArray groupArray;
        try {
            // 解析 open设备列表
            jsonArray = new JSONArray(DeviceList);
            // 解析 群控设备列表
            multiArray = new JSONArray(MultiDeviceList);
            // 解析 分组数组
            groupArray = new JSONArray(groupListStr);
            // 注入 uuid / GroupName / ManufacturerType
            injectDeviceFields(jsonArray, uuid, groupArray);
            // Both arrays receive the uuid and group names. Any JSON error, such as a missing
            // GroupID, aborts the whole request before any permission prompt.
            injectDeviceFields(multiArray, uuid, groupArray);
        }catch (JSONException e){
            LogUtil.logToast("openMultiControl", "deviceList格式错误" + e+"\n"+DeviceList, true);
            return;
        }

        // 6.0以上需请求麦克风权限，授权回调后再启动群控
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the microphone permission is granted at runtime. Without it, the
            // launch is deferred until the permission result arrives.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // The already enriched arrays are stored as strings, so the permission callback
                // only has to reparse them and does not need the group list or uuid again.
                pendingMainDevice = MainDevice;
                pendingMultiDeviceList = multiArray.toString();
                pendingDeviceList = jsonArray.toString();
                pendingGroupList = groupListStr;
                pendingUuid = uuid;
                // onRequestPermissionsResult resumes the launch when this request code comes back.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQ_MULTI_MIC);
                return;
            }
        }
        // Reached when the permission is already held, or on versions below 6.0, so the launch
        // happens right away.
        startMultiInternal ( MainDevice, multiArray, jsonArray);
    }

    /** 内部启动：无权限检查 */
    private void startMultiInternal( String MainDevice, JSONArray multiArray, JSONArray jsonArray) {
        MultiControlActivity.startMulti(this, MainDevice,
                multiArray, jsonArray);
    }

    /**
     * For REQ_MULTI_MIC, the stored arguments are taken and the launch is resumed. The launch goes
     * ahead whether the permission was granted or denied, because grantResults is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_MULTI_MIC) {
            String mainDevice = pendingMainDevice;
            String multiDeviceList = pendingMultiDeviceList;
            String deviceList = pendingDeviceList;
            // All pending fields are cleared before use, so a repeated callback finds nulls and
            // returns without launching twice.
            pendingMainDevice = null;
            pendingMultiDeviceList = null;
            pendingDeviceList = null;
            pendingGroupList = null;
            pendingUuid = null;
            if (mainDevice == null || multiDeviceList == null || deviceList == null) return;
            // Checked again because a session may have started while the permission dialog was
            // open.
            if (MultiControlActivity.isRunning) {
                LogUtil.logToast("openMultiControl", "已有群控运行中", true);
                return;
            }
            try {
                JSONArray multiArray = new JSONArray(multiDeviceList);
                JSONArray jsonArray = new JSONArray(deviceList);
                startMultiInternal(mainDevice, multiArray, jsonArray);
            } catch (JSONException e) {
                LogUtil.logToast("openMultiControl", "deviceList格式错误" + e + "\n" + deviceList, true);
            }
        }
    }


    /**
     * 为设备列表中的每条设备注入 ManufacturerType / uuid / GroupName 字段，缺少 ProdName 时补为"未知"。
     */
    private void injectDeviceFields(JSONArray deviceArr, String uuid, JSONArray groupList) throws JSONException {
        // Modifies the objects inside deviceArr in place. Every device gets ManufacturerType 0,
        // the given uuid and its group's name, and ProdName "未知" when it has none.
        for (int i = 0; i < deviceArr.length(); i++) {
            JSONObject dev = deviceArr.getJSONObject(i);
            dev.put("ManufacturerType", 0);
            dev.put("uuid", uuid);
            // getInt throws JSONException when GroupID is missing or not numeric. That exception
            // reaches the caller and aborts the whole injection.
            dev.put("GroupName", getGroupName(dev.getInt("GroupID"), groupList));
            if (!dev.has("ProdName")) {
                dev.put("ProdName", "未知");
            }
        }
    }

    /** 渠道名称取商店包名 */
    private String getStoreName(String channelName){
        // Maps a channel name to its app-store package. Any channel not listed gives an empty
        // string, which the callers treat as "no store".
        switch (channelName){
            case "meizu":return  "com.meizu.mstore";
            case "oppo":return  "com.oppo.market";
            case "vivo":return  "com.bbk.appstore";
            case "huawei":return  "com.huawei.appmarket";
            case "xiaomi":return  "com.xiaomi.market";
            case "yingyongbao":return  "com.tencent.android.qqdownloader";
            case "wandoujia":return  "com.wandoujia.phoenix2";
            case "coolapk":return  "com.coolapk.market";
            case "honor":return "com.hihonor.appmarket";
            default:return "";
        }
    }

    private void updateAppFromStore(String channelName){
        try {
            String temp_storeName = getStoreName(channelName);
            if(temp_storeName.isEmpty())return;
            Uri uri=Uri.parse("market://details?id="+getPackageName());
            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage(temp_storeName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            LogUtil.logToast("updateAppFromStore", "updateAppFromStore" + e,false);
        }
    }

    // 判断是否安装了渠道对应的应用商店
    public boolean isHaveStore(String channelName){
        // Checks whether the store package is among the installed packages that the package
        // manager reports. An unknown channel returns false without any lookup.
        String temp_storeName = getStoreName(channelName);
        if(temp_storeName.isEmpty())return false;
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        List<String>  temp_appList = new ArrayList<>();
        for(int i=0;i<packages.size();i++)temp_appList.add(packages.get(i).packageName);
        return temp_appList.contains(temp_storeName);
    }

    // ============================================================
    //  更新弹窗 (checkUpdate)
    // ============================================================

    /** 根据渠道从 data JSONObject 提取对应渠道的 UpdateInfo */
    private UpdateInfo getUpdateInfo(JSONObject data) {
        // Picks the version, URL and note keys for the current channel. Any channel not listed
        // uses the generic Mobile and Android keys.
        String versionKey, urlKey, noteKey;
        switch (mAppData.channelName) {
            case "huawei":      versionKey = "HuaweiVersion";      urlKey = "HuaweiURL";      noteKey = "HuaweiNote";      break;
            case "xiaomi":      versionKey = "XiaomiVersion";      urlKey = "XiaomiURL";      noteKey = "XiaomiNote";      break;
            case "yingyongbao": versionKey = "YingyongbaoVersion"; urlKey = "YingyongbaoURL"; noteKey = "YingyongbaoNote"; break;
            case "oppo":        versionKey = "OppoVersion";        urlKey = "OppoURL";        noteKey = "OppoNote";        break;
            case "vivo":        versionKey = "VivoVersion";        urlKey = "VivoURL";        noteKey = "VivoNote";        break;
            case "honor":       versionKey = "HonorVersion";       urlKey = "HonorURL";       noteKey = "HonorNote";       break;
            case "meizu":       versionKey = "MeizuVersion";       urlKey = "MeizuURL";       noteKey = "MeizuNote";       break;
            case "coolapk":     versionKey = "CoolapkVersion";     urlKey = "CoolapkURL";     noteKey = "CoolapkNote";     break;
            case "wandoujia":   versionKey = "WandoujiaVersion";   urlKey = "WandoujiaURL";   noteKey = "WandoujiaNote";   break;
            default:            versionKey = "MobileVersion";      urlKey = "MobileUpdateURL"; noteKey = "AndroidUpdateNote"; break;
        }
        // The keys are read in order, and the first missing key stops the reads. For example, a
        // missing URL key keeps the version but leaves the URL and note empty.
        String version = "", url = "", note = "";
        try {
            version = data.getString(versionKey);
            url     = data.getString(urlKey);
            note    = data.getString(noteKey);
        } catch (Exception ignored) { }
        return new UpdateInfo(version, url, note);
    }

    /** checkUpdate 的 HTTP 回调处理：解析版本并弹出更新提示 */
    private void handleUpdateResponse(JSONObject response) {
        // Turns the software-info response into an update decision. Any parse failure, including a
        // missing HelpURL or a non-numeric version, is caught and only logged.
        try {
            if(response==null) {
                LogUtil.logToast("checkUpdate","网络错误，无法检测更新",false);
                return;
            }
            response = response.getJSONObject("data");
            final String localHelpUrl = response.getString("HelpURL");
            final UpdateInfo info = getUpdateInfo(response);
            final String remoteVerCode = info.version;
            // The version arrives as a digit string, such as "10800", that is compared
            // numerically. An empty string from getUpdateInfo throws here and lands in the catch.
            final int newVersion = Integer.parseInt(remoteVerCode);
            // parseVersionStr needs at least five characters; a shorter string also ends in the
            // catch.
            final String parsedVersion = parseVersionStr(remoteVerCode);
            final String downloadUrl = info.url;
            final String updateNote = info.note;
            // The remote code is compared against this fixed local code. For example, "10800"
            // gives 10800 > 10710, so the dialog is shown.
            int oldVersion = 10710;
            LogUtil.logToast("checkUpdate", "检测到最新版本：" + newVersion + " , 当前版本：" + oldVersion, false);
            if(newVersion>oldVersion){
                // The dialog is built in a task posted to the UI handler, because all view work
                // must happen on the UI thread.
                AppContext.uiHandler.post(()-> {
                    ItemUpdateAlertBinding itemUpdateAlertBinding = ItemUpdateAlertBinding.inflate(LayoutInflater.from(this));
                    Dialog dialog = DialogFactory.createDialog(this, true, itemUpdateAlertBinding.getRoot());
                    itemUpdateAlertBinding.version.setText(parsedVersion);
                    itemUpdateAlertBinding.updateNote.setText(updateNote);
                    // 设置更新和帮助按钮点击事件
                    if(mAppData.channelName.equals("ace_通用_")||!isHaveStore(mAppData.channelName)){
                        itemUpdateAlertBinding.ok.setOnClickListener(v -> updateAppNow(downloadUrl, itemUpdateAlertBinding, v));
                    }else {
                        itemUpdateAlertBinding.ok.setOnClickListener(this::updateFromStoreOnClick);
                    }
                    // The help button opens the HelpURL read from the response.
                    itemUpdateAlertBinding.help.setOnClickListener(v -> openHelpUrl(localHelpUrl, v));
                    // 显示弹窗
                    dialog.show();
                });
            }
        }
        catch (Exception e) {
            LogUtil.logToast("checkUpdate","网络错误，无法检测更新"+e+"\n"+response,false);
        }
    }

    /**
     * Click adapter that starts the direct download with the dialog's own button and progress bar.
     */
    private void updateAppNow(String downloadUrl, ItemUpdateAlertBinding itemUpdateAlertBinding, View v) {updateApp(downloadUrl, itemUpdateAlertBinding.ok, itemUpdateAlertBinding.progressBar);
    }

    private void updateFromStoreOnClick(View v) {updateAppFromStore(mAppData.channelName);
    }

    private void openHelpUrl(String localHelpUrl, View v) {LogUtil.startUrl(this, localHelpUrl);
    }

    private void openPrivacy(View v) {LogUtil.startUrl(this, mAppData.urlPrivacy);
    }

    private void openAgreement(View v) {LogUtil.startUrl(this, mAppData.urlAgreement);
    }

    private void finishOnClick(View v) {finish();
    }

    /**
     * Dismisses the consent dialog and then runs the same drawUI and checkUpdate steps as the
     * token-present path.
     */
    private void agreeAndContinue(Dialog dialog, View v) {dialog.cancel();
        drawUI();
        checkUpdate();
    }

    private void openUpdateUrl(String mainDownloadUrl) {LogUtil.startUrl(this, mainDownloadUrl);
    }

    private void retryUpdateApp(String mainDownloadUrl, AButton ok, ProgressBar progressBar, View v) {updateApp(mainDownloadUrl, ok, progressBar);
    }

    /**
     * Removing the click listener first prevents a second download from starting while one runs.
     * Every download reuses the same cache file name, so an older file is deleted before
     * downloading.
     */
    private void updateApp(String mainDownloadUrl, AButton ok, ProgressBar progressBar) {ok.setOnClickListener(null);
        File localApk = new File(getCacheDir(), "update.apk");
        // 删除旧版本
        if (localApk.exists()) {
            localApk.delete();
        }
        progressBar.setVisibility(View.VISIBLE);
        // 下载文件，并定时反馈下载进度，下载完成后自动安装
        HttpClient.download(mainDownloadUrl, localApk, (current, total) -> postDownloadProgress(progressBar, mainDownloadUrl, ok, localApk, current, total));
    }

    private void updateAppOnClick(String mainDownloadUrl, AButton ok, ProgressBar progressBar, View v) {
        updateApp(mainDownloadUrl, ok, progressBar);
    }

    /**
     * Progress callbacks may come from any thread, so every UI change is posted to the UI handler.
     */
    private void postDownloadProgress(ProgressBar progressBar, String mainDownloadUrl, AButton ok, File localApk, long current, long total) {
        AppContext.uiHandler.post(()-> {
            // A negative current value marks a failure (-1). Otherwise the percentage is
            // current*100/total, truncated. For example, 512 of 2048 bytes gives 25, and a full
            // file gives 100.
            int progress = current < 0 ? -1 : (int) ((current * 100) / total);
            try {
                if (progress == -1) {
                    progressBar.setVisibility(View.GONE);
                    LogUtil.logToast("updateApp", "自动下载失败，请前往浏览器手动下载更新。", true);
                    // On failure, the download URL opens in a browser after 1000 ms, and the
                    // update button is re-armed to retry the download.
                    AppContext.uiHandler.postDelayed(() -> openUpdateUrl(mainDownloadUrl), 1000);
                    ok.setOnClickListener(v -> retryUpdateApp(mainDownloadUrl, ok, progressBar, v));
                } else if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // 跳转到系统安装界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The APK is shared through a FileProvider URI. The authority must match the
                    // provider the app declares, and the read-URI grant lets the installer open
                    // the file.
                    Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", localApk);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    // The button is re-armed so the user can download and install again if the
                    // installer is dismissed.
                    ok.setOnClickListener(v -> updateAppOnClick(mainDownloadUrl, ok, progressBar, v));
                } else {
                    progressBar.setProgress(progress);
                }
            } catch (Exception e) {
                LogUtil.logToast("updateApp", "自动下载失败，请前往浏览器手动下载更新。" + e + "\n" + progress, true);
            }
        });
    }

    /**
     * Reads five digits as major, minor and patch, dropping a leading zero in the two-digit parts.
     * For example, "10710" becomes "1.7.10" and "20305" becomes "2.3.5". Fewer than five
     * characters throws StringIndexOutOfBoundsException.
     */
    private String parseVersionStr(String remoteVerCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(remoteVerCode.charAt(0));
        sb.append(".");
        if (remoteVerCode.charAt(1) != '0') sb.append(remoteVerCode.charAt(1));
        sb.append(remoteVerCode.charAt(2));
        sb.append(".");
        if (remoteVerCode.charAt(3) != '0') sb.append(remoteVerCode.charAt(3));
        sb.append(remoteVerCode.charAt(4));
        return sb.toString();
    }

    private void loadHomePage() {
        activityMainBinding.webview.loadUrl(mAppData.urlHomePage);
    }

    /**
     * Posts the home-page load to the UI handler, so callers on other threads can trigger it.
     */
    private void reloadHomePageOnUi() {
        AppContext.uiHandler.post(this::loadHomePage);
    }

    private void reloadWebView() {
        activityMainBinding.webview.reload();
    }

    /**
     * evaluateJavascript returns the script's result as JSON text, so an undefined or null result
     * arrives as "null". An empty or missing result reloads the page after 500 ms.
     */
    private void reloadIfUrlMissing(String urlString) {
        if(urlString==null || urlString.isEmpty() || urlString.equals("null")){
            AppContext.uiHandler.postDelayed(this::reloadWebView, 500);
        }
    }

    /**
     * Evaluates checkWebActive() and, through reloadIfUrlMissingDelayed, evaluates it again every
     * 500 ms until the page returns a non-empty, non-"null" value.
     */
    private void checkWebActive2() {
        activityMainBinding.webview.evaluateJavascript("javascript:checkWebActive()", this::reloadIfUrlMissingDelayed);
    }

    private void reloadIfUrlMissingDelayed(String urlString) {
        if(urlString==null || urlString.isEmpty() || urlString.equals("null")){
            AppContext.uiHandler.postDelayed(this::checkWebActive2, 500);
        }
    }

    /**
     * Trims the input and rejects an empty value. A trailing slash is added when missing, so
     * "host/app" is stored as "host/app/". The screen is then rebuilt through continueOnCreate
     * after 300 ms.
     */
    private void confirmDebugUrl(EditText urlInput, Dialog dialog, View v) {
        String url = urlInput.getText().toString().trim();
        if (url.isEmpty()) {
            Toast.makeText(this, "请输入有效的地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        mAppData.setHomePage(url);
        dialog.dismiss();
        Toast.makeText(this, "地址已设置为：" + url, Toast.LENGTH_SHORT).show();
        // 重新初始化页面
        AppContext.uiHandler.postDelayed(this::continueOnCreate, 300);
    }

    /**
     * Builds a full-screen dialog that cannot be cancelled. It has one address field and a confirm
     * button, and the only way out is confirming a non-empty address.
     */
    private void showDebugUrlInput() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // 构建输入界面
        EditText urlInput = new EditText(this);
        urlInput.setHint("请输入云端服务地址");
        urlInput.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
        urlInput.setTextColor(0xFFFFFFFF);
        urlInput.setHintTextColor(0x88FFFFFF);
        urlInput.setTextSize(16);
        urlInput.setPadding(40, 0, 40, 0);

        Button confirmButton = new Button(this);
        confirmButton.setText("确 定");
        confirmButton.setTextSize(18);
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setBackgroundColor(0xFF2196F3);
        confirmButton.setOnClickListener(v -> confirmDebugUrl(urlInput, dialog, v));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(60, 0, 60, 0);
        layout.addView(urlInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        btnLp.topMargin = 40;
        layout.addView(confirmButton, btnLp);

        dialog.setContentView(layout);
        dialog.setCancelable(false);

        // 隐藏导航栏与状态栏
        if (dialog.getWindow() != null) {
            // Immersive-sticky mode keeps the status and navigation bars hidden while the dialog
            // is open. A swipe only shows them briefly.
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        dialog.show();
    }

}
