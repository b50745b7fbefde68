/*
 * An activity that sells follower packs through an in-app billing helper. onCreate lists five SKUs
 * and sets up the helper; once setup ends, their inventory is queried only to be logged. It also
 * wires four rows to startPurchase, each with its own SKU and request code. A successful purchase
 * leads to consumeItem, which stores the SKU in itemPurchased and queries inventory again. That
 * listener consumes the matching purchase, and the consume listener clears itemPurchased. Activity
 * results go to the helper first, and onDestroy disposes the helper and nulls it for late
 * callbacks.
 */
package com.selvinor.instagram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvinor.instagram.util.IabHelper;
import com.selvinor.instagram.util.IabResult;
import com.selvinor.instagram.util.Inventory;
import com.selvinor.instagram.util.Purchase;

import java.util.Arrays;

public class Shop_follows_fragment extends AppCompatActivity
{
    Button back;
    RelativeLayout rowFollow500;
    RelativeLayout rowFollow1000;
    RelativeLayout rowFollow5000;
    RelativeLayout rowFollow10000;

    String[] skuFollows;
    /**
     * The SKU waiting to be consumed. It holds one at a time, is set by consumeItem and is cleared
     * by a successful consume.
     */
    String itemPurchased = "";
    IabHelper mHelper;
    String TAG = "Shop_Follows_fragment";

    /**
     * Each request code equals its pack size, e.g. the 1000 row launches with 1000, so
     * onActivityResult can tell the rows apart.
     */
    int REQ_CODE_500 = 500;
    int REQ_CODE_1000 = 1000;
    int REQ_CODE_5000 = 5000;
    int REQ_CODE_10000 = 10000;

    public void initHelper(final String[] skuList)
    {
        mHelper = new IabHelper(this, Constants.InappKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                // The inventory query below also runs after a failed setup; only the log line
                // differs.
                if (!result.isSuccess()) {
                    // There was a problem.
                    Log.e(TAG, "In-app Billing setup failed: " +
                            result);
                } else {
                    Log.e(TAG, "In-app Billing is set up OK");
                }
                Log.e(TAG, ""+result);

                // get more than one in-app purchases at a time,we can pass the list of SKUs.
                mHelper.queryInventoryAsync(true, Arrays.asList(skuList), iabInventoryListener());

            }
        });

    }

    private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // onDestroy sets mHelper to null, so a query answer that arrives after the screen
                // is gone is dropped.
                if (mHelper == null) return;
                // is it a failure?
                if (!result.isSuccess()) {
                    Log.d(TAG, "onFailure: QueryInventoryFinishedListener,result: " + result);
                    return;
                } else {
                        // Only the FOLLOWS_500 details are logged; the inventory is not stored.
                        Log.e(TAG, "Checking for purchases"+inventory.getSkuDetails(Constants.FOLLOWS_500));
                        Log.e(TAG, "Checking for purchases"+result);
                }
            }
        };
    }

    /**
     * Needs initHelper to have run, as onCreate does before wiring the rows, because mHelper is
     * used directly.
     */
    public void startPurchase(String sku, int requestcode)
    {
        if(mHelper != null)
            mHelper.flagEndAsync();

        mHelper.launchPurchaseFlow(this, sku, requestcode,
                mPurchaseFinishedListener, "mypurchasetoken");

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // Consumption starts only on a successful result; any other result ends here with
            // nothing stored.
            if (!result.isFailure() && result.isSuccess()) {
                // purchase is succesful, proceed!
                consumeItem(info.getSku());
            }
        }
    };

    public void consumeItem(String purchasedSku){
        itemPurchased = purchasedSku;
        // The fresh inventory is needed to find the Purchase object for this SKU, which the
        // consume call takes.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    public void consumeItemUser(String sku)
    {

    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (!result.isFailure()) {
                // The purchase is looked up by itemPurchased, so a second purchase that finishes
                // before this answer replaces the SKU that gets consumed.
                mHelper.consumeAsync(inv.getPurchase(itemPurchased),mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.e("Product consumed", "User can buy "+itemPurchased+" again.");
                // Cleared only on success; after a failed consume the SKU stays stored.
                itemPurchased = "";
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);

            // Reached only for results the helper did not handle. The four request-code checks act
            // alike: each logs the INAPP_PURCHASE_DATA extra and shows a toast on RESULT_OK.
            if(requestCode == REQ_CODE_500){

                String purchagedData = data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :", purchagedData);
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
            if(requestCode == REQ_CODE_1000){

                String purchagedData = data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :", purchagedData);
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
            if(requestCode == REQ_CODE_5000){

                String purchagedData = data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :", purchagedData);
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
            if(requestCode == REQ_CODE_10000){

                String purchagedData = data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :", purchagedData);
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        // Nulled after dispose so that the inventory listener's null check drops late callbacks.
        mHelper = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_follows);

        // Five SKUs go to the inventory query, one more than there are rows; FOLLOWS_20000 is
        // queried but has no row.
        skuFollows = new String[]{Constants.FOLLOWS_500, Constants.FOLLOWS_1000, Constants.FOLLOWS_5000,
                Constants.FOLLOWS_10000, Constants.FOLLOWS_20000};

        initHelper(skuFollows);

        rowFollow500 = (RelativeLayout) findViewById(R.id.shopFollows_rowPan_500);
        rowFollow500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPurchase(Constants.FOLLOWS_500, REQ_CODE_500);
            }
        });

        rowFollow1000 = (RelativeLayout) findViewById(R.id.shopFollows_rowPan_1000);
        rowFollow1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPurchase(Constants.FOLLOWS_1000, REQ_CODE_1000);
            }
        });

        rowFollow5000 = (RelativeLayout) findViewById(R.id.shopFollows_rowPan_5000);
        rowFollow5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPurchase(Constants.FOLLOWS_5000, REQ_CODE_5000);
            }
        });

        rowFollow10000 = (RelativeLayout) findViewById(R.id.shopFollows_rowPan_10000);
        rowFollow10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPurchase(Constants.FOLLOWS_10000, REQ_CODE_10000);
            }
        });


        // Back only finishes; a pending flow or query is left to onDestroy, which disposes the
        // helper.
        back = (Button) findViewById(R.id.shopFollows_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
