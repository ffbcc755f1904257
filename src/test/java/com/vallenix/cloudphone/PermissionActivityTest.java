/*
 * Checks PermissionActivity's three cards: storage, camera and microphone. A card's background
 * tint is green while its permission is held and cardBackground otherwise, and clicking a card
 * asks for what is missing. The screen finishes once all three are held, and shows a warning toast
 * when it is left with one missing. Storage is read from the all-files-access app op, set through
 * AppOpsManager before each start, while camera and microphone are runtime permissions granted on
 * the application shadow.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PermissionActivityTest {
    private ActivityController<PermissionActivity> controller;
    private PermissionActivity activity;

    private void start() {
        // Adds an external storage directory to the environment before the activity is built.
        ShadowEnvironment.addExternalDir("sdcard");
        controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        activity = controller.get();
    }

    private int tint(int id) {
        // The card's state is shown only by the default colour of its background tint.
        return activity.findViewById(id).getBackgroundTintList().getDefaultColor();
    }

    private void assertCards(boolean storage, boolean camera, boolean mic) {
        int on = activity.getColor(R.color.green), off = activity.getColor(R.color.cardBackground);
        assertEquals(storage ? on : off, tint(R.id.storage_permission));
        assertEquals(camera ? on : off, tint(R.id.camera_permission));
        assertEquals(mic ? on : off, tint(R.id.microphone_permission));
    }

    private void setAllFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the op for this app's uid and package. MODE_DEFAULT and MODE_ERRORED both read as
        // not granted here, and MODE_ALLOWED as granted.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void grantRequested(int cardId, String permission) {
        View card = activity.findViewById(cardId);
        card.performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // A click must request exactly the one permission of that card.
        assertArrayEquals(new String[]{permission}, req.requestedPermissions);
        // Granted on the shadow before the result is delivered, so any check of the permission
        // after the callback sees it held.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted card has its click listener removed.
        assertFalse(card.hasOnClickListeners());
    }

    @Test
    public void cardsFollowGrantsAndScreenClosesWhenAllGranted() {
        setAllFilesAccess(AppOpsManager.MODE_DEFAULT); // 设备初始状态：未授予
        start();
        assertCards(false, false, false);
        assertFalse(activity.isFinishing());

        // 存储：SDK 35 上跳到“所有文件访问”设置页，用户打开后返回
        activity.findViewById(R.id.storage_permission).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Storage opens the all-files-access settings page for this package instead of a runtime
        // request.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:com.vallenix.cloudphone", settings.intent.getDataString());
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is turned on before the result arrives. RESULT_CANCELED still turns the card
        // green, so the activity reads the app op and not the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertCards(true, false, false);

        grantRequested(R.id.camera_permission, Manifest.permission.CAMERA);
        assertCards(true, true, false);
        // With two of the three held, the screen stays open.
        assertFalse(activity.isFinishing());

        grantRequested(R.id.microphone_permission, Manifest.permission.RECORD_AUDIO);
        assertCards(true, true, true);
        // The last grant finishes the screen with no further action.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Leaving with everything granted shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void leavingWithStorageMissingWarns() {
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        start();
        // Storage is errored while camera and microphone are already granted, so only the storage
        // card is grey and the screen stays.
        assertCards(false, true, true);
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying with storage missing shows the "features may be affected without permission"
        // toast.
        assertEquals("未授权情况下可能影响功能使用哦", ShadowToast.getTextOfLatestToast());
    }
}
