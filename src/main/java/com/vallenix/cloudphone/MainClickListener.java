/*
 * Forwards clicks to main-activity actions by type: 0 updates from the store, 1 opens the privacy
 * page, 2 the agreement, and any other value runs the finish handler.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: MainActivity.updateFromStoreOnClick(activity, v);return;
            case 1: MainActivity.openPrivacy(activity, v);return;
            case 2: MainActivity.openAgreement(activity, v);return;
            default:MainActivity.finishOnClick(activity, v);
        }
    }
}
