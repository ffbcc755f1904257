/*
 * Drives the group-control screen under Robolectric, from the portal's MainActivity or from the
 * control screen's device-list page into MultiControlActivity. The tests then check the SDK
 * session the screen opened (uuid, main token, one instance per other phone), the frames painted
 * into the grid cells, and which keys, text and switch changes reach each instance. The helpers
 * chain the way a user acts: open builds the activity from the captured Intent and grabs
 * MultiSdk.last, click and menu press views and then advance the main looper, and dialogWith finds
 * the newest dialog holding a view. Two tests call SlaveFrameAdapter and SlaveFramePipeline
 * directly, with no activity. Each test signs in afresh, and any activity the test left alive is
 * destroyed after it.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortetec.commonplaysdk.MultiSdk;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.SlaveDevice;
import com.vallenix.cloudphone.entity.SlaveFramePipeline;
import com.vallenix.cloudphone.helper.DeviceListWebBridge;
import com.vallenix.cloudphone.helper.SlaveFrameAdapter;
import com.vallenix.cloudphone.helper.mAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import common.BaseCollection;

import standin.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class MultiControlActivityTest {
    /**
     * The application's loopback web service, shared through StandInApp. The device and group
     * lists, the uuid and the recorded screen-cast calls all come from it.
     */
    private WebServiceStandIn server;
    private ActivityController<MultiControlActivity> controller;
    private MultiControlActivity activity;
    /**
     * The SDK object read as MultiSdk.last right after setup. Every check on instances, main token
     * and sent input reads it, so open must have run first.
     */
    private MultiSdk sdk;

    @Before
    public void signIn() {
        server = StandInApp.server;
        mAppData.setting.setUserToken("tok-multi");
        mAppData.mInit(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // A test that already destroyed the activity itself is not destroyed again here, and a
        // test that never opened one leaves controller null.
        if (controller != null && !activity.isDestroyed()) controller.destroy();
    }

    private static void run(long ms) {
        // Robolectric's main looper is paused, so posted and delayed work runs only when the clock
        // is advanced, here by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The portal's openMultiControl for all four phones, d1 the main. */
    private MainActivity openFromPortal(boolean micGranted) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting or denying RECORD_AUDIO before MainActivity starts decides whether
        // openMultiControl asks for the microphone first.
        if (micGranted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        else shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openMultiControl("d1", server.deviceListJson(), server.deviceListJson(), server.uuid(), server.groupListJson());
        // With the mic denied, the first started activity is the system permission request.
        // Answering it with DENIED still lets the portal go on, so the next started activity is
        // the group screen in both cases.
        if (!micGranted) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
            var asked = shadowOf(main).getLastRequestedPermission();
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        }
        open(shadowOf(main).getNextStartedActivity());
        return main;
    }

    private void open(Intent intent) {
        // Checks the Intent's target before building it, so a wrong hand-off fails here and not
        // later as a null activity.
        assertEquals(MultiControlActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MultiControlActivity.class, intent).setup();
        activity = controller.get();
        sdk = MultiSdk.last;
        // 600 ms of looper time lets the posted binding and first-frame work run before the
        // callers assert on the grid.
        run(600);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 50 ms lets the handlers posted by the click run before the next step.
        run(50);
    }

    private void menu(int item) {
        // The menu items can only be reached with the fab menu open, so menu opens it and asserts
        // menu_group is visible before clicking the item.
        click(R.id.fab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_group).getVisibility());
        click(item);
    }

    private View cell(int position) {
        // findViewHolderForLayoutPosition gives null for a position that is not laid out, which
        // would throw here.
        return ((RecyclerView) activity.findViewById(R.id.grid_view)).findViewHolderForLayoutPosition(position).itemView;
    }

    private Bitmap thumb(int position) {
        Drawable d = ((ImageView) cell(position).findViewById(R.id.thumb)).getDrawable();
        // Null when the thumb holds no bitmap drawable, which makes assertFrame fail with a
        // NullPointerException.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The slave's own frame colour from the stand-in (RGBA bytes) is in its grid cell. */
    private void assertFrame(int position, String token) {
        // OR-ing with 0x404040 sets bit 6 in each of the red, green and blue bytes, so no channel
        // is below 0x40. For example, a hash whose low 24 bits are 0x000001 gives 0x404041.
        int rgb = token.hashCode() | 0x404040;
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The bytes are copied in R, G, B, A order into a 1x1 bitmap. getPixel then returns the
        // same packed colour the thumb's bitmap returns, instead of comparing with rgb directly.
        one.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) 0xFF}));
        // Samples pixel (5,5) inside the thumb, so the thumb bitmap must be at least 6 by 6
        // pixels.
        assertEquals(one.getPixel(0, 0), thumb(position).getPixel(5, 5));
    }

    private static WebView webView(View v) {
        // Depth-first search of the view tree for the first WebView, returning null when there is
        // none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The newest shown dialog holding this view (the portal's update notice may show meanwhile). */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end of the shown list, so the later dialog wins when two hold the same
        // id.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    private static void confirmOk(View button) {
        button.performClick();
        // The button opens a confirmation dialog, found by its content view, and its ok button
        // confirms. This throws if no such dialog is shown.
        dialogWith(R.id.content).findViewById(R.id.ok).performClick();
    }

    private Dialog slaveDialog(int position) {
        // A long press on a grid cell opens the per-slave dialog, which is found by its
        // switch_video view.
        cell(position).performLongClick();
        return dialogWith(R.id.switch_video);
    }

    private void assertCommand(boolean d2, boolean d3, boolean d4) {
        // Reads commandEnabled in the order d2, d3, d4. An instance that has been removed makes
        // get return null and the call throw, so this is only used while all three exist.
        assertEquals(Arrays.asList(d2, d3, d4), Arrays.asList(sdk.instances.get("ctl-d2-2").on("commandEnabled"),
                sdk.instances.get("ctl-d3-3").on("commandEnabled"), sdk.instances.get("ctl-d4-4").on("commandEnabled")));
    }

    @Test
    public void portalGroupBindsShowsFramesAndSendsToTheGroup() throws Exception {
        // Counts the screen-cast calls beforehand, so the call this open makes is the one at index
        // casts.
        int casts = server.screenCastCalls().size();
        openFromPortal(true);
        assertEquals(server.uuid(), sdk.uuid);
        assertEquals("ctl-d1-1", sdk.mainToken);
        // The first id passed to openMultiControl becomes the main. The other three each get one
        // instance keyed by their control token, in list order.
        assertEquals(Arrays.asList("ctl-d2-2", "ctl-d3-3", "ctl-d4-4"), List.copyOf(sdk.instances.keySet()));
        assertEquals(View.GONE, activity.findViewById(R.id.binding_tip).getVisibility());
        // Cell 0 is the main phone. Its placeholder says the picture is in the floating window,
        // instead of showing a thumbnail.
        assertEquals("画面在悬浮窗中", ((TextView) cell(0).findViewById(R.id.placeholder)).getText().toString());
        assertFrame(1, "ctl-d2-2");
        assertFrame(3, "ctl-d4-4");
        assertEquals("Phone 3", ((TextView) cell(2).findViewById(R.id.slave_name)).getText().toString());
        long deadline = System.currentTimeMillis() + 10000;
        while (server.screenCastCalls().size() == casts && System.currentTimeMillis() < deadline) Thread.sleep(20);
        // One call carries all four ids, with the main first.
        assertEquals(Arrays.asList("d1", "d2", "d3", "d4"), server.screenCastCalls().get(casts).get("ids"));

        menu(R.id.menu_item_sync);
        assertCommand(false, false, false);
        // The sync item turned group sync off: every slave loses commandEnabled and the setting is
        // saved as false.
        assertFalse(mAppData.setting.getMultiSync());
        click(R.id.button_home);
        assertEquals(Arrays.asList("key:172"), sdk.received("ctl-d1-1"));
        // With sync off, home reaches only the main.
        assertTrue(sdk.received("ctl-d3-3").isEmpty());
        menu(R.id.menu_item_sync);
        // Turns sync back on; a second of looper time lets commandEnabled be set again on all
        // three slaves.
        run(1000);
        assertCommand(true, true, true);
        click(R.id.button_back);
        click(R.id.button_switch);
        assertEquals(Arrays.asList("key:172", "key:158", "key:139"), sdk.received("ctl-d1-1"));
        // With sync on, back and switch reach the main and every slave. d4 has only these two
        // because home was sent while sync was off.
        assertEquals(Arrays.asList("key:158", "key:139"), sdk.received("ctl-d4-4"));

        mAppData.setting.setClip0("hi 群");
        menu(R.id.menu_item_clipboard);
        // The clipboard dialog is filled from the saved clip0. Its button0 sends that text to
        // every device and shows the "sent to all devices" toast.
        Dialog clip = dialogWith(R.id.text0);
        assertEquals("hi 群", ((EditText) clip.findViewById(R.id.text0)).getText().toString());
        clip.findViewById(R.id.button0).performClick();
        assertTrue(sdk.received("ctl-d2-2").contains("text:hi 群"));
        assertTrue(ShadowToast.showedToast("已群发到全部设备"));

        menu(R.id.menu_item_float);
        // Opening the float from the menu changes its label to "collapse"; the handle's collapse
        // button changes it back to "expand".
        assertEquals("收起悬浮窗", ((TextView) activity.findViewById(R.id.menu_label_float)).getText().toString());
        click(R.id.handle_collapse);
        assertEquals("展开悬浮窗", ((TextView) activity.findViewById(R.id.menu_label_float)).getText().toString());
    }

    @Test
    public void slaveDialogActsTappedSlaveBecomesMainAndExitStops() throws Exception {
        // Opened with the microphone denied, so this path also covers the permission round trip.
        MainActivity main = openFromPortal(false);
        Dialog d3 = slaveDialog(2);
        ((Switch) d3.findViewById(R.id.switch_video)).setChecked(false);
        ((Switch) d3.findViewById(R.id.switch_command)).setChecked(false);
        assertFalse(sdk.instances.get("ctl-d3-3").on("videoEnabled"));
        // Turning off d3's switches changes only d3, and leaves d2 and d4 taking commands.
        assertCommand(true, false, true);
        confirmOk(d3.findViewById(R.id.btn_correct));
        // Correcting d3 after confirmation leaves it as the only slave taking commands.
        assertCommand(false, true, false);
        activity.onBackPressed();
        // Back restores the earlier flags (true, false, true).
        assertCommand(true, false, true);

        confirmOk(slaveDialog(3).findViewById(R.id.btn_remove));
        run(400);
        assertFalse(sdk.instances.containsKey("ctl-d4-4"));
        // Removing d4 after confirmation drops its instance and shrinks the grid from four cells
        // to three.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.grid_view)).getAdapter().getItemCount());

        confirmOk(slaveDialog(1).findViewById(R.id.btn_single_control));
        assertTrue(MultiControlActivity.isSingleJump);
        assertFalse(sdk.instances.containsKey("ctl-d2-2"));
        // Single control sets isSingleJump, releases d2's instance and starts EmptyActivity.
        assertEquals(EmptyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming, as happens on return from the single screen, brings d2's instance
        // back and clears isSingleJump after a second of looper time.
        controller.pause().resume();
        run(1000);
        assertTrue(sdk.instances.containsKey("ctl-d2-2"));
        assertFalse(MultiControlActivity.isSingleJump);

        cell(1).performClick();
        run(1000);
        // A tap on a slave cell swaps roles: d2 becomes the main and shows the placeholder, while
        // d1's frame is now painted in cell 0.
        assertEquals("ctl-d2-2", sdk.mainToken);
        assertEquals("画面在悬浮窗中", ((TextView) cell(1).findViewById(R.id.placeholder)).getText().toString());
        assertFrame(0, "ctl-d1-1");

        // A second openMultiControl while this screen runs is refused with the "group control
        // already running" toast and starts nothing.
        main.openMultiControl("d3", server.deviceListJson(), server.deviceListJson(), server.uuid(), server.groupListJson());
        assertTrue(ShadowToast.showedToast("已有群控运行中，请稍候片刻重试"));
        assertNull(shadowOf(main).getNextStartedActivity());

        confirmOk(activity.findViewById(R.id.title_back));
        run(100);
        // Leaving through title_back's confirmation stops the SDK and finishes the activity.
        // isRunning is checked only after destroy.
        assertTrue(sdk.stopped);
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(MultiControlActivity.isRunning);
    }

    @Test
    public void aCellWithoutItsSlaveShowsNoOtherSlavesFrame() {
        // Drives the adapter with no activity. Position 1 is backed by a SlaveDevice that has a
        // bitmap, and position 2 by a device with no slave.
        Device main = device("d1"), shown = device("d2"), bare = device("d3");
        SlaveDevice slave = new SlaveDevice(shown);
        slave.instanceCode = "i2";
        slave.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SlaveFrameAdapter adapter = new SlaveFrameAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.rebuild(Arrays.asList(main, shown, bare), main, Arrays.asList(slave));
        BaseCollection holder = adapter.onCreateHolder();
        ImageView thumb = holder.itemView.findViewById(R.id.thumb);
        adapter.onBindHolder(holder, 1);
        assertSame(slave.bitmap, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
        // Rebinding the same holder to the bare device must not keep d2's bitmap.
        adapter.onBindHolder(holder, 2);
        // The drawable is still a BitmapDrawable, but its bitmap is null.
        assertNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    @Test
    public void aFrameWaitingAtAResetDoesNotBlockTheNext() {
        List<SlaveDevice> delivered = new ArrayList<>();
        // Slaves handed on by the pipeline are collected into delivered.
        SlaveFramePipeline pipeline = new SlaveFramePipeline(delivered::addAll, new AtomicBoolean());
        SlaveDevice slave = new SlaveDevice(device("d2"));
        pipeline.onFrame("ctl-d2", new byte[16], 2, 2, slave);
        pipeline.reset();
        // A frame is waiting when reset runs, and then a second frame for the same slave arrives.
        pipeline.onFrame("ctl-d2", new byte[16], 2, 2, slave);
        run(300);
        // After 300 ms the slave has been delivered exactly once, so the frame after the reset was
        // neither blocked by the waiting one nor doubled with it.
        assertEquals(Arrays.asList(slave), delivered);
    }

    private static Device device(String id) {
        // The name is "Phone <id>" and the control token is "ctl-<id>". These tests read none of
        // the other arguments.
        return new Device("Phone " + id, 0, 0, "u", id, "ctl-" + id, 0, "", "", "");
    }

    @Test
    public void groupFromTheControlScreensDeviceListRunsTheSame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The control screen opens through EmptyActivity, which then starts ControlActivity for
        // d3.
        main.openControl("d3", server.deviceListJson(), server.groupListJson(), server.uuid());
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class, shadowOf(empty).getNextStartedActivity()).setup().get();
        run(600);
        // info_text shows a dialog whose WebView lists the devices.
        control.findViewById(R.id.info_text).performClick();
        WebView web = null;
        // Takes the first WebView found in any shown dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (web == null) web = webView(d.getWindow().getDecorView());
        ((DeviceListWebBridge) shadowOf(web).getJavascriptInterface("Android")).startGroupControl("[\"d3\",\"d4\"]");
        run(50);
        // Starting the group finishes the control screen; the Intent it started opens the group
        // screen.
        assertTrue(control.isFinishing());
        open(shadowOf(control).getNextStartedActivity());
        assertEquals(server.uuid(), sdk.uuid);
        // d3, the phone being controlled, becomes the main, and d4 is the only slave.
        assertEquals("ctl-d3-3", sdk.mainToken);
        assertEquals(Arrays.asList("ctl-d4-4"), List.copyOf(sdk.instances.keySet()));
        assertFrame(1, "ctl-d4-4");
        click(R.id.button_home);
        // Home also reaches the slave, since sync is on by default here.
        assertEquals(Arrays.asList("key:172"), sdk.received("ctl-d4-4"));
        confirmOk(activity.findViewById(R.id.title_back));
        run(100);
        assertTrue(activity.isFinishing());
    }
}
