package com.MilaNex.prayersilence;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Turns an arrow to the Qibla (the Kaaba) from the last known location, following the compass
 * heading, and shows the bearing in degrees from North.
 */
public class CompassActivity extends Activity implements SensorEventListener {

	SensorManager sensorManager;
	ImageView arrow;
	// Degrees east of North, 0-360; null while no location is known.
	Float qiblaBearing;

	static Location lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		arrow = (ImageView)findViewById(R.id.qibla_arrow);
		TextView text = (TextView)findViewById(R.id.qibla_text);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

		Location location = lastKnownLocation(this);
		if (location == null) {
			text.setText(R.string.no_location);
			return;
		}
		Location kaaba = new Location("");
		kaaba.setLatitude(21.4225);
		kaaba.setLongitude(39.8262);
		qiblaBearing = (location.bearingTo(kaaba) + 360) % 360;
		text.setText(getString(R.string.qibla_bearing, qiblaBearing));
		arrow.setRotation(qiblaBearing);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	// values[0] is the heading, degrees east of North, that the phone's top points to.
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (qiblaBearing != null) {
			arrow.setRotation(qiblaBearing - event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
