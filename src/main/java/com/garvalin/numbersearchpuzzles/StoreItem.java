package com.garvalin.numbersearchpuzzles;

/**
 * One row of the store. A null price hides the price view.
 */
public class StoreItem {
    String sku;
    String title;
    String description;
    String price;

    public StoreItem(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }
}
