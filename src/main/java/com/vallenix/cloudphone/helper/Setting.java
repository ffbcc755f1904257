/*
 * Stores app settings in one SharedPreferences as pairs of getters and setters. Each getter reads
 * its key with a fixed default, so an unset value comes back as that default and never as null for
 * strings. Each setter writes through one shared Editor and applies at once. A getter and its
 * setter must use the same literal key. Changing the string in one of them, or renaming a key,
 * leaves earlier stored values unreadable.
 */
package com.vallenix.cloudphone.helper;

import android.content.SharedPreferences;

/**
 * 基于 SharedPreferences 的设置读写
 */
public final class Setting {
    /**
     * The editor is created once and shared by every setter, rather than made per write.
     */
    public Setting(SharedPreferences pref) {
        this.sharedPreferences = pref;
        this.editor = pref.edit();
    }

    public boolean getAudio() {
        // Audio is on when the value has never been set.
        return sharedPreferences.getBoolean("audio", true);
    }

    public void setAudio(boolean audio) {
        editor.putBoolean("audio", audio);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the getter sees the new value right away.
        editor.apply();
    }

    public void setClip0(String text) {
        editor.putString("clip0", text);
        editor.apply();
        }

    public String getClip0() {
        // The eight clip slots, clip0 to clip7, each default to an empty string.
        return sharedPreferences.getString("clip0", "");
    }

    public void setClip1(String text) {
        editor.putString("clip1", text);
        editor.apply();
    }

    public String getClip1() {
        return sharedPreferences.getString("clip1", "");
    }

    public void setClip2(String text) {
        editor.putString("clip2", text);
        editor.apply();
    }

    public String getClip2() {
        return sharedPreferences.getString("clip2", "");
    }

    public void setClip3(String text) {
        editor.putString("clip3", text);
        editor.apply();
    }

    public String getClip3() {
        return sharedPreferences.getString("clip3", "");
    }

    public void setClip4(String text) {
        editor.putString("clip4", text);
        editor.apply();
    }

    public String getClip4() {
        return sharedPreferences.getString("clip4", "");
    }

    public void setClip5(String text) {
        editor.putString("clip5", text);
        editor.apply();
    }

    public String getClip5() {
        return sharedPreferences.getString("clip5", "");
    }

    public void setClip6(String text) {
        editor.putString("clip6", text);
        editor.apply();
    }

    public String getClip6() {
        return sharedPreferences.getString("clip6", "");
    }

    public void setClip7(String text) {
        editor.putString("clip7", text);
        editor.apply();
    }

    public String getClip7() {
        return sharedPreferences.getString("clip7", "");
    }

    public void setControlFullNavMode(int mode) {
        editor.putInt("controlFullNavMode", mode);
        editor.apply();
    }

    public int getControlFullNavMode() {
        // Defaults to 1 when unset.
        return sharedPreferences.getInt("controlFullNavMode", 1);
    }

    public void setDonotNotice(boolean notice) {
        editor.putBoolean("donotNotice", notice);
        editor.apply();
    }

    public boolean getDonotNotice() {
        return sharedPreferences.getBoolean("donotNotice", false);
    }

    public void setFloatSiteX(int site) {
        editor.putInt("floatSiteX", site);
        editor.apply();
    }

    public int getFloatSiteX() {
        // Defaults differ per key: floatSiteX 200, floatSiteXL 400, floatSiteY 400, floatSiteYL
        // 200.
        return sharedPreferences.getInt("floatSiteX", 200);
    }

    public void setFloatSiteXL(int site) {
        editor.putInt("floatSiteXL", site);
        editor.apply();
    }

    public int getFloatSiteXL() {
        return sharedPreferences.getInt("floatSiteXL", 400);
    }

    public void setFloatSiteY(int site) {
        editor.putInt("floatSiteY", site);
        editor.apply();
    }

