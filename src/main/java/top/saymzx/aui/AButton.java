/*
 * A plain Button subclass. The two-argument constructor is the one layout inflation calls for XML
 * tags.
 */
package top.saymzx.aui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AButton extends Button {
    public AButton(Context context) {
        super(context);
    }

    public AButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
