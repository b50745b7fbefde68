/*
 * Sells like packs for a post through in-app billing, then consumes every bought pack so it can be
 * bought again. onCreate logs the incoming mediaUrl extra and starts the billing helper for the
 * five like SKUs. It also gives each row a click handler that calls startPurchase with a request
 * code equal to the pack size, 1000 through 20000. After a purchase the chain runs from the
 * purchase listener to consumeItem, the inventory query, consumeAsync and the consume listener,
 * with itemPurchased carrying the SKU between steps. onActivityResult lets the helper claim a
 * result first and handles the rest by request code.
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

public class GetLikeOnPost extends AppCompatActivity {

    RelativeLayout rowLIKE1000,rowLIKE2000,rowLIKE5000,rowLIKE10000,rowLIKE20000;
    Button back;
    IabHelper mHelper;
    /**
     * Holds the SKU between consumeItem and the consume listener; it is set before the inventory
     * query and cleared only after a successful consume.
     */
    String itemPurchased = "";
    String[] skuLIKEs;

    String TAG = "Shop_LIKEs_fragment";
    /**
     * Each request code is also the pack size, for example 5000 for the 5000-like pack. The codes
     * must stay unique so onActivityResult can match each result to its pack.
     */
    int REQ_CODE_1000 = 1000;
    int REQ_CODE_2000 = 2000;
    int REQ_CODE_5000 = 5000;
    int REQ_CODE_10000 = 10000;
    int REQ_CODE_20000 = 20000;

    /**
     * Fires when a purchase flow completes; a successful purchase passes its SKU on to
     * consumeItem, and any other outcome ends the chain here.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener= new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (!result.isFailure() && result.isSuccess())
            {
                consumeItem(purchase.getSku());
            }
        }
    };

    /**
     * Replaces mHelper with a new helper keyed by Constants.InappKey. Once setup answers, the
     * result is logged and an inventory query with SKU details for skuList runs in either case.
     */
    public void initHelper(final String[] skuList){
        mHelper = new IabHelper(this, Constants.InappKey);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result)
                                       {
                                           if (!result.isSuccess()) {
                                               Log.e(TAG, "In-app Billing setup failed: " + result);
                                           } else {
                                               Log.e(TAG, "In-app Billing is set up OK");
                                           }
                                           Log.e(TAG, "" + result);
                                           mHelper.queryInventoryAsync(true, /* which SKUs we want */
                                                   Arrays.asList(skuList), /* when the query is complete this listener will be called */
                                                   iabInventoryListener());

                                       }
                                   });
    }

    /**
     * Returns a listener that ignores callbacks arriving after onDestroy has nulled mHelper. A
     * successful query logs the 1000-like SKU details and the result, and a failed one logs the
     * result.
     */
    private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (mHelper == null) return;

                if (result.isSuccess()) {
                    Log.e(TAG,"Checking for purchases" + inventory.getSkuDetails(Constants.LIKES_1000));
                    Log.e(TAG,"Checking for purchases"+result);
                } else {
                    Log.d(TAG, "onFailure: QueryInventoryFinishedListener,result: " + result);
                }
            }
        };
    }

    /**
     * handleActivityResult and the checks in onActivityResult later compare against the request
     * code given here. The helper must already exist, which holds because onCreate calls
     * initHelper before any row can be tapped.
     */
    public void startPurchase(String sku,int requestcode)
    {
        if (mHelper != null) mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow(GetLikeOnPost.this, sku, requestcode,
                mPurchaseFinishedListener, "mypurchasetoken");
    }

    /**
     * Receives the inventory requested by consumeItem, looks up the purchase stored under
     * itemPurchased and starts consuming it; a failed query skips this and leaves itemPurchased
     * set.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (!result.isFailure()) {
                mHelper.consumeAsync(inventory.getPurchase(itemPurchased),
                        mConsumeFinishedListener);
            }
        }
    };

    /**
     * Stores the SKU before querying because the inventory callback receives no SKU of its own.
     */
    public void consumeItem(String purchasedSku) {
        itemPurchased = purchasedSku;
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    public void consumeItemUser(String sku) {

    }

    /**
     * On success the log reports the pack as buyable again, and itemPurchased goes back to an
     * empty string, ready for the next purchase.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    if (result.isSuccess()) {
                        Log.e("Product consumed","User can buy "+itemPurchased+" again.");
                        itemPurchased="";
                    }
                }
            };
    /**
     * The helper sees the result first; when it returns true the result was its own and none of
     * the checks below run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

            // not handled by the helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
            // The five blocks differ only in request code. Each logs the INAPP_PURCHASE_DATA extra
            // and toasts only for RESULT_OK, so 10000 with RESULT_OK confirms the 10000-like pack.
            if(requestCode==REQ_CODE_1000)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetLikeOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_2000)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetLikeOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_5000)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetLikeOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_10000)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetLikeOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_20000)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetLikeOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards against a helper that was never created; nulling it afterwards makes any later
        // inventory callback return early.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_like_on_post);
        skuLIKEs = new String[]{
                Constants.LIKES_1000,
                Constants.LIKES_2000,
                Constants.LIKES_5000,
                Constants.LIKES_10000,
                Constants.LIKES_20000};
        // Concatenating with an empty string means a missing mediaUrl extra logs as null instead
        // of passing a null message to Log.e.
        Log.e("link",""+getIntent().getStringExtra("mediaUrl"));
        initHelper(skuLIKEs);
        rowLIKE1000 = (RelativeLayout) findViewById(R.id.shopPostLike_rowPan_1000);
        rowLIKE1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.LIKES_1000,REQ_CODE_1000);
            }
        });
        rowLIKE2000 = (RelativeLayout) findViewById(R.id.shopPostLike_rowPan_2000);
        rowLIKE2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.LIKES_2000,REQ_CODE_2000);
            }
        });
        rowLIKE5000 = (RelativeLayout) findViewById(R.id.shopPostLike_rowPan_5000);
        rowLIKE5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.LIKES_5000,REQ_CODE_5000);
            }
        });
        rowLIKE10000 = (RelativeLayout) findViewById(R.id.shopPostLike_rowPan_10000);
        rowLIKE10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.LIKES_10000,REQ_CODE_10000);

            }
        });
        rowLIKE20000 = (RelativeLayout) findViewById(R.id.shopPostLike_rowPan_20000);
        rowLIKE20000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.LIKES_20000,REQ_CODE_20000);

            }
        });
        back = (Button) findViewById(R.id.shopLIKES_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
