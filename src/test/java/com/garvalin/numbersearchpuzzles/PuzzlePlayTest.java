/*
 * Drives puzzle play through real touch events. Each test starts the app with Screens.startApp so
 * the launcher fills the Realm database, seeds puzzle records inside Realm transactions, opens
 * PuzzleActivity with Screens.openPuzzle and drags across cells located by Screens.find. It then
 * checks the number bank's strike-through flags, the found lines and numbers stored as JSON on the
 * Puzzle or PremiumPuzzle record, progress, the timer and the solved dialog's message. Seeding has
 * to happen after startApp and before the puzzle opens, since the activity reads the record when
 * it starts.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.data.PuzzleCatalog;
import com.garvalin.numbersearchpuzzles.data.PuzzleData2;
import com.garvalin.numbersearchpuzzles.data.PuzzleLibrary;
import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.PremiumPuzzle;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzlePlayTest {
    /**
     * GRID and BANK come from the library's first puzzle and are used as the grid and bank of Pack
     * 1's "Puzzle 1". Cell positions from Screens.find and the bank order checked by assertStruck
     * only hold while those two match.
     */
    private static final int[][] GRID = PuzzleLibrary.getPuzzle(0).gridData;
    private static final String[] BANK = PuzzleLibrary.getPuzzle(0).numberBank;
    private final Gson gson = new Gson();

    @Test
    public void findingNumbersStrikesThemKeepsTheirLinesAndSavesProgress() {
        Screens.startApp();
        // Marks Puzzle 2 as complete, so the pack progress checked later sums two puzzles rather
        // than one.
        Realm.getDefaultInstance().executeTransaction(r -> puzzle("Puzzle 2").setUserProgress(100));
        ActivityController<PuzzleActivity> controller = Screens.openPuzzle("Pack 1", "Puzzle 1");
        PuzzleGridView grid = controller.get().findViewById(R.id.puzzleGridView);
        // Every grid cell is an adapter item, so this is the grid's cell count; the bank shows 18
        // numbers.
        assertEquals(132, grid.getAdapter().getCount());
        assertEquals(18, bank(controller.get()).getChildCount());

        // Each accepted drag is stored at once, so one line is already saved before the activity
        // is paused.
        Screens.drag(grid, Screens.find(GRID, "1253"));
        assertEquals(1, gson.fromJson(puzzle("Puzzle 1").getUserFoundLines(), Float[][].class).length);
        Screens.drag(grid, Arrays.asList(11, 12, 13, 14)); // "4996": no number either way
        Screens.drag(grid, Arrays.asList(22, 23)); // two cells: too short
        // Dragging a number from its last digit to its first must still count, and it is stored as
        // "2176" in reading order, as asserted below.
        List<Integer> backwards = new ArrayList<>(Screens.find(GRID, "2176"));
        Collections.reverse(backwards);
        Screens.drag(grid, backwards);

        // Only the two numbers found are struck and the third bank entry stays plain, so the
        // rejected drags struck nothing.
        assertStruck(controller.get(), true, true, false);
        Puzzle saved = puzzle("Puzzle 1");
        // The rejected drags added no line: two lines for two numbers.
        assertEquals(2, gson.fromJson(saved.getUserFoundLines(), Float[][].class).length);
        assertArrayEquals(new String[]{"1253", "2176"}, gson.fromJson(saved.getUserFoundNumbers(), String[].class));
        // Progress is an integer percentage of the 18 numbers: 2 * 100 / 18 = 11.
        assertEquals(200 / 18, saved.getUserProgress());
        // Pack progress is (100 + 11) / 10 = 11: Puzzle 2's 100 plus this puzzle's 11, divided by
        // ten with integer division.
        assertEquals((100 + 200 / 18) / 10, pack().getProgress());

        // Destroying and reopening the activity shows that the struck numbers come back from
        // Realm, not from state kept in the activity.
        controller.pause().stop().destroy();
        PuzzleActivity reopened = Screens.openPuzzle("Pack 1", "Puzzle 1").get();
        assertStruck(reopened, true, true, false);
        // A number found after reopening is appended to the restored lists, giving three of each.
        Screens.drag(reopened.findViewById(R.id.puzzleGridView), Screens.find(GRID, "6846"));
        assertEquals(3, gson.fromJson(puzzle("Puzzle 1").getUserFoundLines(), Float[][].class).length);
        assertEquals(3, gson.fromJson(puzzle("Puzzle 1").getUserFoundNumbers(), String[].class).length);
    }

    @Test
    public void aTouchThatStaysInOneCellOrComesBackToItLeavesNoStrayCellOrLine() {
        Screens.startApp();
        PuzzleActivity activity = Screens.openPuzzle("Pack 1", "Puzzle 1").get();
        PuzzleGridView grid = activity.findViewById(R.id.puzzleGridView);
        // The press moves one pixel inside this cell and lifts, a touch that never leaves a single
        // cell.
        View cell = grid.getChildAt(50);
        long down = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1, MotionEvent.ACTION_MOVE, x + 1, y + 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2, MotionEvent.ACTION_UP, x + 1, y + 1, 0));

        // After that tap, the next drag strikes exactly one number.
        Screens.drag(grid, Screens.find(GRID, "1253"));
        assertStruck(activity, true, false, false);

        List<Integer> number = Screens.find(GRID, "2176");
        List<Integer> outBackAndOut = new ArrayList<>(number);
        // The path becomes first, second, first, second, third, fourth: the finger leaves the
        // first cell, comes back to it, then runs the whole number, which must still be accepted.
        outBackAndOut.addAll(0, number.subList(0, 2)); // onto the second cell, back onto the first
        Screens.drag(grid, outBackAndOut);
        assertStruck(activity, true, true, false);
        // Two lines: neither the tap nor the backtrack left an extra line.
        assertEquals(2, gson.fromJson(puzzle("Puzzle 1").getUserFoundLines(), Float[][].class).length);
    }

    @Test
    public void findingTheLastNumberShowsTheTimeAndKeepsTheBestTime() {
        Screens.startApp();
        // With no best time stored, the message gives only the time, that time becomes the best
        // and progress reaches 100.
        assertEquals("You solved the puzzle in 00:04.", finish("Puzzle 1", null));
        assertEquals("00:04", puzzle("Puzzle 1").getUserBestTime());
        assertEquals(100, puzzle("Puzzle 1").getUserProgress());

        // 00:04 is earlier than 00:07, so the message names the old best and the stored best is
        // replaced.
        assertEquals("You solved the puzzle in 00:04, beating your best time of 00:07.", finish("Puzzle 2", "00:07"));
        assertEquals("00:04", puzzle("Puzzle 2").getUserBestTime());
        // 00:04 is not earlier than 00:03, so the message is plain and the best time 00:03 is
        // kept.
        assertEquals("You solved the puzzle in 00:04.", finish("Puzzle 3", "00:03"));
        assertEquals("00:03", puzzle("Puzzle 3").getUserBestTime());

        // commit writes synchronously, so the activity opened by finish already sees the timer
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("checkbox_show_timer", false).commit();
        // With the timer hidden, the message gives no time and no best time is recorded.
        assertEquals("You solved the puzzle.", finish("Puzzle 4", null));
        assertNull(puzzle("Puzzle 4").getUserBestTime());
    }

    @Test
    public void aPremiumPuzzleKeepsItsProgressAndTimesInItsOwnRecord() {
        Screens.startApp();
        // The first catalog entry is used as the grid and bank of the premium pack's "Puzzle 1".
        PuzzleData2 data = PuzzleCatalog.getAllPuzzles().get(0);
        ActivityController<PuzzleActivity> controller = Screens.openPuzzle("Premium Pack", "Puzzle 1");
        // Four seconds of main-looper time let the timer tick, and pausing then stores 4 on the
        // PremiumPuzzle record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        controller.pause();
        PremiumPuzzle saved = premium("Puzzle 1");
        assertEquals(4, saved.getUserTime());
        // Nothing has been found yet, so the found-numbers field is still null.
        assertNull(saved.getUserFoundNumbers());
        controller.stop().destroy();

        // Every bank number but the last, seeded so that a single drag solves the puzzle.
        List<String> allButLast = Arrays.asList(data.numberBank).subList(0, data.numberBank.length - 1);
        // saved is the managed record fetched above; Realm lets it change only inside a
        // transaction, and later reads of it see the activity's writes.
        Realm.getDefaultInstance().executeTransaction(r -> {
            saved.setUserFoundLines("[]");
            saved.setUserFoundNumbers(gson.toJson(allButLast));
        });
        PuzzleActivity activity = Screens.openPuzzle("Premium Pack", "Puzzle 1").get();
        String last = data.numberBank[data.numberBank.length - 1];
        Screens.drag(activity.findViewById(R.id.puzzleGridView), Screens.find(data.gridData, last));

        // The stored 4 seconds carry over, so the solve reports 00:04 without any further idling.
        assertEquals("You solved the puzzle in 00:04.", message());
        assertEquals(100, saved.getUserProgress());
        assertEquals("00:04", saved.getUserBestTime());
        assertEquals(data.numberBank.length, gson.fromJson(saved.getUserFoundNumbers(), String[].class).length);
        // Only one PremiumPuzzle record exists: reopening reused the record instead of adding
        // another, and Puzzle 2 has not been opened yet.
        assertEquals(1, Realm.getDefaultInstance().where(PremiumPuzzle.class).findAll().size());

        PuzzleData2 second = PuzzleCatalog.getAllPuzzles().get(1);
        PuzzleActivity fresh = Screens.openPuzzle("Premium Pack", "Puzzle 2").get();
        Screens.drag(fresh.findViewById(R.id.puzzleGridView), Screens.find(second.gridData, second.numberBank[0]));
        // Finding one of the bank's numbers gives 100 / length with integer division, e.g. 100 /
        // 18 = 5 for an 18-number bank.
        assertEquals(100 / second.numberBank.length, premium("Puzzle 2").getUserProgress());
    }

    /**
     * Opens a Pack 1 puzzle with every number but its last found (and the given best time),
     * lets the timer reach 00:04, drags the last number and returns the dialog's message.
     */
    private String finish(String name, String bestTime) {
        // Bank and grid are read from the named record's stored JSON, so the helper works for any
        // Pack 1 puzzle, not only the library's first.
        String[] bank = gson.fromJson(puzzle(name).getPuzzleBank(), String[].class);
        Realm.getDefaultInstance().executeTransaction(r -> {
            puzzle(name).setUserFoundLines("[]");
            // Every bank number but the last is marked found, with no stored lines.
            puzzle(name).setUserFoundNumbers(gson.toJson(Arrays.copyOf(bank, bank.length - 1)));
            // bestTime may be null, which leaves the record with no best time.
            puzzle(name).setUserBestTime(bestTime);
        });
        PuzzleActivity activity = Screens.openPuzzle("Pack 1", name).get();
        // Five seconds of main-looper time; the callers expect the solve message to report 00:04
        // after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int[][] grid = gson.fromJson(puzzle(name).getPuzzleGrid(), int[][].class);
        // Dragging the last number completes the puzzle and shows the dialog that message() reads.
        Screens.drag(activity.findViewById(R.id.puzzleGridView), Screens.find(grid, bank[bank.length - 1]));
        return message();
    }

    /**
     * Reads the message text of the latest dialog shown, which in these tests is the solved
     * dialog.
     */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * Checks the first struck.length bank entries in order through the strike-through paint flag;
     * BANK[i] labels a failure.
     */
    private static void assertStruck(PuzzleActivity activity, boolean... struck) {
        for (int i = 0; i < struck.length; i++) {
            int flags = ((TextView) bank(activity).getChildAt(i)).getPaintFlags();
            assertEquals(BANK[i], struck[i], (flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
    }

    private static GridLayout bank(PuzzleActivity activity) {
        return activity.findViewById(R.id.gridLayout);
    }

    /**
     * Names such as "Puzzle 1" recur in other packs, so the query also filters on packName.
     */
    private static Puzzle puzzle(String name) {
        return Realm.getDefaultInstance().where(Puzzle.class)
                .equalTo("name", name).equalTo("packName", "Pack 1").findFirst();
    }

    private static Pack pack() {
        return Realm.getDefaultInstance().where(Pack.class).equalTo("name", "Pack 1").findFirst();
    }

    /**
     * Premium records are looked up by name alone.
     */
    private static PremiumPuzzle premium(String name) {
        return Realm.getDefaultInstance().where(PremiumPuzzle.class).equalTo("name", name).findFirst();
    }
}
