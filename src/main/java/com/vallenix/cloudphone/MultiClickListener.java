/*
 * Maps eleven multi-control activity buttons to their static handlers by type, and each handler
 * receives the activity and the clicked view.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class MultiClickListener implements View.OnClickListener {
    public final int type;
    public final MultiControlActivity activity;

    public MultiClickListener(MultiControlActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Types 0 to 2 reach the menu-key, home-key and back-key handlers, 3 the title back
        // button, 4 and 5 open and close the floating menu, 6 to 9 handle the float, sync,
        // clipboard and guide items, and any other value collapses.
        switch (type) {
            case 0: MultiControlActivity.onMenuKeyClick(activity, view);return;
            case 1: MultiControlActivity.onHomeKeyClick(activity, view);return;
            case 2: MultiControlActivity.onBackKeyClick(activity, view);return;
            case 3: MultiControlActivity.onTitleBackClick(activity, view);return;
            case 4: MultiControlActivity.onFabClick(activity, view);return;
            case 5: MultiControlActivity.onCloseFabMenuClick(activity, view);return;
            case 6: MultiControlActivity.onFloatItemClick(activity, view);return;
            case 7: MultiControlActivity.onSyncItemClick(activity, view);return;
            case 8: MultiControlActivity.onClipboardItemClick(activity, view);return;
            case 9: MultiControlActivity.onGuideDismissClick(activity, view);return;
            default:MultiControlActivity.onCollapseClick(activity, view);return;
        }
    }
}
