package com.nornelio.wordsbase.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.preference.UserPreferences;

/**
 * The board's settings, read from the preferences that the settings screen writes, plus the
 * board's own state kept across games: the error count and the puzzle last played.
 */
public class GameSettings {
    private static GameSettings instance = null;

    public static synchronized GameSettings getInstance() {
        if (instance == null) instance = new GameSettings();
        return instance;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance().getContext());
    }

    public boolean isNightTheme() {
        return UserPreferences.getInstance().isNightMode();
    }

    public boolean isTapToFill() {
        return UserPreferences.getInstance().isSelectFirst();
    }

    public boolean isSmartNotes() {
        return UserPreferences.getInstance().isAutomaticPencilMode();
    }

    public int getPadLayout() {
        return UserPreferences.getInstance().getKeyboardConfiguration();
    }

    public boolean isShowErrors() {
        return preferences().getBoolean("color_error", AppConfig.getInstance().getColorErrorDefault());
    }

    public boolean isShowCandidateDots() {
        return preferences().getBoolean("color_selected", AppConfig.getInstance().getColorSelectedDefault());
    }

    public boolean isShowLineHighlight() {
        return preferences().getBoolean("color_direction", AppConfig.getInstance().getColorDirectionDefault());
    }

    public boolean isShowSums() {
        return preferences().getBoolean("color_completed", AppConfig.getInstance().getColorCompletedDefault());
    }

    public boolean isShowCrossOut() {
        return preferences().getBoolean("color_options", AppConfig.getInstance().getColorOptionsDefault());
    }

    public boolean isShowCounts() {
        return preferences().getBoolean("number_count", AppConfig.getInstance().getNumberCountDefault());
    }

    public boolean isShowSameDigitOutline() {
        return preferences().getBoolean("check", AppConfig.getInstance().getCheckDefault());
    }

    public boolean isLargeText() {
        return preferences().getBoolean("bigger_numbers", AppConfig.getInstance().getBiggerNumbersDefault());
    }

    public boolean isAutoCheck() {
        return preferences().getBoolean("permanent_autofill", AppConfig.getInstance().getPermanentAutofillDefault());
    }

    public boolean hasExtraRow() {
        return preferences().getBoolean("grid", AppConfig.getInstance().getGridDefault());
    }

    public int getErrorCount() {
        return preferences().getInt("error_count", 0);
    }

    public void setErrorCount(int count) {
        preferences().edit().putInt("error_count", count).apply();
    }

    /**
     * The last puzzle is its group (pack), level and index in the level (puzzle); -1 when none.
     */
    public int getLastPuzzle() {
        return preferences().getInt("last_puzzle", -1);
    }

    public void setLastPuzzle(int index) {
        preferences().edit().putInt("last_puzzle", index).apply();
    }

    public int getLastPack() {
        return preferences().getInt("last_pack", -1);
    }

    public void setLastPack(int group) {
        preferences().edit().putInt("last_pack", group).apply();
    }

    public int getLastLevel() {
        return preferences().getInt("last_level", -1);
    }

    public void setLastLevel(int level) {
        preferences().edit().putInt("last_level", level).apply();
    }
}
