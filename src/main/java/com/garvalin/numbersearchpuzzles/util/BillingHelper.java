package com.garvalin.numbersearchpuzzles.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3) for in-app products: binds
 * the service, reads the owned purchases and the products' prices, and runs a purchase.
 *
 * A purchase counts only when the Play Store's signature over its data verifies against the
 * public key given to the constructor.
 *
 * The service calls are made on the calling thread (the main thread, for this app's callers).
 * Every listener runs on the main thread after the call that started it has returned, and none
 * runs after dispose().
 */
public class BillingHelper {

    /** The Play Store's response code for success. */
    static final int RESPONSE_OK = 0;

    // Play Store response code: this billing API version does not support the product type
    private static final int BILLING_UNAVAILABLE = 3;

    // The helper's own response codes (negative, so they never clash with the Play Store's)
    private static final int REMOTE_ERROR = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int VERIFICATION_FAILED = -1003;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;
    private static final int UNKNOWN_RESULT = -1006;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    // Bundle and extra keys of the billing service
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        /** The inventory is null when the result is a failure. */
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        /** The purchase is null when the result is a failure. */
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown when a call needs a helper that is set up and not yet disposed, or when a purchase
     * is started while another one is still waiting for its result.
     */
    public static class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String base64PublicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ServiceConnection connection;
    private IInAppBillingService service;
    private boolean setupStarted;
    private boolean setupDone;
    private boolean disposed;

    // The purchase waiting for its activity result
    private PurchaseListener purchaseListener;
    private int purchaseRequestCode;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the Play Store's billing service. The listener gets a failure when no service answers
     * the bind intent or binding fails, else the service's answer to whether it supports in-app
     * products with API version 3.
     */
    public void startSetup(final SetupListener listener) {
        if (disposed || setupStarted) {
            throw new IllegalStateException("startSetup may be called once, before dispose");
        }
        setupStarted = true;

        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(PLAY_STORE_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            postSetupResult(listener, BILLING_UNAVAILABLE);
            return;
        }

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = REMOTE_ERROR;
                }
                setupDone = response == RESPONSE_OK;
                postSetupResult(listener, response);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            postSetupResult(listener, BILLING_UNAVAILABLE);
        }
    }

    /**
     * Reads the owned in-app purchases, keeping only those whose signature verifies, and, when
     * querySkuDetails is true, the details of itemSkus. This helper handles in-app products only,
     * so subsSkus (subscriptions) are not asked about.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    final InventoryListener listener) throws BillingException {
        checkReady("queryInventoryAsync");

        Inventory inventory = new Inventory();
        IInAppBillingService billing = service;
        int response = billing == null ? REMOTE_ERROR : queryPurchases(billing, inventory);
        if (response == RESPONSE_OK && querySkuDetails && itemSkus != null) {
            response = querySkuDetails(billing, inventory, itemSkus);
        }

        final BillingResult result = new BillingResult(response);
        final Inventory found = result.isSuccess() ? inventory : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, found);
            }
        });
    }

    /**
     * Asks the Play Store for the SKU's buy intent and starts it with the request code; the
     * activity passes its result to handleActivityResult. A refusal goes to the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String payload) throws BillingException {
        checkReady("launchPurchaseFlow");
        if (purchaseListener != null) {
            throw new BillingException("launchPurchaseFlow: another purchase is in progress");
        }

        IInAppBillingService billing = service;
        if (billing == null) {
            postPurchaseResult(listener, REMOTE_ERROR, null);
            return;
        }

        Bundle answer;
        try {
            answer = billing.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
        } catch (RemoteException e) {
            postPurchaseResult(listener, REMOTE_ERROR, null);
            return;
        }
        int response = responseCode(answer);
        if (response != RESPONSE_OK) {
            postPurchaseResult(listener, response, null);
            return;
        }
        @SuppressWarnings("deprecation") // getParcelable(String, Class) needs API 33
        PendingIntent buyIntent = answer.getParcelable(BUY_INTENT);
        if (buyIntent == null) {
            postPurchaseResult(listener, BAD_RESPONSE, null);
            return;
        }

        purchaseListener = listener;
        purchaseRequestCode = requestCode;
        try {
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            postPurchaseResult(listener, SEND_INTENT_FAILED, null);
        }
    }

    /**
     * Answers the waiting purchase when the request code is its own: cancelled is failure -1005,
     * and a returned purchase counts only when its data verifies against the public key. Returns
     * false, doing nothing, for any other result, and when no purchase is waiting.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;

        if (resultCode == Activity.RESULT_CANCELED) {
            postPurchaseResult(listener, USER_CANCELLED, null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            postPurchaseResult(listener, UNKNOWN_RESULT, null);
            return true;
        }
        if (data == null) {
            postPurchaseResult(listener, BAD_RESPONSE, null);
            return true;
        }

        int response = responseCode(data.getExtras());
        if (response != RESPONSE_OK) {
            postPurchaseResult(listener, response, null);
            return true;
        }
        Purchase purchase = verifiedPurchase(data.getStringExtra(INAPP_PURCHASE_DATA),
                data.getStringExtra(INAPP_DATA_SIGNATURE));
        if (purchase == null) {
            postPurchaseResult(listener, VERIFICATION_FAILED, null);
        } else {
            postPurchaseResult(listener, RESPONSE_OK, purchase);
        }
        return true;
    }

    /**
     * Unbinds the service and drops every listener not yet called. Calling it again does nothing.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // the service was not bound
            }
            connection = null;
        }
        service = null;
    }

    private void checkReady(String call) throws BillingException {
        if (disposed) {
            throw new BillingException(call + ": the billing helper is disposed");
        }
        if (!setupDone) {
            throw new BillingException(call + ": billing is not set up");
        }
    }

    private int queryPurchases(IInAppBillingService billing, Inventory inventory) {
        Bundle owned;
        try {
            owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        } catch (RemoteException e) {
            return REMOTE_ERROR;
        }
        int response = responseCode(owned);
        if (response != RESPONSE_OK) {
            return response;
        }
        ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
        if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
            return BAD_RESPONSE;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // The SKU comes from the signed data, never from the unsigned item list
            Purchase purchase = verifiedPurchase(dataList.get(i), signatureList.get(i));
            if (purchase != null) {
                inventory.addPurchase(purchase);
            }
        }
        return RESPONSE_OK;
    }

    private int querySkuDetails(IInAppBillingService billing, Inventory inventory, List<String> skus) {
        Bundle request = new Bundle();
        request.putStringArrayList(ITEM_ID_LIST, new ArrayList<>(skus));
        Bundle answer;
        try {
            answer = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, request);
        } catch (RemoteException e) {
            return REMOTE_ERROR;
        }
        int response = responseCode(answer);
        if (response != RESPONSE_OK) {
            return response;
        }
        ArrayList<String> detailsList = answer.getStringArrayList(DETAILS_LIST);
        if (detailsList == null) {
            return BAD_RESPONSE;
        }
        try {
            for (String json : detailsList) {
                JSONObject details = new JSONObject(json);
                inventory.addSkuDetails(details.getString("productId"),
                        new SkuDetails(details.optString("price", null)));
            }
        } catch (JSONException e) {
            return BAD_RESPONSE;
        }
        return RESPONSE_OK;
    }

    /**
     * The RESPONSE_CODE of a service answer or result extras. The Play Store may leave it out
     * when all went well.
     */
    private static int responseCode(Bundle bundle) {
        return bundle == null ? BAD_RESPONSE : bundle.getInt(RESPONSE_CODE, RESPONSE_OK);
    }

    /**
     * The purchase in the data, or null when the signature does not verify or the data names no
     * product.
     */
    private Purchase verifiedPurchase(String purchaseData, String signature) {
        if (!verify(purchaseData, signature)) {
            return null;
        }
        try {
            String sku = new JSONObject(purchaseData).getString("productId");
            return TextUtils.isEmpty(sku) ? null : new Purchase(sku);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True only when the base64 signature is a SHA1withRSA signature of the data by the key the
     * helper was given. A missing key, data or signature, or any error, is not verified.
     */
    private boolean verify(String data, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || data == null || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void postSetupResult(final SetupListener listener, int response) {
        final BillingResult result = new BillingResult(response);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    private void postPurchaseResult(final PurchaseListener listener, int response, final Purchase purchase) {
        final BillingResult result = new BillingResult(response);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, purchase);
            }
        });
    }
}
