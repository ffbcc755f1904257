/*
 * View touch listener that casts its untyped target by mode. Mode 0 passes the view and event to
 * FloatingWindowController.dispatchBindGestures. Any other mode passes them to MultiSdk.C. The
 * handler's boolean is returned, telling Android whether the event was consumed.
 */
package com.vallenix.cloudphone.helper;

import android.view.MotionEvent;
import android.view.View;

import com.nortetec.commonplaysdk.MultiSdk;

public final class TouchListenerAdapter implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchListenerAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                return FloatingWindowController.dispatchBindGestures((FloatingWindowController) this.target, view, event);
            default:
                return MultiSdk.C((MultiSdk) this.target, view, event);
        }
    }
}
