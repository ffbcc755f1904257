/*
 * Tests MainActivity under Robolectric against the StandInApp server. It covers the first-start
 * consent dialog, the portal WebView and its JavaScript bridge, the file chooser, and the update
 * check, which downloads an APK or falls back to the browser. Helpers poll the main looper while
 * moving its clock ahead. They also pick out dialogs that belong to one activity, because late
 * HTTP replies from other tests can show dialogs too.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortetec.commonplaysdk.BgsSdk;
import com.vallenix.cloudphone.helper.mAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MainActivityTest {
    /**
     * Holds the activity that start built.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        StandInApp.server.setApkAvailable(true);
    }

    private MainActivity start(String token) {
        // With a token, it is saved and mAppData is initialised again so the app starts signed in.
        // Null leaves the stored token untouched, and the first-start tests then see the consent
        // dialog.
        if (token != null) {
            mAppData.setting.setUserToken(token);
            mAppData.mInit(RuntimeEnvironment.getApplication());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    static void await(BooleanSupplier condition) {
        // Unlike the await in ControlActivityTest, each round moves the looper clock ahead 50 ms
        // so that delayed posts run. It also sleeps 20 ms to give background threads time, and
        // gives up after 10 s.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }

    /** This activity's shown dialog holding viewId (another test's late HTTP answer may show one too). */
    static Dialog dialogWith(Activity activity, int viewId) {
        // A dialog often holds a wrapper around the activity, such as a themed context. So base
        // contexts are unwrapped until the activity, or a context that is not a wrapper, is
        // reached.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
            // The dialog must belong to this activity, be showing and contain viewId. Otherwise
            // the next dialog is tried, and null ends the search.
            if (context == activity && dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /**
     * Before consent nothing loads. The privacy link opens the privacy URL, and cancel closes the
     * app.
     */
    @Test
    public void firstStartAsksConsentAndCancelFinishes() {
        MainActivity activity = start(null);
        Dialog dialog = dialogWith(activity, R.id.pri);
        // No URL yet means the portal waits for consent.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        dialog.findViewById(R.id.pri).performClick();
        assertEquals(mAppData.urlPrivacy, shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentOkShowsPortalWithBridge() {
        MainActivity activity = start(null);
        dialogWith(activity, R.id.pri).findViewById(R.id.ok).performClick();
        assertEquals(StandInApp.server.baseUrl(), shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(activity)).getJavascriptInterface("Android") == activity);
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
    }

    /**
     * Covers the bridge methods the page calls. Saving a token updates both the settings and
     * memory and preloads the SDK. Clipboard text lands in the system clipboard.
     */
    @Test
    public void bridgeSavesTokenPreloadsSdkAndSetsClipboard() {
        MainActivity activity = start(null);
        activity.saveUserToken("tok-alice");
        assertEquals("tok-alice", mAppData.setting.getUserToken());
        assertEquals("tok-alice", mAppData.userToken);
        assertTrue(BgsSdk.preLoaded && mAppData.loadBaiduSdk);
        activity.setClipboard("hello phone");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello phone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isAndroid());
        // The bridge's reported API version is checked as 103 here.
        assertEquals(103, activity.getAndroidApiVersion());
    }

    /**
     * A file request from the page opens the system document picker, and the picked uri comes back
     * to the page's callback.
     */
    @Test
    public void fileChooserReturnsPickedUri() {
        MainActivity activity = start("tok-a");
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // Called the way the WebView would call it when the page asks for a file; the params are
        // null here.
        shadowOf(webView(activity)).getWebChromeClient().onShowFileChooser(webView(activity), callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        Uri picked = Uri.parse("content://docs/picked.txt");
        // Delivers the picker's OK result back to the activity, as if the user had chosen this
        // document.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0][0]);
    }

    /**
     * The update dialog is the one that holds the note view, found once the background check
     * finishes.
     */
    private Dialog awaitUpdateDialog(Activity activity) {
        await(() -> dialogWith(activity, R.id.updateNote) != null);
        return dialogWith(activity, R.id.updateNote);
    }

    /**
     * A newer version must show its number and notes. On ok it must show progress, download
     * update.apk to the cache, and start the installer on its FileProvider uri.
     */
    @Test
    public void newerVersionOffersUpdateAndInstallsDownloadedApk() {
        MainActivity activity = start("tok-a");
        Dialog dialog = awaitUpdateDialog(activity);
        assertEquals("1.8.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.updateNote)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
        Intent[] install = new Intent[1];
        // The assignment inside the check keeps the started intent once it appears.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.vallenix.cloudphone.fileprovider/cache/update.apk", install[0].getDataString());
        // The size check shows that the whole APK was written, not an empty file.
        assertTrue(new java.io.File(activity.getCacheDir(), "update.apk").length() > 60_000);
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
    }

    /**
     * If the APK cannot be downloaded, ok must open the download URL in a browser instead of an
     * installer and hide the progress bar.
     */
    @Test
    public void failedDownloadOffersBrowserNotInstaller() {
        StandInApp.server.setApkAvailable(false);
        MainActivity activity = start("tok-a");
        Dialog dialog = awaitUpdateDialog(activity);
        dialog.findViewById(R.id.ok).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(StandInApp.server.baseUrl() + "download/update.apk", next[0].getDataString());
        // Having no MIME type marks this as a plain view intent, not an install.
        assertNull(next[0].getType());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
    }
}
