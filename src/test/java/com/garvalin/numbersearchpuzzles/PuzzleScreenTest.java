/*
 * Checks the parts of PuzzleActivity's screen other than play: the toolbar timer and its saved
 * time, the solution image toggle, the theme colours and the options menu, whose checks also run
 * on SinglePackActivity. Each test starts the app first so the database is filled. Preferences are
 * written with commit before the activity that reads them opens or restarts, and menu results are
 * read from the shadow activity's queue of started intents.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.data.DrawableLookup;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.realm.Realm;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleScreenTest {

    /**
     * The app's store page: the share text must end with it and the rate intent must view it.
     */
    private static final String APP_LINK =
            "https://play.google.com/store/apps/details?id=com.garvalin.numbersearchpuzzles";

    @Test
    public void timerRunsIsSavedOnPauseShownOnReopenAndCanBeHidden() {
        Screens.startApp();
        ActivityController<PuzzleActivity> controller = Screens.openPuzzle("Pack 1", "Puzzle 2");
        TextView time = controller.get().findViewById(R.id.toolbarTime);
        // With no timer preference stored, the time is shown.
        assertEquals(View.VISIBLE, time.getVisibility());

        // A tick shows the count and then adds one, so 5.5 s shows 00:05 and stores 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", time.getText().toString());

        // Pausing saves the elapsed time on the Pack 1 record.
        controller.pause();
        int saved = Realm.getDefaultInstance().where(Puzzle.class)
                .equalTo("name", "Puzzle 2").equalTo("packName", "Pack 1").findFirst().getUserTime();
        // Either 5 or 6 is accepted: the count shown, or the count after the tick added one.
        assertTrue("saved " + saved, saved == 5 || saved == 6);
        controller.stop().destroy();

        TextView reopened = Screens.openPuzzle("Pack 1", "Puzzle 2").get().findViewById(R.id.toolbarTime);
        // The reopened screen shows the saved seconds as mm:ss, e.g. 6 gives "00:06".
        assertEquals(String.format("%02d:%02d", saved / 60, saved % 60), reopened.getText().toString());

        // The hidden timer applies to a puzzle opened after the change, and its view is GONE
        // rather than empty.
        setPref("checkbox_show_timer", false);
        TextView hidden = Screens.openPuzzle("Pack 1", "Puzzle 3").get().findViewById(R.id.toolbarTime);
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void solutionIconShowsAndHidesTheSolutionImage() {
        Screens.startApp();
        PuzzleActivity activity = Screens.openPuzzle("Pack 2", "Puzzle 3").get();
        TextView icon = activity.findViewById(R.id.solutionIcon);
        ImageView solution = activity.findViewById(R.id.puzzleSolution);

        // The first click shows the image made from the drawable that DrawableLookup maps to "Pack
        // 2 - Puzzle 3" and turns the icon into the close glyph.
        icon.performClick();
        assertEquals(View.VISIBLE, solution.getVisibility());
        assertEquals((int) DrawableLookup.getPackDrawable("Pack 2 - Puzzle 3"),
                shadowOf(solution.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.fa_window_close), icon.getText().toString());

        // The second click hides the image and restores the check glyph.
        icon.performClick();
        assertEquals(View.GONE, solution.getVisibility());
        assertEquals(activity.getString(R.string.fa_check_square), icon.getText().toString());
    }

    @Test
    public void darkThemeColoursTheScreenAndLightComesBackOnRestart() {
        Screens.startApp();
        // Theme "2" gives the dark colours; "1" below brings back the light ones.
        setPref("list_select_theme", "2");
        ActivityController<PuzzleActivity> controller = Screens.openPuzzle("Pack 1", "Puzzle 1");
        assertColours(controller.get(), R.color.colorPrimaryDark, R.color.colorNumberBankBgDark,
                R.color.colorPuzzleBackgroundDark);

        setPref("list_select_theme", "1");
        // The theme is applied again when the same activity instance restarts, without building a
        // new one.
        controller.pause().stop().restart().start().resume();
        assertColours(controller.get(), R.color.colorPrimary, R.color.colorNumberBankBgLight,
                R.color.colorPuzzleBackgroundLight);
    }

    @Test
    public void puzzleMenuStartsShareRateContactAndSettings() {
        Screens.startApp();
        checkMenu(Screens.openPuzzle("Pack 1", "Puzzle 1").get());
    }

    /** SinglePackActivity has its own copy of the menu code (a switch, a literal extra key). */
    @Test
    public void packMenuStartsShareRateContactAndSettings() {
        Screens.startApp();
        // SinglePackActivity gets its pack from these two extras, here pack id 1 named "Pack 1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePackActivity.class)
                .putExtra("EXTRA_NSP_PACK_ID", 1).putExtra("EXTRA_NSP_PACK_NAME", "Pack 1");
        checkMenu(Robolectric.buildActivity(SinglePackActivity.class, intent).setup().get());
    }

    private static void checkMenu(Activity activity) {
        ShadowActivity screen = shadowOf(activity);

        // Each getNextStartedActivity takes the intent started by the click just before it, so the
        // checks run in click order.
        screen.clickMenuItem(R.id.menuShare);
        Intent share = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(APP_LINK));

        screen.clickMenuItem(R.id.menuRate);
        Intent rate = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(APP_LINK), rate.getData());

        // With no mail app nothing starts; once one resolves mailto:, the mail is started.
        screen.clickMenuItem(R.id.menuContact);
        assertNull(screen.getNextStartedActivity());
        // The resolver entry needs only a package and class name; after this, a SENDTO mailto:
        // intent resolves to it.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        screen.clickMenuItem(R.id.menuContact);
        Intent contact = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals(Uri.parse("mailto:"), contact.getData());
        // The mail carries exactly one recipient address.
        assertEquals(1, contact.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        screen.clickMenuItem(R.id.menuSettings);
        assertEquals(SettingsActivity.class.getName(),
                screen.getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertColours(PuzzleActivity activity, int toolbar, int bank, int grid) {
        // Each view's background must be a ColorDrawable, and its colour is compared with the
        // resource colour.
        assertEquals(activity.getColor(toolbar), background(activity, R.id.puzzleToolbar));
        assertEquals(activity.getColor(bank), background(activity, R.id.horizView));
        assertEquals(activity.getColor(grid), background(activity, R.id.puzzleGridView));
    }

    private static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans are stored as booleans and any other value is cast to String, so other value
        // types throw ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so an activity started or restarted right after reads the
        // new value.
        editor.commit();
    }
}
