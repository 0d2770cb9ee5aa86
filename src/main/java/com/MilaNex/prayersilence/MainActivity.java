/*
 * Main screen of the app. Its menu and buttons open the settings, compass, mosque and about
 * screens or share a text, and the settings screen is started for a result. When that result is OK
 * and the appStatus preference is on, setAlarm reads five saved prayer times and schedules two
 * daily alarms for each: one at the prayer time with Phone_Mode 1, and one 15 minutes later with
 * Phone_Mode 2. Both alarms go to SetToSilentReceiver. The intent field is shared state, so each
 * navigation call first sets its own target class on it.
 */
package com.MilaNex.prayersilence;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends Activity {

	/**
	 * One Intent is reused for navigation and alarms. Its class and extras carry over from one use
	 * to the next; sharing uses its own Intent.
	 */
	Intent intent  =new Intent();
	/**
	 * The index order here fixes which prayer each alarm block in setAlarm handles; that method
	 * reads only indexes 0 to 4, so Juma at index 5 is never scheduled there.
	 */
	String[] prayerNames ={"Fajr", "Zohar","Asr","Maghrib","Esha","Juma"};
	String[] prayerVars ={"fajrTime", "zoharTime","asrTime","maghribTime","eshaTime","jumaTime"};
	/**
	 * The initial entries are only placeholders; setAlarm overwrites indexes 0 to 4 of this array
	 * and prayerMins with unpadded hour and minute strings parsed back to ints later.
	 */
	String[] prayerHour ={"fajrHour", "zoharHour","asrHour","maghribHour","eshaHour","jumaHour"};
	String[] prayerMins ={"fajrMin", "zoharMin","asrMin","maghribMin","eshaMin","jumaMin"};
  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		  // The footer year comes from the device clock each time the activity is created.
		  Calendar c = Calendar.getInstance(); 
		  int year = c.get(Calendar.YEAR); 
		  TextView footer = (TextView)findViewById(R.id.activity_footer_date);
	         footer.setText("© CopyRights " + year+" - All Rights Reserved");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so the three handled menu items report consumption; only the fallback branch
		// asks the superclass.
		boolean handled=true;
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
			
		} 	else if (id == R.id.action_share_this) {
            	handled = true;
            	onClick_Share_This();
        } else if (id == R.id.action_aboutus) {
               
                intent.setClass(this, AboutActivity.class);
        		startActivity(intent);
        		handled = true;
        		
        }else{
        	
        	handled = super.onOptionsItemSelected(item);
        }
		return handled;
	}
	
    public void onClick_Share_This(){

    	// app_name is the format pattern and the other three strings are its arguments, so they
    	// appear in the shared text only where that pattern has placeholders.
    	String strShare=String.format(
        		getResources().getString(R.string.app_name),
        		getResources().getString(R.string.play_store_link_title),          			
        		getResources().getString(R.string.play_store_link),
        		getResources().getString(R.string.welcome_note));
    	
        	Intent intent = new Intent();
        	intent.setAction(Intent.ACTION_SEND);
        	intent.putExtra(Intent.EXTRA_TEXT,strShare);
        	intent.setType("text/plain");
        	// The same formatted text is used both as the message body and as the chooser title.
        	startActivity(Intent.createChooser(intent, 
        			strShare));
        }

	 public void onClick_set_prayer_time(View view) {
		 
	    	    intent.setClass(this, SettingsActivity.class);
	    		// Request code 1 is the value onActivityResult checks before it shows the toast
	    		// and may reschedule the alarms.
	    		startActivityForResult(intent,1);
	 		
	    }

	 /**
	  * Schedules ten repeating RTC_WAKEUP alarms, a start and an end alarm for each of five
	  * prayers. They use request codes 1 to 5 and 11, 21, 31, 41, 51. All share one target
	  * component, so the distinct request codes keep the PendingIntents apart. Calling setAlarm
	  * again with the same codes replaces the earlier alarms rather than adding more. Each prayer
	  * repeats the same steps used for Fajr below.
	  */
	 public void setAlarm(){
	  
		// "H" gives the 0 to 23 hour and "m" the minute, both without leading zeros, formatted in
		// the device time zone.
		SimpleDateFormat dateFormatHour = new SimpleDateFormat("H");
		SimpleDateFormat dateFormatMinute = new SimpleDateFormat("m");
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);		
		
		// Times are stored as epoch milliseconds; a missing key gives 0, which becomes whatever
		// hour and minute the epoch shows in the local zone.
		Long fajrTime =  sharedPref.getLong("fajrTime", 0 );
		
		Long zoharTime =  sharedPref.getLong("zoharTime", 0 );
		Long asrTime =  sharedPref.getLong("asrTime", 0 );
		Long maghribTime =  sharedPref.getLong("maghribTime", 0 );
		Long eshaTime =  sharedPref.getLong("eshaTime", 0 );

		prayerHour[0] =  dateFormatHour.format(new Date(fajrTime));
    	prayerMins[0] =  dateFormatMinute.format(new Date(fajrTime));
		
		prayerHour[1] =  dateFormatHour.format(new Date(zoharTime));
		prayerMins[1] =  dateFormatMinute.format(new Date(zoharTime));
			
		prayerHour[2] =  dateFormatHour.format(new Date(asrTime));
		prayerMins[2] =  dateFormatMinute.format(new Date(asrTime));
		
		prayerHour[3] =  dateFormatHour.format(new Date( maghribTime));
		prayerMins[3] =  dateFormatMinute.format(new Date( maghribTime));
		
		prayerHour[4] =  dateFormatHour.format(new Date(eshaTime));
		prayerMins[4] =  dateFormatMinute.format(new Date(eshaTime));
		
		// Gap between the start alarm and the end alarm, in minutes; the service's notification
		// text also says 15 mins.
		Integer repeate_after_mins = 15;

		Integer num_hours =  0;
		Integer num_mins  = 0;
		
		// Today's date with the prayer's hour and minute. MILLISECOND is not cleared, so the
		// trigger keeps the current millisecond fraction.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour[0].toString()));			
		cal.set(Calendar.MINUTE, Integer.parseInt(prayerMins[0].toString()));			
		cal.set(Calendar.SECOND, 0);
				
		// The receiver reads Prayer_Name and Phone_Mode (1 means switch to vibrate) from these
		// extras.
		intent.setClass(this, SetToSilentReceiver.class);
		intent.putExtra("Prayer_Name",prayerNames[0].toString());
		intent.putExtra("Phone_Mode",1);
		
		 long delay =0;
        long nowTimeInMills = System.currentTimeMillis();

        // If today's slot is now or already past, the first trigger moves one day ahead. For
        // example, at 14:00 a 13:30 time first fires tomorrow at 13:30 plus 1 ms.
        if (cal.getTimeInMillis() <= nowTimeInMills) {
            delay = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
        } else {
            delay = cal.getTimeInMillis();
        }
				
        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent gets a copy of the shared intent, whose extras are changed again below
		// for the end alarm and the next prayer.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, new Intent(intent), 0);
		
		// After the first trigger the alarm repeats every INTERVAL_DAY.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntent);
		num_hours =0; 
		// End time is the prayer minute plus 15, carried into the next hour. For example, 5:50
		// gives 65, which becomes 6:05; 5:20 stays in hour 5 as 5:35.
		num_mins  = Integer.parseInt(prayerMins[0].toString())+repeate_after_mins;
		
		if(num_mins >=60){
			num_hours =  Integer.parseInt(prayerHour[0].toString());
			num_hours++;
			num_mins =num_mins-60 ;
		}else{
			num_hours =  Integer.parseInt(prayerHour[0].toString());	
		}
		
		Calendar cal1 = Calendar.getInstance();
		cal1.set(Calendar.HOUR_OF_DAY, num_hours);			
		cal1.set(Calendar.MINUTE, num_mins);			
		cal1.set(Calendar.SECOND, 0);
		 
		nowTimeInMills = System.currentTimeMillis();

		  // Same past-or-future rule as the start alarm, applied to the end time.
		  if (cal1.getTimeInMillis() <= nowTimeInMills) {
              delay = cal1.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal1.getTimeInMillis();
          }
		  
		// Only Phone_Mode changes to 2 (switch back to ringing); Prayer_Name and the receiver
		// class stay as set for this prayer.
		intent.removeExtra("Phone_Mode");
		intent.putExtra("Phone_Mode",2);
		
		AlarmManager alarmMgrRepeate = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Request code 11 pairs with code 1; each end alarm uses its start code followed by a 1.
		PendingIntent alarmIntentRepeate = PendingIntent.getBroadcast(this, 11, new Intent(intent), 0);
		
		alarmMgrRepeate.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntentRepeate);
		
		// Zohar repeats the Fajr steps with request codes 2 and 21. The shared intent still holds
		// the previous Phone_Mode, so it is set back to 1 below.
		cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour[1].toString()));			
		cal.set(Calendar.MINUTE, Integer.parseInt(prayerMins[1].toString()));			
		cal.set(Calendar.SECOND, 0);
				
		intent.setClass(this, SetToSilentReceiver.class);
		intent.putExtra("Prayer_Name",prayerNames[1].toString());
		intent.putExtra("Phone_Mode",1);
		
		delay =0;
		 nowTimeInMills = System.currentTimeMillis();

          if (cal.getTimeInMillis() <= nowTimeInMills) {
              delay = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal.getTimeInMillis();
          }
		
		 alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntent = PendingIntent.getBroadcast(this, 2, new Intent(intent), 0);
		
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntent);		
	
		num_hours =0; 
		num_mins  = 0; 
		
		num_mins  = Integer.parseInt(prayerMins[1].toString())+repeate_after_mins;
		
		if(num_mins >=60){
			num_hours =  Integer.parseInt(prayerHour[1].toString());
			num_hours++;
			num_mins =num_mins-60 ;
		}else{
			num_hours =  Integer.parseInt(prayerHour[1].toString());	
		}
		
		 cal1 = Calendar.getInstance();
		cal1.set(Calendar.HOUR_OF_DAY, num_hours);			
		cal1.set(Calendar.MINUTE, num_mins);			
		cal1.set(Calendar.SECOND, 0);
		 
		nowTimeInMills = System.currentTimeMillis();

		  if (cal1.getTimeInMillis() <= nowTimeInMills) {
              delay = cal1.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal1.getTimeInMillis();
          }
		  
		intent.removeExtra("Phone_Mode");
		intent.putExtra("Phone_Mode",2);
		
		 alarmMgrRepeate = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntentRepeate = PendingIntent.getBroadcast(this, 21, new Intent(intent), 0);
		
		alarmMgrRepeate.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntentRepeate);
		
		 // Asr, with request codes 3 and 31.
		 cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour[2].toString()));			
		cal.set(Calendar.MINUTE, Integer.parseInt(prayerMins[2].toString()));			
		cal.set(Calendar.SECOND, 0);
				
		intent.setClass(this, SetToSilentReceiver.class);
		intent.putExtra("Prayer_Name",prayerNames[2].toString());
		intent.putExtra("Phone_Mode",1);
		
		delay =0;
        nowTimeInMills = System.currentTimeMillis();

        if (cal.getTimeInMillis() <= nowTimeInMills) {
            delay = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
        } else {
            delay = cal.getTimeInMillis();
        }
		
		 alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntent = PendingIntent.getBroadcast(this, 3, new Intent(intent), 0);
		
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntent);		
		
		num_hours =0; 
		num_mins  = 0; 
		
		num_mins  = Integer.parseInt(prayerMins[2].toString())+repeate_after_mins;
		
		if(num_mins >=60){
			num_hours =  Integer.parseInt(prayerHour[2].toString());
			num_hours++;
			num_mins =num_mins-60 ;
		}else{
			num_hours =  Integer.parseInt(prayerHour[2].toString());	
		}
		
		 cal1 = Calendar.getInstance();
		cal1.set(Calendar.HOUR_OF_DAY, num_hours);			
		cal1.set(Calendar.MINUTE, num_mins);			
		cal1.set(Calendar.SECOND, 0);
		 
		nowTimeInMills = System.currentTimeMillis();

		  if (cal1.getTimeInMillis() <= nowTimeInMills) {
              delay = cal1.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal1.getTimeInMillis();
          }
		  
		intent.removeExtra("Phone_Mode");
		intent.putExtra("Phone_Mode",2);
		
		 alarmMgrRepeate = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntentRepeate = PendingIntent.getBroadcast(this, 31, new Intent(intent), 0);
		
		alarmMgrRepeate.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntentRepeate);
		
		 // Maghrib, with request codes 4 and 41.
		 cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour[3].toString()));			
		cal.set(Calendar.MINUTE, Integer.parseInt(prayerMins[3].toString()));			
		cal.set(Calendar.SECOND, 0);
				
		intent.setClass(this, SetToSilentReceiver.class);
		intent.putExtra("Prayer_Name",prayerNames[3].toString());
		intent.putExtra("Phone_Mode",1);
		
		delay =0;
        nowTimeInMills = System.currentTimeMillis();

        if (cal.getTimeInMillis() <= nowTimeInMills) {
            delay = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
        } else {
            delay = cal.getTimeInMillis();
        }
		
		 alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntent = PendingIntent.getBroadcast(this, 4, new Intent(intent), 0);
		
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntent);		
		
		num_hours =0; 
		num_mins  = 0; 
		
		num_mins  = Integer.parseInt(prayerMins[3].toString())+repeate_after_mins;
		
		if(num_mins >=60){
			num_hours =  Integer.parseInt(prayerHour[3].toString());
			num_hours++;
			num_mins =num_mins-60 ;
		}else{
			num_hours =  Integer.parseInt(prayerHour[3].toString());	
		}
		
		 cal1 = Calendar.getInstance();
		cal1.set(Calendar.HOUR_OF_DAY, num_hours);			
		cal1.set(Calendar.MINUTE, num_mins);			
		cal1.set(Calendar.SECOND, 0);
		 
		nowTimeInMills = System.currentTimeMillis();

		  if (cal1.getTimeInMillis() <= nowTimeInMills) {
              delay = cal1.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal1.getTimeInMillis();
          }
		  
		intent.removeExtra("Phone_Mode");
		intent.putExtra("Phone_Mode",2);
		
		 alarmMgrRepeate = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntentRepeate = PendingIntent.getBroadcast(this, 41, new Intent(intent), 0);
		
		alarmMgrRepeate.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntentRepeate);
		
		 // Esha, with request codes 5 and 51.
		 cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour[4].toString()));			
		cal.set(Calendar.MINUTE, Integer.parseInt(prayerMins[4].toString()));			
		cal.set(Calendar.SECOND, 0);
				
		intent.setClass(this, SetToSilentReceiver.class);
		intent.putExtra("Prayer_Name",prayerNames[4].toString());
		intent.putExtra("Phone_Mode",1);
		
		delay =0;
        nowTimeInMills = System.currentTimeMillis();

        if (cal.getTimeInMillis() <= nowTimeInMills) {
            delay = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
        } else {
            delay = cal.getTimeInMillis();
        }
		
		 alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntent = PendingIntent.getBroadcast(this, 5, new Intent(intent), 0);
		
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntent);		
		
		num_hours =0; 
		num_mins  = 0; 
		
		num_mins  = Integer.parseInt(prayerMins[4].toString())+repeate_after_mins;
		
		if(num_mins >=60){
			num_hours =  Integer.parseInt(prayerHour[4].toString());
			num_hours++;
			num_mins =num_mins-60 ;
		}else{
			num_hours =  Integer.parseInt(prayerHour[4].toString());	
		}
		
		 cal1 = Calendar.getInstance();
		cal1.set(Calendar.HOUR_OF_DAY, num_hours);			
		cal1.set(Calendar.MINUTE, num_mins);			
		cal1.set(Calendar.SECOND, 0);
		 
		nowTimeInMills = System.currentTimeMillis();

		  if (cal1.getTimeInMillis() <= nowTimeInMills) {
              delay = cal1.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1;
          } else {
              delay = cal1.getTimeInMillis();
          }
		  
		intent.removeExtra("Phone_Mode");
		intent.putExtra("Phone_Mode",2);
		
		 alarmMgrRepeate = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		 alarmIntentRepeate = PendingIntent.getBroadcast(this, 51, new Intent(intent), 0);
		
		alarmMgrRepeate.setRepeating(AlarmManager.RTC_WAKEUP, 
				delay,  AlarmManager.INTERVAL_DAY, alarmIntentRepeate);
			

		// Broadcast receiver for reboot
		
		ComponentName receiver = new ComponentName(this, SetBootReceiver.class);
        PackageManager pm = this.getPackageManager();

        // Turns on SetBootReceiver at run time, and DONT_KILL_APP keeps the app's process running
        // while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
	 }
	    
	    /**
	     * Scheduling in this class happens only here, after the settings screen started by
	     * onClick_set_prayer_time returns RESULT_OK.
	     */
	    protected void onActivityResult(int requestCode, 
	    		int resultCode, Intent data) {
	        // Check which request we're responding to		
	        if (requestCode == 1 ) {
	            // Make sure the request was successful
	            if (resultCode == RESULT_OK) {        	
	            	Toast toast= Toast.makeText(this,
	            			"Prayer Times Saved!",
	            			Toast.LENGTH_LONG);
	            	
				    toast.show();
				    
				    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	        		// With appStatus false or unset, the toast still shows but no alarms are
	        		// scheduled.
	        		Boolean appStatus = sharedPref.getBoolean("appStatus", false);	
				   
					if(appStatus){
				    setAlarm();
					}
	            }
	        }
	    }

	 public void onclickFindQiblaLocation(View view) {
		  // The shared intent still carries any extras left by setAlarm; only its target class
		  // changes here.
		  intent.setClass(this, CompassActivity.class);
		startActivity(intent);

		 
	 }
	 
	 public void onclickFindMosques(View view) {
		 	intent.setClass(this, MosquesActivity.class);
			startActivity(intent);
		 
	 }
	 
	 public void onClick_about(View view) {
		    intent.setClass(this, AboutActivity.class);
			startActivity(intent);

			 
		 }


}
