/*
 * Stand-in for the in-app billing helper that talks to Google Play's billing service, which
 * can't be had here. It holds only what the shops call. Setup succeeds, the inventory holds the
 * SKUs queried and the purchases owned, and a purchase flow answers unpaid unless a test has
 * called setPaid(true); then it returns a Purchase of that SKU, owned until it is consumed.
 */
package com.selvinor.instagram.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    static boolean paid = false;
    static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    List<String> queriedSkus = new ArrayList<String>();
    Set<Integer> startedRequests = new HashSet<Integer>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Only a test calls this: the store answers paid from now on. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        queriedSkus.addAll(moreSkus);
        queryInventoryAsync(listener);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        synchronized (owned) {
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                    new Inventory(queriedSkus, new HashMap<String, Purchase>(owned)));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        startedRequests.add(requestCode);
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
            return;
        }
        Purchase purchase = new Purchase(sku);
        synchronized (owned) {
            owned.put(sku, purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = purchase != null && owned.remove(purchase.getSku()) != null;
        }
        listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku")
                : new IabResult(8, "Item not owned"));
    }

    public void flagEndAsync() {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return startedRequests.contains(requestCode);
    }

    public void dispose() {
        startedRequests.clear();
    }
}
