/*
 * Rotation and forwarding are independent: setAutoRotate acts on the activity at once, while
 * sensor registration depends on two flags. start, stop and setSendShake may be called in any
 * order, since each one recomputes registration from started and sendShake. Each reading goes to
 * the CloudInterface method that matches its sensor type.
 */
package com.vallenix.cloudphone.helper;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.entity.CloudInterface;

/**
 * 横屏重力旋转（setRequestedOrientation）与本机陀螺仪/加速度/重力数据转发到云手机。
 * 传感器只在 start 与 stop 之间、且开启 sendShake 时注册。
 */
public class OrientationManager implements SensorEventListener {
    private final ControlActivity activity;
    private final CloudInterface cloudInterface;
    private boolean started;
    private boolean sendShake;

    public OrientationManager(ControlActivity activity, CloudInterface cloudInterface) {
        this.activity = activity;
        this.cloudInterface = cloudInterface;
    }

    public void start() {
        started = true;
        register();
    }

    public void stop() {
        started = false;
        mAppData.sensorManager.unregisterListener(this);
    }

    public void setAutoRotate(boolean autoRotate) {
        // true lets the sensor pick either landscape direction; false hands orientation back to
        // the system.
        activity.setRequestedOrientation(autoRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void setSendShake(boolean sendShake) {
        this.sendShake = sendShake;
        // Unregistering first means that turning sendShake off drops all listeners. Turning it on
        // again then registers from scratch rather than on top of existing listeners.
        mAppData.sensorManager.unregisterListener(this);
        register();
    }

    private void register() {
        if (!started || !sendShake) return;
        SensorManager manager = mAppData.sensorManager;
        for (int type : new int[]{Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY}) {
            // getDefaultSensor returns null for hardware the device lacks, and such sensors are
            // skipped. A phone without a gyroscope, for example, still forwards accelerometer and
            // gravity readings.
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                cloudInterface.sendGyroSensorData(event.values);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                cloudInterface.sendAccelerometerSensorData(event.values);
                break;
            case Sensor.TYPE_GRAVITY:
                cloudInterface.sendAccelerometerGravityData(event.values);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
