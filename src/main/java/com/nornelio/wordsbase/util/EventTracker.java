package com.nornelio.wordsbase.util;

import android.util.Log;

import java.util.ArrayList;

/**
 * Collects events and hands them on in one batch. This build has no analytics service, so a
 * dispatch writes the batch to the log.
 */
public class EventTracker {
	private static final String TAG = "EventTracker";
	private static EventTracker instance = null;
	private final ArrayList<String> queue = new ArrayList<>();

	public static synchronized EventTracker getInstance() {
		if (instance == null)
			instance = new EventTracker();
		return instance;
	}

	public synchronized void trackEvent(String category, String action, String label, double value) {
		queue.add(category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void dispatch() {
		for (String event : queue)
			Log.i(TAG, event);
		queue.clear();
	}
}
