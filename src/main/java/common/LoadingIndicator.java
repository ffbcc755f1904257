/*
 * Wraps one dialog as an on/off busy overlay, so showing and hiding always act on the same dialog
 * instance.
 */
package common;

import android.app.Dialog;

/** 加载中遮罩：show(true) 显示，show(false) 关闭。 */
public final class LoadingIndicator {
    private final Dialog dialog;

    public LoadingIndicator(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show(boolean visible) {
        if (visible) dialog.show();
        else dialog.dismiss();
    }
}
