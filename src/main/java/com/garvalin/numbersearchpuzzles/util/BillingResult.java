package com.garvalin.numbersearchpuzzles.util;

/**
 * The outcome of a billing call: a Play Store response code (0 is OK), or one of BillingHelper's
 * own negative codes, such as -1005 when the user cancelled a purchase.
 */
public class BillingResult {
    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
