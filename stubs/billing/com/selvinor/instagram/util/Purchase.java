/* Stand-in for the billing helper's purchase (see IabHelper): the SKU that was bought. */
package com.selvinor.instagram.util;

public class Purchase {

    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
