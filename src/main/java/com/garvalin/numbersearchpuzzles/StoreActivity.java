/*
 * Runs the in-app store screen. onCreate starts BillingHelper setup, and a successful setup
 * queries the inventory for the remove_ads and premium_pack items. purchaseListener turns that
 * inventory into either a purchased message or a StoreAdapter list. StoreAdapter's purchase
 * callback sets the static premiumPackPurchased flag, which onBackPressed reports to the calling
 * activity as a premium_pack_paid extra. The helper is disposed and nulled in onDestroy.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalin.numbersearchpuzzles.util.BillingHelper;
import com.garvalin.numbersearchpuzzles.util.BillingResult;
import com.garvalin.numbersearchpuzzles.util.Inventory;
import com.garvalin.numbersearchpuzzles.util.ReversedStrings;
import com.garvalin.numbersearchpuzzles.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends AppCompatActivity {
    BillingHelper billingHelper;
    /**
     * Set from the inventory query. If either item is owned, the screen shows the purchased
     * message instead of a list.
     */
    boolean removeAdsOwned = false;
    boolean premiumPackOwned = false;
    /**
     * Passed to StoreAdapter so its purchase callback can find this screen's message views.
     */
    StoreActivity activity = this;
    /**
     * Static, so every instance shares it. StoreAdapter's purchase callback sets it to true after
     * a successful purchase of either item.
     */
    public static boolean premiumPackPurchased;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, the result carries premium_pack_paid = true; otherwise no result
        // is set before the screen closes.
        if (premiumPackPurchased) {
            Intent intent = new Intent();
            intent.putExtra("premium_pack_paid", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Store");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = ReversedStrings.assemble();
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

        // Start setup; the listener is called once setup completes.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    // A failed setup returns without querying, which leaves the screen as laid
                    // out.
                    return;
                }

                // Setup succeeded, query the store items
                try {
                    List<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add("remove_ads");
                    additionalSkuList.add("premium_pack");
                    // The same two-item list is passed for both list arguments, and
                    // purchaseListener receives the outcome.
                    billingHelper.queryInventoryAsync(true, additionalSkuList, additionalSkuList, purchaseListener);
                } catch (BillingHelper.BillingException e) {
                    // the inventory query could not be started
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (billingHelper != null) {
            // The helper is nulled after dispose, so a repeated call skips it.
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    // Listener that's called when we finish querying the items we own
    BillingHelper.InventoryListener purchaseListener = new BillingHelper.InventoryListener() {

        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Views are looked up here, which relies on the content view having been set in
            // onCreate before setup started.
            TextView storeMessage = (TextView) findViewById(R.id.storeMessage);

            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlStoreMessage);
            String removeAdsTitle = getResources().getString(R.string.remove_ads_title);
            String removeAdsDescription = getResources().getString(R.string.permanently_remove_ads);
            String premiumPackTitle = getResources().getString(R.string.premium_pack_title);
            String premiumPackDescription = getResources().getString(R.string.hundred_puzzles);


            // A failed query leaves the screen unchanged.
            if (result.isFailure()) {
                return;
            }
            removeAdsOwned = inventory.hasPurchase("remove_ads");
            premiumPackOwned = inventory.hasPurchase("premium_pack");
            // User already owns a store item
            if (removeAdsOwned || premiumPackOwned) {
                storeMessage.setText(R.string.purchased_all_items_msg);
                return;
            }

            List<StoreItem> items = new ArrayList<>();
            // Reaching here means neither item is owned, so only a premium_pack row is built and
            // remove_ads gets no row.
            if (!premiumPackOwned) {
                SkuDetails packDetails = inventory.getSkuDetails("premium_pack");
                String price = null;
                if (packDetails != null) {
                    // A missing SKU detail leaves the price null, and StoreAdapter hides the price
                    // view for it.
                    price = packDetails.getPrice();
                }
                items.add(new StoreItem("premium_pack", premiumPackTitle, premiumPackDescription, price));
            }

            if (items.size() > 0) {
                final RecyclerView storeRV = (RecyclerView) findViewById(R.id.storeRV);
                LinearLayoutManager llm = new LinearLayoutManager(StoreActivity.this);
                storeRV.setLayoutManager(llm);
                storeRV.setHasFixedSize(true);
                // StoreActivity.this and activity are the same object: one is passed as the
                // context, the other as the activity whose views the purchase callback updates.
                StoreAdapter storeAdapter = new StoreAdapter(StoreActivity.this, activity, billingHelper, items);
                storeRV.setAdapter(storeAdapter);
                // The message layout is hidden only when there is a list to show in its place.
                rl.setVisibility(View.GONE);
            }
        }
    };
}
