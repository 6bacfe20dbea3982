package com.nornelio.wordsbase.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class Toaster {
	public static void show(Context context, int resId, int duration, View anchor) {
		show(context, context.getText(resId).toString(), duration, anchor);
	}

	/**
	 * With an anchor the toast stands just below it; without one it takes the default place.
	 */
	public static void show(Context context, String text, int duration, View anchor) {
		Toast toast = Toast.makeText(context, text, duration);
		if (anchor != null) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight());
		}
		toast.show();
	}
}
