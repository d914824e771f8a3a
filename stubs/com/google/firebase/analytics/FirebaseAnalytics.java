// Stand-in for the Firebase Analytics class FirebaseAnalytics: no analytics service is
// reachable here, so events go to android.util.Log while collection is on. The
// on/off setting is kept in a private prefs file so it lasts like the real one.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final String PREFS_NAME = "firebase_analytics";
    private static final String KEY_ENABLED = "collection_enabled";

    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new FirebaseAnalytics(app != null ? app : context);
    }

    public void logEvent(String name, Bundle params) {
        if (!prefs.getBoolean(KEY_ENABLED, true)) {
            return;
        }
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
