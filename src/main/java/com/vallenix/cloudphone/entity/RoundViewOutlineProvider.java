/*
 * The outline is rebuilt from the view's current width and height each time the framework asks, so
 * it follows resizes. Only the radius is stored, so one instance can serve several views.
 */
package com.vallenix.cloudphone.entity;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** 圆角轮廓，半径为构造时给出的像素值，并裁剪视图内容。 */
public class RoundViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        view.setClipToOutline(true);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
