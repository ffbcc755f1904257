/*
 * Exercises UploadActivity. Each picked app or file is uploaded once and then sent as one task per
 * target phone, and each task's row shows name, phone, size and a green or red icon. Files come
 * through a content provider registered per pick, and apps through PackageManager entries whose
 * sourceDir points at a written file. Uploads run off the looper, so waitUntil alternates looper
 * time and real sleeps until every task is closed. The web service records stored MD5s and
 * task-info polls, and the upload receiver counts uploads; tests compare these counts before and
 * after.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.entity.UploadTask;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import common.BaseCollection;
import common.TaskCallback;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "h1000dp")
public class UploadActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the portal's saveUserToken signs in.
        mAppData.setting.setUserToken("tok-upload");
        mAppData.mInit(app);
    }

    @Test
    public void appAndFileGoToBothPhones() throws Exception {
        // 10 MB: over the SDK's 4 MB put threshold, so the app goes up in blocks; the file goes as a form.
        byte[] apk = write("notes.apk", 10 << 20);
        install("com.example.notes", "Notes", "notes.apk");
        // Both apps point at the same apk, so the list has at least two entries and the search has
        // to tell them apart by label.
        install("com.example.maps", "Maps", "notes.apk");
        int before = StandInApp.qiniu.uploads();
        // Two target phones, so each picked item yields two task rows.
        UploadActivity activity = open(new String[]{"d1", "d2"}, new String[]{"Phone 1", "Phone 2"});

        // The notice shows on the first pick; "don't show again" is kept.
        activity.findViewById(R.id.button_app).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.donot_notice)).setChecked(true);
        notice.findViewById(R.id.ok).performClick();
        // Ticking donot_notice before ok saves the preference.
        assertTrue(mAppData.setting.getDonotNotice());
        idle();

        Dialog apps = ShadowDialog.getLatestDialog();
        EditText search = apps.findViewById(R.id.search);
        RecyclerView list = apps.findViewById(R.id.list_view);
        int all = list.getAdapter().getItemCount();
        assertTrue(all >= 2);
        search.append("\n");
        // A typed newline does not stay in the search field.
        assertEquals("", search.getText().toString());
        search.setText("NOTES");
        // Filtering ignores case: "NOTES" keeps only the Notes entry.
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        // Clearing the search restores the full list.
        assertEquals(all, list.getAdapter().getItemCount());
        search.setText("notes");
        idle();
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        list.getChildAt(0).performClick();
        // Picking the row starts one upload and two tasks; the wait ends when both are closed.
        waitUntil(() -> done(activity, 2));

        // A file from the picker; the notice is not shown again.
        byte[] doc = write("report.txt", 5000);
        pickFile(activity, "report.txt");
        waitUntil(() -> done(activity, 4));

        // Exactly two uploads: each item goes up once, however many phones it is sent to.
        assertEquals(before + 2, StandInApp.qiniu.uploads());
        assertTrue(StandInApp.server.holds(mPublicTool.calculateMD5(apk)));
        assertTrue(StandInApp.server.holds(mPublicTool.calculateMD5(doc)));
        RecyclerView rows = activity.findViewById(R.id.upload_task_list);
        idle();
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = rows.getChildAt(i);
            assertEquals(i < 2 ? "Notes.apk" : "report.txt", text(row, R.id.file_name));
            assertEquals("Phone " + (i % 2 + 1), text(row, R.id.device_name));
            // Rows keep pick order, with phones alternating. Size shows whole megabytes, so 5000
            // bytes reads 0M. Finished rows hide the progress bar and tint the icon green.
            assertEquals(i < 2 ? "10M" : "0M", text(row, R.id.size_process));
            assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
            assertEquals(app.getColor(R.color.green), tint(row));
        }
    }

    @Test
    public void heldFileGoesInstantAndUnknownPhoneEndsRed() throws Exception {
        mAppData.setting.setDonotNotice(true);
        byte[] bytes = write("held.bin", 2000);
        // Registers the bytes under their MD5, so picking the same content needs no upload.
        StandInApp.server.holdFile(mPublicTool.calculateMD5(bytes), "held.bin", bytes);
        int before = StandInApp.qiniu.uploads();
        UploadActivity activity = open(new String[]{"d1", "d9"}, new String[]{"Phone 1", "Phone 9"});

        pickFile(activity, "held.bin");
        waitUntil(() -> done(activity, 2));

        // The upload count did not change.
        assertEquals(before, StandInApp.qiniu.uploads());
        UploadTask ok = (UploadTask) activity.uploadTaskArrayList.get(0), failed = (UploadTask) activity.uploadTaskArrayList.get(1);
        // In these tests, process 120 marks a finished task and -1 a failed one; d9's task is the
        // one that fails.
        assertEquals(120, ok.process);
        assertEquals(-1, failed.process);
        RecyclerView rows = activity.findViewById(R.id.upload_task_list);
        idle();
        View row = rows.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.error_message).getVisibility());
        assertEquals(failed.getErrorMessage(), text(row, R.id.error_message));
        assertEquals(app.getColor(R.color.red), tint(row));

        // The red row bound to tasks still uploading, as scrolling reuses it: it shows the new
        // task's state, and a task that it showed before writes nothing into it.
        UploadTask next = new UploadTask("d1", "Phone 1", 0, "next.bin", 8), later = new UploadTask("d1", "Phone 1", 0, "later.bin", 8);
        activity.uploadTaskArrayList.add(next);
        activity.uploadTaskArrayList.add(later);
        ((TaskCallback) rows.getAdapter()).refresh();
        idle();
        BaseCollection holder = (BaseCollection) rows.getChildViewHolder(row);
        ((TaskCallback) rows.getAdapter()).bindViewHolder(holder, 2);
        idle();
        // Bound to a running task, the red row shows the progress bar, hides the error and clears
        // the icon tint.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.error_message).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.icon)).getImageTintList());
        ((TaskCallback) rows.getAdapter()).bindViewHolder(holder, 3);
        // The row is rebound to later before next reports 50.
        next.onProcess(50);
        idle();
        assertEquals("later.bin", text(row, R.id.file_name));
        // The row still shows later at 0 of 8, so progress from the task bound earlier does not
        // reach it.
        assertEquals("0/8M", text(row, R.id.size_process));
    }

    @Test
    public void pendingTasksArePolledOncePerRound() throws Exception {
        mAppData.setting.setDonotNotice(true);
        write("slow.txt", 2000);
        UploadActivity activity = open(new String[]{"d3", "d4"}, new String[]{"Phone 3", "Phone 4"});
        int before = StandInApp.server.taskInfoCalls().size();

        pickFile(activity, "slow.txt");
        waitUntil(() -> done(activity, 2));

        // Both tasks are pending at the first poll and done at the second: one request a round.
        List<String> ids = List.of(((UploadTask) activity.uploadTaskArrayList.get(0)).taskId, ((UploadTask) activity.uploadTaskArrayList.get(1)).taskId);
        // Task info is polled in rounds, with one request carrying every pending id. Both tasks
        // are pending at the first poll and done at the second, so exactly two identical calls
        // follow before.
        List<List<String>> calls = StandInApp.server.taskInfoCalls();
        assertEquals(List.of(ids, ids), calls.subList(before, calls.size()));
        assertEquals(120, ((UploadTask) activity.uploadTaskArrayList.get(1)).process);
    }

    @Test
    public void controlScreenUploadButtonSendsToItsPhone() throws Exception {
        mAppData.setting.setDonotNotice(true);
        write("photo.jpg", 4000);
        Activity portal = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the control chain for d2 from a plain Activity, then builds EmptyActivity and
        // ControlActivity from the Intents each one started.
        EmptyActivity.startEmpty(portal, "d2", new JSONArray(StandInApp.server.deviceListJson()));
        Activity empty = Robolectric.buildActivity(EmptyActivity.class, shadowOf(portal).getNextStartedActivity()).setup().get();
        Activity control = Robolectric.buildActivity(ControlActivity.class, shadowOf(empty).getNextStartedActivity()).setup().get();
        idle();
        // The "upload" label is a TextView; the click goes to its nearest ancestor that has a
        // listener.
        View button = find(control.getWindow().getDecorView(), "上传");
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
        // The Intent that ControlActivity started opens UploadActivity for its one phone.
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();

        pickFile(activity, "photo.jpg");
        waitUntil(() -> done(activity, 1));

        UploadTask task = (UploadTask) activity.uploadTaskArrayList.get(0);
        assertEquals("Phone 2", task.deviceName);
        assertEquals(120, task.process);
    }

    // As MainActivity.openUpload starts it.
    private UploadActivity open(String[] ids, String[] names) {
        // Names and ids are parallel arrays, and the type list holds one zero per phone.
        Intent intent = new Intent(app, UploadActivity.class)
                .putExtra("uploadDeviceNameList", names)
                .putExtra("uploadDeviceList", ids)
                .putExtra("uploadDeviceTypeList", new int[ids.length])
                .putExtra("isAutoDownload", true);
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    // The picker answers with a content Uri: its provider gives the name and size, the resolver the bytes.
    private void pickFile(UploadActivity activity, String name) {
        activity.findViewById(R.id.button_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The file button asks for ACTION_OPEN_DOCUMENT with a result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File file = new File(app.getFilesDir(), name);
        // A provider under authority "picked" answers a query with one row holding the display
        // name and the real file length.
        ShadowContentResolver.registerProviderInternal("picked", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
                cursor.addRow(new Object[]{name, file.length()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        Uri uri = Uri.parse("content://picked/" + name);
        // The resolver gives the file's bytes for the Uri through a FileInputStream opened on each
        // request.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // Delivering RESULT_OK with the Uri as data completes the pick.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void install(String packageName, String label, String apkName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // sourceDir points at the file written under filesDir, and that file is what gets uploaded
        // for the app.
        info.applicationInfo.sourceDir = new File(app.getFilesDir(), apkName).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private byte[] write(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // The random source is seeded with the name's hashCode, so the same name always writes the
        // same bytes. The bytes are returned for MD5 checks.
        new Random(name.hashCode()).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            out.write(bytes);
        }
        return bytes;
    }

    private static boolean done(UploadActivity activity, int rows) {
        // Fewer tasks than rows means the tasks are still being created, so the run is not done.
        if (activity.uploadTaskArrayList.size() != rows) return false;
        for (Object task : activity.uploadTaskArrayList) if (!((UploadTask) task).isClosed) return false;
        return true;
    }

    // Runs posted work and the uploads' background threads until the condition holds.
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s of real time. Each round runs 200 ms of looper time and then sleeps
        // 20 ms so the background threads progress, and a final idle runs what they posted last.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        // Depth-first search for a TextView whose text equals label exactly.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int tint(View row) {
        // Throws when the icon has no tint list, as in a row bound to a running task.
        return ((ImageView) row.findViewById(R.id.icon)).getImageTintList().getDefaultColor();
    }
}
