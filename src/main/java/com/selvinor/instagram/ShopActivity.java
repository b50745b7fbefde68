/*
 * Only shows a short "InappShop" toast on creation; it sets no layout and starts no billing.
 */
package com.selvinor.instagram;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.selvinor.instagram.util.IabHelper;

public class ShopActivity extends Activity {

    IabHelper mHelper;
    private static final String TAG ="com.ebookfrenzy.inappbilling";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toast.makeText(this, "InappShop", Toast.LENGTH_SHORT).show();
    }


}
