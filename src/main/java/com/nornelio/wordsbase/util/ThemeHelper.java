package com.nornelio.wordsbase.util;

import android.view.View;
import android.widget.TextView;

import com.nornelio.wordsbase.R;
import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.preference.UserPreferences;

/**
 * Colours views by night mode, read at each call so that a change shows on the next styling.
 */
public class ThemeHelper {
	private static ThemeHelper instance = null;

	public static synchronized ThemeHelper getInstance() {
		if (instance == null)
			instance = new ThemeHelper();
		return instance;
	}

	private int color(int dayColor, int nightColor) {
		return AppConfig.getInstance().getContext().getResources().getColor(UserPreferences.getInstance().isNightMode() ? nightColor : dayColor);
	}

	public void style(View view) {
		if (view != null)
			view.setBackgroundColor(color(R.color.white, R.color.night_theme_background));
	}

	public void styleText(TextView view) {
		if (view != null)
			view.setTextColor(color(R.color.day_text, R.color.night_text));
	}

	public void styleDialog(View view) {
		style(view);
	}

	public void styleShadow(View view) {
		if (view != null)
			view.setBackgroundColor(color(R.color.day_shadow, R.color.night_shadow));
	}
}
