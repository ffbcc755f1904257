/*
 * PixelCopy completion listener that carries a frame capture's context: controller, generation,
 * destination bitmap, frame callback and crop size. When the copy finishes, it forwards all of it
 * with the PixelCopy result code to one of two FloatingWindowController handlers. Mode 0 selects
 * the drag-preview handler, and any other mode selects the single main-cell grab.
 */
package com.vallenix.cloudphone.helper;

import android.graphics.Bitmap;
import android.view.PixelCopy;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final int mode;
    public final FloatingWindowController controller;
    public final int generation;
    /**
     * Destination of the copy; it holds the copied pixels only when the result passed on equals
     * PixelCopy.SUCCESS.
     */
    public final Bitmap bitmap;
    public final FloatingWindowController.FrameCallback callback;
    public final int cropWidth;
    public final int cropHeight;

    public PixelCopyListener(FloatingWindowController controller, int generation, Bitmap bitmap, FloatingWindowController.FrameCallback callback, int cropWidth, int cropHeight, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.generation = generation;
        this.bitmap = bitmap;
        this.callback = callback;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        switch (this.mode) {
            case 0:
                FloatingWindowController.dispatchGrabForDragPreview(this.controller, this.generation, this.bitmap, this.callback, this.cropWidth, this.cropHeight, result);
                return;
            default:
                FloatingWindowController.dispatchGrabMainCellFrameOnce(this.controller, this.generation, this.bitmap, this.callback, this.cropWidth, this.cropHeight, result);
                return;
        }
    }
}
