package com.meldaro.alphabet.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake: SHAKE_JOLTS accelerometer readings well above gravity, each within
 * MAX_PAUSE_MS of the one before. A device lying still or tilted slowly reads about one g and
 * never counts.
 */
public class ShakeEventListener implements SensorEventListener {

    private static final float JOLT_G_FORCE = 2.0f;
    private static final int SHAKE_JOLTS = 3;
    private static final long MAX_PAUSE_MS = 500;

    private OnShakeListener onShakeListener;
    private int jolts = 0;
    private long lastJoltMs = 0;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce < JOLT_G_FORCE) {
            return;
        }
        long now = event.timestamp / 1000000;
        if (now - lastJoltMs > MAX_PAUSE_MS) {
            jolts = 0;
        }
        lastJoltMs = now;
        if (++jolts >= SHAKE_JOLTS) {
            jolts = 0;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
