/*
 * Robolectric tests for the Qibla compass and the mosque search, both started from buttons on the
 * main screen. A GPS location is planted on the shadow location manager before the screen is
 * built, since both screens read the last known location in onCreate. The compass test also adds
 * an orientation sensor and sends it a heading to see the arrow follow it.
 */
package com.MilaNex.prayersilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class QiblaAndMosquesTest {

	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	void setLocationToLondon() {
		Location london = new Location(LocationManager.GPS_PROVIDER);
		london.setLatitude(51.5074);
		london.setLongitude(-0.1278);
		// Set under the GPS provider, which lastKnownLocation tries first, so the network provider
		// is never consulted here.
		shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, london);
	}

	ActivityController<CompassActivity> openCompass() {
		main.findViewById(R.id.button_find_qibla).performClick();
		// setup() runs create, start and resume, so onResume has registered the sensor listener by
		// the time this returns.
		return Robolectric.buildActivity(CompassActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void compassPointsToQiblaAsHeadingChanges() {
		setLocationToLondon();
		ShadowSensorManager sensors = shadowOf(main.getSystemService(SensorManager.class));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Without this sensor getDefaultSensor finds no orientation sensor and no event can reach
		// the activity.
		sensors.addSensor(orientation);
		ActivityController<CompassActivity> controller = openCompass();
		CompassActivity compass = controller.get();

		// From London the Qibla is 118.9 degrees east of North on the earth's ellipsoid (119.0 on a sphere).
		TextView text = (TextView)compass.findViewById(R.id.qibla_text);
		assertEquals("Qibla: 118.9° from North", text.getText().toString());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setTimestamp(1).setValues(new float[] {90, 0, 0}).build());
		// A heading of 90 (phone top pointing East) gives rotation 118.9 - 90, about 28.9 degrees.
		assertEquals(compass.qiblaBearing - 90, compass.findViewById(R.id.qibla_arrow).getRotation(), 0.01);

		controller.pause();
		// Pausing must run onPause, which unregisters the listener.
		assertFalse(sensors.hasListener(compass));
	}

	@Test
	public void compassWithoutLocationSaysSo() {
		// No location is planted here, so onCreate stops after the no-location text and
		// qiblaBearing stays null.
		TextView text = (TextView)openCompass().get().findViewById(R.id.qibla_text);
		assertEquals(main.getString(R.string.no_location), text.getText().toString());
	}

	@Test
	public void mosquesOpensMapsSearchAtLocation() {
		setLocationToLondon();
		main.findViewById(R.id.button_find_mosques).performClick();
		MosquesActivity mosques = Robolectric.buildActivity(MosquesActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		Intent maps = shadowOf(mosques).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The coordinates are joined with plain double-to-string, so 51.5074 and -0.1278 appear
		// unchanged.
		assertEquals("geo:51.5074,-0.1278?q=mosque", maps.getDataString());
		// MosquesActivity calls finish() in onCreate, right after starting the maps intent.
		assertTrue(mosques.isFinishing());
	}
}
