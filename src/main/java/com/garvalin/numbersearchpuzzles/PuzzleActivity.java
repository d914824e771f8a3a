/*
 * Shows one number-search puzzle, chosen by a pack name and puzzle name from saved state or the
 * launching intent, and keeps the player's progress and time in Realm. onCreate loads the stored
 * record, builds the grid and number bank (from PuzzleCatalog for "Premium Pack", otherwise from
 * the record's JSON), hands them to PuzzleGridView and observes its struck-number and completion
 * signals. The static packName, puzzleName and bankSize are shared with the static saveProgress,
 * so onCreate must have set them before it is called. A Handler-driven timer is started in
 * onResume, stopped in onPause or on completion, and its seconds are written back in onPause and
 * onDestroy. Completion also records the best time and counts solved puzzles toward an
 * interstitial ad shown on back press, unless the billing query reports a purchase that removes
 * ads.
 */
package com.garvalin.numbersearchpuzzles;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.util.BillingHelper;
import com.garvalin.numbersearchpuzzles.util.BillingResult;
import com.garvalin.numbersearchpuzzles.util.Inventory;
import com.garvalin.numbersearchpuzzles.util.ReversedStrings;
import com.garvalin.numbersearchpuzzles.data.DrawableLookup;
import com.garvalin.numbersearchpuzzles.data.PuzzleCatalog;
import com.garvalin.numbersearchpuzzles.data.PuzzleData2;
import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.PremiumPuzzle;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.garvalin.numbersearchpuzzles.time.TimeComparator;
import com.google.gson.Gson;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

/**
 * Presents the puzzle to the user and provides other puzzle related functions
 * and information.
 */

public class PuzzleActivity extends AppCompatActivity {
    /**
     * Puzzle cells as rows of columns; rows is taken from the outer length and columns from the
     * first row.
     */
    int[][] grid;
    /**
     * Static so that saveProgress can read the current pack and puzzle without an instance; each
     * onCreate overwrites it.
     */
    static String packName;
    static String puzzleName;
    Puzzle savedPuzzle;
    Puzzle pendingPuzzle;
    PremiumPuzzle savedPremiumPuzzle;
    String[] words;
    int columns;
    int rows;
    String gridData;
    String wordsData;
    PuzzleGridView gridView;
    /**
     * JSON strings from the stored record; selectedCells holds found lines and struckWords holds
     * found numbers, both null when nothing was saved.
     */
    String selectedCells;
    String struckWords;
    int progressPercent = 0;
    int savedSeconds = 0;
    SharedPreferences preferences;
    boolean showTimer;
    /**
     * Best completion time text from the stored record, or null when the puzzle has never been
     * finished with the timer shown.
     */
    String finalTimeText;
    private Toolbar toolbar;
    private TextView timeView;
    private Handler timerHandler;
    private Runnable timerTick;
    /**
     * Seconds counted by timerTick, which shows the value before incrementing it, so after 00:05
     * is shown the field already holds 6, and 6 is what onPause saves.
     */
    private int elapsedSeconds = 0;
    private boolean timerRunning = false;
    private String themeSetting;
    InterstitialAd interstitialAd;
    /**
     * Default text colour of the last bank TextView created in onCreate, passed to the grid view;
     * it stays 0 when the bank is empty.
     */
    int textColor = 0;
    /**
     * Set on completion when the stored completion count reaches two; onBackPressed needs it
     * together with puzzleSolved to show the interstitial.
     */
    boolean adDue = false;
    boolean adsRemoved = false;
    boolean puzzleSolved = false;
    boolean solutionsVisible = false;
    private FirebaseAnalytics analytics;
    /**
     * Records which source supplied the names; it is sent with the analytics events logged when a
     * name is null.
     */
    String startSource = "neither";
    Realm realm;

    // Size of the current premium puzzle's number bank, used for progress
    private static int bankSize;

    String logTag = "PUZZLE_ACTIVITY";

    BillingHelper billingHelper;

