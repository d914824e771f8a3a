/*
 * Drives the store screen against the billing service. The tests cover opening it from the main
 * screen's premium button, a cancelled buy, having no billing service at all, and purchases whose
 * signatures the app rejects. Every test idles through Screens after each action before checking
 * the views or toasts. packRow is the shared check: the list holds exactly one row, and that row
 * is the premium pack, even though the service offers both products.
 */
package com.garvalin.numbersearchpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * A fixed signature given with purchases. Each test that uses it expects the app to reject it,
     * so a pack or ad removal the service reports as owned never counts.
     */
    private static final String UNVERIFIABLE_SIGNATURE = "c2lnbmVkIGJ5IG5vYm9keQ==";

    /**
     * Returns the service so a test can add owned purchases before the app queries it.
     */
    private static PlayStoreBillingService playStoreWithProducts() {
        PlayStoreBillingService store = PlayStore.install();
        store.addProduct("remove_ads", "$0.99");
        store.addProduct("premium_pack", "$1.99");
        return store;
    }

    /**
     * Opens the store directly with an explicit intent rather than through the main screen. The
     * idle lets the store's posted work finish before the views are checked.
     */
    private static StoreActivity openStore() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup().get();
        Screens.idle();
        return store;
    }

    /**
     * findViewHolderForAdapterPosition returns null if row 0 has not been laid out, so this relies
     * on the idle done earlier.
     */
    private static View packRow(StoreActivity store) {
        RecyclerView list = store.findViewById(R.id.storeRV);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(store.getString(R.string.premium_pack_title), text(row, R.id.title));
        return row;
    }

    /**
     * Throws if the id is missing under parent or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void premiumButtonOpensTheStoreWhichSellsThePackAndACancelledPurchaseKeepsIt() {
        playStoreWithProducts();
        MainActivity main = Screens.startApp().get();
        main.findViewById(R.id.premiumButton).performClick();
        // getNextStartedActivityForResult removes the recorded intent. The store is then built
        // from that same intent, so it starts exactly as the button asked.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), opened.intent.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened.intent).setup().get();
        Screens.idle();

        View row = packRow(store);
        assertEquals(store.getString(R.string.hundred_puzzles), text(row, R.id.description));
        assertEquals("$1.99", text(row, R.id.price));
        assertEquals(View.GONE, store.findViewById(R.id.rlStoreMessage).getVisibility());

        row.performClick();
        Screens.idle();
        // Unlike get, peek leaves the started intent recorded. Its "sku" extra comes from the
        // purchase-screen intent the service builds in getBuyIntent.
        ShadowActivity.IntentForResult buy = shadowOf(store).peekNextStartedActivityForResult();
        assertEquals(102, buy.requestCode);
        assertEquals("premium_pack", buy.intent.getStringExtra("sku"));
        PlayStore.answerBuyIntent(store);
        Screens.idle();

        // The user cancelled (-1005): no toast, and the pack stays for sale
        assertNull(ShadowToast.getTextOfLatestToast());
        // The pack is still listed after the cancel, and it is still the only row.
        packRow(store);
        assertEquals(View.GONE, store.findViewById(R.id.rlStoreMessage).getVisibility());
    }

    /**
     * No service is installed here, so the store gets no billing. Its message stays visible and
     * the list never gets an adapter. The controller is kept so the activity can be taken through
     * pause, stop and destroy in that state.
     */
    @Test
    public void withoutThePlayStoreTheStoreKeepsItsMessage() {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup();
        Screens.idle();
        StoreActivity store = controller.get();

        assertEquals(View.VISIBLE, store.findViewById(R.id.rlStoreMessage).getVisibility());
        assertEquals(store.getString(R.string.store_message), text(store.getWindow().getDecorView(), R.id.storeMessage));
        assertNull(((RecyclerView) store.findViewById(R.id.storeRV)).getAdapter());
        controller.pause().stop().destroy();
        Screens.idle();
    }

    /**
     * The service lists premium_pack as owned, so getBuyIntent answers 7 and no purchase screen is
     * started. The app still treats the pack as unowned because the signature fails.
     */
    @Test
    public void anUnverifiablePurchaseLeavesThePackForSaleAndBuyingItAgainShowsTheFailureToast() {
        playStoreWithProducts().addPurchase(
                "{\"productId\":\"premium_pack\",\"purchaseToken\":\"token\"}", UNVERIFIABLE_SIGNATURE);
        StoreActivity store = openStore();

        assertEquals(store.getString(R.string.store_message), text(store.getWindow().getDecorView(), R.id.storeMessage));
        // The message text is set but hidden, which shows the store did load its products.
        assertEquals(View.GONE, store.findViewById(R.id.rlStoreMessage).getVisibility());

        // The Play Store answers the buy request with 7 (already owned): a failure other than a cancel
        packRow(store).performClick();
        Screens.idle();
        assertNull(shadowOf(store).peekNextStartedActivityForResult());
        assertEquals(store.getString(R.string.purchase_unsuccessful), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both owned purchases carry the rejected signature, so the puzzle screen must still show ads.
     */
    @Test
    public void adsStayOnWhenTheOwnedPurchasesAreUnverifiable() {
        PlayStoreBillingService playStore = PlayStore.install();
        playStore.addPurchase("{\"productId\":\"remove_ads\"}", UNVERIFIABLE_SIGNATURE);
        playStore.addPurchase("{\"productId\":\"premium_pack\"}", UNVERIFIABLE_SIGNATURE);
        Screens.startApp();

        PuzzleActivity puzzle = Screens.openPuzzle("Pack 1", "Puzzle 1").get();

        assertFalse(puzzle.adsRemoved);
    }
}
