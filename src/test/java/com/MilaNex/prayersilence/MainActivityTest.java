/*
 * Exercises the main screen under Robolectric: the footer text, the options menu items, the share
 * chooser and the About button. JUnit makes a new test object per test, so each test starts from a
 * freshly set-up activity.
 */
package com.MilaNex.prayersilence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	String nextStartedClass() {
		// Robolectric takes the intent off the started-activities queue, so each call sees the
		// next one started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	void clickMenuItem(int id) {
		// PopupMenu only supplies an empty Menu for the activity to inflate into; the menu is
		// never shown, and items are handled by calling onOptionsItemSelected directly.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.activity_footer_date)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void footerShowsThisYear() {
		TextView footer = (TextView)activity.findViewById(R.id.activity_footer_date);
		// The year is read when the test runs, so the test keeps passing in any year.
		assertEquals("© CopyRights " + Calendar.getInstance().get(Calendar.YEAR) + " - All Rights Reserved",
				footer.getText().toString());
	}

	@Test
	public void menuOpensSettingsAndAbout() {
		clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), nextStartedClass());
		clickMenuItem(R.id.action_aboutus);
		assertEquals(AboutActivity.class.getName(), nextStartedClass());
	}

	@Test
	public void shareThisStartsChooserOfPlainText() {
		// Settings was opened first: its screen must not become the share target.
		clickMenuItem(R.id.action_settings);
		// Takes the settings intent off the queue so the next call returns the share chooser.
		shadowOf(activity).getNextStartedActivity();
		clickMenuItem(R.id.action_share_this);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// No component means the chooser's target is left to the user.
		assertNull(send.getComponent());
		// The expected text is app_name used as a format string with the link title, link and
		// welcome note as its arguments.
		assertEquals(String.format(activity.getString(R.string.app_name), activity.getString(R.string.play_store_link_title),
				activity.getString(R.string.play_store_link), activity.getString(R.string.welcome_note)),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutButtonShowsAppName() {
		activity.findViewById(R.id.button_about).performClick();
		// Builds the About screen from the intent the button started, so the test passes through
		// the same intent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		TextView name = (TextView)about.findViewById(R.id.about_app_name);
		assertEquals(about.getString(R.string.app_name), name.getText().toString());
	}
}
