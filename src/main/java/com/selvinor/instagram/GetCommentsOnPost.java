/*
 * Sells comment packs for a post through in-app billing and consumes each pack once bought, so the
 * same pack can be bought again. onCreate lists the five pack SKUs, starts the billing helper and
 * wires one row per pack to startPurchase, using a request code equal to the pack size, 10 through
 * 500. A successful purchase passes its SKU to consumeItem, which stores it in itemPurchased and
 * queries the inventory. The inventory listener then consumes that SKU's purchase, and the consume
 * listener resets itemPurchased to an empty string. Activity results go to the helper first, and
 * only those it declines reach the per-code toasts.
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

public class GetCommentsOnPost extends AppCompatActivity {
    RelativeLayout rowCOMMENT10,rowCOMMENT20,rowCOMMENT100,rowCOMMENT200,rowCOMMENT500;
    Button back;
    IabHelper mHelper;
    /**
     * SKU waiting to be consumed, shared by consumeItem and the two listeners after it; it is
     * reset to an empty string only after a successful consume.
     */
    String itemPurchased = "";
    String[] skuCOMMENTs;

    String TAG = "Shop_COMMENTs_fragment";
    /**
     * Each request code equals its pack size, so 100 identifies the 100-comment pack when the
     * result comes back. The five values must stay distinct for onActivityResult to tell the packs
     * apart.
     */
    int REQ_CODE_10 = 10;
    int REQ_CODE_20 = 20;
    int REQ_CODE_100 = 100;
    int REQ_CODE_200 = 200;
    int REQ_CODE_500 = 500;

    /**
     * Runs when the purchase flow ends; only a successful result leads to consumption, and any
     * other outcome does nothing here.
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
     * Creates a new helper with the app key and starts setup. When setup reports back, the result
     * is logged and an inventory query with details for every SKU in skuList runs, whichever way
     * setup went.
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
     * Builds a new listener on each call. It returns early once onDestroy has cleared mHelper, and
     * on success it only logs the 500-comment SKU details and the result.
     */
    private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (mHelper == null) return;

                if (result.isSuccess()) {
                    Log.e(TAG,"Checking for purchases" + inventory.getSkuDetails(Constants.COMMENTS_500));
                    Log.e(TAG,"Checking for purchases"+result);
                } else {
                    Log.d(TAG, "onFailure: QueryInventoryFinishedListener,result: " + result);
                }
            }
        };
    }

    /**
     * Launches the billing flow for sku under requestcode, which later comes back through
     * onActivityResult; the last argument is the extra data string attached to the purchase.
     */
    public void startPurchase(String sku,int requestcode)
    {
        if (mHelper != null) mHelper.flagEndAsync();

        mHelper.launchPurchaseFlow(GetCommentsOnPost.this, sku, requestcode,
                mPurchaseFinishedListener, "mypurchasetoken");
    }

    /**
     * Second step of consumption: the inventory fetched by consumeItem is searched for the
     * purchase of itemPurchased, and that purchase is handed to consumeAsync.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener= new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (!result.isFailure()) {
                mHelper.consumeAsync(inventory.getPurchase(itemPurchased),
                        mConsumeFinishedListener);
            }
        }
    };

    /**
     * Records the SKU first because the inventory listener only receives the inventory and needs
     * it to know which purchase to consume.
     */
    public void consumeItem(String purchasedSku) {
        itemPurchased = purchasedSku;
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    public void consumeItemUser(String sku) {

    }
    /**
     * Last step of the purchase chain; a successful consume clears itemPurchased, while a failed
     * one leaves it set.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener=
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    if (result.isSuccess()) {
                        Log.e("Product consumed","User can buy "+itemPurchased+" again.");
                        itemPurchased="";
                    }
                }
            };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

            // not handled by the helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
            // Each block logs the INAPP_PURCHASE_DATA extra before checking the result code and
            // shows a toast only for RESULT_OK; for example, code 20 with RESULT_OK toasts for the
            // 20-comment pack.
            if(requestCode==REQ_CODE_10)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);
                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetCommentsOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_20)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);

                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetCommentsOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_100)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);

                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetCommentsOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_200)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);

                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetCommentsOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }            }
            if(requestCode==REQ_CODE_500)
            {
                String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
                Log.e("Purchased data :",purchagedData);

                if(resultCode==RESULT_OK)
                {
                    Toast.makeText(GetCommentsOnPost.this,"You have bought the item.",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing and then nulling the helper lets the inventory listener's null check ignore
        // callbacks that arrive later.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_comments_on_post);
        skuCOMMENTs = new String[]{
                Constants.COMMENTS_10,
                Constants.COMMENTS_20,
                Constants.COMMENTS_100,
                Constants.COMMENTS_200,
                Constants.COMMENTS_500};

        // Setup starts before any row gets a listener, since every row calls startPurchase and
        // that uses the helper created here.
        initHelper(skuCOMMENTs);

        // Logs the mediaUrl extra from the starting intent; because of the concatenation, a
        // missing extra logs as the text null.
        Log.e("link",""+getIntent().getStringExtra("mediaUrl"));
        rowCOMMENT10 = (RelativeLayout) findViewById(R.id.shopPostComment_rowPan_10);
        rowCOMMENT10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.COMMENTS_10,REQ_CODE_10);
            }
        });
        rowCOMMENT20 = (RelativeLayout) findViewById(R.id.shopPostComment_rowPan_20);
        rowCOMMENT20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.COMMENTS_20,REQ_CODE_20);
            }
        });
        rowCOMMENT100 = (RelativeLayout) findViewById(R.id.shopPostComment_rowPan_100);
        rowCOMMENT100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.COMMENTS_100,REQ_CODE_100);
            }
        });
        rowCOMMENT200 = (RelativeLayout) findViewById(R.id.shopPostComment_rowPan_200);
        rowCOMMENT200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.COMMENTS_200,REQ_CODE_200);
            }
        });
        rowCOMMENT500 = (RelativeLayout) findViewById(R.id.shopPostComment_rowPan_500);
        rowCOMMENT500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(Constants.COMMENTS_500,REQ_CODE_500);
            }
        });
        back = (Button) findViewById(R.id.shopCOMMENTS_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
