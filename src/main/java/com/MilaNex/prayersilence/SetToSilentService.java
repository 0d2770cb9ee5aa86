/*
 * Does the work for alarm broadcasts that SetToSilentReceiver forwards while it holds a wake lock.
 * For each intent it vibrates, then uses Phone_Mode to switch the ringer to vibrate (1) or back to
 * normal (2) and posts a matching notification, then releases the wake lock.
 */
package com.MilaNex.prayersilence;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

public class SetToSilentService extends IntentService {

	public SetToSilentService() {
		super("SetToSilentService");
	}

	private AudioManager mAudioManager; 
    private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	
	@Override
	protected void onHandleIntent(Intent intent) {

		Context context = getApplicationContext();
		
         
		 // Both values come from the extras set in MainActivity.setAlarm; a missing Phone_Mode
		 // reads as 0 and matches neither case.
		 String mPrayerName=intent.getExtras().getString("Prayer_Name");
		 Integer mPhoneMode =intent.getExtras().getInt("Phone_Mode");

		 
		 final Vibrator vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		 
		 // Vibrates for two seconds on every alarm, whatever the mode or ringer state.
		 vibe.vibrate(2000);
		  

		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		switch(mPhoneMode){
			case 1: // prayer starts: switch ringing to vibrate
				
				// Ringer normal is switched to vibrate, and both normal and vibrate post
				// notification 2. A phone already silent is left alone with no notification.
				switch(mAudioManager.getRingerMode()){

				case AudioManager.RINGER_MODE_VIBRATE:	
					sendNotification(mPrayerName +" Time"
							,"Phone is set to silent with vibration \n for the next 15 mins."
							,2);
					break;
				
				case AudioManager.RINGER_MODE_NORMAL: 
					
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					sendNotification(mPrayerName +" Time"
							,"Phone is set to silent with vibration \n for the next 15 mins."
							,2);
					break;
				
				case AudioManager.RINGER_MODE_SILENT://no notif
					break;
					
				}	
				
				break;
				
			case 2: // prayer over: switch back to ringing
				
				// Vibrate is switched back to normal, and both vibrate and normal post
				// notification 1. A silent phone is left untouched.
				switch(mAudioManager.getRingerMode()){

				case AudioManager.RINGER_MODE_VIBRATE:	
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					
					sendNotification(mPrayerName +" Time is over!"
							,"Phone is set back to Ringing."
							,1);
					
					break;
				
				case AudioManager.RINGER_MODE_NORMAL: 
					
						sendNotification(mPrayerName +" Time is over!"
								,"Phone is set back to Ringing."
								,1);
					
					break;
				
				case AudioManager.RINGER_MODE_SILENT://no notif
					break;
				}
				break;
			}
				
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		SetToSilentReceiver.completeWakefulIntent(intent);
		
	}
	
	// Put the message into a notification and post it.
	private void sendNotification(String title, String msg,int notifyID) {	
		
		// Every notification uses the default notification sound.
		Uri sound =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);		
	    mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

	    // Tapping the notification opens MainActivity; FLAG_CANCEL_CURRENT cancels any earlier
	    // PendingIntent for it first.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	    		new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    
	    
	    NotificationCompat.Builder mBuilder;
	    
	    // ID 1 (prayer over) uses the ringer icon and any other ID uses the launcher icon.
	    if(notifyID==1){
	    mBuilder =
	    		new NotificationCompat.Builder(this)
		    .setSmallIcon(R.drawable.ic_ringer)
			.setContentTitle(title)
			.setStyle(new NotificationCompat.BigTextStyle()
			.bigText(msg))
			.setSound(sound)
			
		    .setContentText(msg);
	    }else{
	    
		    mBuilder =
		    		new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg))		
				.setSound(sound)
				
			    .setContentText(msg);
		    
	    }
		

	    mBuilder.setContentIntent(contentIntent);
	    // Posting with the same ID replaces the earlier notification of that kind, so at most one
	    // start and one end notice are shown.
	    mNotificationManager.notify(notifyID, mBuilder.build());

	}
	
}
