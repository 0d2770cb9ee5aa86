package com.MilaNex.prayersilence;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards each alarm broadcast, extras intact, to SetToSilentService. It holds a wake lock until
 * the service releases it.
 */
public class SetToSilentReceiver extends WakefulBroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		

		ComponentName comp = new ComponentName(context.getPackageName(), 
				SetToSilentService.class.getName());
		 // Start the service, keeping the device awake while it is launching.
	    startWakefulService(context, (intent.setComponent(comp)));
	    
	}

}
