/*
 * Spreads per-instance config writes to MultiSdk over time on the main thread instead of issuing
 * them all at once. staggerApply queues one delayed applyConfig per id on a main-looper Handler.
 * Each write and the final callback first check the stop flag that is shared with the caller, and
 * cancelAll drops whatever is still queued.
 */
package com.vallenix.cloudphone.entity;

import android.os.Handler;
import android.os.Looper;

import common.LogUtil;

import com.nortetec.commonplaysdk.MultiSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StaggerScheduler {

    private static final long STAGGER_MS = 200;

    private final MultiSdk multiSdk;
    /**
     * The caller owns this flag and it is only read here; once it is true, guarded pending work
     * does nothing.
     */
    private final AtomicBoolean isStopping;
    private final Handler mainHandler;

    public StaggerScheduler(MultiSdk multiSdk, AtomicBoolean isStopping) {
        this.multiSdk = multiSdk;
        this.isStopping = isStopping;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Static entry points used by the posted runnables.
    public static void applyConfigFor(StaggerScheduler scheduler, boolean checkStopping, String key, Object value, String slaveId, int index, int lastIndex, Runnable onDone) {
        scheduler.applyConfig(checkStopping, key, value, slaveId, index, lastIndex, onDone);
    }

    public static void runGuardedFor(StaggerScheduler scheduler, boolean checkStopping, Runnable runnable) {
        scheduler.runGuarded(checkStopping, runnable);
    }

    private void runGuarded(boolean checkStopping, Runnable runnable) {
        if (checkStopping && isStopping.get()) {
            return;
        }
        runnable.run();
    }

    public void cancelAll() {
        // A null token removes every pending callback and message on this handler, including a
        // queued onDone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void refreshCurrList() {
        if (isStopping.get()) {
            return;
        }
        // Any Throwable from the SDK is swallowed, so a failed refresh is silent.
        try {
            multiSdk.getCurrInstanceList();
        } catch (Throwable ignored) {
        }
    }

    // Applies the config to each instance one after another, STAGGER_MS apart; onDone runs after the last one.
    public void staggerApply(List<String> slaveIds, String key, Object value, boolean checkStopping, Runnable onDone) {
        if (slaveIds == null || slaveIds.isEmpty()) {
            return;
        }
        int total = slaveIds.size();
        int lastIndex = total - 1;
        for (int i = 0; i < total; i++) {
            String slaveId = slaveIds.get(i);
            final int index = i;
            // For three ids the writes run at 0, 200 and 400 ms. index and lastIndex let only the
            // last write schedule onDone.
            mainHandler.postDelayed(() -> applyConfig(checkStopping, key, value, slaveId, index, lastIndex, onDone), i * STAGGER_MS);
        }
    }

    private void applyConfig(boolean checkStopping, String key, Object value, String slaveId, int index, int lastIndex, Runnable onDone) {
        if (checkStopping && isStopping.get()) {
            return;
        }
        // Each call builds a fresh map that holds just this one key.
        HashMap<String, Object> config = new HashMap<>();
        config.put(key, value);
        try {
            multiSdk.setInstanceConfig(Collections.singletonList(slaveId), config);
        } catch (Throwable e) {
            LogUtil.logToast("StaggerScheduler", "setConfig 异常: " + e.getMessage(), false);
        }
        // This is reached even when the write threw, so onDone still follows a failed last write.
        // If the stop check skipped the last write, onDone is never scheduled. With three ids,
        // onDone runs at about 600 ms.
        if (index == lastIndex && onDone != null) {
            mainHandler.postDelayed(() -> runGuarded(checkStopping, onDone), STAGGER_MS);
        }
    }

}
