// Stand-in for the streaming SDK's main-device player (com.nortetec.play.PlaySdkManager) that
// MultiSdk.getMainCtrller hands out. The real one plays the main phone's stream; this one only
// keeps what reached it (keys, keyboard mode, audio, pause state) so a run can see it.
package com.nortetec.play;

import java.util.ArrayList;
import java.util.List;

public class PlaySdkManager {
    public final String token;
    /** "down:115" / "up:115" in the order sent. */
    public final List<String> keys = new ArrayList<>();
    public boolean paused;
    public boolean remoteKeyboardActive = true;
    public boolean audioPlaying;

    public PlaySdkManager(String token) {
        this.token = token;
    }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public void setRemoteKeyboardActive(boolean active) { remoteKeyboardActive = active; }

    public void audioPauseOrResume(boolean play) { audioPlaying = play; }

    /** action 0 is down, 1 is up. */
    public void sendKeyEvent(int action, int keyCode) {
        keys.add((action == 0 ? "down:" : "up:") + keyCode);
    }
}
