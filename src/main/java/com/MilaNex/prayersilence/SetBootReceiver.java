package com.MilaNex.prayersilence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Android clears alarms at a restart. After boot this schedules them again, when silencing is on,
 * by running MainActivity.setAlarm() on the receiver's context.
 */
public class SetBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appStatus", false)) {
			// A MainActivity that is never shown, with the receiver's context as its base.
			new MainActivity() {
				{
					attachBaseContext(context);
				}
			}.setAlarm();
		}
	}
}
