// Stand-in for the Crashlytics SDK class Crashlytics: no crash-reporting service is
// reachable here. It is only the Kit handed to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
