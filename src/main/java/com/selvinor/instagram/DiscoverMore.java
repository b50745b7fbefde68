/*
 * Shows a menu of purchase options and sends each tapped row to the screen that handles it. That
 * screen is either its own activity or PostViewActivity with a "purchase" extra of "like" or
 * "comment". An IabHelper is created and set up in onCreate, but its outcome is only logged and no
 * purchase starts from this screen. The back button finishes the activity, and loadNextFragment
 * can swap a fragment into the discoverMoreContainer view.
 */
package com.selvinor.instagram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selvinor.instagram.util.IabHelper;
import com.selvinor.instagram.util.IabResult;

public class DiscoverMore extends AppCompatActivity {

    Fragment discoverMoreFrag;
    FragmentManager fragMngr;
    Button back;
    String TAG = "DiscoverMore";
    RelativeLayout rowGetFollowers,rowLikeEachImage,rowOpenPostLike,rowOpenPostComments,rowCommentsPerMonth,rowSpecial,rowStatus;

    /**
     * Billing helper created in onCreate; in this class it is only used to run setup and log the
     * outcome.
     */
    IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_more);
        mHelper = new IabHelper(this, Constants.InappKey);
        // Setup reports back asynchronously and both outcomes are logged at debug level, so the
        // rows stay clickable whether or not billing is available.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result)
                                       {
                                           if (!result.isSuccess()) {
                                               Log.d(TAG, "In-app Billing setup failed: " + result);
                                           } else {
                                               Log.d(TAG, "In-app Billing is set up OK");
                                           }
                                       }
                                   });

        fragMngr = getSupportFragmentManager();
        back=(Button) findViewById(R.id.d_more_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen and returns to whichever activity started it.
                finish();
            }
        });

        rowGetFollowers= (RelativeLayout) findViewById(R.id.d_more_row_Followers);
        rowGetFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DiscoverMore.this, Shop_follows_fragment.class);
                startActivity(intent);
            }
        });

        rowLikeEachImage= (RelativeLayout) findViewById(R.id.dLikeEachImagePan);
        rowLikeEachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscoverMore.this, LikeEachImagePerMonth.class);
                startActivity(intent);
            }
        });

        rowOpenPostLike = (RelativeLayout) findViewById(R.id.dLikeCertainImagePan);
        rowOpenPostLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DiscoverMore.this,PostViewActivity.class);
                // Both this row and the next open the same activity, so this string is what tells
                // it a like order follows rather than a comment order.
                i.putExtra("purchase","like");
                startActivity(i);
            }
        });

        rowOpenPostComments = (RelativeLayout) findViewById(R.id.dopenMyPostsCommentsPan);
        rowOpenPostComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(DiscoverMore.this,PostViewActivity.class);
                i.putExtra("purchase","comment");
                startActivity(i);            }
        });

        rowCommentsPerMonth = (RelativeLayout) findViewById(R.id.dCommentsPerMonthsPan);
        rowCommentsPerMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscoverMore.this, CommentsPerMonth.class);
                startActivity(intent);
            }
        });

        rowSpecial = (RelativeLayout) findViewById(R.id.d_moreSpecialPan);
        rowSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscoverMore.this, MoreSpecialFragment.class);
                startActivity(intent);
            }
        });

        rowStatus = (RelativeLayout) findViewById(R.id.d_moreStatusPan);
        rowStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Replaces whatever fragment sits in discoverMoreContainer with frag, using the open
     * transition. commit schedules the change rather than applying it at once, and committing
     * after the activity state is saved throws an IllegalStateException.
     */
    public void loadNextFragment(Fragment frag)
    {
        FragmentTransaction fragmentTransaction = fragMngr.beginTransaction();
        fragmentTransaction.replace(R.id.discoverMoreContainer, frag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
