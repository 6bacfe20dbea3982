package com.nornelio.wordsbase.util;

import android.os.Build;
import android.view.Window;

import com.nornelio.wordsbase.R;
import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.preference.UserPreferences;

/**
 * Colours the status bar by night mode. Before Lollipop the status bar keeps the system colour.
 */
public class WindowHelper {
	private static WindowHelper instance = null;

	public static synchronized WindowHelper getInstance() {
		if (instance == null)
			instance = new WindowHelper();
		return instance;
	}

	public void updateWindow(Window window) {
		if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			window.setStatusBarColor(AppConfig.getInstance().getContext().getResources().getColor(UserPreferences.getInstance().isNightMode() ? R.color.night_status_bar : R.color.day_status_bar));
	}
}
