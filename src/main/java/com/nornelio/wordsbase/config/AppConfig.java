package com.nornelio.wordsbase.config;

import android.content.Context;

import com.nornelio.wordsbase.R;

/**
 * This build's configuration. It keeps the application context, and says for each setting whether
 * it appears, its default, and the string ids of its title and summary. An id of 0 keeps the text
 * of R.xml.settings. Settings the Sudoku build never reads (timer, sound, vibrate, jump, reminder)
 * are hidden.
 */
public class AppConfig {
	private static AppConfig instance = null;
	private Context context = null;

	public static synchronized AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}

	/**
	 * The application context outlives every screen, so the singletons may keep it.
	 */
	public void load(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	// NIGHT MODE
	public boolean showNightMode() { return true; }
	public boolean getNightModeDefault() { return false; }
	public int getNightModeSummary() { return 0; }

	// TIMER
	public boolean showTimer() { return false; }
	public boolean getTimerDefault() { return false; }
	public int getTimerSummary() { return 0; }

	// SOUND
	public boolean showSound() { return false; }
	public boolean getSoundDefault() { return false; }
	public int getSoundSummary() { return 0; }

	// VIBRATE
	public boolean showVibrate() { return false; }
	public boolean getVibrateDefault() { return false; }
	public int getVibrateSummary() { return 0; }

	// GRID
	public boolean showGrid() { return true; }
	public boolean getGridDefault() { return true; }
	public int getGridSummary() { return 0; }

	// SELECT FIRST (list values: "select" or "digit")
	public boolean showSelectFirst() { return true; }
	public String getSelectFirstDefault() { return "select"; }
	public int getSelectFirstTitle() { return 0; }
	public int getSelectFirstSelectSummary() { return R.string.select_first_select; }
	public int getSelectFirstOtherSummary() { return R.string.select_first_digit; }

	// PENCIL MODE (list values: "automatic" or "manual")
	public boolean showPencilMode() { return true; }
	public String getPencilModeDefault() { return "manual"; }
	public int getPencilModeTitle() { return 0; }
	public int getPencilModeAutomaticSummary() { return R.string.pencil_mode_automatic; }
	public int getPencilModeOtherSummary() { return R.string.pencil_mode_manual; }

	// KEYBOARD CONFIGURATION
	public boolean showKeyboardConfiguration() { return true; }
	public String getKeyboardConfigurationDefault() { return "automatic"; }
	public int getKeyboardConfigurationTitle() { return 0; }
	public int getKeyboardAutomaticSummary() { return R.string.keyboard_automatic; }
	public int getKeyboardThreeRowsSummary() { return R.string.keyboard_three_rows; }
	public int getKeyboardTwoRowsSummary() { return R.string.keyboard_two_rows; }
	public int getKeyboardTwoRowsSpecialSummary() { return R.string.keyboard_two_rows_special; }
	public int getKeyboardOneRowSummary() { return R.string.keyboard_one_row; }
	public int getKeyboardOneRowSpecialSummary() { return R.string.keyboard_one_row_special; }

	// COLOR COMPLETED
	public boolean showColorCompleted() { return true; }
	public boolean getColorCompletedDefault() { return true; }
	public int getColorCompletedSummary() { return 0; }

	// COLOR DIRECTION
	public boolean showColorDirection() { return true; }
	public boolean getColorDirectionDefault() { return true; }
	public int getColorDirectionSummary() { return 0; }

	// COLOR ERROR
	public boolean showColorError() { return true; }
	public boolean getColorErrorDefault() { return true; }
	public int getColorErrorSummary() { return 0; }

	// COLOR SELECTED
	public boolean showColorSelected() { return true; }
	public boolean getColorSelectedDefault() { return true; }
	public int getColorSelectedSummary() { return 0; }

	// COLOR OPTIONS
	public boolean showColorOptions() { return true; }
	public boolean getColorOptionsDefault() { return true; }
	public int getColorOptionsSummary() { return 0; }

	// CHECK
	public boolean showCheck() { return true; }
	public boolean getCheckDefault() { return false; }
	public int getCheckSummary() { return 0; }

	// NUMBER COUNT
	public boolean showNumberCount() { return true; }
	public boolean getNumberCountDefault() { return true; }
	public int getNumberCountSummary() { return 0; }

	// BIGGER NUMBERS
	public boolean showBiggerNumbers() { return true; }
	public boolean getBiggerNumbersDefault() { return false; }
	public int getBiggerNumbersSummary() { return 0; }

	// PERMANENT AUTOFILL
	public boolean showPermanentAutofill() { return true; }
	public boolean getPermanentAutofillDefault() { return false; }
	public int getPermanentAutofillSummary() { return 0; }

	// JUMP
	public boolean showJump() { return false; }
	public boolean getJumpDefault() { return false; }
	public int getJumpSummary() { return 0; }

	// REMINDER (this build has no notifications)
	public boolean showReminder() { return false; }
	public boolean isReminderAvailable() { return false; }
	public boolean getReminderDefault() { return false; }
	public int getReminderSummary() { return 0; }
	public int getReminderTitle() { return 0; }

	// RESTORE
	public boolean showRestore() { return true; }
	public boolean getRestoreDefault() { return false; }
	public int getRestoreSummary() { return 0; }

	// PRIVACY
	public boolean showPrivacy() { return true; }
	public int getPrivacyTitle() { return 0; }
	public int getPrivacySummary() { return 0; }

	// LICENSE
	public boolean showLicense() { return true; }
	public int getLicenseTitle() { return 0; }
	public int getLicenseSummary() { return 0; }

	/**
	 * Notices of the libraries bundled with the app, shown joined in the license dialog.
	 */
	public int[] getLicenseTexts() {
		return new int[] { R.string.license_support };
	}
}
