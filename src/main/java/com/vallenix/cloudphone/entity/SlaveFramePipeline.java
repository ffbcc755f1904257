/*
 * Buffers slave video frames and hands them to the main thread in 100 ms batches. onFrame copies
 * the pixels into the slave's resident bitmap, sets framePending, records the slave in dirtySlaves
 * and posts at most one delayed batchRunnable. On the main thread that runnable snapshots and
 * clears dirtySlaves, clears framePending, calls the listener, then recycles old bitmaps. Bitmaps
 * replaced after a size change pass through retiredBitmaps and recyclePending, both guarded by the
 * retiredBitmaps lock, and are freed one batch later.
 */
package com.vallenix.cloudphone.entity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 副控帧缓存：每个 {@link SlaveDevice} 持有常驻位图，入站帧直接拷入位图像素，
 * 按 {@link #FRAME_BATCH_MS} 周期在主线程把有新帧的副控批量回调给 {@link FrameBatchListener}。
 *
 * <p>尺寸变化被替换的旧位图先暂存，在之后的批量回调中延后一轮回收。
 *
 * <p>本类只管帧缓存与批量派发，不碰 {@link SlaveDevice} 的连接态字段。
 */
public class SlaveFramePipeline {

    /** 副控帧批量回调，在主线程调用。 */
    public interface FrameBatchListener {
        /**
         * @param slaves 本批有新帧的副控。
         */
        void onFrameBatch(Collection<SlaveDevice> slaves);
    }

    /** 批量回调周期（毫秒）。 */
    private static final long FRAME_BATCH_MS = 100;

    /** 主线程 handler，批量调度用。 */
    private final Handler mainHandler;
    /** 停止中标志位，true 时丢帧、不派发。 */
    final AtomicBoolean isStopping;
    /** 待派发的副控，按 token 去重。 */
    final HashMap<String, SlaveDevice> dirtySlaves = new HashMap<String, SlaveDevice>();
    /** 已安排批量回调，防重复 post。 */
    volatile boolean batchScheduled = false;
    /** 批量回调接收方。 */
    final FrameBatchListener listener;
    /** 尺寸变化后被替换下来的旧位图，暂存待回收。 */
    private final ArrayList<Bitmap> retiredBitmaps = new ArrayList<Bitmap>();
    /** 上一轮退役的位图，在下一次 recycleRetiredOnMainThread 时回收。 */
    private final ArrayList<Bitmap> recyclePending = new ArrayList<Bitmap>();

    /**
     * The handler is bound to the main looper, so batchRunnable runs on the main thread whichever
     * thread builds this object; with a null listener every batch is dropped.
     */
    public SlaveFramePipeline(FrameBatchListener listener, AtomicBoolean isStopping) {
        this.listener = listener;
        this.isStopping = isStopping;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 首帧或尺寸变化时新建位图，旧位图放入 retiredBitmaps。
     *
     * @param s       目标副控设备。
     * @param frameW  帧宽。
     * @param frameH  帧高。
     */
    private void ensureBitmap(SlaveDevice s, int frameW, int frameH) {
        // The bitmap is reused while the size is unchanged: 288x512 frames keep one bitmap, but a
        // 512x288 frame retires it and allocates a new one.
        Bitmap current = s.bitmap;
        if (current != null && s.frameW == frameW && s.frameH == frameH) return;
        // The old bitmap is queued rather than recycled here, so a bitmap already handed to the
        // listener is not recycled at once.
        if (current != null) synchronized (retiredBitmaps) { retiredBitmaps.add(current); }
        // ARGB_8888 takes 4 bytes per pixel, so data must hold width*height*4 bytes (589,824 for
        // 288x512); a shorter buffer makes copyPixelsFromBuffer throw, and onFrame then drops the
        // frame.
        s.bitmap = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888);
        s.frameW = frameW;
        s.frameH = frameH;
    }

    /**
     * 主线程：回收上一轮暂存的位图，再把本轮退役位图转入暂存，延后一轮回收。
     */
    final void recycleRetiredOnMainThread() {
        // A bitmap retired before batch N is moved to recyclePending in batch N and only recycled
        // in batch N+1.
        synchronized (retiredBitmaps) {
            for (Bitmap b : recyclePending) {
                if (b == null || b.isRecycled()) continue;
                try { b.recycle(); } catch (Throwable ignored) {}
            }
            recyclePending.clear();
            recyclePending.addAll(retiredBitmaps);
            retiredBitmaps.clear();
        }
    }

    private void scheduleBatch() {
        // Only the first frame after a batch posts the runnable; frames arriving in the next 100
        // ms join the same batch.
        if (batchScheduled) return;
        batchScheduled = true;
        mainHandler.postDelayed(batchRunnable, FRAME_BATCH_MS);
    }

    /**
     * Entries left in dirtySlaves and their framePending flags stay untouched here; reset clears
     * them.
     */
    public void cancelPendingBatch() {
        mainHandler.removeCallbacks(batchRunnable);
        batchScheduled = false;
    }

    /**
     * 帧入站：把像素拷入副控常驻位图，标记 framePending 并安排批量回调。
     *
     * <p>该副控上一帧尚未派发时丢弃新帧；拷贝失败时丢弃该帧。
     *
     * @param token  服务端控制令牌。
     * @param data   帧像素数据。
     * @param width  帧宽。
     * @param height 帧高。
     * @param s      目标副控设备。
     */
    public void onFrame(String token, byte[] data, int width, int height, SlaveDevice s) {
        if (isStopping.get()) return;
        if (data == null || width <= 0 || height <= 0 || s == null) return;
        // Each slave gets at most one frame per batch: a frame arriving 40 ms after an undelivered
        // one is dropped.
        if (s.framePending) return;
        try {
            ensureBitmap(s, width, height);
            if (s.bitmap == null) return;
            ByteBuffer buf = ByteBuffer.wrap(data);
            s.bitmap.copyPixelsFromBuffer(buf);
        } catch (Throwable ignored) {
            return;
        }
        // framePending=true 标记有未派发帧，批量回调时清 false。
        s.framePending = true;
        // Keying by token makes repeated frames of one slave fill a single entry.
        synchronized (dirtySlaves) { dirtySlaves.put(token, s); }
        scheduleBatch();
    }

    private final Runnable batchRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared first so that frames arriving while the listener runs can
            // schedule the next batch.
            batchScheduled = false;
            if (isStopping.get()) return;
            if (listener == null) return;
            ArrayList<SlaveDevice> batch;
            synchronized (dirtySlaves) {
                // The snapshot is taken under the lock, and the listener runs outside it so
                // onFrame is not blocked.
                batch = new ArrayList<SlaveDevice>(dirtySlaves.values());
                dirtySlaves.clear();
            }
            // 清掉 framePending，允许接收下一帧
            for (SlaveDevice s : batch) {
                if (s != null) s.framePending = false;
            }
            try {
                // Listener exceptions are swallowed so that recycling below still runs.
                listener.onFrameBatch(batch);
            } catch (Throwable ignored) {
            }
            // This call comes after the listener, so bitmaps retired in this round stay valid
            // until the next batch.
            recycleRetiredOnMainThread();
        }
    };

    /**
     * 回收全部暂存位图及各副控的当前位图，并重置帧尺寸与 framePending。
     *
     * @param instances 待回收的 slave 集，可 {@code null}。
     */
    public void recycleAll(Iterable<SlaveDevice> instances) {
        // Unlike the batch path, both queues are recycled at once with no deferral.
        synchronized (retiredBitmaps) {
            for (Bitmap b : retiredBitmaps) {
                if (b != null && !b.isRecycled()) {
                    try { b.recycle(); } catch (Throwable ignored) {}
                }
            }
            retiredBitmaps.clear();
            for (Bitmap b : recyclePending) {
                if (b != null && !b.isRecycled()) {
                    try { b.recycle(); } catch (Throwable ignored) {}
                }
            }
            recyclePending.clear();
        }
        if (instances != null) {
            for (SlaveDevice s : instances) {
                // The field is nulled before recycling, so the next onFrame allocates a fresh
                // bitmap, helped by frameW and frameH being reset to 0.
                Bitmap b = s.bitmap;
                s.bitmap = null;
                if (b != null && !b.isRecycled()) {
                    try { b.recycle(); } catch (Throwable ignored) {}
                }
                s.frameW = 0;
                s.frameH = 0;
                s.framePending = false;
            }
        }
    }

    /** 清空退役位图列表与待派发集合（不回收位图），并清掉这些副控的 framePending。 */
    public void reset() {
        // Retired bitmaps are dropped without recycling; recyclePending is kept and freed by the
        // next batch.
        synchronized (retiredBitmaps) { retiredBitmaps.clear(); }
        synchronized (dirtySlaves) {
            // Slaves whose frame is dropped here take the next one.
            for (SlaveDevice s : dirtySlaves.values()) if (s != null) s.framePending = false;
            dirtySlaves.clear();
        }
        // A posted batchRunnable is not removed here; if it is still queued, it delivers an empty
        // batch.
        batchScheduled = false;
    }
}
