package com.garvalin.numbersearchpuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayStoreBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Puts the Play Store billing stand-in (stubs/) where a phone has the Play Store: Robolectric
 * resolves the billing bind intent to it and binds it.
 */
public final class PlayStore {
    private PlayStore() {
    }

    /**
     * Registers a new stand-in for the bind intent and returns it, owning nothing and listing no
     * product until the test calls addProduct or addPurchase on it.
     */
    public static PlayStoreBillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBillingService store = new PlayStoreBillingService(app);
        Intent bind = new Intent(PlayStoreBillingService.BIND_ACTION);
        bind.setPackage(PlayStoreBillingService.PACKAGE);
        ComponentName component = new ComponentName(PlayStoreBillingService.PACKAGE,
                PlayStoreBillingService.class.getName());

        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = component.getPackageName();
        resolved.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, store);
        return store;
    }

    /**
     * Returns the stand-in's answer to the buy intent the activity started last: unpaid, the user
     * cancelled (RESULT_CANCELED, no data), delivered to the activity's onActivityResult with the
     * purchase's request code.
     */
    public static void answerBuyIntent(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !PlayStoreBillingService.PURCHASE_ACTION.equals(started.intent.getAction())) {
            throw new IllegalStateException("the activity started no buy intent: " + started);
        }
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }
}
