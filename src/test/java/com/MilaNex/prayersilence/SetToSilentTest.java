/*
 * Checks what a prayer alarm does to the ringer. Each alarm is broadcast to SetToSilentReceiver
 * the way scheduled alarms carry it, the main looper is idled so it is delivered, and the service
 * it starts is run by hand. Tests then read the ringer mode and the posted notifications, and
 * check that the wake lock is released.
 */
package com.MilaNex.prayersilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SetToSilentTest {

	Application app = RuntimeEnvironment.getApplication();
	AudioManager audio = app.getSystemService(AudioManager.class);
	ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	/** Broadcasts an alarm as setAlarm() builds it and runs the service that the receiver starts. */
	void alarm(int phoneMode) {
		app.sendBroadcast(new Intent(app, SetToSilentReceiver.class)
				.putExtra("Prayer_Name", "Fajr").putExtra("Phone_Mode", phoneMode));
		// sendBroadcast only queues delivery on the main looper; idling runs the receiver before
		// the service is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SetToSilentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the test thread, so its work is done when this line
		// returns.
		Robolectric.buildService(SetToSilentService.class, started).create().get().onHandleIntent(started);
		// The latest wake lock must be released once the work ends, or the phone would stay awake.
		assertFalse(shadowOf(app.getSystemService(PowerManager.class)).getLatestWakeLock().isHeld());
	}

	void assertNotification(int id, String title, int icon) {
		Notification notification = notifications.getNotification(id);
		assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(icon, notification.getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void prayerTimeSilencesAndItsEndRings() {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		alarm(1);
		// Mode 1 turns a ringing phone to vibrate and posts notification 2; mode 2 below restores
		// normal ringing and posts notification 1.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertNotification(2, "Fajr Time", R.drawable.ic_launcher);

		alarm(2);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertNotification(1, "Fajr Time is over!", R.drawable.ic_ringer);
	}

	@Test
	public void silentPhoneIsLeftAlone() {
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		alarm(1);
		alarm(2);
		// A phone already silent stays silent through both alarms, and no notification is posted.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0, notifications.size());
	}
}
