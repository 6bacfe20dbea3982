/*
 * Builds the settings screen from an XML preference tree and tailors it from the app
 * configuration. onCreate looks up each preference by key into fields. For each one it applies a
 * default value and a title or HTML summary from configured resource ids, and it removes the
 * preference from its category when the configuration hides it. List preferences get change
 * listeners that keep their summary in step with the chosen value. Clicks on license, privacy,
 * restore and night mode are handled in onPreferenceTreeClick, onPostCreate adds a toolbar above
 * the list, and onPause tells the backup service that data may have changed.
 */
package com.nornelio.wordsbase;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelio.wordsbase.common.AppFlags;
import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.preference.UserPreferences;
import com.nornelio.wordsbase.util.IntegrityCheck;
import com.nornelio.wordsbase.util.NetworkHelper;
import com.nornelio.wordsbase.util.StoreHelper;
import com.nornelio.wordsbase.util.ThemeHelper;
import com.nornelio.wordsbase.util.WindowHelper;
import com.nornelio.wordsbase.view.InfoBar;

public class Settings extends PreferenceActivity {
	/**
	 * Root screen keyed "main"; quick-settings mode removes the general and other categories from
	 * it.
	 */
	private PreferenceScreen mainScreen = null;
	/**
	 * Static references that each onCreate overwrites; the change listeners below read these
	 * fields rather than their preference argument.
	 */
	private static PreferenceCategory generalCategory = null;
	private static PreferenceCategory gameplayCategory = null;
	private static PreferenceCategory otherCategory = null;
	private static ListPreference pencilModePreference = null;
	private static ListPreference selectFirstPreference = null;
	private static ListPreference keyboardConfigPreference = null;
	private static CheckBoxPreference soundPreference = null;
	private static CheckBoxPreference vibratePreference = null;
	private static CheckBoxPreference jumpPreference = null;
	private static CheckBoxPreference checkPreference = null;
	private static CheckBoxPreference gridPreference = null;
	private static CheckBoxPreference timerPreference = null;
	private static CheckBoxPreference reminderPreference = null;
	private static CheckBoxPreference colorErrorPreference = null;
	private static CheckBoxPreference colorSelectedPreference = null;
	private static CheckBoxPreference colorDirectionPreference = null;
	private static CheckBoxPreference colorCompletedPreference = null;
	private static CheckBoxPreference colorOptionsPreference = null;
	private static CheckBoxPreference biggerNumbersPreference = null;
	private static CheckBoxPreference numberCountPreference = null;
	private static CheckBoxPreference permanentAutofillPreference = null;
	private static CheckBoxPreference nightModePreference = null;
	private static Preference restorePreference = null;
	private static Preference privacyPreference = null;
	private static Preference licensePreference = null;
	private static Preference versionPreference = null;
	/**
	 * Set from the "quick_settings" intent extra. When true, only the gameplay category is left
	 * and the toolbar uses a different title.
	 */
	private boolean quickSettings = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Configuration is loaded first because the theme choice and every show, default, title
		// and summary lookup below depend on it.
		AppConfig.getInstance().load(getApplicationContext());
		
		// SET THEME before super.onCreate and setContentView inflate the window and the layout.
		setTheme(UserPreferences.getInstance().isNightMode() ? R.style.SettingsThemeNight : R.style.SettingsTheme);
		super.onCreate(savedInstanceState);
		
		// INITIALIZE
		setContentView(R.layout.settings);
		
