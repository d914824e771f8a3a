/*
 * These Robolectric tests drive the launcher, the pack and premium puzzle lists and the puzzle
 * screen together over one Realm database. Each test starts the app through Screens, edits Realm
 * objects inside transactions or plays a puzzle by dragging across the grid, and then reads the
 * text of laid-out RecyclerView rows. The private helpers find a row by its adapter position and
 * fail when it is not laid out, read a view's text inside a row, and choose Reset from a row's
 * popup menu by finding that popup among the window manager's views. Launches are checked through
 * the next started intent that the shadow activity records.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.data.PuzzleCatalog;
import com.garvalin.numbersearchpuzzles.data.PuzzleData2;
import com.garvalin.numbersearchpuzzles.data.PuzzleLibrary;
import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.PremiumPuzzle;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import io.realm.Realm;

import java.util.List;

/** The launcher, the pack and premium lists, and what they show and open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class LauncherTest {

    /**
     * Seeding gives packs Pack 1 to Pack 6, each at 0% and each linked to ten puzzles that carry
     * its name.
     */
    @Test
    public void firstRunShowsSixLinkedPacksAtZeroAndALaterStartDoesNotSeedAgain() {
        MainActivity main = Screens.startApp().get();

        for (int i = 0; i < 6; i++) {
            assertEquals("Pack " + (i + 1), text(main, R.id.packRV, i, R.id.packName));
            assertEquals("0% complete", text(main, R.id.packRV, i, R.id.packProgress));
        }
        Realm realm = Realm.getDefaultInstance();
        assertEquals(6, realm.where(Pack.class).findAll().size());
        for (Pack pack : realm.where(Pack.class).findAll()) {
            assertEquals(10, pack.getPuzzles().size());
            for (Puzzle puzzle : pack.getPuzzles()) {
                assertEquals(pack.getName(), puzzle.getPackName());
            }
        }

        // On a second start the stored flag should stop seeding, so the counts stay at 6 packs and
        // 6 × 10 = 60 puzzles.
        Screens.startApp();
        assertEquals(6, realm.where(Pack.class).findAll().size());
        assertEquals(60, realm.where(Puzzle.class).findAll().size());
    }

    @Test
    public void aPackRowOpensItsPuzzlesWithProgressAndBestTimeAndAPuzzleRowOpensThePuzzle() {
        MainActivity main = Screens.startApp().get();
        Puzzle third = puzzle("Pack 2", "Puzzle 3");
        Realm realm = Realm.getDefaultInstance();
        // Progress is committed before the pack opens; "Puzzle 3" is at adapter position 2 because
        // rows count from zero.
        realm.beginTransaction();
        third.setUserProgress(40);
        third.setUserBestTime("01:05");
        realm.commitTransaction();

        row(main, R.id.packRV, 1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Pack 2", opened.getStringExtra("EXTRA_NSP_PACK_NAME"));
        // The second pack row, at position 1, carries pack id 2.
        assertEquals(2, opened.getIntExtra("EXTRA_NSP_PACK_ID", 0));
        SinglePackActivity list = open(opened);

        assertEquals(10, list.recyclerView.getAdapter().getItemCount());
        assertEquals("Puzzle 1", text(list, R.id.singlePackRV, 0, R.id.puzzleName));
        assertEquals("0% complete", text(list, R.id.singlePackRV, 0, R.id.puzzleProgress));
        // The best time is appended only when one is set, as row 0 shows with plain "0% complete".
        assertEquals("40% complete. Best time: 01:05", text(list, R.id.singlePackRV, 2, R.id.puzzleProgress));
        row(list, R.id.singlePackRV, 2).performClick();
        assertPuzzleOpened(list, "Pack 2", "Puzzle 3");
    }

    @Test
    public void resetClearsThePuzzleRecomputesItsPackAndTheRowsShowIt() {
        MainActivity main = Screens.startApp().get();
        Realm realm = Realm.getDefaultInstance();
        Puzzle first = puzzle("Pack 1", "Puzzle 1");
        realm.beginTransaction();
        first.setUserProgress(100);
        first.setUserFoundLines("[[1.0,2.0,3.0,4.0]]");
        first.setUserFoundNumbers("[\"1253\"]");
        first.setUserTime(75);
        puzzle("Pack 1", "Puzzle 2").setUserProgress(55);
        realm.commitTransaction();
        SinglePackActivity list = open(packIntent("Pack 1"));

        reset(list, R.id.singlePackRV, 0);

        // first is a managed object, so these reads show what the reset committed.
        assertEquals(0, first.getUserProgress());
        assertNull(first.getUserFoundLines());
        assertNull(first.getUserFoundNumbers());
        assertEquals(0, first.getUserTime());
        // The expected 5 is the mean of the pack's ten puzzles with integer division: 55 from
        // Puzzle 2 plus nine zeros gives 55 / 10 = 5.
        assertEquals(5, realm.where(Pack.class).equalTo("name", "Pack 1").findFirst().getProgress());
        assertEquals("The Puzzle has been reset.", ShadowToast.getTextOfLatestToast());
        assertEquals("0% complete", text(list, R.id.singlePackRV, 0, R.id.puzzleProgress));
        // The launcher row updates while the launcher is still open, which shows that the pack
        // results' change listener rebinds it.
        assertEquals("5% complete", text(main, R.id.packRV, 0, R.id.packProgress));
    }

    @Test
    public void resetClearsAPremiumPuzzleAndItsRowShowsIt() {
        Screens.startApp();
        // This saves progress for "Puzzle 2", which the list shows at position 1.
        PremiumPuzzle saved = new PremiumPuzzle("Puzzle 2", "Premium Pack", "[[1.0]]", "[\"12\"]", 50);
        saved.setUserTime(30);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(saved);
        realm.commitTransaction();
        SinglePackActivity list = open(packIntent("Premium Pack"));
        assertEquals("50% complete", text(list, R.id.singlePackRV, 1, R.id.puzzleProgress));

        reset(list, R.id.singlePackRV, 1);

        assertEquals(0, saved.getUserProgress());
        assertNull(saved.getUserFoundLines());
        assertNull(saved.getUserFoundNumbers());
        assertEquals(0, saved.getUserTime());
        assertEquals("The Puzzle has been reset.", ShadowToast.getTextOfLatestToast());
        assertEquals("0% complete", text(list, R.id.singlePackRV, 1, R.id.puzzleProgress));
    }

    @Test
    public void numbersFoundInAPuzzleShowOnItsRowAndItsPackRow() {
        MainActivity main = Screens.startApp().get();
        SinglePackActivity list = open(packIntent("Pack 1"));
        PuzzleActivity puzzle = Screens.openPuzzle("Pack 1", "Puzzle 1").get();
        PuzzleGridView grid = puzzle.findViewById(R.id.puzzleGridView);

        for (int i = 0; i < 2; i++) {
            Screens.drag(grid, Screens.find(PuzzleLibrary.getPuzzle(0).gridData,
                    PuzzleLibrary.getPuzzle(0).numberBank[i]));
        }
        Screens.idle();

        // Two numbers found out of the bank give 200 / length percent; for a bank of 10 that is
        // 20% on the puzzle row and 20 / 10 = 2% on the pack row.
        int expected = 200 / PuzzleLibrary.getPuzzle(0).numberBank.length;
        assertEquals(expected + "% complete", text(list, R.id.singlePackRV, 0, R.id.puzzleProgress));
        assertEquals(expected / 10 + "% complete", text(main, R.id.packRV, 0, R.id.packProgress));
    }

    @Test
    public void premiumButtonOpensTheStoreUntilThePackIsPaidThenThePremiumList() {
        PlayStore.install();
        MainActivity main = Screens.startApp().get();

        main.findViewById(R.id.premiumButton).performClick();
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), store.intent.getComponent().getClassName());

        // The result is delivered for the store intent, so its request code matches STORE_REQUEST
        // and the paid extra sets the flag.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK,
                new Intent().putExtra("premium_pack_paid", true));
        // The second tap reads the flag that is now true and opens the premium list instead of the
        // store.
        main.findViewById(R.id.premiumButton).performClick();
        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePackActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("Premium Pack", premium.getStringExtra("EXTRA_NSP_PACK_NAME"));
    }

    @Test
    public void premiumListShowsTheHundredPuzzlesWithSavedProgressAndOpensOne() {
        Screens.startApp();
        // Only "Puzzle 3" has saved data, with no found lines or numbers, yet the list still has a
        // row for all 100 puzzles.
        PremiumPuzzle saved = new PremiumPuzzle("Puzzle 3", "Premium Pack", null, null, 25);
        saved.setUserBestTime("02:10");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(saved);
        realm.commitTransaction();

        SinglePackActivity list = open(packIntent("Premium Pack"));

        assertEquals(100, list.recyclerView.getAdapter().getItemCount());
        assertEquals("Puzzle 1", text(list, R.id.singlePackRV, 0, R.id.puzzleName));
        assertEquals("0% complete", text(list, R.id.singlePackRV, 0, R.id.puzzleProgress));
        assertEquals("25% complete. Best time: 02:10", text(list, R.id.singlePackRV, 2, R.id.puzzleProgress));
        row(list, R.id.singlePackRV, 2).performClick();
        assertPuzzleOpened(list, "Premium Pack", "Puzzle 3");
        // Far rows are not laid out until scrolled to, and row() would fail on them without this
        // scroll.
        list.recyclerView.scrollToPosition(99);
        assertEquals("Puzzle 100", text(list, R.id.singlePackRV, 99, R.id.puzzleName));
    }

    @Test
    public void anOpenPremiumListShowsProgressMadeInAPuzzleItOpenedAndItsReset() {
        Screens.startApp();
        SinglePackActivity list = open(packIntent("Premium Pack"));
        row(list, R.id.singlePackRV, 1).performClick();
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Catalog entry 1 is the puzzle behind row 1, the one that was just opened.
        PuzzleData2 data = PuzzleCatalog.getAllPuzzles().get(1);

        Screens.drag(puzzle.findViewById(R.id.puzzleGridView), Screens.find(data.gridData, data.numberBank[0]));

        // One number found gives 100 / length percent on the list that stayed open, with no
        // reopening.
        assertEquals(100 / data.numberBank.length + "% complete", text(list, R.id.singlePackRV, 1, R.id.puzzleProgress));
        reset(list, R.id.singlePackRV, 1);
        assertEquals("0% complete", text(list, R.id.singlePackRV, 1, R.id.puzzleProgress));
    }

    @Test
    public void recreatedScreensKeepThePackAndPuzzleTheyShow() {
        Screens.startApp();
        Bundle listState = new Bundle();
        // The saved Bundles are all that carry the pack and puzzle names into the rebuilt screens.
        Robolectric.buildActivity(SinglePackActivity.class, packIntent("Pack 3")).setup()
                .saveInstanceState(listState);
        Bundle puzzleState = new Bundle();
        Screens.openPuzzle("Pack 2", "Puzzle 3").saveInstanceState(puzzleState);
        // Recreated in a new process: no launching extras and no names left in the statics
        PuzzleActivity.packName = null;
        PuzzleActivity.puzzleName = null;

        // This is built without an intent, so the title can come only from listState.
        SinglePackActivity list = Robolectric.buildActivity(SinglePackActivity.class).setup(listState).get();
        assertEquals("Pack 3", list.getSupportActionBar().getTitle());
        row(list, R.id.singlePackRV, 0).performClick();
        assertPuzzleOpened(list, "Pack 3", "Puzzle 1");
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class).setup(puzzleState).get();
        assertEquals("Pack 2 - Puzzle 3",
                ((TextView) puzzle.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    /**
     * Only the pack name is put in the extra; these tests open lists without a pack id.
     */
    private static Intent packIntent(String packName) {
        return new Intent(RuntimeEnvironment.getApplication(), SinglePackActivity.class).putExtra("EXTRA_NSP_PACK_NAME", packName);
    }

    private static SinglePackActivity open(Intent intent) {
        SinglePackActivity list = Robolectric.buildActivity(SinglePackActivity.class, intent).setup().get();
        // Pending main-thread work runs here so the rows are bound before any test reads them.
        Screens.idle();
        return list;
    }

    /**
     * Puzzle names repeat in every pack, so both the name and packName are matched; the result is
     * the managed object, or null when nothing matches.
     */
    private static Puzzle puzzle(String packName, String name) {
        return Realm.getDefaultInstance().where(Puzzle.class)
                .equalTo("name", name).equalTo("packName", packName).findFirst();
    }

    private static View row(Activity activity, int listId, int position) {
        Screens.idle();
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and this
        // assert turns that into a readable failure.
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    private static String text(Activity activity, int listId, int position, int viewId) {
        return ((TextView) row(activity, listId, position).findViewById(viewId)).getText().toString();
    }

    /**
     * Chooses Reset in the options menu of the row. The app's menu is the support library's
     * PopupMenu, which ShadowPopupMenu does not see, so the item is tapped in the shown popup.
     */
    private static void reset(Activity activity, int listId, int position) {
        row(activity, listId, position).findViewById(R.id.puzzleOptions).performClick();
        Screens.idle();
        // The popup opens its own window, and the last view the window manager holds is taken to
        // be that popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        // Item 0 must be Reset before it is tapped, so that a reordered menu fails here instead of
        // choosing another action.
        assertEquals(R.id.menu_reset, ((MenuItem) menu.getAdapter().getItem(0)).getItemId());
        menu.performItemClick(null, 0, 0);
        Screens.idle();
    }

    /**
     * This searches depth-first in child order and returns the first ListView found, or null;
     * views that are not groups have no children to search.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void assertPuzzleOpened(Activity list, String packName, String puzzleName) {
        // getNextStartedActivity consumes the intent, so each check sees the next launch only
        // once.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packName, intent.getStringExtra("EXTRA_NSP_PACK_NAME"));
        assertEquals(puzzleName, intent.getStringExtra("EXTRA_NSP_PUZZLE_NAME"));
    }
}
