package com.nornelio.wordsbase.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelio.wordsbase.R;

/**
 * A bar with a short message at the bottom of the anchor's screen. It goes by itself after 2 s,
 * or 3.5 s for a duration of 1 (as Toast.LENGTH_LONG).
 */
public class InfoBar {
	public static void show(Context context, View anchor, String text, int duration) {
		final ViewGroup content = anchor.getRootView().findViewById(android.R.id.content);
		final TextView bar = new TextView(context);
		bar.setText(text);
		bar.setTextColor(context.getResources().getColor(R.color.white));
		bar.setBackgroundColor(context.getResources().getColor(R.color.day_text));
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		bar.setPadding(padding, padding, padding, padding);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(bar);
			}
		}, duration == 1 ? 3500 : 2000);
	}
}
