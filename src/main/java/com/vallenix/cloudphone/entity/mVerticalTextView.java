/*
 * Shows its text as a vertical column and can cut it to the leading characters that fit the column
 * height. It shadows the parent's private trim with a height-based version, reached through
 * applyVerticalAdaptiveText. setAdaptiveText shows the full text first and posts a
 * ui.DeviceSelectRunnable.
 */
package com.vallenix.cloudphone.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

public class mVerticalTextView extends mTextView {

    public mVerticalTextView(Context context) {
        super(context);
    }

    public mVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mVerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void applyVerticalAdaptiveText(mVerticalTextView view, String text) {
        view.setAdaptiveTextLater(text);
    }

    // Keeps as many leading characters as fit into the measured content height.
    private String adaptiveText(String text) {
        Paint textPaint = this.getPaint();

        // The budget is the height minus vertical padding.
        float remainHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        StringBuilder result = new StringBuilder();
        float usedHeight = 0;
        // text must not be null; empty text yields "".
        for (int i = 0; i != text.length(); ++i) {
            char ch = text.charAt(i);
            // onDraw steps 1.2 times each glyph width, so the fit counts the same.
            float chHeight = textPaint.measureText(String.valueOf(ch)) * 1.2f;
            // With height 100, no padding and 10-wide glyphs, each glyph counts 12. Eight fit (96)
            // and the ninth reaches 108, so eight are kept.
            if ((usedHeight += chHeight) <= remainHeight) {
                result.append(ch);
            } else {
                break;
            }
        }
        return result.toString();
    }

    private void setAdaptiveTextLater(String text) {
        text = adaptiveText(text);
        setText(text);
    }

    @Override
    public void setAdaptiveText(String text) {
        setText(text);

        post(new ui.DeviceSelectRunnable(this, text, 8));

    }

    // Draws each character rotated by 270 degrees, stacking upward from the bottom edge.
    @Override
    public void onDraw(Canvas canvas) {
        TextPaint tp = getPaint();
        // The paint is set up on every draw, so colour and drawable state follow the view's
        // current state.
        tp.setColor(getCurrentTextColor());
        tp.drawableState = getDrawableState();
        tp.setAntiAlias(true);

        CharSequence text = getText();
        if (text == null || text.length() == 0)
            return;

        int n = text.length();
        float[] textWidths = new float[n];
        tp.getTextWidths(text, 0, n, textWidths);

        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        // ascent is negative and descent positive, so this shifts the baseline by half their sum.
        // With ascent -30 and descent 8, startX is half the width plus 11, which centres the
        // rotated glyph across the view.
        float startX = getWidth() / 2.0f - (fontMetrics.ascent + fontMetrics.descent) / 2;
        // Drawing starts at the bottom edge of the view.
        float startY = getHeight();

        canvas.save();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            float w = textWidths[i];

            canvas.save();
            // Each glyph rotates about its own origin and is undone by restore, so every glyph
            // turns alone and the next origin stays in unrotated coordinates.
            canvas.rotate(270.0f, startX, startY);
            canvas.drawText(String.valueOf(c), startX, startY, tp);
            canvas.restore();
            // With height 100 and 10-wide glyphs, origins fall at 100, 88, 76 and so on.
            startY -= w * 1.2f;
        }
        canvas.restore();
    }
}
