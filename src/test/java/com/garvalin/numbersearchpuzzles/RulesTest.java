/*
 * Checks three rules away from the puzzle screen: TimeComparator.isBefore on "mm:ss" strings, the
 * CongratsDialog message and the order in which GridAdapter numbers its cells. The dialog test
 * needs the launcher from Screens.startApp as its host, while the other two need no screen.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.time.TimeComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void isBeforeIsTrueOnlyForAStrictlyEarlierWellFormedTime() {
        // Earlier by minutes, then earlier by seconds within the same minute.
        assertTrue(TimeComparator.isBefore("09:30", "10:05"));
        assertTrue(TimeComparator.isBefore("01:05", "01:30"));
        assertFalse(TimeComparator.isBefore("10:05", "09:30"));
        // Equal times are not before. A null on either side, or a field without exactly two
        // digits, makes the answer false.
        assertFalse(TimeComparator.isBefore("01:30", "01:30"));
        assertFalse(TimeComparator.isBefore(null, "01:30"));
        assertFalse(TimeComparator.isBefore("01:30", null));
        assertFalse(TimeComparator.isBefore("1:30", "01:45"));
        assertFalse(TimeComparator.isBefore("01:30", "001:45"));
    }

    @Test
    public void congratsNamesTheBestTimeOnlyWhenItWasBeaten() {
        // The activity supplies the fragment manager the dialog is shown through.
        MainActivity host = Screens.startApp().get();
        assertEquals("You solved the puzzle in 01:05, beating your best time of 01:30.", congrats(host, "01:05", "01:30"));
        // A best time that was only matched, or is absent, leaves the comparison out of the
        // message.
        assertEquals("You solved the puzzle in 01:30.", congrats(host, "01:30", "01:30"));
        assertEquals("You solved the puzzle in 01:30.", congrats(host, "01:30", null));
    }

    @Test
    public void gridCellsAreReadRowByRow() {
        int[][] grid = new int[3][8];
        for (int cell = 0; cell < 24; cell++) {
            // Each cell holds row times ten plus column, so position 19 is row 2, column 3, giving
            // 23, and position 8 starts row 1, giving 10.
            grid[cell / 8][cell % 8] = 10 * (cell / 8) + cell % 8; // row, then column
        }
        GridAdapter adapter = new GridAdapter(RuntimeEnvironment.getApplication(), grid, 8, 3, 300, 0);
        assertEquals(24, adapter.getCount());
        assertEquals(23, adapter.getItem(19));
        assertEquals(10, adapter.getItem(8));
        assertEquals(27, adapter.getItem(23));
        // A cell view handed back for reuse shows the number of its new position.
        TextView recycled = (TextView) adapter.getView(19, adapter.getView(0, null, null), null);
        assertEquals("23", recycled.getText().toString());
    }

    private static String congrats(MainActivity host, String time, String bestTime) {
        CongratsDialog.newInstance(time, bestTime).show(host.getSupportFragmentManager(), "congrats");
        // show only queues the fragment transaction; idling the main looper runs it, so the dialog
        // exists before it is read.
        Screens.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
