/*
 * On the first launch this screen seeds the packs and puzzles into Realm and records in the
 * default shared preferences that the user is no longer new. It then lists every pack in a
 * RecyclerView that is bound to live Realm results and rebinds whenever they change. At the same
 * time billing is set up; if setup succeeds, an inventory query sets premiumPackOwned, and a paid
 * result from the store can also set it. The premium button reads that flag when it is tapped.
 * onDestroy releases the Realm listeners, the Realm and the billing helper, all of which onCreate
 * created.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.garvalin.numbersearchpuzzles.data.DatabaseSeeder;
import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.util.BillingHelper;
import com.garvalin.numbersearchpuzzles.util.BillingResult;
import com.garvalin.numbersearchpuzzles.util.Inventory;
import com.garvalin.numbersearchpuzzles.util.ReversedStrings;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The launcher. It fills the database on the first run, lists the packs with their progress, and
 * opens the premium pack once it is owned, or the store until then.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is the request code of the store launch; onActivityResult accepts the paid extra only
     * when a result comes back with this code.
     */
    static final int STORE_REQUEST = 1;

    RecyclerView recyclerView;
    PackAdapter packAdapter;
    RealmResults<Pack> packResults;
    Realm realm;
    BillingHelper billingHelper;
    /**
     * It starts false and is set only by the inventory callback or the store result, so a failed
     * setup or query leaves the button leading to the store.
     */
    boolean premiumPackOwned = false;

    BillingHelper.InventoryListener purchaseListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            // On failure the inventory is null, so returning here avoids calling hasPurchase on
            // null.
            if (result.isFailure()) return;

            // The inventory holds only purchases whose signature verified, so an unverified
            // premium_pack reads as not owned.
            premiumPackOwned = inv.hasPurchase("premium_pack");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);

        // Packs go in first, as seedPuzzles links the puzzles to them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true when no value is stored, and it is written only after both
        // seeds return, so a seed that throws is retried on the next launch.
        if (prefs.getBoolean("newUser", true)) {
            DatabaseSeeder.seedPacks();
            DatabaseSeeder.seedPuzzles();
            prefs.edit().putBoolean("newUser", false).apply();
        }

        realm = Realm.getDefaultInstance();
        // These are live results, and the same object goes to the adapter and to the change
        // listener.
        packResults = realm.where(Pack.class).findAll();
        packAdapter = new PackAdapter(this, packResults);
        recyclerView = findViewById(R.id.packRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(packAdapter);
        // Progress saved while playing changes the packs, and the rows follow it.
        packResults.addChangeListener(new RealmChangeListener<RealmResults<Pack>>() {
            @Override
            public void onChange(RealmResults<Pack> results) {
                packAdapter.setPacks(packResults);
            }
        });

        // The string returned by ReversedStrings.assemble() is the public key that every purchase
        // signature is checked against.
        billingHelper = new BillingHelper(this, ReversedStrings.assemble());
        // checkReady only passes after setup succeeds, which is why the inventory query is started
        // from inside this callback, after startSetup has returned.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isFailure()) return;

                try {
                    // The false and the two nulls ask for owned purchases only, with no SKU
                    // details.
                    billingHelper.queryInventoryAsync(false, null, null, purchaseListener);
                } catch (BillingHelper.BillingException e) {
                    // premiumPackOwned stays false
                }
            }
        });

        findViewById(R.id.premiumButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so ownership found after onCreate takes effect on
                // the next tap.
                if (premiumPackOwned) {
                    Intent intent = new Intent(MainActivity.this, SinglePackActivity.class);
                    intent.putExtra("EXTRA_NSP_PACK_NAME", "Premium Pack");
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, StoreActivity.class), STORE_REQUEST);
                }
            }
        });
    }

    /**
     * StoreActivity reports a purchase made there as premium_pack_paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the store closes without an answer; the result code is not checked,
        // only the extra.
        if (requestCode == STORE_REQUEST && data != null
                && data.getBooleanExtra("premium_pack_paid", false)) {
            premiumPackOwned = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the Realm closes, and dispose drops any billing callback
        // that is still pending, so neither can reach a destroyed activity.
        realm.removeAllChangeListeners();
        realm.close();
        billingHelper.dispose();
    }
}
