/*
 * Small UI helpers: error logging with an optional custom toast, a single-file document picker,
 * and opening a URL in a browser. The toast path posts through AppData.uiHandler and uses
 * AppData.applicationContext, so AppData.init must have run first.
 */
package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.ItemToastBinding;
import com.vallenix.cloudphone.entity.RoundViewOutlineProvider;

public class PublicTools {
    /**
     * Always logs at error level under tag AppTools; the message is shown to the user only when
     * toast is true.
     */
    public static void logToast(String asyncMessage, boolean toast) {
        Log.e("AppTools", asyncMessage);
        if (toast) {
            AppData.uiHandler.post(() -> showCustomToast(asyncMessage));
        }
    }

    public static void selectFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // Request code 1 identifies this pick in the activity's onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    private static void showCustomToast(String message) {
        if (message == null) {
            return;
        }

        ItemToastBinding layout =
                ItemToastBinding.inflate(
                        LayoutInflater.from(AppData.applicationContext)
                );
        layout.text.setText(message);
        layout.icon.setOutlineProvider(new RoundViewOutlineProvider(AppData.applicationContext.getResources().getDimension(R.dimen.cron)));
        Toast toast = new Toast(AppData.applicationContext);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        // Longer messages stay on screen longer: a 25-character message gets LENGTH_LONG, a
        // 10-character one LENGTH_SHORT.
        toast.setDuration(message.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(layout.getRoot());
        toast.show();
    }

    public static void startUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // browser.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any failure to start, such as no app handling the URL, ends in a visible toast
            // instead of a crash.
            logToast("没有默认浏览器", true);
        }
    }
}
