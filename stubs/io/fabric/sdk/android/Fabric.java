// Stand-in for the Fabric SDK class Fabric: no crash-reporting service is reachable
// here, so with() only logs the kits it was asked to start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Started " + kit.getClass().getName());
        }
        return new Fabric();
    }
}
