/*
 * Creates the twenty group-one levels once, the first time the static list is found empty, and
 * serves the same list afterwards. For each level, the collection from getEntries goes to the
 * matching LevelGroupOneData fill method, and the level is then appended in order. Before
 * returning, each call runs refresh on every stored level, whether it was just built or cached.
 */
package com.nornelio.wordsbase.levelcatalog;

import android.content.Context;

import com.nornelio.wordsbase.data.levels.content.LevelGroupOneData;
import com.nornelio.wordsbase.model.WordLevel;

import java.util.ArrayList;

public class LevelGroupOneCatalog {

    /**
     * Emptiness of this shared list decides whether a build runs, so clearing it through the
     * returned reference leads to a rebuild on the next call.
     */
    private static ArrayList<WordLevel> levels = new ArrayList<>();

    /**
     * The context matters only on a call that builds; calls made after the list is filled do not
     * use it.
     */
    public static ArrayList<WordLevel> loadLevels(Context context){
        // If an exception escapes a fill call, the partly filled list stays non-empty, and later
        // calls skip building and return just the levels already added.
        if (levels.size() == 0){

            // Level numbers 1 to 20 are appended in order, so level n is at index n-1; for
            // example, the last block puts level 20 at index 19.
            WordLevel level = new WordLevel(1, 1, 4);
            LevelGroupOneData.fillLevel1(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 2, 4);
            LevelGroupOneData.fillLevel2(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 3, 4);
            LevelGroupOneData.fillLevel3(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 4, 4);
            LevelGroupOneData.fillLevel4(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 5, 4);
            LevelGroupOneData.fillLevel5(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 6, 4);
            LevelGroupOneData.fillLevel6(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 7, 4);
            LevelGroupOneData.fillLevel7(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 8, 4);
            LevelGroupOneData.fillLevel8(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 9, 4);
            LevelGroupOneData.fillLevel9(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 10, 4);
            LevelGroupOneData.fillLevel10(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 11, 4);
            LevelGroupOneData.fillLevel11(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 12, 4);
            LevelGroupOneData.fillLevel12(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 13, 4);
            LevelGroupOneData.fillLevel13(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 14, 4);
            LevelGroupOneData.fillLevel14(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 15, 4);
            LevelGroupOneData.fillLevel15(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 16, 4);
            LevelGroupOneData.fillLevel16(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 17, 4);
            LevelGroupOneData.fillLevel17(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 18, 4);
            LevelGroupOneData.fillLevel18(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 19, 4);
            LevelGroupOneData.fillLevel19(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(1, 20, 4);
            LevelGroupOneData.fillLevel20(context, level.getEntries());
            levels.add(level);

        }
        // Refresh runs on every call, after the build check, so levels reused from the cache are
        // refreshed again each time.
        for (int i = 0; i < levels.size(); i++){
            WordLevel level = levels.get(i);
            level.refresh();
        }
        // Callers receive the shared static list, not a copy, so changes they make persist for
        // everyone who calls later.
        return levels;
    }

}
