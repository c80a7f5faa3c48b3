/*
 * Registers for accelerometer events between startListening and stopListening and measures how far
 * each reading's magnitude is from gravity. It calls the listener the first time that value passes
 * the threshold, unregistering first. highestAcceleration keeps the largest value seen and is
 * never reset here.
 */
package com.weather.commons.detection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and tells the listener once, then stops, when the acceleration beyond
 * gravity passes the threshold (m/s^2). Keeps the highest acceleration seen.
 */
public class OneShotMovementDetector implements SensorEventListener {
    private final SensorManager sensorManager;
    private final MovementDetectionListener listener;
    private final double threshold;
    private double highestAcceleration;
    private boolean listening;

    public OneShotMovementDetector(Context context, MovementDetectionListener listener, double threshold) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.threshold = threshold;
    }

    public double getHighestAcceleration() {
        return highestAcceleration;
    }

    public void startListening() {
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listening flag prevents a second registration. It takes registerListener's result,
        // so a failed registration leaves it false, and a device without an accelerometer never
        // listens.
        if (!listening && accelerometer != null) {
            listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        // At rest the reading is about (0, 0, 9.81) and gives near 0. A magnitude of 15 gives
        // about 5.19. Free fall also counts, since the absolute difference is taken.
        final double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        highestAcceleration = Math.max(highestAcceleration, acceleration);
        // The comparison is strict, so a value equal to the threshold does not fire.
        if (listening && acceleration > threshold) {
            stopListening();
            listener.onSignificantMovementDetected(acceleration);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
