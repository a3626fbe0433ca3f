// Stand-in for the store's in-app billing helper: Google Play billing is not part of this project.
// Setup always succeeds and every purchase answers unpaid; nothing here makes a purchase paid.
package com.selleza.blackbutler2048puzzle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private Integer mRequestCode;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        // Answers at once without a purchase screen; the real helper opens the store's screen and
        // answers later through handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: " + sku + " not purchased."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mRequestCode != null && mRequestCode == requestCode;
    }

    public void dispose() {
        mRequestCode = null;
    }
}
