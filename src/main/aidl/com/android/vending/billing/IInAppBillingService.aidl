package com.android.vending.billing;

import android.os.Bundle;

/**
 * The Play Store's in-app billing service, version 3, with only the calls the app's
 * BillingHelper makes. The methods keep the Play Store's order, so their transaction codes match
 * the service on a phone.
 */
interface IInAppBillingService {
    /** Returns 0 when this billing API version supports the product type ("inapp"). */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /** Details of the SKUs in skusBundle's ITEM_ID_LIST: RESPONSE_CODE and DETAILS_LIST (JSON). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    /** RESPONSE_CODE and, when it is 0, BUY_INTENT: a PendingIntent for the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload);

    /**
     * The owned purchases: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
     * INAPP_DATA_SIGNATURE_LIST and, when more follow, INAPP_CONTINUATION_TOKEN.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}
