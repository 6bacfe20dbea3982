/*
 * Lazily creates the twenty group-two levels on the first call that finds the static list empty,
 * then keeps returning that list. Each level's entries collection goes to the LevelGroupTwoData
 * fill method with the same number, and the level is appended in order. On every call, each stored
 * level is refreshed before the list is returned.
 */
package com.nornelio.wordsbase.levelcatalog;

import android.content.Context;

import com.nornelio.wordsbase.data.levels.content.LevelGroupTwoData;
import com.nornelio.wordsbase.model.WordLevel;

import java.util.ArrayList;

public class LevelGroupTwoCatalog {

    /**
     * One list is shared by all callers, and an empty list is the only condition that starts a
     * build, so clearing it through the returned reference triggers a rebuild.
     */
    private static ArrayList<WordLevel> levels = new ArrayList<>();

    /**
     * The context is needed only on the call that builds; later calls never use it.
     */
    public static ArrayList<WordLevel> loadLevels(Context context){
        // If a fill call throws, the levels added before it remain, and because the list is no
        // longer empty, later calls return that partial list without building the rest.
        if (levels.size() == 0){

            // Levels are numbered 1 to 20 in the order they are appended, so level n is at index
            // n-1; level 2 is at index 1.
            WordLevel level = new WordLevel(2, 1, 4);
            LevelGroupTwoData.fillLevel1(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 2, 4);
            LevelGroupTwoData.fillLevel2(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 3, 4);
            LevelGroupTwoData.fillLevel3(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 4, 4);
            LevelGroupTwoData.fillLevel4(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 5, 4);
            LevelGroupTwoData.fillLevel5(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 6, 4);
            LevelGroupTwoData.fillLevel6(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 7, 4);
            LevelGroupTwoData.fillLevel7(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 8, 4);
            LevelGroupTwoData.fillLevel8(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 9, 4);
            LevelGroupTwoData.fillLevel9(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 10, 4);
            LevelGroupTwoData.fillLevel10(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 11, 4);
            LevelGroupTwoData.fillLevel11(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 12, 4);
            LevelGroupTwoData.fillLevel12(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 13, 4);
            LevelGroupTwoData.fillLevel13(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 14, 4);
            LevelGroupTwoData.fillLevel14(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 15, 4);
            LevelGroupTwoData.fillLevel15(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 16, 4);
            LevelGroupTwoData.fillLevel16(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 17, 4);
            LevelGroupTwoData.fillLevel17(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 18, 4);
            LevelGroupTwoData.fillLevel18(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 19, 4);
            LevelGroupTwoData.fillLevel19(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(2, 20, 4);
            LevelGroupTwoData.fillLevel20(context, level.getEntries());
            levels.add(level);

        }
        // Refresh happens on every call, outside the build branch, so levels served from the cache
        // are refreshed each time.
        for (int i = 0; i < levels.size(); i++){
            WordLevel level = levels.get(i);
            level.refresh();
        }
        // The static list is returned directly, not copied, so changes a caller makes are seen by
        // every later call.
        return levels;
    }

}
