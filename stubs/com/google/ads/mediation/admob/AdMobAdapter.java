// Stand-in for the Google Mobile Ads SDK class AdMobAdapter: no ad service is reachable
// here. The app only uses AdMobAdapter.class as the key for its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
