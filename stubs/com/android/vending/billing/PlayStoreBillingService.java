/*
 * STAND-IN, NOT THE PLAY STORE. These machines have no Play Store, so this plain Binder plays its
 * in-app billing service (version 3) for the tests and the README's start, which register it with
 * Robolectric for the bind intent (com.android.vending.billing.InAppBillingService.BIND, package
 * com.android.vending), as the Play Store is installed on a phone. It is not part of the app.
 *
 * What it does:
 * - supports billing for in-app products;
 * - knows only the products registered with addProduct (sku and price);
 * - owns nothing, unless a test's own call to addPurchase adds a purchase;
 * - answers every buy request unpaid: its buy intent names a purchase screen that does not exist
 *   here, and the answer to it is "the user cancelled" (RESULT_CANCELED, no data);
 * - cannot sign: a purchase it reports carries whatever signature the test gave, so it fails the
 *   app's signature check, and nothing it does makes anything owned in the app.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    /** The action of the purchase screen the buy intent names. Nothing here answers it. */
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final String INAPP = "inapp";

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<>();
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> ownedData = new ArrayList<>();
    private final ArrayList<String> ownedSignatures = new ArrayList<>();

    /** The context only creates the buy intents' PendingIntents. */
    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    /** Lists an in-app product; price is the formatted price the store shows, e.g. "$1.99". */
    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /**
     * Adds an owned purchase: purchaseData is the purchase's JSON (its "productId" is the SKU),
     * signature is whatever the test gives, since the stand-in cannot sign.
     */
    public synchronized void addPurchase(String purchaseData, String signature) {
        try {
            ownedSkus.add(new JSONObject(purchaseData).optString("productId"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("purchase data is not JSON: " + purchaseData, e);
        }
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : asked) {
            String price = prices.get(sku);
            if (INAPP.equals(type) && price != null) {
                try {
                    details.add(new JSONObject()
                            .put("productId", sku)
                            .put("type", INAPP)
                            .put("price", price)
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle answer = new Bundle();
        if (!INAPP.equals(type) || !prices.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return answer;
        }
        if (ownedSkus.contains(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return answer;
        }
        Intent purchaseScreen = new Intent(PURCHASE_ACTION);
        purchaseScreen.setPackage(PACKAGE);
        purchaseScreen.putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchaseScreen,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        boolean inapp = INAPP.equals(type);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", inapp ? new ArrayList<>(ownedSkus) : new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inapp ? new ArrayList<>(ownedData) : new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
                inapp ? new ArrayList<>(ownedSignatures) : new ArrayList<String>());
        return answer;
    }
}
