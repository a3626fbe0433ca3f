// Stand-in for the store's in-app billing helper: a purchase of one item.
package com.selleza.blackbutler2048puzzle.util;

public class Purchase {

    private final String mSku;

    /**
     * Real one parses purchase JSON.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
