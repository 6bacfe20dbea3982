/*
 * Robolectric tests of the Settings preference screen, opened in full or, with the quick_settings
 * extra, as quick settings. Entries are tapped through the preference ListView as a user would,
 * and the main looper is idled so dialogs and posted work run before checks. The tests cover which
 * entries show, how list choices reach the summary and UserPreferences, and the effect of an
 * installed patcher package. They also cover the license dialog, offline info bars against the
 * browser and restore results online, the slide animations on leaving, and night mode colours. The
 * billing singleton is cleared after each test.
 */
package com.nornelio.wordsbase;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import billing.BillingService;
import com.nornelio.wordsbase.preference.UserPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Settings open(boolean quick) {
		Intent intent = new Intent(app, Settings.class).putExtra("quick_settings", quick);
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	/** Taps the entry in the list as a user would. */
	private static void click(Settings activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, i);
				// Click handlers and dialogs post work to the main looper; idling runs it before
				// the caller checks anything.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no entry " + key);
	}

	private static String title(Settings activity) {
		return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
	}

	private int infoBars(Settings activity) {
		// Info bars are added straight into the content frame. Only text views showing the
		// internet-required message count, so each offline click that adds a bar raises the total.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int bars = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			View bar = content.getChildAt(i);
			if (bar instanceof TextView && ((TextView) bar).getText().toString().equals(app.getString(R.string.error_internet_required)))
				bars++;
		}
		return bars;
	}

	/** The static billing stand-in outlives a test: forget its purchases. */
	@After
	public void forgetPurchases() throws Exception {
		// Clearing the static instance drops recorded purchases, so the next test starts with
		// none.
		Field instance = BillingService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void opensFullScreenWithConfiguredEntries() {
		Settings activity = open(false);
		for (String key : new String[] { "general", "gameplay", "other", "night_mode", "check", "restore", "version", "privacy", "license" })
			assertNotNull(key, activity.findPreference(key));
		for (String key : new String[] { "timer", "sound", "vibrate", "jump", "reminder" })
			assertNull(key, activity.findPreference(key));
		// Without a patcher installed, the version summary carries no marker.
		assertEquals("SG-2.1.27", activity.findPreference("version").getSummary().toString());
		assertEquals(app.getString(R.string.settings), title(activity));
	}

	@Test
	public void quickSettingsKeepOnlyGameplay() {
		Settings activity = open(true);
		assertNull(activity.findPreference("general"));
		assertNull(activity.findPreference("other"));
		assertNotNull(activity.findPreference("keyboard_configuration"));
		// Quick settings show a different title from the full screen.
		assertEquals(app.getString(R.string.menu_settings), title(activity));
	}

	@Test
	public void listChoiceUpdatesSummaryAndStoredValue() {
		Settings activity = open(false);
		for (String[] choice : new String[][] { { "keyboard_configuration", "one_row" }, { "select_first", "digit" } }) {
			ListPreference pref = (ListPreference) activity.findPreference(choice[0]);
			click(activity, choice[0]);
			((AlertDialog) pref.getDialog()).getListView().performItemClick(null, pref.findIndexOfValue(choice[1]), 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(app.getString(R.string.keyboard_one_row), activity.findPreference("keyboard_configuration").getSummary().toString());
		assertEquals(4, UserPreferences.getInstance().getKeyboardConfiguration());
		assertEquals(app.getString(R.string.select_first_digit), activity.findPreference("select_first").getSummary().toString());
		// Choosing digit first turns isSelectFirst off, and both new values are visible through
		// UserPreferences at once.
		assertFalse(UserPreferences.getInstance().isSelectFirst());
	}

	@Test
	public void patcherRemovesRestoreAndMarksVersion() {
		PackageInfo patcher = new PackageInfo();
		patcher.packageName = "com.dimonvideo.luckypatcher";
		// A package installed under this name makes the screen drop the restore entry and append a
		// code to the version.
		shadowOf(app.getPackageManager()).installPackage(patcher);
		Settings activity = open(false);
		assertNull(activity.findPreference("restore"));
		assertEquals("SG-2.1.27 (0x00000001)", activity.findPreference("version").getSummary().toString());
	}

	@Test
	public void licenseShowsApacheNotice() {
		Settings activity = open(false);
		click(activity, "license");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView) dialog.findViewById(R.id.license)).getText().toString();
		assertTrue(text, text.contains("Apache License, Version 2.0"));
		// The notice must reach the dialog as text, with no literal line-break tag left in it.
		assertFalse(text, text.contains("<br>"));
	}

	@Test
	public void offlinePrivacyAndRestoreShowInfoBar() {
		// With no active network, the app counts as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Settings activity = open(false);
		click(activity, "privacy");
		assertEquals(1, infoBars(activity));
		// Offline, privacy shows an info bar instead of starting a browser, and restore adds a
		// second bar.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(activity, "restore");
		assertEquals(2, infoBars(activity));
	}

	@Test
	public void onlinePrivacyOpensBrowserAndRestoreReportsPurchases() {
		Settings activity = open(false);
		click(activity, "privacy");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Online, privacy opens an ACTION_VIEW intent carrying a URI.
		assertNotNull(browser.getData());
		click(activity, "restore");
		// Restore reports how many purchases billing knows of: none at first, then one after a
		// purchase is recorded. That purchase is also stored in the default preferences under
		// "purchases".
		assertEquals(app.getString(R.string.restore_none), ShadowToast.getTextOfLatestToast());
		BillingService.getInstance().recordPurchase("premium");
		click(activity, "restore");
		assertEquals("Purchases restored: 1", ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("purchases", null).contains("premium"));
	}

	@Test
	public void backAndToolbarNavigationFinishWithSlide() {
		Settings back = open(false);
		back.onBackPressed();
		Settings nav = open(false);
		Toolbar toolbar = (Toolbar) nav.findViewById(R.id.toolbar);
		// The navigation button is the toolbar's ImageButton child; clicking it must finish the
		// screen just like back.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		for (Settings activity : new Settings[] { back, nav }) {
			assertTrue(activity.isFinishing());
			// Both ways out must leave with the same slide animations.
			assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		}
	}

	@Test
	public void nightModeDarkensList() {
		// Night mode is stored before opening, so the theme is chosen at creation and the list
		// background takes the night colour.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("night_mode", true).commit();
		Settings activity = open(false);
		assertEquals(app.getResources().getColor(R.color.night_theme_background), ((ColorDrawable) activity.getListView().getBackground()).getColor());
		// The window takes the night theme too, not the day one it had before the theme was set.
		TypedArray night = new ContextThemeWrapper(app, R.style.SettingsThemeNight).obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		// Compared with the night theme's own window background, resolved from its style.
		assertEquals(night.getColor(0, 0), ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
	}
}
