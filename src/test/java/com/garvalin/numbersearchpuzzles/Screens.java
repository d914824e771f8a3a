package com.garvalin.numbersearchpuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the screens as the app starts them and drags across the puzzle grid as a
 * finger does.
 */
final class Screens {
    private Screens() {
    }

    /** The launcher as Android starts it; its first run fills the database. */
    static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return main;
    }

    /** A puzzle opened as PuzzleAdapter and PremiumPuzzleAdapter open it. */
    static ActivityController<PuzzleActivity> openPuzzle(String packName, String puzzleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        intent.putExtra("EXTRA_NSP_PUZZLE_NAME", puzzleName);
        intent.putExtra("EXTRA_NSP_PACK_NAME", packName);
        ActivityController<PuzzleActivity> puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        idle();
        return puzzle;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The grid positions that spell number in a straight line, from its first digit to its last,
     * or null when the grid does not hold it.
     */
    static List<Integer> find(int[][] grid, String number) {
        int rows = grid.length;
        int columns = grid[0].length;
        int[][] steps = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                for (int[] step : steps) {
                    List<Integer> cells = new ArrayList<>();
                    for (int i = 0; i < number.length(); i++) {
                        int r = row + step[0] * i;
                        int c = column + step[1] * i;
                        if (r < 0 || r >= rows || c < 0 || c >= columns
                                || grid[r][c] != number.charAt(i) - '0') {
                            break;
                        }
                        cells.add(r * columns + c);
                    }
                    if (cells.size() == number.length()) {
                        return cells;
                    }
                }
            }
        }
        return null;
    }

    /** Presses the first cell, moves through the others in order and lifts on the last. */
    static void drag(PuzzleGridView grid, List<Integer> cells) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            View cell = grid.getChildAt(cells.get(i) - grid.getFirstVisiblePosition());
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
            if (i == cells.size() - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }
}