    /**
     * Sets adsRemoved when either purchase is present; a failed query returns early and leaves the
     * flag as it was.
     */
    BillingHelper.InventoryListener purchaseListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            if( result.isFailure() ) return;

            adsRemoved = inv.hasPurchase( "remove_ads" ) || inv.hasPurchase( "premium_pack" );
        }

    };

    /**
     * Order matters here: the names must be settled before the Realm lookups, the lookups before
     * the grid is built, and the grid before it is passed to the view and its observers are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        // Keeps the display awake while the puzzle is open, so a running timer is not interrupted
        // by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A recreated activity takes the names written by onSaveInstanceState; a fresh start reads
        // them from the intent extras.
        if (savedInstanceState != null) {
            packName = savedInstanceState.getString("pack_name");
            puzzleName = savedInstanceState.getString("puzzle_name");
            startSource = "savedInstanceState";
        } else {
            packName = getIntent().getStringExtra("EXTRA_NSP_PACK_NAME");
            puzzleName = getIntent().getStringExtra("EXTRA_NSP_PUZZLE_NAME");
            startSource = "getIntent";
        }

        toolbar = findViewById(R.id.puzzleToolbar);
        setSupportActionBar(toolbar);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        // Request non-personalized ads when the user has only agreed to those
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            interstitialAd.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean newUser = prefs.getBoolean("newUser", true);

        // Missing names fall back to the first puzzle of the first pack, and the fallback is
        // logged together with whether the user is new and where the names should have come from.
        if (packName == null) {
            packName = "Pack 1";

            Bundle bundle = new Bundle();
            bundle.putBoolean("new_user", newUser);
            bundle.putString("pack_is_from", startSource);
            analytics.logEvent("null_pack_name", bundle);
        }
        if (puzzleName == null) {
            puzzleName = "Puzzle 1";

            Bundle bundle = new Bundle();
            bundle.putBoolean("new_user", newUser);
            bundle.putString("puzzle_is_from", startSource);
            analytics.logEvent("null_puzzle_name", bundle);
        }
        // This bundle is final because the completion observer reuses it, rewriting the same two
        // keys before logging.
        final Bundle bundle = new Bundle();
        bundle.putString("pack_name", packName );
        bundle.putString("puzzle_name", puzzleName );
        analytics.logEvent("puzzle_viewed", bundle );

        realm = Realm.getDefaultInstance();

        // Premium records are matched by name only; pack records need both name and pack, since
        // puzzle names repeat across packs.
        if (packName.equals("Premium Pack")) {
            savedPremiumPuzzle = realm.where(PremiumPuzzle.class)
                    .equalTo("name", puzzleName).findFirst();
        } else {
            savedPuzzle = realm.where(Puzzle.class)
                    .equalTo("name", puzzleName).equalTo("packName", packName).findFirst();
        }

        // A premium record carries no grid or bank; those come from PuzzleCatalog further down, so
        // only user state is read here.
        if (savedPremiumPuzzle != null) {
            selectedCells = savedPremiumPuzzle.getUserFoundLines();
            struckWords = savedPremiumPuzzle.getUserFoundNumbers();
            progressPercent = savedPremiumPuzzle.getUserProgress();
            savedSeconds = savedPremiumPuzzle.getUserTime();
            finalTimeText = savedPremiumPuzzle.getUserBestTime();
        }

        if (savedPuzzle != null) {
            gridData = savedPuzzle.getPuzzleGrid();
            wordsData = savedPuzzle.getPuzzleBank();
            selectedCells = savedPuzzle.getUserFoundLines();
            struckWords = savedPuzzle.getUserFoundNumbers();
            progressPercent = savedPuzzle.getUserProgress();
            savedSeconds = savedPuzzle.getUserTime();
            finalTimeText = savedPuzzle.getUserBestTime();
        }

        themeSetting = preferences.getString("list_select_theme", "1");
        showTimer = preferences.getBoolean("checkbox_show_timer", true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            if (themeSetting.equals("2")) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorPrimaryDark));

                analytics.logEvent("puzzle_dark_theme", bundle);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbarTitle =
                findViewById(R.id.toolbarTitle);
        timeView = findViewById(R.id.toolbarTime);
        toolbarTitle.setText((packName.equals("Premium Pack")) ? "Premium - " + puzzleName :
                packName + " - " + puzzleName);

        timerHandler = new Handler();
        // Worked example: 3725 seconds gives minutes (3725 % 3600) / 60 = 2 and seconds 3725 % 60
        // = 5, shown as 02:05; whole hours are dropped from the display.
        elapsedSeconds = savedSeconds;
        int minutes = (elapsedSeconds % 3600) / 60;
        int seconds = (elapsedSeconds % 60);
        String timerText = String.format("%02d:%02d", minutes, seconds);

        // A finished puzzle shows its stored best time instead of the saved running time.
        if (progressPercent == 100 && finalTimeText != null) {
            timeView.setText(finalTimeText);
        } else {
            timeView.setText(timerText);
        }

        // Each run shows the current count, increments it and reposts itself one second later, so
        // one post from onResume keeps it going until removeCallbacks; timerRunning tells onPause
        // there is something to remove.
        timerTick = new Runnable() {
            @Override
            public void run() {

                timerRunning = true;

                int minutes = (elapsedSeconds % 3600) / 60;
                int seconds = (elapsedSeconds % 60);
                String timerText = String.format("%02d:%02d", minutes, seconds);
                timeView.setText(timerText);

                elapsedSeconds++;
                timerHandler.postDelayed(this, 1000);
            }
        };

        Gson gson = new Gson();

        if (packName.equals("Premium Pack")) {

            // The first catalog entry whose name matches supplies the grid and bank, and bankSize
            // is set only on this path for saveProgress's premium branch.
            for (PuzzleData2 puzzle : PuzzleCatalog.getAllPuzzles()) {
                if (puzzle.name.equals(puzzleName)) {
                    grid = puzzle.gridData;
                    words = puzzle.numberBank;
                    bankSize = puzzle.numberBank.length;
                    break;
                }
            }

        } else {
            // Non-premium puzzles come only from the stored Puzzle JSON, so a record for this
            // name and pack must exist.
            grid = gson.fromJson(gridData, int[][].class);
            words = gson.fromJson(wordsData, String[].class);
        }

        rows = grid.length;
        columns = grid[0].length;

        final GridLayout gridLayout = findViewById(R.id.gridLayout);
        // Lays the number bank out eight entries per row.
        gridLayout.setColumnCount(8);

        for (int i = 0; i < words.length; i++) {

            TextView wordsText = new TextView(this);

            wordsText.setText(words[i]);
            wordsText.setPadding(0, 0, 25, 0);
            wordsText.setTextSize(20);

            // Reads the default colour of a freshly created TextView so the grid view can draw
            // with the same colour.
            textColor = wordsText.getCurrentTextColor();
            wordsText.setTextColor(textColor);

            // Strike through numbers that were already found
            if (struckWords != null) {
                // The saved list is matched by string equality, so a bank entry is struck when any
                // saved number equals it.
                String[] parsedStruckWords = gson.fromJson(struckWords, String[].class);
                for (String item : parsedStruckWords) {
                    if (item.equals(words[i])) {
                        wordsText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    }
                }
            }

            // Index i becomes the child index, which the position observer below uses to find the
            // TextView to strike.
            gridLayout.addView(wordsText, i);
        }

        gridView = findViewById(R.id.puzzleGridView);
        if (themeSetting.equals("2")) {
            HorizontalScrollView horizontalScrollView = findViewById(R.id.horizView);
            horizontalScrollView.setBackgroundColor(
                    getResources().getColor(R.color.colorNumberBankBgDark));
            gridView.setBackgroundColor(
                    getResources().getColor(R.color.colorPuzzleBackgroundDark));
            gridView.setTheme("2");
        } else {
            gridView.setTheme("1");
        }

        if (showTimer) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        gridView.setNumColumns(columns);
        gridView.setPuzzle(grid, words, columns, rows, selectedCells, struckWords, textColor);

        // The grid view reports the bank index of a newly found number; the matching TextView is
        // struck at once, while the found numbers are persisted through saveProgress.
        gridView.getChangedPosition().observe(PuzzleActivity.this,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer pos) {
                        if (pos != null) {
                            TextView textView = (TextView) gridLayout.getChildAt(pos);
                            textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                });


        // On completion the timer is stopped before the shown time is read, so the captured text
        // is the final value and cannot tick further.
        gridView.getPuzzleStatus().observe(PuzzleActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean complete) {

                if (complete != null && complete) {

                    timerHandler.removeCallbacks(timerTick);
                    puzzleSolved = true;

                    String newTimeOfCompletion = timeView.getText().toString();

                    // The dialog gets both the new time and the previous best, which is still null
                    // for a first completion.
                    CongratsDialog.newInstance(
                            newTimeOfCompletion, finalTimeText).show(getSupportFragmentManager(), "PuzzleCompleteFragment");

                    // Best times are stored only while the timer is shown, since with it hidden
                    // the displayed text is not a live count.
                    if(showTimer) {
                        // The premium record may not have existed in onCreate but may have been
                        // created since by saveProgress or onPause, so it is looked up again
                        // before writing.
                        if (packName.equals("Premium Pack") && savedPremiumPuzzle == null) {
                            savedPremiumPuzzle = realm.where(PremiumPuzzle.class)
                                    .equalTo("name", puzzleName).findFirst();
                        }

                        realm.beginTransaction();

                        // Keep the best completion time
                        if (packName.equals("Premium Pack")) {
                            // The new time is stored when there is no previous best or
                            // TimeComparator reports it earlier than the previous best.
                            if (finalTimeText == null || TimeComparator.isBefore(
                                    newTimeOfCompletion, finalTimeText)) {
                                savedPremiumPuzzle.setUserBestTime(newTimeOfCompletion);
                            }
                        } else {
                            if (finalTimeText == null || TimeComparator.isBefore(
                                    newTimeOfCompletion, finalTimeText)) {
                                savedPuzzle.setUserBestTime(newTimeOfCompletion);
                            }
                        }

                        realm.commitTransaction();
                    }

                    // Count completed puzzles; an ad becomes due on every second one
                    if (!adsRemoved) {

                        // Worked example: a stored count of 1 becomes 2, so adDue is set and the
                        // count resets to 0; a stored 0 becomes 1, adDue stays false and 1 is
                        // stored.
                        int count = prefs.getInt("puzzlesCompleted", 0);
                        count++;

                        if (count >= 2) {
                            adDue = true;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("puzzlesCompleted", 0);
                            editor.apply();

                        } else {
                            adDue = false;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("puzzlesCompleted", count);
                            editor.apply();
                        }
                    }

                    bundle.putString("pack_name", packName );
                    bundle.putString("puzzle_name", puzzleName );
                    analytics.logEvent("puzzle_completed", bundle );
                }
            }
        });

        // The license key built by ReversedStrings is handed to BillingHelper, whose setup must
        // finish before the inventory query runs.
        String licenseKey = ReversedStrings.assemble();

        billingHelper = new BillingHelper(this, licenseKey);
        billingHelper.startSetup(
                new BillingHelper.SetupListener() {

                    @Override
                    public void onSetupFinished(BillingResult s) {
                        // A failed setup or an exception from queryInventoryAsync leaves adsRemoved
                        // false.
                        if((s.isFailure())) return;

                        try {
                            billingHelper.queryInventoryAsync(false, null, null, purchaseListener);
                        }catch( BillingHelper.BillingException b ) {}
                    }
                }
        );

        // The icon and the solution image both toggle the same overlay, so tapping the shown image
        // hides it again.
        IconTextView solutionIcon = findViewById(R.id.solutionIcon);
        solutionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSolutions(v);
            }
        });

        ImageView solutionImage = findViewById(R.id.puzzleSolution);
        solutionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSolutions(v);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The interstitial is offered only when ads are on, a puzzle was solved in this session
        // with an ad due (every second solved puzzle), and interstitialAd.isLoaded() is true. In
        // every other case back behaves normally.
        if (!adsRemoved) {
            if (interstitialAd.isLoaded() && puzzleSolved && adDue) {
                analytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("activity", "puzzle");
                analytics.logEvent("ad_insterstitial", bundle);

                interstitialAd.show();

                // In the ad path the activity finishes from the listener's onAdClosed() callback,
                // not through super.onBackPressed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Saves the two names so that a recreated activity reopens the same puzzle instead of the
     * fallbacks.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pack_name", packName);
        outState.putString("puzzle_name", puzzleName);
    }

    /**
     * Theme "2" applies the dark colours and any other value the light ones; unlike onCreate this
     * also sets the light colours explicitly, so switching back from dark takes effect.
     */
    public void applyTheme(String themeValue) {

        HorizontalScrollView horizontalScrollView = findViewById(R.id.horizView);

        if (themeValue.equals("2")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            horizontalScrollView.setBackgroundColor(
                    getResources().getColor(R.color.colorNumberBankBgDark));
            gridView.setBackgroundColor(
                    getResources().getColor(R.color.colorPuzzleBackgroundDark));

            gridView.setTheme("2");
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            horizontalScrollView.setBackgroundColor(
                    getResources().getColor(R.color.colorNumberBankBgLight));
            gridView.setBackgroundColor(
                    getResources().getColor(R.color.colorPuzzleBackgroundLight));

            gridView.setTheme("1");
        }
    }

    /**
     * Runs without an instance on a Realm it opens itself and closes at the end; it depends on the
     * static packName, puzzleName and, for premium puzzles, bankSize set by onCreate.
     */
    public static void saveProgress(List<Float[]> foundLines, List<String> foundNumbers) {

        Realm realm = Realm.getDefaultInstance();
        Gson gson = new Gson();

        if (packName.equals("Premium Pack")) {

            String savedLines = gson.toJson(foundLines);
            String savedNums = gson.toJson(foundNumbers);
            // Integer percentage of the bank found, truncated: 7 found of a bank of 12 gives 700 /
            // 12 = 58.
            int progress = foundNumbers.size() * 100 / bankSize;

            PremiumPuzzle puzzleRealm =
                    realm.where(PremiumPuzzle.class)
                    .equalTo("name", puzzleName).findFirst();

            // Both branches open the transaction, and the single commit below closes it; a missing
            // record is created from the constructor and copied into Realm.
            if (puzzleRealm != null) {
                realm.beginTransaction();
                puzzleRealm.setUserFoundLines(savedLines);
                puzzleRealm.setUserFoundNumbers(savedNums);
                puzzleRealm.setUserProgress(progress);
            } else {
                puzzleRealm = new PremiumPuzzle(puzzleName,
                        packName, savedLines, savedNums, progress);
                realm.beginTransaction();
                realm.copyToRealm(puzzleRealm);
            }
            realm.commitTransaction();

        } else {

            Puzzle puzzleRealm = realm.where(Puzzle.class)
                    .equalTo("name", puzzleName).equalTo("packName", packName).findFirst();

            Pack packRealm
                    = realm.where(Pack.class)
                    .equalTo("name", packName).findFirst();

            if (puzzleRealm != null) {
                // Pack puzzles take the bank length from the stored JSON rather than bankSize;
                // when the record is missing, nothing is written for the puzzle but the pack total
                // below is still recomputed.
                String[] puzzleBank = gson.fromJson(puzzleRealm.getPuzzleBank(), String[].class);

                realm.beginTransaction();
                puzzleRealm.setUserFoundLines(gson.toJson(foundLines));
                puzzleRealm.setUserFoundNumbers(gson.toJson(foundNumbers));
                puzzleRealm.setUserProgress(foundNumbers.size() * 100 / puzzleBank.length);
                realm.commitTransaction();
            }

            // Pack progress is the average over its ten puzzles
            if (packRealm != null) {

                RealmList<Puzzle> puzzles
                        = packRealm.getPuzzles();

                int progress = 0;

                for (Puzzle puzzle : puzzles) {
                    progress += puzzle.getUserProgress();
                }

                realm.beginTransaction();
                // The divisor is fixed at 10 whatever the list length; for example progresses 100
                // and 50 with the rest at 0 give 150 / 10 = 15.
                packRealm.setProgress(progress / 10);
                realm.commitTransaction();

            }
        }
            realm.close();
    }

    /**
     * Re-reads the timer setting, because it may have changed in SettingsActivity while this
     * activity was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        showTimer = preferences.getBoolean("checkbox_show_timer", true);

        if (packName.equals("Premium Pack")) {
            PremiumPuzzle puzzleRealm = realm.where(PremiumPuzzle.class)
                    .equalTo("name", puzzleName).findFirst();

            // For premium puzzles the timer starts unless a stored record already shows 100
            // percent; with no record yet the puzzle counts as unfinished and the timer starts.
            if (showTimer) {
                if (puzzleRealm != null && puzzleRealm.getUserProgress() != 100) {
                    timerHandler.post(timerTick);
                } else if (puzzleRealm != null) {
                    return;
                } else {
                    timerHandler.post(timerTick);
                }
            }

        } else {

            pendingPuzzle = realm.where(Puzzle.class)
                    .equalTo("name", puzzleName).equalTo("packName", packName).findFirst();

            // For pack puzzles the timer starts only when a stored record exists and is not
            // complete.
            if (showTimer) {
                if (pendingPuzzle != null && pendingPuzzle.getUserProgress() != 100) {
                    timerHandler.post(timerTick);
                }
            }
        }

    }

    /**
     * Stops the timer and saves elapsedSeconds; both branches open the transaction that the shared
     * commit at the end closes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerRunning) {
            timerHandler.removeCallbacks(timerTick);
            timerRunning = false;
        }

        if (packName.equals("Premium Pack")) {

            PremiumPuzzle puzzleRealm = realm.where(PremiumPuzzle.class)
                    .equalTo("name", puzzleName).findFirst();

            // Nothing is written when the timer is hidden. The early return comes before
            // realm.beginTransaction(), so no call to realm.commitTransaction() is skipped.
            if (!showTimer) return;
            // With no stored premium record, one is created holding only the elapsed time.
            if (puzzleRealm != null) {
                realm.beginTransaction();
                puzzleRealm.setUserTime(elapsedSeconds);
            } else {
                puzzleRealm = new PremiumPuzzle(puzzleName,
                        packName, elapsedSeconds);
                realm.beginTransaction();
                realm.copyToRealm(puzzleRealm);
            }

        } else {

            pendingPuzzle = realm.where(Puzzle.class)
                    .equalTo("name", puzzleName).equalTo("packName", packName).findFirst();

            // Returning before beginTransaction keeps the shared commit from running without an
            // open transaction.
            if (pendingPuzzle == null || !showTimer) return;
            realm.beginTransaction();
            pendingPuzzle.setUserTime(elapsedSeconds);
        }
        realm.commitTransaction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow goes through onBackPressed so that the interstitial logic applies there
        // too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.menuContact) {

                String[] addresses = {"contact@example.com"};

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Number Search Puzzles");

                // The mail intent is started only when some app can handle it; otherwise the tap
                // is consumed silently.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
        }

        Intent intent = null;

        switch (id) {
            case R.id.menuRate:

                analytics = FirebaseAnalytics.getInstance(this);
                Bundle rateBundle = new Bundle();
                rateBundle.putString("activity", "puzzle");
                analytics.logEvent("menu_rate_puzzle_act", rateBundle);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?" +
                        "id=com.garvalin.numbersearchpuzzles"));
                break;
            case R.id.menuShare:

                analytics = FirebaseAnalytics.getInstance(this);
                Bundle shareBundle = new Bundle();
                shareBundle.putString("activity", "puzzle");
                analytics.logEvent("menu_share_puzzle_act", shareBundle);

                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey, check out this app: " +
                        "https://play.google.com/store/apps/details?" +
                        "id=com.garvalin.numbersearchpuzzles");
                intent.setType("text/plain");
                break;
            case R.id.menuSettings:
                intent = new Intent(this, SettingsActivity.class);
                break;
        }

        // Ids not handled by the switch leave intent null and fall through to the default
        // handling.
        if(intent != null) {
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the elapsed time again as onPause does, then closes the activity's Realm after its
     * last use and disposes the billing helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (packName.equals("Premium Pack")) {
            PremiumPuzzle puzzleRealm = realm.where(PremiumPuzzle.class)
                    .equalTo("name", puzzleName).findFirst();

            if (showTimer) {
                if (puzzleRealm != null) {
                    realm.beginTransaction();
                    puzzleRealm.setUserTime(elapsedSeconds);
                } else {
                    puzzleRealm = new PremiumPuzzle(puzzleName,
                            packName, elapsedSeconds);
                    realm.beginTransaction();
                    realm.copyToRealm(puzzleRealm);
                }
                realm.commitTransaction();
            }
        } else {
            pendingPuzzle = realm.where(Puzzle.class)
                    .equalTo("name", puzzleName).equalTo("packName", packName).findFirst();

            if (pendingPuzzle != null) {
                if (showTimer) {
                    realm.beginTransaction();
                    pendingPuzzle.setUserTime(elapsedSeconds);
                    realm.commitTransaction();
                }
            }
        }
        realm.close();

        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    /**
     * Runs each time the activity becomes visible, so timer visibility and theme changes made in
     * SettingsActivity appear on return; the stored value is normalised to "2" or "1" before
     * applyTheme.
     */
    @Override
    protected void onStart() {
        super.onStart();
        invalidateOptionsMenu();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showTimerVal = preferences.getBoolean("checkbox_show_timer", true);
        String themeVal = preferences.getString("list_select_theme", "1");

        if (showTimerVal) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        this.applyTheme(themeVal.equals("2") ? "2" : "1");

        boolean packNameNull = PuzzleActivity.packName == null;
        boolean puzzleNameNull = PuzzleActivity.puzzleName == null;

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("pack_name_null", packNameNull );
        bundle.putBoolean("puzzle_name_null", puzzleNameNull );
        analytics.logEvent("puzzle_onstart", bundle );
    }

    /**
     * Looks up the solution image for the current puzzle and toggles it; with no image found
     * neither branch runs and nothing changes.
     */
    public void toggleSolutions(View view) {

        Integer resourceId;

        if (packName.equals("Premium Pack")) {
            resourceId = DrawableLookup.getPremiumDrawable(puzzleName);
        } else {
            String key = packName + " - " + puzzleName;
            resourceId = DrawableLookup.getPackDrawable(key);
        }

        ImageView solutionView = findViewById(R.id.puzzleSolution);
        IconTextView solutionIcon = findViewById(R.id.solutionIcon);

        // Showing fades the image in over 200 ms, switches the icon to a close symbol and logs the
        // view; hiding restores the icon and removes the image without animation.
        if (resourceId != null && !solutionsVisible) {

            solutionsVisible = true;
            solutionIcon.setText(getString(R.string.fa_window_close));
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
            fadeIn.setDuration(200);

            solutionView.setImageResource(resourceId);
            solutionView.setVisibility(View.VISIBLE);
            solutionView.setAnimation(fadeIn);

            Bundle bundle = new Bundle();
            bundle.putString("pack_name", packName );
            bundle.putString("puzzle_name", puzzleName );
            analytics.logEvent("puzzle_solution_viewed", bundle );

        } else if (resourceId != null) {
            solutionsVisible = false;
            solutionIcon.setText(getString(R.string.fa_check_square));
            solutionView.setVisibility(View.GONE);
        }
    }
}
