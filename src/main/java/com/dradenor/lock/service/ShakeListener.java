/*
 * Registers itself with the default accelerometer as soon as it is constructed and compares each
 * accepted reading with the last accepted one. Readings under 70 ms after the last accepted one
 * are dropped without touching the stored values. stop unregisters, and start registers again.
 * With no OnShakeListener set, readings are still measured but nothing is reported. A device
 * without an accelerometer never reports.
 */
package com.dradenor.lock.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction on and reports a shake: a change of
 * acceleration of at least SPEED_SHRESHOLD per 10 s between two readings taken at least
 * UPTATE_INTERVAL_TIME ms apart, e.g. 15 m/s² within 70 ms.
 */
public class ShakeListener implements SensorEventListener {
	private static final int SPEED_SHRESHOLD = 2000;
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = SystemClock.uptimeMillis();
		// On the first reading lastUpdateTime is 0, so the interval is the whole uptime. The speed
		// is then tiny, even though the delta holds full gravity against the zeroed last values.
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		float deltaX = event.values[0] - lastX;
		float deltaY = event.values[1] - lastY;
		float deltaZ = event.values[2] - lastZ;
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];

		// The length of the change divided by the interval in ms, times 10000: 15 m/s² over 70 ms
		// gives 15 / 70 * 10000 ≈ 2143, which reaches 2000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
