package com.nornelio.wordsbase.model;

import com.nornelio.wordsbase.data.WordPack;

import java.util.ArrayList;

/**
 * One level of a group: its puzzles, which the level data fills in.
 */
public class WordLevel {
    private final ArrayList<WordPack> entries;

    /**
     * group and number are the ones the catalog names the level by; size is its puzzle count.
     */
    public WordLevel(int group, int number, int size) {
        entries = new ArrayList<>(size);
    }

    public ArrayList<WordPack> getEntries() {
        return entries;
    }

    /**
     * Re-reads each puzzle's saved board and progress, which the game may have changed since.
     */
    public void refresh() {
        for (WordPack entry : entries) entry.refresh();
    }
}
