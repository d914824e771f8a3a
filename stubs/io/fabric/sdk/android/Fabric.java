// Stand-in for the Fabric SDK class Fabric: no crash-reporting service is reachable
// here, so with() only logs the kits and records that Fabric was started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";
    private static volatile Fabric singleton;

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
            }
        }
        for (Kit kit : kits) {
            Log.i(TAG, "Started " + kit.getClass().getName());
        }
        return singleton;
    }

    /** True once with() has been called. */
    public static boolean isInitialized() {
        return singleton != null;
    }
}
