package com.nornelio.wordsbase.services;

import com.nornelio.wordsbase.util.EventTracker;

/**
 * Records each achievement the board earns as an event.
 */
public class AchievementTracker {
    private static AchievementTracker instance = null;

    public static synchronized AchievementTracker getInstance() {
        if (instance == null) instance = new AchievementTracker();
        return instance;
    }

    public void track(String achievement) {
        EventTracker.getInstance().trackEvent("game", "achievement", achievement, 0.0);
    }
}
