/*
 * Drives the real screens under Robolectric to save five prayer times and the on/off switch, then
 * checks what landed in the alarm manager. Saving goes either through the main screen, which opens
 * settings for a result and shows a toast when it comes back, or straight through settings
 * followed by a boot broadcast to SetBootReceiver. Both routes end in assertTenAlarmsAtSavedTimes,
 * which expects a start and an end alarm for each prayer. The times table is shared by the save
 * helper and the checks, so changing one entry changes both.
 */
package com.MilaNex.prayersilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same order as prayerPickers and the times rows, so one index names a prayer, its picker and
	 * its time.
	 */
	String[] prayerNames ={"Fajr", "Zohar", "Asr", "Maghrib", "Esha"};
	// Fajr's end crosses into the next hour and Esha's into the next day.
	int[][] times ={{5, 50}, {13, 10}, {16, 45}, {18, 20}, {23, 50}};

	List<ScheduledAlarm> alarms() {
		// Read from the shadow's list, so an empty list means nothing was scheduled.
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/** Picks the times and the switch on the settings screen and saves. */
	void save(SettingsActivity settings, boolean appStatus) {
		for (int i = 0; i < times.length; i++) {
			TimePicker picker = (TimePicker)settings.findViewById(settings.prayerPickers[i]);
			picker.setCurrentHour(times[i][0]);
			picker.setCurrentMinute(times[i][1]);
		}
		((CheckBox)settings.findViewById(R.id.app_status)).setChecked(appStatus);
		// The click must reach onClick_save, which sets RESULT_OK and finishes; the two asserts
		// below fail if the button is not wired to it.
		settings.findViewById(R.id.button_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	/** The main screen's button opens settings for request 1; saving there comes back to it. */
	void saveFromMainScreen(boolean appStatus) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_set_prayer_time).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		save(Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get(), appStatus);
		// Hands the result back to the main screen as the system would once settings finishes, so
		// the main screen's result handling and its toast run.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("Prayer Times Saved!", ShadowToast.getTextOfLatestToast());
	}

	void assertTenAlarmsAtSavedTimes() {
		Set<Integer> codes = new HashSet<>();
		for (ScheduledAlarm alarm : alarms()) {
			ShadowPendingIntent pending = shadowOf(alarm.operation);
			int code = pending.getRequestCode();
			codes.add(code);
			// A one-digit code is the prayer number (1 to 5) for the start alarm; the end alarm
			// uses prayer number times ten plus one. Code 31 gives 31 / 10 = 3, index 2 (Asr),
			// mode 2; code 4 gives index 3 (Maghrib), mode 1.
			int prayer = (code < 10 ? code : code / 10) - 1;
			int mode = code < 10 ? 1 : 2;
			Intent intent = pending.getSavedIntent();
			assertEquals(SetToSilentReceiver.class.getName(), intent.getComponent().getClassName());
			assertEquals(prayerNames[prayer], intent.getStringExtra("Prayer_Name"));
			assertEquals(mode, intent.getIntExtra("Phone_Mode", 0));

			Calendar expected = Calendar.getInstance();
			expected.set(Calendar.HOUR_OF_DAY, times[prayer][0]);
			// Calendar is lenient, so minute 65 rolls over: Fajr's end 5:50 + 15 is 6:05 and
			// Esha's 23:50 + 15 is 0:05 the next day. Only hour and minute are compared, so the
			// day that rolls over does not matter.
			expected.set(Calendar.MINUTE, times[prayer][1] + (mode == 2 ? 15 : 0));
			Calendar trigger = Calendar.getInstance();
			trigger.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(expected.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
			assertEquals(expected.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
			// The next time of day to come: a passed time moves to tomorrow.
			long now = System.currentTimeMillis();
			assertTrue(alarm.getTriggerAtMs() > now);
			// The upper bound allows an end alarm whose time has passed today, which falls up to a
			// day plus its 15 minutes ahead.
			assertTrue(alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY + 15 * 60000);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		}
		// Compares the set of request codes, so it proves which ten codes appear but not that no
		// code is used twice.
		assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 11, 21, 31, 41, 51)), codes);
		// Saving with the switch on is expected to leave SetBootReceiver enabled, so the boot
		// route stays live.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, SetBootReceiver.class)));
	}

	@Test
	public void savedTimesScheduleSilenceAndRestoreAlarms() {
		saveFromMainScreen(true);
		assertTenAlarmsAtSavedTimes();

		// Opened again, the screen shows what was saved.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TimePicker esha = (TimePicker)again.findViewById(R.id.esha_time);
		// 23:50 read back from the stored millis shows the round trip through preferences keeps
		// hour and minute.
		assertEquals(23, (int)esha.getCurrentHour());
		assertEquals(50, (int)esha.getCurrentMinute());
		assertTrue(((CheckBox)again.findViewById(R.id.app_status)).isChecked());
	}

	@Test
	public void appStatusOffSchedulesNothing() {
		saveFromMainScreen(false);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void bootSchedulesSavedAlarmsAgain() {
		// onClick_save only writes preferences, so the alarms checked next can come only from the
		// boot receiver.
		save(Robolectric.buildActivity(SettingsActivity.class).setup().get(), true);
		new SetBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTenAlarmsAtSavedTimes();
	}
}
