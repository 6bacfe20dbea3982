package com.nornelio.wordsbase.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornelio.wordsbase.config.AppConfig;

/**
 * Reads the choices that the settings screen stores in the default shared preferences. Values
 * never stored fall back to AppConfig's defaults.
 */
public class UserPreferences {
	private static UserPreferences instance = null;

	public static synchronized UserPreferences getInstance() {
		if (instance == null)
			instance = new UserPreferences();
		return instance;
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance().getContext());
	}

	public boolean isNightMode() {
		return preferences().getBoolean("night_mode", AppConfig.getInstance().getNightModeDefault());
	}

	public boolean isSelectFirst() {
		return preferences().getString("select_first", AppConfig.getInstance().getSelectFirstDefault()).equals("select");
	}

	public boolean isAutomaticPencilMode() {
		return preferences().getString("pencil_mode", AppConfig.getInstance().getPencilModeDefault()).equals("automatic");
	}

	/**
	 * 0 to 5, mapped from the list value as Settings' change listener maps it; an unknown value
	 * gives 0.
	 */
	public int getKeyboardConfiguration() {
		String value = preferences().getString("keyboard_configuration", AppConfig.getInstance().getKeyboardConfigurationDefault());
		if (value.equals("three_rows"))
			return 1;
		else if (value.equals("two_rows"))
			return 2;
		else if (value.equals("two_rows_special"))
			return 3;
		else if (value.equals("one_row"))
			return 4;
		else if (value.equals("one_row_special"))
			return 5;
		return 0;
	}
}
