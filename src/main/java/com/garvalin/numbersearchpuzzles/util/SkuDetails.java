package com.garvalin.numbersearchpuzzles.util;

/**
 * A product as the Play Store lists it; the app shows only its price.
 */
public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    /**
     * The formatted price with its currency, as the store gives it (for example "$1.99").
     */
    public String getPrice() {
        return price;
    }
}
