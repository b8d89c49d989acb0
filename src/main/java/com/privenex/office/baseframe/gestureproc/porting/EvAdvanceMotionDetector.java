package com.privenex.office.baseframe.gestureproc.porting;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the gyroscope into tilt and panning motions for a gesture processor. It listens from the
 * constructor until Motionfinalize.
 */
public class EvAdvanceMotionDetector implements SensorEventListener {

	public interface OnEvMotionListener {
		/** Tilt around the device's x axis, in tenths of a radian per second. */
		public void onMotionTilt(int nTilt);
		/** Turn rate around the y (x) and x (y) axes, in tenths of a radian per second. */
		public void onMotionPanningGyro(int x, int y);
	}

	private SensorManager		mSensorManager	= null;
	private OnEvMotionListener	mListener		= null;

	public EvAdvanceMotionDetector(Activity activity, OnEvMotionListener listener) {
		mListener = listener;
		mSensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyro != null)
				mSensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void Motionfinalize() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		mSensorManager = null;
		mListener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener == null || event.sensor.getType() != Sensor.TYPE_GYROSCOPE)
			return;
		mListener.onMotionTilt((int)(event.values[0] * 10));
		mListener.onMotionPanningGyro((int)(event.values[1] * 10), (int)(event.values[0] * 10));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
