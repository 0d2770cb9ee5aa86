package com.MilaNex.prayersilence;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the mosque search to the phone's maps app at the last known location, then closes.
 */
public class MosquesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Location location = CompassActivity.lastKnownLocation(this);
		// Maps apps read 0,0 as "near me".
		String at = location == null ? "0,0" : location.getLatitude() + "," + location.getLongitude();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=mosque")));
		finish();
	}
}
