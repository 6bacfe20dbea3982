package com.nornelio.wordsbase.app;

import android.content.Context;

import com.nornelio.BuildConfigHelper;
import com.nornelio.wordsbase.config.AppConfig;

/**
 * What the board asks of the running app: its context, kept by AppConfig, and the game type of
 * this build's flavor.
 */
public class AppState {
    public static final int GAME_SUDOKU = 33;
    public static final int GAME_KAKURO = 34;
    private static AppState instance = null;

    public static synchronized AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    public Context getContext() {
        return AppConfig.getInstance().getContext();
    }

    public int getGameType() {
        return BuildConfigHelper.FLAVOR.startsWith("Kakuro") ? GAME_KAKURO : GAME_SUDOKU;
    }
}
