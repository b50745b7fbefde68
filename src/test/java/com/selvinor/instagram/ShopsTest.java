/*
 * Robolectric tests of the shop screens. A follows pack row buys nothing until
 * IabHelper.setPaid(true) and is then consumed. DiscoverMore opens each screen with the right
 * purchase kind, and ShopActivity shows its toast. Purchase results are read from the "Product
 * consumed" log tag.
 */
package com.selvinor.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvinor.instagram.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends WithApiStub {

    /**
     * setPaid is static, so the paid state would carry into later tests unless reset after each
     * one.
     */
    @After
    public void unpaid() {
        IabHelper.setPaid(false);
    }

    @Test
    public void shopRowBuysNothingUnpaidAndConsumesWhenPaid() {
        Shop_follows_fragment shop = Robolectric.buildActivity(Shop_follows_fragment.class).setup().get();
        shop.findViewById(R.id.shopFollows_rowPan_1000).performClick();
        // Unpaid, the click leaves no consume log.
        assertTrue(ShadowLog.getLogsForTag("Product consumed").isEmpty());

        IabHelper.setPaid(true);
        shop.findViewById(R.id.shopFollows_rowPan_1000).performClick();
        assertEquals("User can buy " + Constants.FOLLOWS_1000 + " again.",
                ShadowLog.getLogsForTag("Product consumed").get(0).msg);
        // After consuming, itemPurchased is empty, so the same pack can be bought again.
        assertEquals("", shop.itemPurchased);
        shop.findViewById(R.id.shopFollows_backBtn).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void discoverMoreOpensEachScreen() {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // Both the bottom panel and the more button open DiscoverMore; only the second screen is
        // used further.
        dash.findViewById(R.id.dash_bottomPan).performClick();
        next(dash, DiscoverMore.class);
        dash.findViewById(R.id.dash_moreBtn).performClick();
        DiscoverMore more = next(dash, DiscoverMore.class);

        int[] rows = {R.id.d_more_row_Followers, R.id.dLikeEachImagePan, R.id.dLikeCertainImagePan,
                R.id.dopenMyPostsCommentsPan, R.id.dCommentsPerMonthsPan, R.id.d_moreSpecialPan};
        Class[] screens = {Shop_follows_fragment.class, LikeEachImagePerMonth.class, PostViewActivity.class,
                PostViewActivity.class, CommentsPerMonth.class, MoreSpecialFragment.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            Activity screen = next(more, screens[i]);
            if (screen instanceof PostViewActivity) {
                // Rows 2 and 3 both open PostViewActivity and differ only in the purchase extra:
                // "like" for row 2, "comment" for row 3.
                assertEquals(i == 2 ? "like" : "comment", screen.getIntent().getStringExtra("purchase"));
            }
        }
        more.findViewById(R.id.d_more_backBtn).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void shopActivityShowsItsToast() {
        Robolectric.buildActivity(ShopActivity.class).setup();
        assertEquals("InappShop", ShadowToast.getTextOfLatestToast());
    }
}
