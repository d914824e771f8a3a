// Stand-in for the Google Mobile Ads SDK class AdListener: no ad service is reachable
// here. Only the callback the app overrides is kept.
package com.google.android.gms.ads;

public class AdListener {

    /** Called on the main thread once a shown ad has been closed. */
    public void onAdClosed() {
    }
}
