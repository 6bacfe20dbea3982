/*
 * Fills a static list with twenty group-three levels the first time it is called while the list is
 * empty, and returns that cached list on this and later calls. Every level is built the same way:
 * construct it, pass its entries collection to the numbered LevelGroupThreeData fill method, then
 * append it. The fill methods are called by their fully qualified name, since that class is not
 * imported. Whether or not a build happened, each call refreshes every level in the list before
 * returning it.
 */
package com.nornelio.wordsbase.levelcatalog;

import android.content.Context;

import com.nornelio.wordsbase.model.WordLevel;

import java.util.ArrayList;

public class LevelGroupThreeCatalog {

    /**
     * This static list is shared by every caller, and an empty list is the sole trigger for
     * building, so clearing it through the returned reference makes the next call rebuild all
     * twenty levels.
     */
    private static ArrayList<WordLevel> levels = new ArrayList<>();

    /**
     * The context is consulted only during the build, so calls made after the cache is filled
     * ignore it.
     */
    public static ArrayList<WordLevel> loadLevels(Context context){
        // A fill call that throws leaves the levels appended before it in the list; the list is
        // then non-empty, so later calls return only those levels and never retry the missing
        // ones.
        if (levels.size() == 0){

            // The second argument counts from 1 to 20 alongside the fill method number, and
            // appends go into an empty list, so level n ends up at index n-1; level 13 is
            // therefore at index 12.
            WordLevel level = new WordLevel(3, 1, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel1(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 2, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel2(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 3, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel3(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 4, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel4(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 5, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel5(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 6, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel6(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 7, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel7(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 8, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel8(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 9, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel9(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 10, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel10(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 11, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel11(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 12, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel12(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 13, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel13(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 14, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel14(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 15, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel15(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 16, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel16(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 17, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel17(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 18, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel18(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(3, 19, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel19(context, level.getEntries());
            levels.add(level);

            // This is the last level built, so a fully built list holds twenty levels with indexes
            // 0 to 19.
            level = new WordLevel(3, 20, 4);
            com.nornelio.wordsbase.data.levels.content.LevelGroupThreeData.fillLevel20(context, level.getEntries());
            levels.add(level);

        }
        // Placed after the build branch, this loop refreshes cached levels on each call as well as
        // newly created ones.
        for (int i = 0; i < levels.size(); i++){
            WordLevel level = levels.get(i);
            level.refresh();
        }
        // The returned list is the static field itself, so any caller's changes are visible to all
        // later callers.
        return levels;
    }

}
