/*
 * Sizes a view so that it keeps a target width-to-height ratio, with the height stretched by
 * sizePercent, inside a container whose measured size is already known. The view is centred in a
 * FrameLayout. The fitted size fills the container's width unless that would make it too tall, in
 * which case it fills the height instead. recalc and recalcSized use the same arithmetic, and only
 * recalcSized returns the size it applied.
 */
package com.vallenix.cloudphone.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

public class FitSizeCalculator {

    /**
     * Uses a sizePercent of 107, so the target height is stretched 7% before fitting.
     */
    public static void recalc(View windowRatioView, View anyView, int targetWidth, int targetHeight) {
        recalc(windowRatioView, anyView, targetWidth, targetHeight, 107);
    }

    /**
     * Returns null and changes nothing when either view is null or the container has not been
     * measured yet (width or height 0). Otherwise it applies the size and returns {width, height}.
     */
    public static int[] recalcSized(View windowRatioView, View anyView, int targetWidth, int targetHeight, int sizePercent) {
        if (windowRatioView != null && anyView != null) {
            int ww = windowRatioView.getMeasuredWidth();
            int wh = windowRatioView.getMeasuredHeight();
            if (ww <= 0 || wh <= 0) {
                return null;
            } else {
                // A target dimension that is zero or negative falls back to 720×1280.
                if (targetWidth <= 0) {
                    targetWidth = 720;
                }

                if (targetHeight <= 0) {
                    targetHeight = 1280;
                }

                // Example with a 1080×2000 container, a 720×1280 target and 107: lt = 1369 and
                // iHeight = 1369*1080/720 = 2053. Since 2000 is not greater than 2053, iWidth =
                // 720*2000/1369 = 1051 and iHeight = 2000. With a 2400 px container height the
                // result is 1080×2053 instead.
                int lt = targetHeight * sizePercent / 100;
                int iHeight = lt * ww / targetWidth;
                int iWidth;
                if (wh > iHeight) {
                    iWidth = ww;
                } else {
                    iWidth = targetWidth * wh / lt;
                    iHeight = wh;
                }

                LayoutParams params;
                // Existing FrameLayout params are reused so their other fields, such as margins,
                // are kept. Fresh params are created only when the current ones are of another
                // type.
                if (anyView.getLayoutParams() instanceof LayoutParams) {
                    params = (LayoutParams) anyView.getLayoutParams();
                } else {
                    params = new LayoutParams(iWidth, iHeight);
                }
                params.width = iWidth;
                params.height = iHeight;
                params.gravity = Gravity.CENTER;
                anyView.setLayoutParams(params);
                return new int[]{iWidth, iHeight};
            }
        } else {
            return null;
        }
    }

    /**
     * Same calculation and layout change as recalcSized, but it returns nothing and silently does
     * nothing when a view is null or the container is unmeasured.
     */
    public static void recalc(View windowRatioView, View anyView, int targetWidth, int targetHeight, int sizePercent) {
        if (windowRatioView != null && anyView != null) {
            int ww = windowRatioView.getMeasuredWidth();
            int wh = windowRatioView.getMeasuredHeight();
            if (ww > 0 && wh > 0) {
                if (targetWidth <= 0) {
                    targetWidth = 720;
                }

                if (targetHeight <= 0) {
                    targetHeight = 1280;
                }

                int lt = targetHeight * sizePercent / 100;
                int iHeight = lt * ww / targetWidth;
                int iWidth;
                if (wh > iHeight) {
                    iWidth = ww;
                } else {
                    iWidth = targetWidth * wh / lt;
                    iHeight = wh;
                }

                LayoutParams params;
                if (anyView.getLayoutParams() instanceof LayoutParams) {
                    params = (LayoutParams) anyView.getLayoutParams();
                } else {
                    params = new LayoutParams(iWidth, iHeight);
                }
                params.width = iWidth;
                params.height = iHeight;
                params.gravity = Gravity.CENTER;
                anyView.setLayoutParams(params);
            }
        }

    }
}
