/*
 * Carries a message string into a Runnable that either passes it to one of two screenshot routines
 * or shows it as a custom toast.
 */
package com.vallenix.cloudphone;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.vallenix.cloudphone.databinding.ItemToastBinding;

import common.AppContext;

public final class MessageRunnable implements Runnable {
    public final int type;
    public final String message;

    public MessageRunnable(String message, int type) {
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        // Type 0 polls the screenshot task and 1 queries its status, each taking message as its
        // argument; any other value shows the toast.
        if (type != 0) {
            if (type != 1) {
                // Toast needs a thread with a Looper, so this branch must run on one, such as the
                // main thread.
                Toast toast = new Toast(AppContext.applicationContext);
                ItemToastBinding binding = ItemToastBinding.inflate(LayoutInflater.from(AppContext.applicationContext));
                binding.ImgToast.setImageResource(AppContext.ICON);
                binding.TextToast.setText(message);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(binding.getRoot());
                toast.setGravity(Gravity.BOTTOM, 0, 100);
                toast.show();
            } else {
                ControlActivity.queryScreenshotStatus(message);
            }
        } else {
            ControlActivity.pollScreenshotTask(message);
        }
    }
}
