/*
 * Robolectric tests for the game screen. Each test opens ActivityMain and drives its board through
 * BoardDriver, by touching cells and pad keys or by clicking menu items. It then checks the cell
 * notes saved in the puzzle, the hint text, the info card and the games service's achievements.
 * Static catalogs and the games-service singleton are cleared before every test, so no progress
 * carries over. Preferences written before open() are read at startup. One written while quick
 * settings is open takes effect only after the result comes back and the board is drawn again.
 */
package com.nornelio.wordsbase;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.nornelio.wordsbase.settings.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import games.GamesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * Kept so a test can recreate the activity. The activity and driver must then be fetched
	 * again, since the old board view is gone.
	 */
	private ActivityController<ActivityMain> controller;
	private ActivityMain activity;
	private BoardDriver driver;

	/** The conflict colour of the day theme (GameViewSudoku.applyTheme). */
	private static final int CONFLICT_COLOR = -597050;

	@Before
	public void reset() throws Exception {
		BoardDriver.reset();
	}

	/** Opens the game screen as NorneLio does once the signature check passes. */
	private void open() {
		// setup() runs the activity up to resumed. The driver then draws three frames, so the grid
		// and pad offsets it reads by reflection are laid out before the first touch.
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
		driver = new BoardDriver((GameViewSudoku) activity.findViewById(R.id.board));
	}

	private void setPreference(String key, Object value) {
		// The application's default shared preferences are the store the app reads. commit()
		// writes synchronously, so the value is there before the activity starts or gets its
		// result.
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Only Boolean and String values are handled; anything else fails the cast to String.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, (String) value);
		editor.commit();
	}

	private String hintText() {
		// The menu hint and the menu answer both write into this view.
		return ((TextView) activity.findViewById(R.id.hint_top)).getText().toString();
	}

	private String text(int id, Object... args) {
		return activity.getString(id, args);
	}

	@Test
	public void enteredDigitIsSavedAndComesBackAfterRecreate() {
		open();
		int[] cell = driver.firstOpenCell();
		driver.enter(cell[0], cell[1], 7);
		// "7b" is how a placed value 7 is saved; a draft lists its notes and ends in "D".
		assertEquals("7b", driver.state(cell[0], cell[1]));

		// After recreation the digit must come back from the state saved in the puzzle, not from
		// the old view.
		controller.recreate();
		activity = controller.get();
		driver = new BoardDriver((GameViewSudoku) activity.findViewById(R.id.board));
		assertEquals("7b", driver.state(cell[0], cell[1]));
	}

	@Test
	public void sudokuBoardIsNineByNineAfterAKakuroBoardWithTheExtraRow() throws Exception {
		// A Kakuro board with the extra row leaves the shared grid size at 10 by 10.
		for (String name : new String[] { "columnCount", "rowCount" }) {
			// The static grid size is forced to 10 by 10 before the screen opens. The entered
			// digit must still land in the tapped cell of a 9 by 9 board.
			java.lang.reflect.Field size = GameViewSudoku.class.getDeclaredField(name);
			size.setAccessible(true);
			size.setInt(null, 10);
		}
		open();
		int[] cell = driver.firstOpenCell();
		driver.enter(cell[0], cell[1], 7);
		assertEquals("7b", driver.state(cell[0], cell[1]));
	}

	@Test
	public void draftModeKeepsNotes() {
		open();
		int[] cell = driver.firstOpenCell();
		// In the default pad, slots 0 to 8 are the digits 1 to 9 and slot 9 switches to draft
		// mode. So the next two taps add notes 1 and 2 instead of placing a value.
		driver.tapCell(cell[0], cell[1]);
		driver.tapKey(9);
		driver.tapKey(0);
		driver.tapKey(1);
		assertEquals("1b2bD", driver.state(cell[0], cell[1]));
	}

	@Test
	public void undoAndRedo() {
		open();
		int[] cell = driver.firstOpenCell();
		driver.enter(cell[0], cell[1], 3);
		// Slot 4 is the digit 5, which replaces the 3. Two undos step back to 3 and then to an
		// empty cell, and redo brings the 3 back.
		driver.tapKey(4);
		assertEquals("5b", driver.state(cell[0], cell[1]));

		shadowOf(activity).clickMenuItem(R.id.menu_undo);
		assertEquals("3b", driver.state(cell[0], cell[1]));
		shadowOf(activity).clickMenuItem(R.id.menu_undo);
		assertEquals("", driver.state(cell[0], cell[1]));
		shadowOf(activity).clickMenuItem(R.id.menu_redo);
		assertEquals("3b", driver.state(cell[0], cell[1]));
	}

	@Test
	public void hintAndAnswerNameTheNextStep() {
		open();
		// The first puzzle's first step is a single: "1#rXcY#v".
		String value = driver.firstHint().split("#")[2];

		// The hint names the kind of step and points at the cell. The answer that follows adds the
		// digit taken from the puzzle's first step.
		shadowOf(activity).clickMenuItem(R.id.menu_hint);
		assertEquals(text(R.string.sg_help_hint_start1) + " " + text(R.string.sg_help_cell) + text(R.string.sg_help_hint1), hintText());
		shadowOf(activity).clickMenuItem(R.id.menu_answer);
		assertEquals(text(R.string.sg_help_answer_start1) + " " + text(R.string.sg_help_cell) + text(R.string.sg_help_answer1) + " " + value + "!", hintText());
	}

	@Test
	public void solveFinishesTheBoardAndTheCardOpensTheNextPuzzle() {
		open();
		Object first = driver.board.getBoard();
		// Solving by menu counts as help, so both the help and the finish achievements unlock, and
		// the info card announces the solved puzzle.
		shadowOf(activity).clickMenuItem(R.id.menu_solve);

		assertTrue(driver.board.isSolved());
		assertEquals(100, driver.board.getBoard().getProgress());
		assertTrue(GamesService.getInstance().isUnlocked("sudoku_help"));
		assertTrue(GamesService.getInstance().isUnlocked("sudoku_finish"));
		View card = activity.findViewById(R.id.info_card);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals(text(R.string.puzzle_solved), ((TextView) activity.findViewById(R.id.info_text)).getText().toString());

		// Tapping the card loads the next puzzle: a new board object, last puzzle index 1, the
		// card hidden and the board unsolved.
		card.performClick();
		assertNotSame(first, driver.board.getBoard());
		assertEquals(1, GameSettings.getInstance().getLastPuzzle());
		assertEquals(View.GONE, card.getVisibility());
		assertFalse(driver.board.isSolved());
	}

	@Test
	public void fillingEveryCellFinishesWithoutHelp() {
		open();
		// Read first because achievement steps accumulate. Filling every open cell by hand must
		// add exactly one and unlock the easy achievement.
		int easySteps = GamesService.getInstance().getSteps("sudoku_count_10");
		for (int col = 0; col < 9; col++)
			for (int row = 0; row < 9; row++)
				if (!driver.isGiven(col, row))
					driver.enter(col, row, driver.solution(col, row));

		assertTrue(driver.board.isSolved());
		assertTrue(GamesService.getInstance().isUnlocked("sudoku_easy"));
		assertEquals(easySteps + 1, GamesService.getInstance().getSteps("sudoku_count_10"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.info_card).getVisibility());
	}

	@Test
	public void keyboardSettingChangesThePad() {
		open();
		// Quick settings starts another activity. The preference is written while it is open, and
		// returning a cancelled result is what makes the screen read it again.
		shadowOf(activity).clickMenuItem(R.id.menu_quick_settings);
		setPreference("keyboard_configuration", "three_rows");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The pad offsets change with the layout, so the board is drawn again before tapping.
		driver.draw();

		// Three rows of four: 1 2 3 draft / 4 5 6 colour / 7 8 9 clear.
		int[] cell = driver.firstOpenCell();
		driver.tapCell(cell[0], cell[1]);
		// Slot 3 is draft in this layout, so slot 4 adds note 4 and slot 8 adds note 7; slot 11
		// then clears the cell.
		driver.tapKey(3);
		driver.tapKey(4);
		assertEquals("4bD", driver.state(cell[0], cell[1]));
		driver.tapKey(8);
		assertEquals("4b7bD", driver.state(cell[0], cell[1]));
		driver.tapKey(11);
		assertEquals("", driver.state(cell[0], cell[1]));
	}

	@Test
	public void digitFirstSettingFillsTappedCells() {
		// Set before open so it is read at startup. With digit first, the key chosen first (slot
		// 5, digit 6) is placed in each cell tapped afterwards.
		setPreference("select_first", "digit");
		open();
		int[] cell = driver.firstOpenCell();
		driver.tapKey(5);
		driver.tapCell(cell[0], cell[1]);
		assertEquals("6b", driver.state(cell[0], cell[1]));
	}

	@Test
	public void restartClearsTheBoard() {
		open();
		int[] cell = driver.firstOpenCell();
		driver.enter(cell[0], cell[1], 2);
		shadowOf(activity).clickMenuItem(R.id.menu_restart);
		assertEquals("", driver.state(cell[0], cell[1]));
		assertEquals(0, driver.board.getBoard().getProgress());
	}

	@Test
	public void clashWithAGivenIsShownButNotForADraft() {
		open();
		// An open cell and a given digit in its row.
		int row = driver.firstOpenCell()[1];
		// After the loop, open holds the first non-given column in the row and given holds the
		// solution digit of the last given found. The row must hold at least one given.
		int open = -1;
		int given = -1;
		for (int col = 0; col < 9; col++) {
			if (driver.isGiven(col, row))
				given = driver.solution(col, row);
			else if (open == -1)
				open = col;
		}
		// The digit already given in the same row clashes, so a frame fills the cell in the
		// conflict colour.
		driver.enter(open, row, given);
		assertTrue(driver.isShaded(open, row, CONFLICT_COLOR));

		// Slot 11 empties the cell, slot 9 switches to draft, and the same digit goes in as a
		// note, which must not be shaded.
		driver.tapKey(11);
		driver.tapKey(9);
		driver.tapKey(given - 1);
		assertEquals(given + "bD", driver.state(open, row));
		assertFalse(driver.isShaded(open, row, CONFLICT_COLOR));
	}

	@Test
	public void wrongCellIsReported() {
		open();
		int[] cell = driver.firstOpenCell();
		// Shifts the solution digit by one within 1 to 9, so it is always wrong: 4 gives 5, and 9
		// wraps to 1.
		int wrong = driver.solution(cell[0], cell[1]) % 9 + 1;
		driver.enter(cell[0], cell[1], wrong);

		// With a wrong value on the board, the hint reports an error and where it lies; the answer
		// then points at the cell.
		shadowOf(activity).clickMenuItem(R.id.menu_hint);
		assertEquals(text(R.string.sg_help_error_start1) + " " + text(R.string.sg_help_error_name) + " " + text(R.string.sg_help_error_where1) + " " + text(R.string.sg_help_error_answer) + "!", hintText());
		shadowOf(activity).clickMenuItem(R.id.menu_answer);
		assertEquals(text(R.string.sg_help_error_start2) + " " + text(R.string.sg_help_error_name) + " " + text(R.string.sg_help_error_where2) + " " + text(R.string.sg_help_cell) + "!", hintText());
	}

	@Test
	public void automaticNotesLeaveOutPlacedDigits() {
		setPreference("permanent_autofill", true);
		open();
		int[] cell = driver.firstOpenCell();
		int digit = driver.solution(cell[0], cell[1]);
		driver.enter(cell[0], cell[1], digit);

		// Every other open cell of the column becomes a draft without that digit.
		for (int row = 0; row < 9; row++) {
			if (row == cell[1] || driver.isGiven(cell[0], row))
				continue;
			String notes = driver.state(cell[0], row);
			// Each must be a draft ending in "D" with no note for the placed digit; on failure the
			// message shows the notes.
			assertTrue(notes, notes.endsWith("D") && !notes.contains(digit + "b"));
		}
		assertEquals(digit + "b", driver.state(cell[0], cell[1]));
	}
}