    public int getFloatSiteY() {
        return sharedPreferences.getInt("floatSiteY", 400);
    }

    public void setFloatSiteYL(int site) {
        editor.putInt("floatSiteYL", site);
        editor.apply();
    }

    public int getFloatSiteYL() {
        return sharedPreferences.getInt("floatSiteYL", 200);
    }

    public void setFullMode(boolean full) {
        // The full-mode flag is stored under the key "simpleMode". Getter and setter share it, so
        // values round-trip, and it defaults to false.
        editor.putBoolean("simpleMode", full);
        editor.apply();
    }

    public boolean getFullMode() {
        return sharedPreferences.getBoolean("simpleMode", false);
    }

    public void setIsAutoRotate(boolean rotate) {
        editor.putBoolean("isAutoRotate", rotate);
        editor.apply();
    }

    public boolean getIsAutoRotate() {
        return sharedPreferences.getBoolean("isAutoRotate", false);
    }

    public void setLocalInput(boolean input) {
        editor.putBoolean("localInput", input);
        editor.apply();
    }

    public boolean getLocalInput() {
        return sharedPreferences.getBoolean("localInput", false);
    }

    public void setMultiGuideShown(boolean shown) {
        editor.putBoolean("multiGuideShown", shown);
        editor.apply();
    }

    public boolean getMultiGuideShown() {
        return sharedPreferences.getBoolean("multiGuideShown", false);
    }

    public void setMultiQualitySelect(int selected) {
        editor.putInt("multiQualitySelect", selected);
        editor.apply();
    }

    public int getMultiQualitySelect() {
        // Defaults to 1, while qualitySelect defaults to 0. The two keys are separate.
        return sharedPreferences.getInt("multiQualitySelect", 1);
    }

    public void setMultiSession(String session) {
        editor.putString("multiSession", session);
        editor.apply();
    }

    public String getMultiSession() {
        // Unset means an empty string, not null.
        return sharedPreferences.getString("multiSession", "");
    }

    public void setMultiSync(boolean sync) {
        editor.putBoolean("multiSync", sync);
        editor.apply();
    }

    public boolean getMultiSync() {
        // Multi sync is on by default.
        return sharedPreferences.getBoolean("multiSync", true);
    }

    public void setNoRotate(boolean rotate) {
        editor.putBoolean("noRotate", rotate);
        editor.apply();
    }

    public boolean getNoRotate() {
        return sharedPreferences.getBoolean("noRotate", false);
    }

    public void setQualitySelect(int selected) {
        editor.putInt("qualitySelect", selected);
        editor.apply();
    }

    public int getQualitySelect() {
        return sharedPreferences.getInt("qualitySelect", 0);
    }

    public void setRemoteCliboard(boolean bindRemote) {
        // The key is spelled "remoteCliboard" in both methods, and stored values are found only
        // under that exact string. Defaults to true.
        editor.putBoolean("remoteCliboard", bindRemote);
        editor.apply();
    }

    public boolean getRemoteCliboard() {
        return sharedPreferences.getBoolean("remoteCliboard", true);
    }

    public void setShake(boolean shake) {
        editor.putBoolean("shake", shake);
        editor.apply();
    }

    public boolean getShake() {
        return sharedPreferences.getBoolean("shake", false);
    }

    public void setShowNavExButton(boolean navExButton) {
        editor.putBoolean("showNavExButton", navExButton);
        editor.apply();
    }

    public boolean getShowNavExButton() {
        // Defaults to true.
        return sharedPreferences.getBoolean("showNavExButton", true);
    }

    public void setUserToken(String token) {
        editor.putString("userToken", token);
        editor.apply();
    }

    public String getUserToken() {
        // An unset token reads as an empty string, so callers test for emptiness rather than null.
        return sharedPreferences.getString("userToken", "");
    }



    /**
     * Both are final and set only in the constructor, so every instance stays bound to one
     * preferences file.
     */
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
}
