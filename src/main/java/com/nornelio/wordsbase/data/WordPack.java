package com.nornelio.wordsbase.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One puzzle of a level. Its saved board and progress are kept in the preferences under the
 * puzzle's own key, so it reopens as it was left.
 */
public class WordPack {
    private final SharedPreferences preferences;
    private final String key;
    private final String puzzleData;
    private String savedState = "";
    private int progress = 0;

    /**
     * index is the puzzle's place in its level, from 0.
     */
    public WordPack(Context context, int group, int level, int index, String puzzleData) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        key = "puzzle_" + group + "_" + level + "_" + index;
        this.puzzleData = puzzleData;
        refresh();
    }

    public void refresh() {
        savedState = preferences.getString(key + "_state", "");
        progress = preferences.getInt(key + "_progress", 0);
    }

    public String getPuzzleData() {
        return puzzleData;
    }

    public String getSavedState() {
        return savedState;
    }

    public void setSavedState(String state) {
        // The board saves on every validation, so only a change is written.
        if (state.equals(savedState)) return;
        savedState = state;
        preferences.edit().putString(key + "_state", state).apply();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress == this.progress) return;
        this.progress = progress;
        preferences.edit().putInt(key + "_progress", progress).apply();
    }
}
