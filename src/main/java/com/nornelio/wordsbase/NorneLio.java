/*
 * Acts as the launch screen. It loads the app configuration, applies the day or night splash theme
 * and runs the signature check. A positive result keeps this activity open on an error screen that
 * shows the code. Otherwise a second integrity check runs, its outcome is tracked as an event, and
 * control passes to ActivityMain. Window styling is applied again on every resume and focus
 * change.
 */
package com.nornelio.wordsbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.preference.UserPreferences;
import com.nornelio.wordsbase.util.EventTracker;
import com.nornelio.wordsbase.util.IntegrityCheck;
import com.nornelio.wordsbase.util.ThemeHelper;
import com.nornelio.wordsbase.util.WindowHelper;
import com.nornelio.wordsbase.view.Toaster;

public class NorneLio extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// LOAD CONFIGURATION
		AppConfig.getInstance().load(getApplicationContext());
		
		// SET THEME
		setTheme(UserPreferences.getInstance().isNightMode() ? R.style.SplashThemeNight : R.style.SplashTheme);

		// CHECK SIGNATURE
		int result = IntegrityCheck.getInstance().checkSignature();
		// Any positive value counts as a failure; zero or negative takes the normal start-up path.
		// The code is formatted as eight uppercase hex digits, so 26 becomes 0x0000001A.
		if (result > 0) {
			EventTracker.getInstance().trackEvent("init", "signature_failure", String.format("0x%08X", result), 0.0);
			// The event is dispatched at once because this branch never leaves the splash screen.
			EventTracker.getInstance().dispatch();
			try {
				setContentView(R.layout.splash);
				TextView error1 = findViewById(R.id.error1);
				error1.setText(String.format(getText(R.string.error_check1).toString(), result));
				TextView error2 = findViewById(R.id.error2);
				error2.setText(R.string.error_check2);
				ThemeHelper.getInstance().styleText(error1);
				ThemeHelper.getInstance().styleText(error2);
			} catch (Exception e) {
				// Used when the error layout cannot be set or filled: the same message and code
				// are shown as two long toasts.
				Toaster.show(AppConfig.getInstance().getContext(), R.string.error_check2, Toast.LENGTH_LONG, null);
				Toaster.show(AppConfig.getInstance().getContext(), String.format("0x%08X", result), Toast.LENGTH_LONG, null);
			}
			
		} else {
			result = IntegrityCheck.getInstance().checkCrack();
			
			// TRACK
			if (result > 0) {
				EventTracker.getInstance().trackEvent("init", "crack_failure", String.format("0x%08X", result), 0.0);
			} else {
				EventTracker.getInstance().trackEvent("init", "success", String.format("0x%08X", result), 100.0);
			}
			
			// INITIATE MAIN ACTIVITY
			Intent intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the main screen does
			// not return here.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		WindowHelper.getInstance().updateWindow(getWindow());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
		WindowHelper.getInstance().updateWindow(getWindow());
    }
}
