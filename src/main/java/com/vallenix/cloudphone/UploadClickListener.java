/*
 * Routes clicks from UploadActivity's buttons to its static handlers, chosen by the type fixed at
 * construction.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class UploadClickListener implements View.OnClickListener {
    public final int type;
    public final UploadActivity activity;

    public UploadClickListener(UploadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * 0 goes back, 1 picks an installed app, and any other value picks a file.
     */
    @Override
    public void onClick(View v) {
        // Each case returns right after its handler, so exactly one handler runs per click.
        switch (type) {
            case 0: UploadActivity.onBackButtonClick(activity, v);return;
            case 1: UploadActivity.onAppButtonClick(activity, v);return;
            default:UploadActivity.onFileButtonClick(activity, v);
        }
    }
}
