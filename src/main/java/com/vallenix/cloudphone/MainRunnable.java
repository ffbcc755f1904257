/*
 * Defers one of five main-activity steps as a Runnable: 0 loads the home page, 1 continues
 * creation, 2 reloads the web view, 3 checks web activity, and any other value reloads the home
 * page.
 */
package com.vallenix.cloudphone;

public final class MainRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:MainActivity.loadHomePage(activity);return;
            case 1:MainActivity.continueOnCreate2(activity);return;
            case 2:MainActivity.reloadWebView(activity);return;
            case 3:MainActivity.checkWebActive2(activity);return;
            default:MainActivity.reloadHomePageOnUi(activity);
        }
    }
}
