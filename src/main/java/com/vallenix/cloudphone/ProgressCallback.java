/*
 * Adapts the common progress interface for a main-activity download by holding the bar, name,
 * button and file it needs, so each progress report becomes one call to
 * MainActivity.postDownloadProgress with those values.
 */
package com.vallenix.cloudphone;

import android.widget.ProgressBar;

import java.io.File;

import top.saymzx.aui.AButton;

/**
 * Implements the interface by its full name because this class reuses the same simple name.
 */
public final class ProgressCallback implements common.ProgressCallback {
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final String name;
    public final AButton button;
    public final File file;

    public ProgressCallback(MainActivity activity, ProgressBar progressBar, String name, AButton button, File file) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.name = name;
        this.button = button;
        this.file = file;
    }

    @Override
    public void onProgress(long total, long current) {
        MainActivity.postDownloadProgress(total, current, progressBar, activity, file, name, button);
    }
}