		// CREATE PREFERENCES
		addPreferencesFromResource(R.xml.settings);
		// An absent intent or extra leaves quickSettings false, which gives the full screen.
		if (getIntent() != null)
			quickSettings = getIntent().getBooleanExtra("quick_settings", false);
		// Styles the root layout and the list before any preference is looked up; the theme helper
		// is applied again to each dialog and toolbar created later.
		ThemeHelper.getInstance().style(findViewById(R.id.layout));
		ThemeHelper.getInstance().style(getListView());
		// Each lookup returns null when the key is absent from the XML, and the helper methods
		// below skip null preferences. A key that maps to a different preference type throws at
		// the cast.
		mainScreen = (PreferenceScreen) getPreferenceScreen().findPreference("main");
		generalCategory = (PreferenceCategory) getPreferenceScreen().findPreference("general");
		gameplayCategory = (PreferenceCategory) getPreferenceScreen().findPreference("gameplay");
		otherCategory = (PreferenceCategory) getPreferenceScreen().findPreference("other");
		pencilModePreference = (ListPreference) getPreferenceScreen().findPreference("pencil_mode");
		selectFirstPreference = (ListPreference) getPreferenceScreen().findPreference("select_first");
		keyboardConfigPreference = (ListPreference) getPreferenceScreen().findPreference("keyboard_configuration");
		soundPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("sound");
		vibratePreference = (CheckBoxPreference) getPreferenceScreen().findPreference("vibrate");
		jumpPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("jump");
		checkPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("check");
		gridPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("grid");
		timerPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("timer");
		reminderPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("reminder");
		colorErrorPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("color_error");
		colorSelectedPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("color_selected");
		colorDirectionPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("color_direction");
		colorCompletedPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("color_completed");
		colorOptionsPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("color_options");
		biggerNumbersPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("bigger_numbers");
		numberCountPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("number_count");
		permanentAutofillPreference = (CheckBoxPreference) getPreferenceScreen().findPreference("permanent_autofill");
		nightModePreference = (CheckBoxPreference) getPreferenceScreen().findPreference("night_mode");
		restorePreference = getPreferenceScreen().findPreference("restore");
		privacyPreference = getPreferenceScreen().findPreference("privacy");
		licensePreference = getPreferenceScreen().findPreference("license");
		versionPreference = getPreferenceScreen().findPreference("version");
		
		// SET NIGHT MODE PREFERENCES
		setPreferenceDefaultValue(nightModePreference, AppConfig.getInstance().getNightModeDefault());
		setPreferenceSummary(nightModePreference, AppConfig.getInstance().getNightModeSummary());
		removePreferenceIfHidden(generalCategory, nightModePreference, AppConfig.getInstance().showNightMode());
		
		// SET TIMER PREFERENCES
		setPreferenceDefaultValue(timerPreference, AppConfig.getInstance().getTimerDefault());
		setPreferenceSummary(timerPreference, AppConfig.getInstance().getTimerSummary());
		removePreferenceIfHidden(generalCategory, timerPreference, AppConfig.getInstance().showTimer());
		
		// SET SOUND PREFERENCES
		setPreferenceDefaultValue(soundPreference, AppConfig.getInstance().getSoundDefault());
		setPreferenceSummary(soundPreference, AppConfig.getInstance().getSoundSummary());
		removePreferenceIfHidden(generalCategory, soundPreference, AppConfig.getInstance().showSound());
		
		// SET VIBRATE PREFERENCES
		setPreferenceDefaultValue(vibratePreference, AppConfig.getInstance().getVibrateDefault());
		setPreferenceSummary(vibratePreference, AppConfig.getInstance().getVibrateSummary());
		removePreferenceIfHidden(generalCategory, vibratePreference, AppConfig.getInstance().showVibrate());
		
		// SET GRID PREFERENCES
		setPreferenceDefaultValue(gridPreference, AppConfig.getInstance().getGridDefault());
		setPreferenceSummary(gridPreference, AppConfig.getInstance().getGridSummary());
		removePreferenceIfHidden(gameplayCategory, gridPreference, AppConfig.getInstance().showGrid());
		
		// SET SELECT FIRST PREFERENCES
		setPreferenceTitle(selectFirstPreference, AppConfig.getInstance().getSelectFirstTitle());
		// The summary reflects the stored choice when the screen is created; the change listener
		// below updates it after that.
		setPreferenceSummary(selectFirstPreference, UserPreferences.getInstance().isSelectFirst() ? AppConfig.getInstance().getSelectFirstSelectSummary() : AppConfig.getInstance().getSelectFirstOtherSummary());
		removePreferenceIfHidden(gameplayCategory, selectFirstPreference, AppConfig.getInstance().showSelectFirst());
		
		// SET PENCIL MODE PREFERENCES
		setPreferenceTitle(pencilModePreference, AppConfig.getInstance().getPencilModeTitle());
		// Like select first, the pencil mode summary is picked from a boolean setting: the
		// automatic summary or the other one.
		setPreferenceSummary(pencilModePreference, UserPreferences.getInstance().isAutomaticPencilMode() ? AppConfig.getInstance().getPencilModeAutomaticSummary() : AppConfig.getInstance().getPencilModeOtherSummary());
		removePreferenceIfHidden(gameplayCategory, pencilModePreference, AppConfig.getInstance().showPencilMode());
		
