package com.nornelio.wordsbase.common;

public class GameCallbacks {

    /**
     * Receives the achievements the board earns; the game screen hands them to the games service.
     */
    public interface AchievementListener {
        void unlockAchievement(String achievementId);

        void incrementAchievement(String achievementId, int steps);
    }
}
