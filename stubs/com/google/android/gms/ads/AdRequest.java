// Stand-in for the Google Mobile Ads SDK class AdRequest: no ad service is reachable
// here, so a request carries nothing; the network extras (e.g. "npa") are accepted and dropped.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
