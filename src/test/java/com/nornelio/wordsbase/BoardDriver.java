package com.nornelio.wordsbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nornelio.wordsbase.levelcatalog.LevelGroupFourCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupOneCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupThreeCatalog;
import com.nornelio.wordsbase.levelcatalog.LevelGroupTwoCatalog;

import games.GamesService;

import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a board as a player does: draws it (which lays out the grid and the pad) and touches its
 * cells and keys. Reads the board back from the state it saves into its puzzle.
 */
class BoardDriver {
	final GameViewSudoku board;

	BoardDriver(GameViewSudoku board) {
		this.board = board;
		draw();
	}

	/**
	 * The level catalogs keep their puzzles in static lists, and the games service its
	 * achievements in a singleton, which would carry one test's application into the next.
	 */
	static void reset() throws Exception {
		Field games = GamesService.class.getDeclaredField("instance");
		games.setAccessible(true);
		games.set(null, null);
		for (Class<?> catalog : new Class<?>[] { LevelGroupOneCatalog.class, LevelGroupTwoCatalog.class, LevelGroupThreeCatalog.class, LevelGroupFourCatalog.class }) {
			Field levels = catalog.getDeclaredField("levels");
			levels.setAccessible(true);
			((ArrayList<?>) levels.get(null)).clear();
		}
	}

	/** The board lays itself out over its first frames. */
	void draw() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++)
			board.draw(canvas);
	}

	/** Whether a frame fills the cell in the colour. */
	boolean isShaded(int col, int row, int color) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
		board.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
			ShadowCanvas.RectPaintHistoryEvent rect = shadow.getDrawnRect(i);
			if (rect.left == field("gridOffsetX") + col * field("cellWidth") && rect.top == field("gridOffsetY") + row * field("cellHeight")
					&& rect.right - rect.left == field("cellWidth") && rect.paint.getColor() == color)
				return true;
		}
		return false;
	}

	private int field(String name) {
		try {
			Field field = GameViewSudoku.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.getInt(board);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		draw();
	}

	void tapCell(int col, int row) {
		touch(field("gridOffsetX") + col * field("cellWidth") + field("cellWidth") / 2f, field("gridOffsetY") + row * field("cellHeight") + field("cellHeight") / 2f);
	}

	/** The key in the pad's slot, counted row by row from 0. */
	void tapKey(int slot) {
		int columns = field("padColumns");
		touch(field("padOffsetX") + (slot % columns) * field("padCell") + field("padCell") / 2f, field("padOffsetY") + (slot / columns) * field("padCell") + field("padCell") / 2f);
	}

	/** Selects the cell and types the digit (1-9) on the pad of the default layout. */
	void enter(int col, int row, int digit) {
		tapCell(col, row);
		tapKey(digit - 1);
	}

	/** The saved notes of a cell, e.g. "5b" for the value 5, "1b2bD" for a draft with notes 1 and 2. */
	String state(int col, int row) {
		return board.getBoard().getSavedState().split("@")[row + 1].split("#", -1)[col];
	}

	private String section(int index) {
		return board.getBoard().getPuzzleData().split("##")[index];
	}

	/** Puzzle text index of a cell: the text runs column by column. */
	private static int index(int col, int row) {
		return col * 9 + row;
	}

	boolean isGiven(int col, int row) {
		return section(0).charAt(index(col, row)) == '0';
	}

	int solution(int col, int row) {
		return section(1).charAt(index(col, row)) - '0';
	}

	/** The first open cell, as {col, row}, scanning columns. */
	int[] firstOpenCell() {
		int i = section(0).indexOf('1');
		return new int[] { i / 9, i % 9 };
	}

	String firstHint() {
		return section(2).split("@")[0];
	}
}
