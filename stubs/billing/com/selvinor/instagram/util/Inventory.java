/*
 * Stand-in for the billing helper's inventory (see IabHelper): the SKUs that were queried and
 * the purchases that are owned. getSkuDetails gives the SKU itself when it was queried.
 */
package com.selvinor.instagram.util;

import java.util.List;
import java.util.Map;

public class Inventory {

    List<String> skus;
    Map<String, Purchase> purchases;

    Inventory(List<String> skus, Map<String, Purchase> purchases) {
        this.skus = skus;
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public String getSkuDetails(String sku) {
        return skus.contains(sku) ? sku : null;
    }
}
