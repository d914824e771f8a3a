/*
 * Shows the puzzles of one pack in a list, read from Realm by pack name. When the activity is
 * recreated, the pack name and id come from the saved state; otherwise they come from the
 * launching intent, and onSaveInstanceState stores them again. onCreate opens Realm, runs the
 * query and builds the adapters; onStart attaches an adapter and listens for result changes;
 * onDestroy closes Realm. The options menu offers settings, share, rate and contact actions.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garvalin.numbersearchpuzzles.dbrealm.PremiumPuzzle;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * Lists the puzzles of a single pack, read from the Realm database.
 */
public class SinglePackActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;

    RecyclerView recyclerView;
    PuzzleAdapter packAdapter;
    String packName;
    int packId;
    RealmResults<Puzzle> packResults;
    PremiumPuzzleAdapter premiumAdapter;
    RealmResults<PremiumPuzzle> premiumResults;
    Realm realm;

    /**
     * Records where the pack name came from; it is sent with the analytics event when the name is
     * null.
     */
    String packSource = "neither";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pack);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (savedInstanceState != null) {
            packName = savedInstanceState.getString("pack_name");
            packId = savedInstanceState.getInt("pack_id");
            packSource = "savedInstanceState";
        } else {
            packName = getIntent()
                    .getStringExtra("EXTRA_NSP_PACK_NAME");
            // The pack id defaults to 1 when the intent carries none.
            packId = getIntent()
                    .getIntExtra("EXTRA_NSP_PACK_ID", 1);
            packSource = "getIntent";
        }

        //Firebase
        analytics = FirebaseAnalytics.getInstance(this);

        // A missing name falls back to the first pack, so the query below still has a name to use,
        // and the event logs the name's source and whether the user is new.
        if (packName == null) {
            packName = "Pack 1";
            boolean isNewUser = PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .getBoolean("newUser", true);
            Bundle newPackBundle = new Bundle();
            newPackBundle.putBoolean("new_user", isNewUser);
            newPackBundle.putString("pack_is_from", packSource);
            analytics.logEvent("null_pack_name", newPackBundle);
        }

        Toolbar toolbar = findViewById(R.id.singlePackToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(packName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The Realm opened here stays open until onDestroy, because the live results below read
        // from it.
        realm = Realm.getDefaultInstance();
        // Finds the puzzles whose packName equals the toolbar title; a name with no match gives an
        // empty list.
        packResults = realm.where(Puzzle.class)
                .equalTo("packName", packName)
                .findAll();
        recyclerView = findViewById(R.id.singlePackRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        packAdapter = new PuzzleAdapter(getApplicationContext(), packResults);
        // The premium pack lists the whole catalog, with the progress stored for its puzzles.
        if (packName.equals("Premium Pack")) {
            // When premiumAdapter exists, onStart shows it instead of packAdapter.
            premiumResults = realm.where(PremiumPuzzle.class).findAll();
            premiumAdapter = new PremiumPuzzleAdapter(getApplicationContext(), premiumResults);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate with main_menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing Realm ends the results the adapters read, so it waits until the activity is
        // destroyed.
        realm.removeAllChangeListeners();
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Launch activities based on menu choice
        //Define the intent to be started then start it

        int id = item.getItemId();
        Intent implicitIntent;
        // Used in the event names, so share logs menu_share_singlepack_act and rate logs
        // menu_rate_singlepack_act.
        String activityName = "singlepack";
        switch (id) {
            case R.id.menuSettings:
                implicitIntent = new Intent(
                        this, SettingsActivity.class);
                break;
            case R.id.menuShare:
                //Log for Firebase Analytics
                analytics = FirebaseAnalytics.getInstance(this);
                Bundle shareBundle = new Bundle();
                shareBundle.putString("activity", activityName);
                analytics.logEvent("menu_share_" + activityName + "_act", shareBundle);
                //Continue with intent
                implicitIntent = new Intent();
                implicitIntent.setAction(Intent.ACTION_SEND);
                implicitIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hey, check out this app: https://play.google.com/store/" +
                                "apps/details?id=com.garvalin.numbersearchpuzzles");
                implicitIntent.setType("text/plain");
                break;
            case R.id.menuRate:
                //Log for Firebase Analytics
                analytics = FirebaseAnalytics.getInstance(this);
                Bundle rateBundle = new Bundle();
                rateBundle.putString("activity", activityName);
                analytics.logEvent("menu_rate_" + activityName + "_act", rateBundle);
                //Continue with intent
                implicitIntent = new Intent(Intent.ACTION_VIEW);
                implicitIntent.setData(
                        Uri.parse("https://play.google.com/" +
                                "store/apps/details?" +
                                "id=com.garvalin.numbersearchpuzzles"));
                break;
            case R.id.menuContact:
                //Not logged for Firebase Analytics
                //Supply recipients
                String[] recipients = {"contact@apps.example"};
                implicitIntent = new Intent(
                        Intent.ACTION_SENDTO);
                implicitIntent.setData(Uri.parse("mailto:"));
                implicitIntent.putExtra(Intent.EXTRA_EMAIL,
                        recipients);
                implicitIntent.putExtra(Intent.EXTRA_SUBJECT, "Number Search Puzzles");
                // Started only when some app can handle mailto; the early return skips the shared
                // startActivity below.
                if (implicitIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(implicitIntent);
                }
                return true;
            default:
                // Other items, such as home-as-up, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        // Settings, share and rate all reach this shared start.
        startActivity(implicitIntent);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys onCreate reads back when the activity is recreated.
        outState.putString("pack_name", packName);
        outState.putInt("pack_id", packId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is set only on the first start; later starts keep it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(premiumAdapter != null ? premiumAdapter : packAdapter);
        }
        // Each change to the query results passes the current results to the adapter. The
        // listeners of an earlier start are removed first, so they don't pile up.
        packResults.removeAllChangeListeners();
        packResults.addChangeListener(new RealmChangeListener<RealmResults<Puzzle>>() {
            @Override
            public void onChange(RealmResults<Puzzle> packResults) {
                // Passes the field, which is the same live results object the listener is attached
                // to.
                packAdapter.setPuzzles(SinglePackActivity.this.packResults);
            }
        });
        if (premiumAdapter != null) {
            premiumResults.removeAllChangeListeners();
            premiumResults.addChangeListener(new RealmChangeListener<RealmResults<PremiumPuzzle>>() {
                @Override
                public void onChange(RealmResults<PremiumPuzzle> results) {
                    premiumAdapter.setPuzzles(premiumResults);
                }
            });
        }
    }
}
