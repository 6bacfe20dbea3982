/*
 * Robolectric tests of the four level catalogs, each reached by reflection from its group number.
 * They check that a catalog hands out twenty levels of four puzzles matching its data class, and
 * returns the same cached list on later calls. They also check that each group's last puzzle has a
 * first hint step consistent with its solution and can be solved. Finally, progress stored under a
 * puzzle's key must show up after the levels load again. Statics are cleared and the config loaded
 * before each test.
 */
package com.nornelio.wordsbase;

import android.content.Context;
import android.widget.TextView;

import com.nornelio.wordsbase.config.AppConfig;
import com.nornelio.wordsbase.data.WordPack;
import com.nornelio.wordsbase.levelcatalog.LevelGroupFourCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupOneCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupThreeCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupTwoCatalog;
import com.nornelio.wordsbase.model.WordLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelCatalogTest {
	/**
	 * Indexed by group minus one to build the catalog and data class names; for example, group 2
	 * gives LevelGroupTwoCatalog.
	 */
	private static final String[] GROUPS = { "One", "Two", "Three", "Four" };
	private Context context;

	@Before
	public void reset() throws Exception {
		BoardDriver.reset();
		context = RuntimeEnvironment.getApplication();
		AppConfig.getInstance().load(context);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<WordLevel> loadLevels(int group) throws Exception {
		Class<?> catalog = Class.forName("com.nornelio.wordsbase.levelcatalog.LevelGroup" + GROUPS[group - 1] + "Catalog");
		return (ArrayList<WordLevel>) catalog.getMethod("loadLevels", Context.class).invoke(null, context);
	}

	@Test
	public void catalogsHandOutTwentyLevelsOfFourInOrderAndKeepThem() throws Exception {
		for (int group = 1; group <= 4; group++) {
			ArrayList<WordLevel> levels = loadLevels(group);
			assertEquals(20, levels.size());
			Class<?> data = Class.forName("com.nornelio.wordsbase.data.levels.content.LevelGroup" + GROUPS[group - 1] + "Data");
			for (int level = 1; level <= 20; level++) {
				ArrayList<WordPack> expected = new ArrayList<>();
				// Each fillLevelN method fills a fresh list with that level's puzzles. Entries are
				// then compared by puzzle data, not identity.
				data.getMethod("fillLevel" + level, Context.class, ArrayList.class).invoke(null, context, expected);
				ArrayList<WordPack> entries = levels.get(level - 1).getEntries();
				assertEquals(4, entries.size());
				for (int i = 0; i < 4; i++)
					assertEquals(expected.get(i).getPuzzleData(), entries.get(i).getPuzzleData());
			}
			ArrayList<WordLevel> again = loadLevels(group);
			// A second load returns the very same list and levels, so the catalog caches what it
			// built. Direct calls must agree with the reflective ones.
			assertSame(levels, again);
			assertSame(levels.get(19), again.get(19));
		}
		assertSame(LevelGroupOneCatalog.loadLevels(context), loadLevels(1));
		assertSame(LevelGroupTwoCatalog.loadLevels(context), loadLevels(2));
		assertSame(LevelGroupThreeCatalog.loadLevels(context), loadLevels(3));
		assertSame(LevelGroupFourCatalog.loadLevels(context), loadLevels(4));
	}

	@Test
	public void everyGroupsPuzzleHintsARealStepAndSolves() throws Exception {
		for (int group = 1; group <= 4; group++) {
			WordPack puzzle = loadLevels(group).get(19).getEntries().get(3);
			String[] sections = puzzle.getPuzzleData().split("##");
			TextView hint = new TextView(context);
			GameViewSudoku board = new GameViewSudoku(context);
			// Besides resources and the group number, only the hint view is bound; help writes its
			// text there.
			board.bindViews(null, null, null, context.getResources(), group, null, 320, 470, 0, hint, null, null, null, null, false);
			board.setBoard(puzzle);
			board.resetBoard();

			// The answer names the digits of the first step; each of its cells is open and, in the
			// solution, holds one of them.
			String[] step = sections[2].split("@")[0].split("#");
			int cells = Integer.parseInt(step[0]);
			board.useHelp(2);
			String answer = hint.getText().toString();
			for (int i = 0; i < cells; i++) {
				int index = (step[1 + i].charAt(1) - '1') * 9 + (step[1 + i].charAt(3) - '1');
				assertEquals('1', sections[0].charAt(index));
				assertTrue(Arrays.asList(step).subList(1 + cells, 1 + 2 * cells).contains(String.valueOf(sections[1].charAt(index))));
				assertTrue(answer, answer.contains(" " + step[1 + cells + i]));
			}

			// Help level 3 fills the whole board, which must then validate with progress at 100.
			board.useHelp(3);
			assertTrue(board.validateBoard());
			assertEquals(100, puzzle.getProgress());
		}
	}

	@Test
	public void progressSavedElsewhereShowsAfterLoadLevels() throws Exception {
		WordPack entry = loadLevels(2).get(4).getEntries().get(1);
		// This second pack uses the same group, level and entry as the loaded one (group 2, level
		// 5 at index 4, entry 1), so it shares its stored progress. The loaded entry sees the
		// change only once loadLevels runs again.
		WordPack sameKey = new WordPack(context, 2, 5, 1, entry.getPuzzleData());
		sameKey.setProgress(55);
		sameKey.setSavedState("9#9@1b");
		assertEquals(0, entry.getProgress());

		loadLevels(2);
		assertEquals(55, entry.getProgress());
		assertEquals("9#9@1b", entry.getSavedState());
	}
}
