/*
 * Checks that BillingHelper counts a purchase only when its signature verifies with the public key
 * it was given. This holds both for purchases listed by an inventory query and for a purchase
 * returned in an activity result. Without a billing service, setup fails and queries throw. Each
 * asynchronous call is followed by idle() before the field its callback fills is read.
 */
package com.garvalin.numbersearchpuzzles.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.garvalin.numbersearchpuzzles.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    /**
     * PACK and NO_ADS differ in productId and token. Attaching sign(PACK) to NO_ADS gives a
     * genuine signature over the wrong data.
     */
    private static final String PACK = "{\"productId\":\"premium_pack\",\"purchaseToken\":\"a\"}";
    private static final String NO_ADS = "{\"productId\":\"remove_ads\",\"purchaseToken\":\"b\"}";

    /**
     * JUnit makes a new instance for each test, so each test generates its own 2048-bit key pair
     * in the constructor.
     */
    private final KeyPair keys;
    private BillingResult result;
    private Inventory inventory;
    private Purchase purchase;

    public BillingHelperTest() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and encodes the result as standard Base64. The
     * success cases pass only if the helper verifies this same algorithm and encoding.
     */
    private String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * The helper is given the X.509-encoded public key in Base64. setup() records the setup result
     * in result.
     */
    private BillingHelper setUp() {
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(),
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        helper.startSetup(r -> result = r);
        idle();
        return helper;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOwnedPurchaseCountsOnlyWhenSignedByTheKey() throws Exception {
        PlayStoreBillingService store = PlayStore.install();
        // Four purchases: one signed correctly, one signed over other data, one with an empty
        // signature, and one that is not Base64. Only the first must count.
        store.addPurchase(PACK, sign(PACK));
        store.addPurchase(NO_ADS, sign(PACK));
        store.addPurchase("{\"productId\":\"empty\"}", "");
        store.addPurchase("{\"productId\":\"garbled\"}", "not base64 !");
        BillingHelper helper = setUp();
        assertTrue(result.isSuccess());

        helper.queryInventoryAsync(false, null, null, (r, inv) -> inventory = inv);
        idle();

        assertTrue(inventory.hasPurchase("premium_pack"));
        assertFalse(inventory.hasPurchase("remove_ads"));
        assertFalse(inventory.hasPurchase("empty"));
        assertFalse(inventory.hasPurchase("garbled"));
    }

    @Test
    public void aReturnedPurchaseCountsOnlyWhenSignedByTheKey() throws Exception {
        PlayStore.install().addProduct("premium_pack", "$1.99");
        BillingHelper helper = setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Request code 102 is passed to both launchPurchaseFlow and handleActivityResult. The
        // result is handed over directly through bought(), without waiting for the service's
        // purchase screen.
        helper.launchPurchaseFlow(activity, "premium_pack", 102, (r, p) -> { result = r; purchase = p; }, "x");
        assertTrue(helper.handleActivityResult(102, Activity.RESULT_OK, bought(PACK, sign(PACK))));
        idle();
        assertTrue(result.isSuccess());
        assertEquals("premium_pack", purchase.getSku());

        helper.launchPurchaseFlow(activity, "premium_pack", 102, (r, p) -> { result = r; purchase = p; }, "x");
        // The same helper runs a second flow, this time with a valid signature over PACK attached
        // to NO_ADS data. It must report -1003 and give no purchase.
        assertTrue(helper.handleActivityResult(102, Activity.RESULT_OK, bought(NO_ADS, sign(PACK))));
        idle();
        assertEquals(-1003, result.getResponse());
        assertNull(purchase);
    }

    @Test
    public void withoutThePlayStoreSetupFailsAndNothingCanBeQueried() {
        BillingHelper helper = setUp();
        assertTrue(result.isFailure());
        assertQueryRefused(helper);

        // A second dispose must not throw. Queries are still refused afterwards.
        helper.dispose();
        helper.dispose();
        assertQueryRefused(helper);
    }

    private static void assertQueryRefused(BillingHelper helper) {
        try {
            helper.queryInventoryAsync(false, null, null, (r, inv) -> fail("listener called"));
            fail("no BillingException");
        } catch (BillingHelper.BillingException expected) {
            // Idling inside the catch runs any posted work, so a listener that was called late
            // would still fail the test.
            idle();
        }
    }

    /**
     * Response code 0 is the service's RESULT_OK. The extra names are the keys the helper reads
     * for the returned purchase data and its signature.
     */
    private static Intent bought(String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }
}
