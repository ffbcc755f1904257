/*
 * Drives ControlActivity under Robolectric the way the portal reaches it. MainActivity signs in
 * and calls openControl, the EmptyActivity it starts finishes at once and forwards to
 * ControlActivity, and each restart replaces the activity with a fresh one. Effects are read from
 * three places: BgsSdk.current, the SDK object the activity created; the WebServiceStandIn
 * server's recorded calls; and the shared mAppData.setting. Helpers run the paused main looper,
 * find views by their label, and click or touch them, so posted and background work finishes
 * before each assertion.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortetec.commonplaysdk.BgsSdk;
import com.vallenix.cloudphone.entity.mVerticalTextView;
import com.vallenix.cloudphone.helper.DeviceListWebBridge;
import com.vallenix.cloudphone.helper.mAppData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ControlActivityTest {
    /**
     * The same instance the app under test talks to, so its recorded calls show what the activity
     * sent.
     */
    private WebServiceStandIn server;
    /**
     * Kept so that tests can drive pause, resume and destroy on the current activity.
     */
    private ActivityController<ControlActivity> controller;
    /**
     * Replaced by follow on every restart, so it points at the newest ControlActivity.
     */
    private ControlActivity activity;

    @Before
    public void startServer() {
        server = StandInApp.server;
    }

    /** The portal: sign in (saveUserToken), then openControl with its device and group JSON. */
    private ControlActivity open(String deviceId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.saveUserToken("tok-control");
        // An id that is not in the list still yields a ControlActivity, which then finishes
        // itself.
        main.openControl(deviceId, server.deviceListJson(), server.groupListJson(), server.uuid());
        // Built from the intent MainActivity started. It must finish at once, and its own next
        // started intent leads to ControlActivity.
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(empty.isFinishing());
        return follow(shadowOf(empty).getNextStartedActivity());
    }

    private ControlActivity follow(Intent intent) {
        // Fails fast if the forwarded intent targets any other screen.
        assertEquals(ControlActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its start-up work is
        // queued by this point.
        controller = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        activity = controller.get();
        // Runs that queued work before tests inspect the SDK or the loading dialog.
        idle();
        return activity;
    }

    /** The screen that restartControl started in place of this one. */
    private ControlActivity restarted() {
        // Lets the restart's posted work run first. The old screen must then be finishing, and its
        // next started intent is followed as the new screen.
        idle();
        assertTrue(activity.isFinishing());
        return follow(shadowOf(activity).getNextStartedActivity());
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock, so delayed posts
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s of wall time. Each round idles the looper, so results
        // that background threads post to the main thread get handled.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    private static View find(View root, String label) {
        // contentEquals compares the text as a CharSequence, so styled text matches the same plain
        // label; only exact matches count.
        return find(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
    }

    private static View find(View root, Predicate<View> match) {
        // Searches depth-first and tests the root itself first. It returns the first match in
        // child order, or null.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the button that shows this label, as a tap on it would. */
    private void tap(String label) {
        // The label usually sits on an inner TextView, so this walks up to the nearest ancestor
        // that has a click listener and clicks that one.
        View v = find(activity.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Asks for v's whole rectangle on screen, as focus or a screen reader does, and checks that all of it shows. */
    private static View reach(View v) {
        // With immediate set, scrolling parents jump straight to the rectangle without animating,
        // so the checks below see the final position.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        Rect shown = new Rect();
        // False means that no part of v is visible.
        assertTrue(v.getLocalVisibleRect(shown));
        // Catches any clipping. A 100×48 button with its top 24 pixels scrolled away reports (0,
        // 24, 100, 48) instead of the full rectangle.
        assertEquals(new Rect(0, 0, v.getWidth(), v.getHeight()), shown);
        return v;
    }

    /** A finger's tap on the middle of v, sent through its window. */
    private static void touch(View v) {
        Rect r = new Rect();
        // The finger lands on the centre of the visible part, so a partly clipped view is tapped
        // inside the part that shows.
        v.getGlobalVisibleRect(r);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent from the root view, the down and up events pass through every parent's touch
            // handling on the way, unlike performClick. Both are stamped at time 0.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
        idle();
    }

    private void select(int spinnerId, View root, int position) {
        Spinner spinner = root.findViewById(spinnerId);
        // Calls the listener directly with a null view and the position as the id, as a pick does.
        // The spinner must already have a listener.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    private static View dialogView() {
        // The most recently shown dialog, which is why tests open the dialog they need just before
        // reading it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Opening d2 must start the SDK on it with d2's control token at the default 720×1280 and 30
     * fps, and hide the loading dialog. It must also send one screen-cast request that names only
     * d2.
     */
    @Test
    public void streamStartsOnTheNamedDevice() throws Exception {
        // Counted first, so that only the calls made by this opening are checked.
        int casts = server.screenCastCalls().size();
        open("d2");
        // d2 sits at index 1 of the four listed devices.
        assertEquals(1, ControlActivity.nowDevice);
        assertEquals(4, ControlActivity.deviceList.size());
        BgsSdk sdk = BgsSdk.current;
        assertEquals("ctl-d2-2", sdk.controlToken);
        assertEquals(server.uuid(), sdk.initArgs().get("uuid"));
        assertEquals(Arrays.asList(720, 1280, 30), Arrays.asList(sdk.initArgs().get("width"), sdk.initArgs().get("height"), sdk.initArgs().get("fps")));
        assertFalse("first frame hides the loading", ShadowDialog.getLatestDialog().isShowing());
        await(() -> server.screenCastCalls().size() > casts);
        // Form values come back as lists because keys such as ids may repeat.
        assertEquals(Arrays.asList("d2"), server.screenCastCalls().get(casts).get("ids"));
        assertEquals(Arrays.asList("1"), server.screenCastCalls().get(casts).get("type"));
        // Moves the looper clock ahead 1.5 s so that delayed posts run; only then does the network
        // label show 35ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals("35ms", ((TextView) activity.findViewById(R.id.network_text)).getText().toString());
    }

    /**
     * An id that is not in the device list must finish the screen, show a toast and create no SDK.
     */
    @Test
    public void unknownDeviceIdIsRefused() throws Exception {
        // Cleared first, so an SDK left over from an earlier test cannot pass the null check.
        BgsSdk.current = null;
        open("nope");
        assertTrue(activity.isFinishing());
        assertNull(BgsSdk.current);
        assertTrue(ShadowToast.showedToast("需要传入uid、nowDevice、deviceList"));
    }

    /**
     * Each of five buttons must send one key-down and then one key-up. Mute must turn audio off
     * both in the settings and in the SDK.
     */
    @Test
    public void keysVolumeMuteAndLineReachTheSdk() throws Exception {
        open("d1");
        BgsSdk sdk = BgsSdk.current;
        for (int id : new int[]{R.id.button_home, R.id.button_back, R.id.button_switch}) activity.findViewById(id).performClick();
        tap("音加");
        tap("音减");
        // Codes follow the press order: home, back, switch, volume up, volume down. Each press
        // adds two events, so 5 presses give 10.
        int[] keys = {172, 158, 139, 115, 114};
        assertEquals(keys.length * 2, sdk.keyEvents.size());
        for (int i = 0; i < keys.length; i++) {
            // The entry at 2i starts with 0 and the entry at 2i+1 starts with 1, and both carry
            // the same code.
            assertArrayEquals(new int[]{0, keys[i]}, sdk.keyEvents.get(2 * i));
            assertArrayEquals(new int[]{1, keys[i]}, sdk.keyEvents.get(2 * i + 1));
        }
        tap("静音");
        assertFalse(mAppData.setting.getAudio());
        assertFalse(sdk.isAudioResume());
        // The stream moves to 联通 on its own: opening the lines switches nothing, a pick switches,
        // and after another such move the same pick switches again.
        Spinner lines = activity.findViewById(R.id.button_server);
        for (int round = 0; round < 2; round++) {
            // Simulates the SDK moving the stream to this line by itself, without a user pick.
            sdk.switchBackupServer("cuLine");
            idle();
            // Tapping the network label opens the line list; opening it alone must not switch the
            // line.
            activity.findViewById(R.id.network_text).performClick();
            idle();
            // After the move, position 1 shows the line name in brackets.
            assertEquals("[联通]", lines.getAdapter().getItem(1));
            assertEquals("cuLine", sdk.line);
            // As the dropdown applies a pick.
            lines.setSelection(2);
            // A spinner reports only a changed selection. In round two, picking position 2 again
            // can switch the line only if the SDK's move also moved the spinner off position 2.
            idle();
            assertEquals("ctLine", sdk.line);
        }
    }

    /**
     * Vertical text in a 40×100 pixel box must keep more than one glyph, and no more glyphs than
     * its height allows.
     */
    @Test
    public void verticalTextKeepsWhatItsStackedGlyphsFit() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        mVerticalTextView view = new mVerticalTextView(host);
        FrameLayout frame = new FrameLayout(host);
        // The size is in pixels, not dp: 40 wide and 100 tall.
        frame.addView(view, new FrameLayout.LayoutParams(40, 100));
        host.setContentView(frame);
        idle();
        // 52 letters repeated 4 times give 208 characters, far more than the box can hold.
        view.setAdaptiveText("ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ".repeat(4));
        // Lets any posted trimming run before the kept text is read.
        idle();
        CharSequence kept = view.getText();
        // As onDraw stacks them from the bottom: each glyph 1.2 widths above the one before.
        float top = 100;
        for (int i = 0; i < kept.length(); i++) {
            float width = view.getPaint().measureText(String.valueOf(kept.charAt(i)));
            top -= i < kept.length() - 1 ? width * 1.2f : width;
        }
        assertTrue(kept.length() > 1);
        // A negative top would mean the kept glyphs overflow the box.
        assertTrue("top " + top, top >= 0);
    }

    /**
     * From d1, previous does nothing and next restarts on d2. The bridge of the list dialog's web
     * page then reports d2 as current, and jumping to d4 restarts there.
     */
    @Test
    public void previousAndNextSwitchDevicesAndTheListDialogToo() throws Exception {
        open("d1");
        // d1 is first in the list, so previous must leave this screen running.
        activity.findViewById(R.id.button_last).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.button_next).performClick();
        restarted();
        assertEquals("ctl-d2-2", BgsSdk.current.controlToken);

        activity.findViewById(R.id.info_text).performClick();
        // The list is a WebView found anywhere inside the latest dialog.
        WebView web = (WebView) find(dialogView(), v -> v instanceof WebView);
        assertEquals("file:///android_asset/device_list.html#control", shadowOf(web).getLastLoadedUrl());
        // The page the dialog loads must exist in the app's assets.
        assertNotNull(activity.getAssets().open("device_list.html"));
        // The bridge is registered under the JavaScript name Android, which is the name the page
        // calls it by.
        DeviceListWebBridge bridge = (DeviceListWebBridge) shadowOf(web).getJavascriptInterface("Android");
        JSONObject list = new JSONObject(bridge.getDeviceList());
        assertEquals("d2", list.getString("currentId"));
        assertEquals(4, list.getJSONArray("deviceList").length());
        bridge.toDevice("d4");
        restarted();
        // d4 lands on index 3 and brings its own control token.
        assertEquals(3, ControlActivity.nowDevice);
        assertEquals("ctl-d4-4", BgsSdk.current.controlToken);
    }

    /**
     * The choices for quality, rotation lock, input, clipboard, gravity, gyro and the nav button
     * must be saved in settings. Where the test restarts, each must also reach the SDK or the
     * layout of the new screen.
     */
    @Test
    public void qualityModeRotationAndMoreSwitchesAreSavedAndApplied() throws Exception {
        open("d1");
        // As a user sees the side bar: the picked quality has room to show, the mode button its word.
        TextView quality = (TextView) ((Spinner) activity.findViewById(R.id.button_hd)).getSelectedView();
        assertEquals("高清", quality.getText().toString());
        // Width minus padding is the room left for text; zero would mean the picked label is
        // squeezed out.
        assertTrue(quality.getWidth() - quality.getTotalPaddingLeft() - quality.getTotalPaddingRight() > 0);
        assertEquals("全屏", ((TextView) activity.findViewById(R.id.button_mode).findViewById(R.id.text)).getText().toString());
        // Quality index 2 becomes 360×640 at 20 fps after the restart.
        select(R.id.button_hd, activity.getWindow().getDecorView(), 2);
        assertEquals(2, mAppData.setting.getQualitySelect());
        restarted();
        assertEquals(Arrays.asList(360, 640, 20), Arrays.asList(BgsSdk.current.initArgs().get("width"), BgsSdk.current.initArgs().get("height"), BgsSdk.current.initArgs().get("fps")));

        tap("更多");
        // Index 1 of the rotation spinner turns the rotation lock on.
        select(R.id.button_landscape, dialogView(), 1);
        assertTrue(mAppData.setting.getNoRotate());
        restarted();
        assertEquals(true, BgsSdk.current.initArgs().get("notScreenRotation"));

        // A gyroscope is added to the shadow sensor manager first, so that one exists when its
        // switch is turned on.
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(mAppData.sensorManager).addSensor(gyro);
        String[] switches = {"使用本地输入法输入", "同步云手机剪切板", "横向全屏时跟随重力旋转", "跟随本机陀螺仪"};
        for (String s : switches) {
            // The 更多 dialog is reopened for every switch. Each row is the label's parent and holds
            // its own switch button.
            tap("更多");
            View row = (View) find(dialogView(), s).getParent();
            row.findViewById(R.id.button_switch).performClick();
            idle();
        }
        assertTrue(mAppData.setting.getLocalInput());
        assertFalse(BgsSdk.current.remoteKeyboard);
        // The clipboard switch turns syncing off, while the other three switches turn their
        // options on.
        assertFalse(mAppData.setting.getRemoteCliboard());
        assertTrue(mAppData.setting.getIsAutoRotate());
        assertTrue(mAppData.setting.getShake());
        // One gyroscope event with x = 0.5 must reach the SDK as its first sensor entry.
        shadowOf(mAppData.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{0.5f, 0, 0}).build());
        // In that entry, the three axis values follow a leading 204.
        assertArrayEquals(new float[]{204, 0.5f, 0, 0}, BgsSdk.current.sensorData.get(0), 0f);

        tap("更多");
        ((View) find(dialogView(), "导航栏显示设备切换按钮").getParent()).findViewById(R.id.button_switch).performClick();
        assertFalse(mAppData.setting.getShowNavExButton());
        // Turning off the option for the nav device-switch buttons must hide next after the
        // restart.
        restarted();
        assertEquals(View.GONE, activity.findViewById(R.id.button_next).getVisibility());

        // The mode button saves full mode, and the restarted screen shows a floating ball.
        activity.findViewById(R.id.button_mode).performClick();
        assertTrue(mAppData.setting.getFullMode());
        restarted();
        assertNotNull(activity.findViewById(R.id.float_ball));
    }

    /**
     * A 640×360 dp landscape screen must ask for a 1280×720 stream and lay it out wider than it is
     * tall. It must obey the gravity switch and keep every control of the popup grid and the side
     * bar fully reachable.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeFitsTheStreamBesideTheBarsAndFollowsGravity() {
        open("d1");
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(BgsSdk.current.initArgs().get("width"), BgsSdk.current.initArgs().get("height")));
        ViewGroup.LayoutParams size = ((ViewGroup) activity.findViewById(R.id.sdk_view_parent)).getChildAt(0).getLayoutParams();
        // The message shows the actual size if the check fails.
        assertTrue(size.width + "x" + size.height, size.width > size.height && size.height > 0);
        tap("更多");
        ((View) find(dialogView(), "横向全屏时跟随重力旋转").getParent()).findViewById(R.id.button_switch).performClick();
        // With the switch on, the screen follows the sensor but stays in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Full mode's popup lays every control of its grid out inside the grid and on screen.
        touch(reach(activity.findViewById(R.id.button_mode)));
        restarted();
        // Touching the floating ball opens the popup that holds the 10-control grid.
        touch(activity.findViewById(R.id.float_ball));
        ViewGroup grid = dialogView().findViewById(R.id.button_bar);
        assertEquals(10, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            // Each child's bounds are in grid coordinates, so all four edges must lie between 0
            // and the grid's width and height.
            assertTrue(i + ": " + c.getLeft() + "," + c.getTop(), c.getLeft() >= 0 && c.getTop() >= 0 && c.getRight() <= grid.getWidth() && c.getBottom() <= grid.getHeight());
            reach(c);
        }
        // The popup's own mode button leaves full mode, again through a restart.
        touch(dialogView().findViewById(R.id.button_mode));
        restarted();

        // The side bar scrolls, so each of its buttons can be brought whole onto the screen.
        ViewGroup bar = activity.findViewById(R.id.side_bar);
        // Every side-bar child must scroll fully into view. Then exit is touched, and it must
        // finish the screen.
        for (int i = 0; i < bar.getChildCount(); i++) reach(bar.getChildAt(i));
        touch(reach(find(bar, "退出")));
        assertTrue(activity.isFinishing());
    }

    /**
     * Each snippet box saves its text to settings as it is typed and sends it with its button,
     * which closes the dialog. An emptied box is sent too, as an empty string.
     */
    @Test
    public void clipboardSnippetsAreSentAsTextEvenAnEmptyOne() throws Exception {
        open("d1");
        tap("粘贴");
        View clip = dialogView();
        ((EditText) clip.findViewById(R.id.text0)).setText("hello 云");
        // setText alone stores the value, so saving happens as the text changes.
        assertEquals("hello 云", mAppData.setting.getClip0());
        clip.findViewById(R.id.button0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap("粘贴");
        ((EditText) dialogView().findViewById(R.id.text1)).setText("");
        dialogView().findViewById(R.id.button1).performClick();
        // Both sends reach the SDK in order, the empty one included.
        assertEquals(Arrays.asList("hello 云", ""), BgsSdk.current.texts);
    }

    /**
     * The screenshot of d3 must be saved as exactly one d3_*.png under Pictures/AceBot and
     * announced to the media scanner.
     */
    @Test
    public void screenshotIsDownloadedToPicturesAceBot() throws Exception {
        open("d3");
        tap("截图");
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/AceBot");
        await(() -> ShadowToast.showedToast("截图下载至本机Pictures/AceBot文件夹"));
        // Only the prefix and the suffix of the name are fixed; the middle may vary.
        File[] shots = dir.listFiles((d, n) -> n.startsWith("d3_") && n.endsWith(".png"));
        assertEquals(1, shots.length);
        byte[] png = Files.readAllBytes(shots[0].toPath());
        // A PNG file starts with the byte 0x89 followed by the letters PNG, so byte 1 is 'P'.
        assertEquals('P', png[1]);
        // The first broadcast the app sent asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /**
     * When the download fails, only the failure toast appears, never the saved toast.
     */
    @Test
    public void failedScreenshotDownloadSaysFailedNotSaved() throws Exception {
        // Called directly with no screen open; the download of this URL must fail.
        ControlActivity.downloadScreenshotToLocal("d9", server.baseUrl() + "shots/d9.png");
        await(() -> ShadowToast.showedToast("下载截图失败"));
        assertFalse(ShadowToast.showedToast("截图下载至本机Pictures/AceBot文件夹"));
    }

    /**
     * Reboot asks first. Tapping 重启 records nothing until ok is pressed, after which exactly d2 is
     * restarted and a toast confirms it.
     */
    @Test
    public void rebootAsksThenTheServerRestartsTheDevice() throws Exception {
        open("d2");
        int before = server.restarted().size();
        tap("重启");
        assertEquals(before, server.restarted().size());
        dialogView().findViewById(R.id.ok).performClick();
        await(() -> ShadowToast.showedToast("实例正在重启"));
        // Only the calls recorded after the tap are compared.
        assertEquals(Arrays.asList("d2"), server.restarted().subList(before, server.restarted().size()));
    }

    /**
     * Upload must start UploadActivity with this one device's id and name, and with auto download
     * on.
     */
    @Test
    public void uploadOpensUploadActivityForThisDevice() throws Exception {
        open("d2");
        tap("上传");
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), up.getComponent().getClassName());
        assertArrayEquals(new String[]{"d2"}, up.getStringArrayExtra("uploadDeviceList"));
        assertArrayEquals(new String[]{"Phone 2"}, up.getStringArrayExtra("uploadDeviceNameList"));
        // The default of false makes the check fail if the extra is missing.
        assertTrue(up.getBooleanExtra("isAutoDownload", false));
    }

    /**
     * Lifecycle pause and resume must pause and resume the stream. Exit must finish the screen,
     * and destroy must stop playback.
     */
    @Test
    public void pauseResumeAndExitStopTheStream() throws Exception {
        open("d1");
        BgsSdk sdk = BgsSdk.current;
        controller.pause();
        assertTrue(sdk.paused);
        controller.resume();
        assertFalse(sdk.paused);
        tap("退出");
        assertTrue(activity.isFinishing());
        // Destroy is driven by hand after the finish; playback must then be stopped.
        controller.destroy();
        assertFalse(sdk.playing);
    }
}
