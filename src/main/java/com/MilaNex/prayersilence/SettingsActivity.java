package com.MilaNex.prayersilence;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Lets the user pick the five prayer times and switch silencing on or off. Each time is stored as
 * epoch millis under the key that MainActivity.setAlarm() reads, and the switch as "appStatus".
 */
public class SettingsActivity extends Activity {

	String[] prayerVars ={"fajrTime", "zoharTime","asrTime","maghribTime","eshaTime"};
	int[] prayerPickers ={R.id.fajr_time, R.id.zohar_time, R.id.asr_time, R.id.maghrib_time, R.id.esha_time};
	SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < prayerVars.length; i++) {
			// An unset time reads as 0, as in setAlarm().
			cal.setTimeInMillis(sharedPref.getLong(prayerVars[i], 0));
			TimePicker picker = (TimePicker)findViewById(prayerPickers[i]);
			picker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			picker.setCurrentMinute(cal.get(Calendar.MINUTE));
		}
		((CheckBox)findViewById(R.id.app_status)).setChecked(sharedPref.getBoolean("appStatus", false));
	}

	public void onClick_save(View view) {
		SharedPreferences.Editor editor = sharedPref.edit();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < prayerVars.length; i++) {
			TimePicker picker = (TimePicker)findViewById(prayerPickers[i]);
			cal.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
			cal.set(Calendar.MINUTE, picker.getCurrentMinute());
			editor.putLong(prayerVars[i], cal.getTimeInMillis());
		}
		editor.putBoolean("appStatus", ((CheckBox)findViewById(R.id.app_status)).isChecked());
		editor.commit();

		setResult(RESULT_OK);
		finish();
	}
}
