/*
 * Every method apart from getBackServer and getVideoSize returns void, so callers such as
 * OrientationManager send commands without getting a result back.
 */
package com.vallenix.cloudphone.entity;

import android.util.Pair;
import android.view.View;

import com.vallenix.cloudphone.ControlActivity;

import java.util.Map;

/**
 * 单控画面的云手机会话：推流、按键、文本、传感器、音频与线路。
 */
public interface CloudInterface {
    void init(ControlActivity activity);

    void startVideo(View view, Device device, int qualitySelect, boolean forceChange);

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    void setKeyboardMode(boolean localInput);

    void setAudio(boolean state);

    Map<String, Boolean> getBackServer();

    void setBackServer(String backupName);

    Pair<Integer, Integer> getVideoSize();

    /**
     * OrientationManager passes SensorEvent.values straight through: gyroscope readings here,
     * accelerometer readings to sendAccelerometerSensorData, and gravity readings to
     * sendAccelerometerGravityData.
     */
    void sendGyroSensorData(float[] values);

    void sendAccelerometerGravityData(float[] values);

    void sendAccelerometerSensorData(float[] values);

    void inputString(String inputStr);

    void inputHome();

    void inputBack();

    void inputSwitch();

    void volumeUp();

    void volumeDown();
}
