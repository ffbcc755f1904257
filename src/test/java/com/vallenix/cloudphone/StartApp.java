/*
 * Renders two PNG snapshots of app start into the target directory: the consent dialog over
 * MainActivity, then the portal after it is accepted. Native graphics mode makes draw produce real
 * pixels. The run then prints the server's base URL and the URL the portal WebView last loaded.
 */
package com.vallenix.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the stand-in web service on loopback, then the app started as
 * Android starts it (Application, then the launcher Activity), with PNGs of what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is the latest dialog shown during setup.
        Dialog consent = ShadowDialog.getLatestDialog();
        save(activity.getWindow().getDecorView(), consent.getWindow().getDecorView(), "start-consent.png");
        consent.findViewById(R.id.ok).performClick();
        // Runs what the ok click posted, so the second snapshot shows the portal.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), null, "start-portal.png");
        System.out.println("Stand-in web service: " + StandInApp.server.baseUrl());
        System.out.println("Portal loaded: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static void save(View screen, View dialog, String name) throws Exception {
        // The bitmap takes the screen's pixel size. At w360dp-h640dp-xhdpi, two pixels per dp,
        // that is 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // 0x66000000 is black at alpha 0x66, about 40 percent, which dims the screen under the
            // dialog.
            canvas.drawColor(0x66000000);
            // Centres the dialog: a 600 px wide dialog on the 720 px screen is shifted (720 - 600)
            // / 2 = 60 px right.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, and mkdirs creates target when it is
        // missing.
        File out = new File("target", name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }
}
