/*
 * Runs the shop screen for four monthly comment packages and drives a purchase-then-consume cycle
 * through the in-app billing helper. onCreate builds the SKU list and calls initHelper, which sets
 * up billing and then queries the inventory for those SKUs only to log the results. Tapping a row
 * calls startPurchase. The billing result comes back through onActivityResult to
 * mPurchaseFinishedListener, which calls consumeItem. consumeItem records the SKU in itemPurchased
 * and queries the inventory again. mReceivedInventoryListener then consumes that purchase, and
 * mConsumeFinishedListener clears itemPurchased. onDestroy disposes the helper and sets it to
 * null, which the inventory callback checks.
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

public class CommentsPerMonth extends AppCompatActivity{

    Button back;
    // An object of IabHelper class
    IabHelper mHelper;
    // Sku for the items to be sold
    String[] skuComments;
    /**
     * Holds the SKU between consumeItem and the consume callback; an empty string means no
     * consumption is pending.
     */
    String itemPurchased = "";

    RelativeLayout row100Comments, row500Comments, row50Comments, row200Comments;
    String TAG = "Shop_Comments_fragment";

    /**
     * Each request code equals the package size it stands for, and onActivityResult matches on
     * these values.
     */
    int REQ_CODE_50 = 50;
    int REQ_CODE_100 = 100;
    int REQ_CODE_200 = 200;
    int REQ_CODE_500 = 500;

    // OnIabPurchaseFinishedListener interface to know once the purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // A failed purchase takes no action, so itemPurchased keeps its earlier value.
            if (result.isFailure()) {

            } else if (result.isSuccess()) {
                // Consuming the item right after a successful purchase lets the same product be
                // bought again.
                consumeItem(purchase.getSku());
            }
        }
    };

    // QueryInventoryFinishedListener is performing the onQueryInventoryFinished method to know the queried inventory
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                // Handle failure
            } else {
                // Looks up the purchase for the SKU that consumeItem stored; consumeAsync reports
                // back through mConsumeFinishedListener.
                mHelper.consumeAsync(inv.getPurchase(itemPurchased), mConsumeFinishedListener);
            }
        }
    };

    // be performed right after the completion of the consumption of the product
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.e("Product consumed", "User can buy " + itemPurchased + " again.");
                // Cleared so the next purchase starts with no SKU pending.
                itemPurchased = "";
            } else {
                // handle error
            }
        }
    };

    public void initHelper(final String[] skuList) {
        // Each call builds a new helper with the key from Constants and replaces the previous
        // field value.
        mHelper = new IabHelper(this, Constants.InappKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-app Billing setup failed: " + result);
                } else {
                    Log.e(TAG, "In-app Billing is set up OK");
                }

                Log.e(TAG, "" + result);
                // The true flag asks for SKU details of the given list as well as the owned
                // purchases.
                mHelper.queryInventoryAsync(true, Arrays.asList(skuList), iabInventoryListener());
            }
        });
    }

    private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
        return new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                // onDestroy sets mHelper to null, so a callback that arrives after the activity is
                // gone skips its work here.
                if (mHelper != null) {

                    if (!result.isSuccess()) {

                        Log.d(TAG, "onFailure: QueryInventoryFinishedListener,result: "
                                + result);
                    } else {


                        // The inventory is only logged, and the SKU looked up is FOLLOWS_500;
                        // nothing on screen changes.
                        Log.e(TAG, "Checking for purchases" + inv.getSkuDetails(Constants.FOLLOWS_500));
                        Log.e(TAG, "Checking for purchases" + result);
                    }

                }
            }
        };
    }

    public void startPurchase(String item, int reqCode) {
        if (mHelper != null) {
            // Clears the helper's in-progress flag, because launchPurchaseFlow refuses to start
            // while an earlier async operation is still marked as running.
            mHelper.flagEndAsync();
        }

        // reqCode comes back as requestCode in onActivityResult, and the last argument is the
        // payload string stored with the purchase.
        mHelper.launchPurchaseFlow(CommentsPerMonth.this,
                item, reqCode,
                mPurchaseFinishedListener,
                "mypurchasetoken");
    }

    // Function to consume the purchased item
    public void consumeItem(String sku) {
        // Set before the async query starts, because mReceivedInventoryListener reads it when the
        // query finishes.
        itemPurchased = sku;
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    public void consumeItemUser(String sku) {


    }

    // Function to verify the purchase
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper claims a result only when its request code matches the flow it launched, and
        // then calls mPurchaseFinishedListener.
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // result was handled by the billing helper

        } else {
            // Reached only for results the billing helper did not claim.
            super.onActivityResult(requestCode, resultCode, data);
            String purchagedData = data.getStringExtra("INAPP_PURCHASE_DATA");
            Log.e("Purchased data :", purchagedData);
            Toast.makeText(this, "You have bought the item.", Toast.LENGTH_LONG).show();

            if (requestCode == REQ_CODE_500 && resultCode == RESULT_OK) {

                // user successfully purchased the product
            }

            if (requestCode == REQ_CODE_50 && resultCode == RESULT_OK) {

                // user successfully purchased the product
            }

            if (requestCode == REQ_CODE_100 && resultCode == RESULT_OK) {

                // user successfully purchased the product
            }

            if (requestCode == REQ_CODE_200 && resultCode == RESULT_OK) {

                // user successfully purchased the product
            }
        }
    }


    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null) {
            mHelper.dispose();
        }
        // Set to null so that late billing callbacks see the null check in iabInventoryListener.
        mHelper = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_months_comments);

        // Four comment tiers in ascending order, passed to the inventory query before any views
        // are bound.
        skuComments = new String[]{Constants.COMMENTS_50_PER_MONTHS, Constants.COMMENTS_100_PER_MONTHS, Constants.COMMENTS_200_PER_MONTHS, Constants.COMMENTS_500_PER_MONTHS};
        initHelper(skuComments);
        row50Comments = findViewById(R.id.shopMonthsPostsComments_rowPan_50);
        row50Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row passes its own SKU with the matching code; for example, the 50 row
                // sends COMMENTS_50_PER_MONTHS with request code 50.
                startPurchase(Constants.COMMENTS_50_PER_MONTHS, REQ_CODE_50);
            }
        });

        row100Comments = findViewById(R.id.shopMonthsPostsComments_rowPan_100);
        row100Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(Constants.COMMENTS_100_PER_MONTHS, REQ_CODE_100);
            }
        });

        row200Comments = findViewById(R.id.shopMonthsPostsComments_rowPan_200);
        row200Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(Constants.COMMENTS_200_PER_MONTHS, REQ_CODE_200);
            }
        });

        row500Comments = findViewById(R.id.shopMonthsPostsComments_rowPan_500);
        row500Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase(Constants.COMMENTS_500_PER_MONTHS, REQ_CODE_500);
            }
        });

        back = findViewById(R.id.shopMonthsPostsComments_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity leads to onDestroy, which disposes the billing helper.
                finish();
            }
        });
    }
}
