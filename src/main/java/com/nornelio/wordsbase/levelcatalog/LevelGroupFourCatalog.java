/*
 * Builds twenty group-four levels the first time it is called while its static list is empty, then
 * returns that same cached list on every call. Each level is created, its entries collection is
 * passed to the matching LevelGroupFourData fill call, and the level is appended in ascending
 * order. Every call, including the first, then refreshes each stored level before returning.
 */
package com.nornelio.wordsbase.levelcatalog;

import android.content.Context;

import com.nornelio.wordsbase.data.levels.content.LevelGroupFourData;
import com.nornelio.wordsbase.model.WordLevel;

import java.util.ArrayList;

public class LevelGroupFourCatalog {

    /**
     * This is a shared cache for all callers, and being empty is the only test that triggers a
     * build, so a caller that clears the returned list causes a full rebuild on the next call.
     */
    private static ArrayList<WordLevel> levels = new ArrayList<>();

    /**
     * The context is used only inside the build branch, so once levels exist it is ignored.
     */
    public static ArrayList<WordLevel> loadLevels(Context context){
        // If a fill call throws partway, the levels added so far stay in the list; it is then
        // non-empty, and later calls return only those without building the rest.
        if (levels.size() == 0){

            // The second constructor argument runs from 1 to 20 and matches the fill method's
            // number; because appends go into an empty list, level n lands at index n-1, so level
            // 7 is at index 6.
            WordLevel level = new WordLevel(4, 1, 4);
            LevelGroupFourData.fillLevel1(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 2, 4);
            LevelGroupFourData.fillLevel2(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 3, 4);
            LevelGroupFourData.fillLevel3(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 4, 4);
            LevelGroupFourData.fillLevel4(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 5, 4);
            LevelGroupFourData.fillLevel5(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 6, 4);
            LevelGroupFourData.fillLevel6(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 7, 4);
            LevelGroupFourData.fillLevel7(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 8, 4);
            LevelGroupFourData.fillLevel8(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 9, 4);
            LevelGroupFourData.fillLevel9(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 10, 4);
            LevelGroupFourData.fillLevel10(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 11, 4);
            LevelGroupFourData.fillLevel11(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 12, 4);
            LevelGroupFourData.fillLevel12(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 13, 4);
            LevelGroupFourData.fillLevel13(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 14, 4);
            LevelGroupFourData.fillLevel14(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 15, 4);
            LevelGroupFourData.fillLevel15(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 16, 4);
            LevelGroupFourData.fillLevel16(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 17, 4);
            LevelGroupFourData.fillLevel17(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 18, 4);
            LevelGroupFourData.fillLevel18(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 19, 4);
            LevelGroupFourData.fillLevel19(context, level.getEntries());
            levels.add(level);

            level = new WordLevel(4, 20, 4);
            LevelGroupFourData.fillLevel20(context, level.getEntries());
            levels.add(level);

        }
        // This loop sits outside the build branch, so cached levels are refreshed on each call and
        // not only when they are created.
        for (int i = 0; i < levels.size(); i++){
            WordLevel level = levels.get(i);
            level.refresh();
        }
        // The static list itself is returned rather than a copy, so changes made by one caller are
        // seen by later callers.
        return levels;
    }

}