		// SET KEYBOARD CONFIGURATION PREFERENCES
		setPreferenceTitle(keyboardConfigPreference, AppConfig.getInstance().getKeyboardConfigurationTitle());
		// Stored values 0 to 5 map to the same six summaries as the listener's value strings. Any
		// other value keeps the XML summary.
		switch (UserPreferences.getInstance().getKeyboardConfiguration()) {
			case 0:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardAutomaticSummary());
				break;
				
			case 1:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardThreeRowsSummary());
				break;
				
			case 2:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardTwoRowsSummary());
				break;
				
			case 3:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardTwoRowsSpecialSummary());
				break;
				
			case 4:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardOneRowSummary());
				break;
				
			case 5:
				setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardOneRowSpecialSummary());
				break;
		}
		// Removal comes after the summary is chosen, so a hidden entry was still configured but
		// never shown.
		removePreferenceIfHidden(gameplayCategory, keyboardConfigPreference, AppConfig.getInstance().showKeyboardConfiguration());
		
		// SET COLOR COMPLETED PREFERENCES
		setPreferenceDefaultValue(colorCompletedPreference, AppConfig.getInstance().getColorCompletedDefault());
		setPreferenceSummary(colorCompletedPreference, AppConfig.getInstance().getColorCompletedSummary());
		removePreferenceIfHidden(gameplayCategory, colorCompletedPreference, AppConfig.getInstance().showColorCompleted());
		
		// SET COLOR DIRECTION PREFERENCES
		setPreferenceDefaultValue(colorDirectionPreference, AppConfig.getInstance().getColorDirectionDefault());
		setPreferenceSummary(colorDirectionPreference, AppConfig.getInstance().getColorDirectionSummary());
		removePreferenceIfHidden(gameplayCategory, colorDirectionPreference, AppConfig.getInstance().showColorDirection());
		
		// SET COLOR ERROR PREFERENCES
		setPreferenceDefaultValue(colorErrorPreference, AppConfig.getInstance().getColorErrorDefault());
		setPreferenceSummary(colorErrorPreference, AppConfig.getInstance().getColorErrorSummary());
		removePreferenceIfHidden(gameplayCategory, colorErrorPreference, AppConfig.getInstance().showColorError());
		
		// SET COLOR SELECTED PREFERENCES
		setPreferenceDefaultValue(colorSelectedPreference, AppConfig.getInstance().getColorSelectedDefault());
		setPreferenceSummary(colorSelectedPreference, AppConfig.getInstance().getColorSelectedSummary());
		removePreferenceIfHidden(gameplayCategory, colorSelectedPreference, AppConfig.getInstance().showColorSelected());
		
		// SET COLOR OPTIONS PREFERENCES
		setPreferenceDefaultValue(colorOptionsPreference, AppConfig.getInstance().getColorOptionsDefault());
		setPreferenceSummary(colorOptionsPreference, AppConfig.getInstance().getColorOptionsSummary());
		removePreferenceIfHidden(gameplayCategory, colorOptionsPreference, AppConfig.getInstance().showColorOptions());
		
		// SET CHECK PREFERENCES
		setPreferenceDefaultValue(checkPreference, AppConfig.getInstance().getCheckDefault());
		setPreferenceSummary(checkPreference, AppConfig.getInstance().getCheckSummary());
		removePreferenceIfHidden(gameplayCategory, checkPreference, AppConfig.getInstance().showCheck());
		
		// SET NUMBER COUNT PREFERENCES
		setPreferenceDefaultValue(numberCountPreference, AppConfig.getInstance().getNumberCountDefault());
		setPreferenceSummary(numberCountPreference, AppConfig.getInstance().getNumberCountSummary());
		removePreferenceIfHidden(gameplayCategory, numberCountPreference, AppConfig.getInstance().showNumberCount());
		
		// SET BIGGER NUMBERS PREFERENCES
		setPreferenceDefaultValue(biggerNumbersPreference, AppConfig.getInstance().getBiggerNumbersDefault());
		setPreferenceSummary(biggerNumbersPreference, AppConfig.getInstance().getBiggerNumbersSummary());
		removePreferenceIfHidden(gameplayCategory, biggerNumbersPreference, AppConfig.getInstance().showBiggerNumbers());
		
		// SET PERMANENT AUTOFILL PREFERENCES
		setPreferenceDefaultValue(permanentAutofillPreference, AppConfig.getInstance().getPermanentAutofillDefault());
		setPreferenceSummary(permanentAutofillPreference, AppConfig.getInstance().getPermanentAutofillSummary());
		removePreferenceIfHidden(gameplayCategory, permanentAutofillPreference, AppConfig.getInstance().showPermanentAutofill());
		
		// SET JUMP PREFERENCES
		setPreferenceDefaultValue(jumpPreference, AppConfig.getInstance().getJumpDefault());
		setPreferenceSummary(jumpPreference, AppConfig.getInstance().getJumpSummary());
		removePreferenceIfHidden(gameplayCategory, jumpPreference, AppConfig.getInstance().showJump());
		
		// SET REMINDER PREFERENCES
		setPreferenceDefaultValue(reminderPreference, AppConfig.getInstance().getReminderDefault());
		setPreferenceSummary(reminderPreference, AppConfig.getInstance().getReminderSummary());
		setPreferenceTitle(reminderPreference, AppConfig.getInstance().getReminderTitle());
		// Shown only when the configuration both enables the reminder and reports it as available.
		removePreferenceIfHidden(otherCategory, reminderPreference, AppConfig.getInstance().showReminder() && AppConfig.getInstance().isReminderAvailable());
		
		// SET RESTORE PREFERENCES
		setPreferenceDefaultValue(restorePreference, AppConfig.getInstance().getRestoreDefault());
		setPreferenceSummary(restorePreference, AppConfig.getInstance().getRestoreSummary());
		// The ternary reduces to this: show only if showRestore is true, checkCrack returns 0 and
		// AppFlags.storeEnabled is true. Any one of these failing removes the restore entry.
		removePreferenceIfHidden(otherCategory, restorePreference, !AppConfig.getInstance().showRestore() || IntegrityCheck.getInstance().checkCrack() != 0 || !AppFlags.storeEnabled ? false : true);
		
		// SET VERSION PREFERENCES
		try {
			// The summary is the installed versionName, with the integrity result appended in hex
			// when it is non-zero; for example, result 3 gives the versionName followed by "
			// (0x00000003)".
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int result = IntegrityCheck.getInstance().checkCrack();
			// A null packageInfo gives an empty summary.
			versionPreference.setSummary(packageInfo == null ? "" : packageInfo.versionName + (result == 0 ? "" : " (" + String.format("0x%08X", result) + ")"));
		} catch (Exception e) {
			// If the package lookup or the summary update throws, the version entry is removed,
			// since passing false always removes.
			removePreferenceIfHidden(otherCategory, versionPreference, false);
		}
		
		// SET PRIVACY PREFERENCES
		setPreferenceTitle(privacyPreference, AppConfig.getInstance().getPrivacyTitle());
		setPreferenceSummary(privacyPreference, AppConfig.getInstance().getPrivacySummary());
		removePreferenceIfHidden(otherCategory, privacyPreference, AppConfig.getInstance().showPrivacy());
		
		// SET LICENSE PREFERENCES
		setPreferenceTitle(licensePreference, AppConfig.getInstance().getLicenseTitle());
		setPreferenceSummary(licensePreference, AppConfig.getInstance().getLicenseSummary());
		removePreferenceIfHidden(otherCategory, licensePreference, AppConfig.getInstance().showLicense());
		
		// ADD PREFERENCES CHANGE EVENT
		if (AppConfig.getInstance().showSelectFirst()) selectFirstPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) {
				// Any value other than "select" picks the other summary.
				setPreferenceSummary(selectFirstPreference, value.toString().equals("select") ? AppConfig.getInstance().getSelectFirstSelectSummary() : AppConfig.getInstance().getSelectFirstOtherSummary());
				return true;
			}
		});
		if (AppConfig.getInstance().showPencilMode()) pencilModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) {
				setPreferenceSummary(pencilModePreference, value.toString().equals("automatic") ? AppConfig.getInstance().getPencilModeAutomaticSummary() : AppConfig.getInstance().getPencilModeOtherSummary());
				return true;
			}
		});
		if (AppConfig.getInstance().showKeyboardConfiguration()) keyboardConfigPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) {
				// Maps the list value string to the codes returned by getKeyboardConfiguration. An
				// unrecognised value stays 0 and shows the automatic summary. For example,
				// "two_rows" gives 2 and the two-rows summary.
				int configuration = 0;
				
				if (value.equals("automatic"))
					configuration = 0;
				else if (value.equals("three_rows"))
					configuration = 1;
				else if (value.equals("two_rows"))
					configuration = 2;
				else if (value.equals("two_rows_special"))
					configuration = 3;
				else if (value.equals("one_row"))
					configuration = 4;
				else if (value.equals("one_row_special"))
					configuration = 5;
				
				// Same code-to-summary table as in onCreate, so the summary matches whether it
				// came from storage or from a fresh choice.
				switch (configuration) {
					case 0:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardAutomaticSummary());
						break;
						
					case 1:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardThreeRowsSummary());
						break;
						
					case 2:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardTwoRowsSummary());
						break;
						
					case 3:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardTwoRowsSpecialSummary());
						break;
						
					case 4:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardOneRowSummary());
						break;
						
					case 5:
						setPreferenceSummary(keyboardConfigPreference, AppConfig.getInstance().getKeyboardOneRowSpecialSummary());
						break;
				}
				
				return true;
			}
		});
		
		// SET QUICK SETTINGS VIEW
		if (quickSettings) {
			// Done last, after every preference is configured. Quick mode therefore shares the
			// same setup and only drops the general and other categories, leaving gameplay.
			mainScreen.removePreference(generalCategory);
			mainScreen.removePreference(otherCategory);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The window helper is applied again on resume and on each focus change, as in the launch
		// screen.
		WindowHelper.getInstance().updateWindow(getWindow());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			// Asks the Android backup service to schedule a backup, since preferences may have
			// changed. Any failure is ignored so that leaving the screen is not interrupted.
			new BackupManager(this).dataChanged();
		} catch (Exception e) {}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    	
		WindowHelper.getInstance().updateWindow(getWindow());
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Handled keys: license shows a dialog, privacy opens a browser, restore calls the store
		// helper and night_mode recreates the activity. Each then falls through to the default
		// handling at the end.
		if (preference.getKey().equals("license")) {
			// CREATE LICENSE DIALOG
			int[] licenseText = AppConfig.getInstance().getLicenseTexts();
			// With no license texts, no dialog is shown and false is returned without calling
			// super.
			if (licenseText.length == 0)
				return false;
			// Texts are joined with a separator line; for example, three ids give text0,
			// separator, text1, separator, text2.
			String licenseHtml = getText(licenseText[0]).toString();
			for (int index = 1; index < licenseText.length; index++)
				licenseHtml += "<br><br>===============================<br><br>" + getText(licenseText[index]).toString();
			// Inflated without a parent because the dialog attaches it through setView.
			View licenseDialog = LayoutInflater.from(this).inflate(R.layout.settings_license, null);
			TextView licenseTextView = licenseDialog.findViewById(R.id.license);
			// The joined HTML is wrapped in a small-text tag and parsed, and LinkMovementMethod
			// makes its links clickable.
			licenseTextView.setText(Html.fromHtml("<small>" + licenseHtml + "</small>"));
			licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
			ThemeHelper.getInstance().styleDialog(licenseDialog);
			ThemeHelper.getInstance().style(licenseTextView);
			// The dialog theme follows the night-mode setting so it matches the screen.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, UserPreferences.getInstance().isNightMode() ? R.style.AppDialogThemeNight : R.style.AppDialogTheme);
			dialogBuilder.setView(licenseDialog);
			dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				// Empty handler: pressing OK only dismisses the dialog.
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			dialogBuilder.show();
		} else if (preference.getKey().equals("privacy")) {
			// Without a connection, an InfoBar message is shown instead. A failure to start the
			// browser, such as no app able to handle the link, is swallowed.
			if (NetworkHelper.isConnected(getApplicationContext())) {
				try {
					// LAUNCH DEFAULT BROWSER
					Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
					privacyIntent.setData(Uri.parse("http://www.example-games.example/privacy.html"));
					startActivity(privacyIntent);
				} catch (Exception e) {
					// FAILED TO START INTENT
				}
			} else
				InfoBar.show(getApplicationContext(), getListView(), getText(R.string.error_internet_required).toString(), 0);
		} else if (preference.getKey().equals("restore")) {
			// Restore also needs a connection and otherwise shows the same info message as
			// privacy.
			if (NetworkHelper.isConnected(getApplicationContext()))
				StoreHelper.getInstance().restore(getApplicationContext(), true);
			else
				InfoBar.show(getApplicationContext(), getListView(), getText(R.string.error_internet_required).toString(), 0);
		} else if (preference.getKey().equals("night_mode"))
			recreate();

        // For night_mode the branch above recreates the activity, so onCreate runs again and picks
        // its theme from the night-mode setting.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// The framework creates the view first. Only when it returns null on a device older than
		// Lollipop are the AppCompat versions of these five widgets built, so they get AppCompat
		// styling. Other names, and every name on Lollipop and later, return what super gave,
		// which may be null.
		View view = null;
			
		try {
			view = super.onCreateView(name, context, attrs);
			if (view == null) {
				// Use AppCompat widgets before Lollipop
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					switch (name) {
						case "Spinner" :
							return new AppCompatSpinner(this, attrs);
						case "CheckBox":
							return new AppCompatCheckBox(this, attrs);
						case "RadioButton":
							return new AppCompatRadioButton(this, attrs);
						case "CheckedTextView":
							return new AppCompatCheckedTextView(this, attrs);
						case "EditText":
							return new AppCompatEditText(this, attrs);
					}
				}
			}
		} catch(Exception e) {
			// If anything above throws, super is called again and its result returned.
			view = super.onCreateView(name, context, attrs);
		}
		
		return view;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// SET SLIDE ANIMATION
		finish();    
		// Applies the slide-out-to-the-right transition when leaving; the toolbar's navigation
		// button below does the same.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toolbar is added here, once the content view exists, because it is placed relative
		// to the list's view hierarchy.
		super.onPostCreate(savedInstanceState);
		
		// CREATE AND SET TOOLBAR
		try {
			LinearLayout toolbarLayout;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// PLACE TOOLBAR IN VERTICAL LINEAR LAYOUT
				LinearLayout toolbarContainer = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
				toolbarLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, toolbarContainer, false);
				ThemeHelper.getInstance().style(toolbarLayout.findViewById(R.id.layout));
				ThemeHelper.getInstance().styleShadow(toolbarLayout.findViewById(R.id.toolbar_shadow));
				toolbarContainer.addView(toolbarLayout, 0);
			} else {
				// PLACE TOOLBAR OVER LIST VIEW AND ADJUST PADDING
				ViewGroup root = findViewById(android.R.id.content);
				// On older devices the list is taken out, padded at the top and added back before
				// the toolbar, so the toolbar is drawn over the list's top padding.
				ListView content = (ListView) root.getChildAt(0);
				root.removeAllViews();
				toolbarLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
				ThemeHelper.getInstance().style(toolbarLayout.findViewById(R.id.layout));
				ThemeHelper.getInstance().styleShadow(toolbarLayout.findViewById(R.id.toolbar_shadow));
				int topPadding = 0;
				TypedValue tv = new TypedValue();
				// The padding is the theme's actionBarSize converted to pixels. If that attribute
				// cannot be resolved, the toolbar layout's current height is used.
				if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
					topPadding= TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
				else
					topPadding = toolbarLayout.getHeight();
				content.setPadding(0, topPadding, 0, 0);
				root.addView(content);
				root.addView(toolbarLayout);
			}
			Toolbar preferenceToolbar = toolbarLayout.findViewById(R.id.toolbar);
			// Quick settings shows the menu_settings title, and the full screen shows the settings
			// title.
			preferenceToolbar.setTitle(quickSettings ? R.string.menu_settings : R.string.settings);
			// The navigation button finishes with the same slide animation as Back.
			preferenceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SET SLIDE ANIMATION
					finish();    
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			});
		} catch (Exception e) {}
	}
	
	/**
	 * A title id of 0 means none is configured, so the XML title is kept; a null preference is
	 * ignored.
	 */
	private void setPreferenceTitle(Preference preference, int titleId) {
		if (preference != null && titleId != 0) {
			preference.setTitle(titleId);
		}
	}
	
	/**
	 * Summary text is parsed as HTML so resources can carry markup. If parsing throws, the plain
	 * resource is set instead. An id of 0 or a null preference changes nothing.
	 */
	private void setPreferenceSummary(Preference preference, int summaryId) {
		if (preference != null && summaryId != 0) {
			try {
				preference.setSummary(Html.fromHtml(getText(summaryId).toString()));
			} catch (Exception e) {
				preference.setSummary(summaryId);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setPreferenceDefaultValue(Preference preference, boolean value) {
		if (preference != null) {
			preference.setDefaultValue(value);
		}
	}
	
	/**
	 * Removes the preference only when showPreference is false and both the category and the
	 * preference exist. A preference already missing from the XML is left alone.
	 */
	private void removePreferenceIfHidden(PreferenceCategory preferenceCategory, Preference preference, boolean showPreference) {
		if (preferenceCategory != null && preference != null && showPreference == false) {
			preferenceCategory.removePreference(preference);
		}
	}
 }
