package com.nornelio.wordsbase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android's launcher would, and prints what the screen shows.
 * Not part of the test run:  mvn -q test -Dtest=StartApp
 * With -Dactivity=ActivityMain it starts that screen of the app directly instead, as a test does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		String name = System.getProperty("activity");
		if (name == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			name = info.activityInfo.name;
		} else if (!name.contains("."))
			name = StartApp.class.getPackage().getName() + "." + name;
		launch.setClassName(packageName, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView());
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("== it started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof GameViewSudoku)
			printBoard((GameViewSudoku) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	/** The grid, row by row: givens and entered values as digits, other cells as dots. */
	private static void printBoard(GameViewSudoku board) {
		String[] puzzle = board.getBoard().getPuzzleData().split("##");
		String[] saved = board.getBoard().getSavedState().split("@");
		for (int row = 0; row < 9; row++) {
			StringBuilder line = new StringBuilder();
			String[] states = saved[row + 1].split("#", -1);
			for (int col = 0; col < 9; col++) {
				int i = col * 9 + row;
				String state = states[col];
				char cell = puzzle[0].charAt(i) == '0' ? puzzle[1].charAt(i) : state.length() == 2 ? state.charAt(0) : '.';
				line.append(cell).append(col % 3 == 2 ? "  " : " ");
			}
			System.out.println(line.toString().trim());
		}
	}
}
