package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.data.PuzzleLibrary;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzlePlayTest {

    @Test
    public void findingANumberStrikesItAndSavesProgress() {
        Screens.startApp();
        PuzzleActivity activity = Screens.openPuzzle("Pack 1", "Puzzle 1").get();
        PuzzleGridView grid = activity.findViewById(R.id.puzzleGridView);
        List<Integer> cells = Screens.find(PuzzleLibrary.getPuzzle(0).gridData, "1253");
        assertNotNull(cells);

        Screens.drag(grid, cells);

        GridLayout bank = activity.findViewById(R.id.gridLayout);
        TextView first = (TextView) bank.getChildAt(0);
        assertEquals("1253", first.getText().toString());
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        Puzzle saved = Realm.getDefaultInstance().where(Puzzle.class)
                .equalTo("name", "Puzzle 1").equalTo("packName", "Pack 1").findFirst();
        assertEquals(100 / 18, saved.getUserProgress());
    }
}
