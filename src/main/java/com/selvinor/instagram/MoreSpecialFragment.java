/*
 * Sells one special-offer product through in-app billing from an activity screen. onCreate
 * registers the single SKU and sets up IabHelper, whose setup callback queries its details and
 * logs them. Tapping the row launches the purchase flow with request code 10000. A successful
 * purchase stores the SKU in itemPurchased, runs a fresh inventory query and consumes that
 * purchase so it can be bought again, clearing the field on success. Activity results go to the
 * helper first, and onDestroy disposes it.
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

public class MoreSpecialFragment extends AppCompatActivity {

	Button back;
	RelativeLayout row10000Followers;
	IabHelper mHelper;
	String[] skuOffers;
	/**
	 * Shared between consumeItem and the inventory and consume callbacks; it holds the SKU
	 * awaiting consumption.
	 */
	String itemPurchased = "";

	String TAG = "Shop_offer_fragment";
	int REQ_CODE_10000 = 10000;


	public void initHelper(final String[] sku) {
		mHelper = new IabHelper(this, Constants.InappKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e(TAG, "In-app Billing setup failed: " + result);
				} else {
					Log.e(TAG, "In-app Billing is set up OK");
				}
				Log.e(TAG, result + "");
				// The query runs even after a failed setup; true plus the SKU list requests
				// product details for that SKU.
				mHelper.queryInventoryAsync(true, Arrays.asList(sku), iabInventoryListener());
			}
		});
	}
	private IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
		return new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				// Guards against callbacks arriving after onDestroy has nulled the helper.
				if (mHelper != null) {
					if (!result.isSuccess()) {
						Log.d(TAG,"onFailure: QueryInventoryFinishedListener," + "result: " + result);
					} else {
						Log.e(TAG,"Checking for purchases"+  inventory.getSkuDetails(Constants.OFFERS_10000));
						Log.e(TAG,"Checking for purchases"+  result);
					}
				}
			}
		};
	}
	public void startPurchase(String sku,int requestcode){
		// Clears any stale in-progress flag so launchPurchaseFlow does not refuse to start.
		if (mHelper != null) mHelper.flagEndAsync();
		mHelper.launchPurchaseFlow(this, sku,  requestcode,
				mPurchaseFinishedListener, "mypurchasetoken");
	}
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			// Failed or cancelled purchases return without any consume step.
			if (result.isFailure()) {
				return;
			}
			else if (result.isSuccess()) {
				consumeItem(purchase.getSku());
			}

		}
	};
	/**
	 * A second purchase before consumption completes overwrites the stored SKU.
	 */
	public void consumeItem(String  item) {
		itemPurchased = item;
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}


	public void consumeItemUser(String item){
	}
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
			= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// A failed inventory query leaves the purchase unconsumed and itemPurchased unchanged.
			if (result.isFailure()) {
			} else {
				mHelper.consumeAsync(inventory.getPurchase(itemPurchased),
						mConsumeFinishedListener);
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			if (result.isSuccess()) {
				Log.e("Product consumed",
						"User can buy " + itemPurchased + " again.");
				itemPurchased = "";

			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Results from the helper's own purchase flow are handled inside handleActivityResult;
		// only other results run this block.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			String purchagedData= data.getStringExtra("INAPP_PURCHASE_DATA");
			Log.e("Purchased data :",purchagedData);
			Toast.makeText(this, "You have bought the item.", Toast.LENGTH_LONG).show();

			if (requestCode == REQ_CODE_10000){
				if (resultCode == RESULT_OK) {
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) mHelper.dispose();
		// Setting the field to null makes the inventory listener's null check skip late callbacks.
		mHelper = null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_special_offers);

		skuOffers = new String[]{Constants.OFFERS_10000};
		initHelper(skuOffers);

		row10000Followers   = (RelativeLayout)findViewById(R.id.shopOffers_rowPan_10000);
		row10000Followers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startPurchase(Constants.OFFERS_10000,REQ_CODE_10000);
			}
		});


		back = (Button)findViewById(R.id.shopSpecial_backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
