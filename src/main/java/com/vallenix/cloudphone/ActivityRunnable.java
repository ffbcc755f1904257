/*
 * Defers one of two static activity handlers as a Runnable; type picks the handler and fixes what
 * first and second must hold.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.cloudphone.databinding.ActivityControlFullBinding;

import java.util.ArrayList;

import common.TaskCallback;

public final class ActivityRunnable implements Runnable {
    public final int type;
    public final Activity activity;
    public final Object first;
    public final Object second;

    public ActivityRunnable(Activity activity, Object first, Object second, int type) {
        this.type = type;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Type 0 lays out the float ball; any other value refreshes the upload app list, so
        // arguments that do not match the chosen casts throw ClassCastException only when run
        // executes.
        switch (type) {
            case 0:
                ControlActivity.onFloatBallLayout((ControlActivity) activity, (ActivityControlFullBinding) first, (AlertDialog) second);
                return;
            default:
                UploadActivity.refreshAppList((UploadActivity) activity, (ArrayList) first, (TaskCallback) second);
                return;
        }
    }
}
