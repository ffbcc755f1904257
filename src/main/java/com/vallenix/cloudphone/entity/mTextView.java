/*
 * A TextView that can cut its text down to the leading characters that fit its content width.
 * setAdaptiveText shows the full text at once and posts a ui.DeviceSelectRunnable.
 * applyAdaptiveText is the static route to the private trim-and-setText step.
 */
package com.vallenix.cloudphone.entity;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class mTextView extends TextView {

    public static boolean isStarting = true;
    private final Paint paint = this.getPaint();

    private static float temp_view_plus_text_length;
    private static float textLength;
    private static float temp_view_plus_two_text_length;
    private static float y;
    private static float step;
    private static String text = "";
    private static Thread scrollThread;

    public mTextView(Context context) {
        super(context);
    }

    public mTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void applyAdaptiveText(mTextView view, String text) {
        view.setAdaptiveTextLater(text);
    }

    // Keeps as many leading characters as fit into the measured content width.
    private String adaptiveText(String text) {
        Paint textPaint = this.getPaint();

        // Measured width is 0 before the first measure pass, so with any padding or a non-zero
        // first glyph the result is then empty.
        float remainWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StringBuilder result = new StringBuilder();
        float currentWidth = 0;
        // text must not be null; empty text gives "".
        for (int i = 0; i != text.length(); ++i) {
            char ch = text.charAt(i);
            float chWidth = textPaint.measureText(String.valueOf(ch));
            // Widths are summed per character: with width 100 and 30-wide glyphs, three fit (90)
            // and the fourth makes 120, ending the loop. The loop stops at the first overflow, so
            // later, narrower characters are never tried.
            if ((currentWidth += chWidth) <= remainWidth) {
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

    public void setAdaptiveText(String text) {
        // The full text shows first, and the trim is posted to run later on the UI thread.
        setText(text);
        post(new ui.DeviceSelectRunnable(this, text, 7));
    }

}
