// Stand-in for the Google consent SDK enum ConsentStatus: no consent service is
// reachable here.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
