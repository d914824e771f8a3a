/*
 * Covers the settings screen and the ad and analytics choices. One test goes from the puzzle menu
 * into SettingsActivity and back, checking that the changed timer and theme preferences show when
 * the stopped puzzle restarts. Others flip the consent and analytics preferences and read the
 * consent status or Robolectric's log. The back-press tests solve Pack 1 puzzles by seeding Realm
 * and dragging the last number, then read the "puzzlesCompleted" count and look for the
 * interstitial ad event in the FirebaseAnalytics log.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;

import com.garvalin.numbersearchpuzzles.data.PuzzleData;
import com.garvalin.numbersearchpuzzles.data.PuzzleLibrary;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsOpenFromThePuzzleMenuAndItsChoicesShowOnThePuzzlesNextStart() {
        Screens.startApp();
        ActivityController<PuzzleActivity> puzzle = Screens.openPuzzle("Pack 1", "Puzzle 1");
        // The menu item starts SettingsActivity, and that same intent builds it below.
        shadowOf(puzzle.get()).clickMenuItem(R.id.menuSettings);
        Intent started = shadowOf(puzzle.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Stopping without destroying lets the later restart run on the same activity.
        puzzle.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        PreferenceFragment fragment = fragment(settings);
        ((CheckBoxPreference) fragment.findPreference("checkbox_show_timer")).setChecked(false);
        ((ListPreference) fragment.findPreference("list_select_theme")).setValue("2");
        settings.findViewById(R.id.closeButton).performClick();
        // The close button finishes the settings screen.
        assertTrue(settings.isFinishing());

        // After the restart, the timer is hidden and the toolbar has the dark colour chosen above.
        puzzle.restart().start().resume();
        assertEquals(View.GONE, puzzle.get().findViewById(R.id.toolbarTime).getVisibility());
        assertEquals(context.getResources().getColor(R.color.colorPrimaryDark),
                ((ColorDrawable) puzzle.get().findViewById(R.id.puzzleToolbar).getBackground()).getColor());
    }

    @Test
    public void personalizedAdsChoiceShowsOnlyOnceConsentIsKnownAndSetsIt() {
        // Before any consent status is set, the personalized-ads preference is absent. This test
        // and the analytics test open settings without starting the app.
        assertNull(fragment(openSettings()).findPreference("checkbox_show_personalized_ads"));

        ConsentInformation consent = ConsentInformation.getInstance(context);
        // Once consent is known, a newly opened settings screen offers the choice.
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        CheckBoxPreference ads = (CheckBoxPreference)
                fragment(openSettings()).findPreference("checkbox_show_personalized_ads");
        // Unchecking sets NON_PERSONALIZED, and checking sets PERSONALIZED again.
        ads.setChecked(false);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
        ads.setChecked(true);
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
    }

    @Test
    public void analyticsChoiceTurnsCollectionOffAndOnAndStartsCrashlytics() {
        CheckBoxPreference analytics = (CheckBoxPreference)
                fragment(openSettings()).findPreference("checkbox_allow_analytics");

        // With analytics off, a logged event leaves nothing under the FirebaseAnalytics or Fabric
        // log tags.
        analytics.setChecked(false);
        FirebaseAnalytics.getInstance(context).logEvent("probe", null);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Fabric").isEmpty());

        // Turning analytics back on logs the next event once and leaves Fabric log lines.
        analytics.setChecked(true);
        FirebaseAnalytics.getInstance(context).logEvent("probe", null);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
    }

    @Test
    public void backBeforeSolvingLeavesAtOnceWithoutAnAd() {
        Screens.startApp();
        PuzzleActivity activity = Screens.openPuzzle("Pack 1", "Puzzle 1").get();

        // No puzzle was solved in this run, so back finishes at once and logs no ad event.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertFalse(logged("ad_insterstitial"));
    }

    @Test
    public void backAfterEverySecondSolvedPuzzleShowsTheAdAndResetsTheCount() {
        Screens.startApp();
        PuzzleActivity first = solveAllButLastThenLast("Puzzle 1", 0);
        // -1 is the default so that a missing count fails; after one solve the count is 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("puzzlesCompleted", -1));
        first.onBackPressed();
        assertFalse(logged("ad_insterstitial"));
        assertTrue(first.isFinishing());

        // Puzzle 2 is library index 1.
        PuzzleActivity second = solveAllButLastThenLast("Puzzle 2", 1);
        // The second solve resets the count to 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context).getInt("puzzlesCompleted", -1));
        second.onBackPressed();
        // On this back press the ad event is logged and the activity does not finish yet; it
        // finishes only after the main looper is idled.
        assertTrue(logged("ad_insterstitial"));
        assertFalse(second.isFinishing());
        Screens.idle();
        assertTrue(second.isFinishing());
    }

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContent);
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space stops a longer event name that starts with the same text from
            // matching.
            if (item.msg.contains("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Stores every bank number of a Pack 1 puzzle but the last as found, opens it and finds the last. */
    private static PuzzleActivity solveAllButLastThenLast(String name, int libraryIndex) {
        // libraryIndex must be the library entry of the named puzzle, because the grid searched
        // and the bank seeded come from it while the record comes from the name.
        PuzzleData data = PuzzleLibrary.getPuzzle(libraryIndex);
        String[] bank = data.numberBank;
        Realm realm = Realm.getDefaultInstance();
        Puzzle record = realm.where(Puzzle.class).equalTo("name", name).equalTo("packName", "Pack 1").findFirst();
        // The record is a managed Realm object, so it is changed only between beginTransaction and
        // commitTransaction.
        realm.beginTransaction();
        record.setUserFoundNumbers(new Gson().toJson(Arrays.copyOf(bank, bank.length - 1)));
        record.setUserFoundLines("[]");
        realm.commitTransaction();

        PuzzleActivity activity = Screens.openPuzzle("Pack 1", name).get();
        List<Integer> cells = Screens.find(data.gridData, bank[bank.length - 1]);
        // Fails here rather than in drag when the library grid does not hold the last number.
        assertNotNull(cells);
        Screens.drag((PuzzleGridView) activity.findViewById(R.id.puzzleGridView), cells);
        return activity;
    }
}
