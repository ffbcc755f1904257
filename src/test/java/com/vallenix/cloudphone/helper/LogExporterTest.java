/*
 * Tests that LogExporter.export shares the app's log file. The first test logs two lines through
 * LogUtil and waits until they reach app_log.txt in the activity's external files directory. It
 * then exports and expects a chooser that wraps an ACTION_SEND whose content URI comes from the
 * app's file provider and reads back both lines. The second test uses an activity whose
 * startActivity throws, and expects a failure toast instead of an exception. Both tests poll
 * against a deadline rather than asserting at once, because the results appear after the calls
 * return.
 */
package com.vallenix.cloudphone.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.TransactionTooLargeException;

import com.vallenix.cloudphone.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import common.LogUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class LogExporterTest {

    @Test
    public void exportWritesLoggedLinesAndSharesThroughFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogUtil.logToast("ExportTest", "first line", false);
        LogUtil.logToast("ExportTest", "second line", false);
        File log = new File(activity.getExternalFilesDir(null), "app_log.txt");
        long deadline = System.currentTimeMillis() + 10000;
        // Waits for the later of the two lines, so that the export cannot read the file before
        // both lines are in it.
        while (!(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("second line"))) {
            assertTrue("log not flushed", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        LogExporter.export(activity);
        Intent chooser;
        deadline = System.currentTimeMillis() + 30000;
        // getNextStartedActivity removes the intent it returns, and idling the main looper on each
        // pass lets the posts from export run.
        while ((chooser = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue("no share intent", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertEquals("com.vallenix.cloudphone.fileprovider", uri.getAuthority());
        // Reading through the content resolver shows that the URI opens through the provider, and
        // not only that it has the right form.
        String shared = new String(activity.getContentResolver().openInputStream(uri).readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(shared.contains("ExportTest: first line"));
        assertTrue(shared.contains("ExportTest: second line"));
    }

    /** A screen from which no share starts, as when the binder refuses the inline text. */
    public static class Unshareable extends Activity {
        @Override
        public void startActivity(Intent intent) {
            throw new RuntimeException(new TransactionTooLargeException());
        }
    }

    @Test
    public void aShareThatCannotStartIsReportedNotThrown() throws Exception {
        Activity activity = Robolectric.buildActivity(Unshareable.class).setup().get();
        LogExporter.export(activity);
        long deadline = System.currentTimeMillis() + 30000;
        // The latest toast text is null until a toast is shown, so the null check runs before
        // startsWith.
        while (ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("分享失败")) {
            assertTrue("no failure shown", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
