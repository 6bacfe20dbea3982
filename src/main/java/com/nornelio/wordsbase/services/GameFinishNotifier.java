package com.nornelio.wordsbase.services;

/**
 * Tells the game screen, which sets itself as the listener, that the board is finished.
 */
public class GameFinishNotifier {
    private static GameFinishNotifier instance = null;
    private Runnable listener = null;

    public static synchronized GameFinishNotifier getInstance() {
        if (instance == null) instance = new GameFinishNotifier();
        return instance;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void onGameFinished() {
        if (listener != null) listener.run();
    }
}
