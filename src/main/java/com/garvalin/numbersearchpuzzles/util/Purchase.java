package com.garvalin.numbersearchpuzzles.util;

/**
 * A purchase whose signed data verified against the app's public key.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
