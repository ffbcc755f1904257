/*
 * Single-method callback that takes a View and returns nothing.
 */
package common;

import android.view.View;

public interface ClickAction {
    void onAction(View view);
}
