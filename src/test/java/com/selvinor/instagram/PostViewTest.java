/*
 * Robolectric tests of PostViewActivity, the post grid reached from DiscoverMore. They cover a
 * paged load of the user's recent media into a four-column grid, where a tap opens the like or
 * comment screen with the post link. They also cover the exit alert on an unknown host and that a
 * fetched page joins mediaList only on the UI thread. openPosts returns only after all 7 posts
 * have reached the adapter.
 */
package com.selvinor.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;

public class PostViewTest extends WithApiStub {

    /** Opens the posts from DiscoverMore's row and waits for every page of media/recent. */
    static PostViewActivity openPosts(int row) throws Exception {
        DiscoverMore more = Robolectric.buildActivity(DiscoverMore.class).setup().get();
        // The tapped row sets the purchase kind, which decides whether a tap on a post opens
        // GetLikeOnPost or GetCommentsOnPost.
        more.findViewById(row).performClick();
        PostViewActivity posts = next(more, PostViewActivity.class);
        final RecyclerView grid = (RecyclerView) posts.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not be set yet, so it is checked for null before its count.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7;
            }
        });
        // A final idle lays out the grid so getChildAt finds its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return posts;
    }

    @Test
    public void gridShowsEveryPostAndATapOpensItsShop() throws Exception {
        signIn();
        PostViewActivity posts = openPosts(R.id.dLikeCertainImagePan);
        RecyclerView grid = (RecyclerView) posts.findViewById(R.id.recycler_view);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        final View third = grid.getChildAt(2);
        // The third child shows the third post's 9 likes, and tapping it passes post3's link on.
        assertEquals("9", ((TextView) third.findViewById(R.id.noOfLikes)).getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) third.findViewById(R.id.postThumb)).getDrawable() != null;
            }
        });
        third.performClick();
        GetLikeOnPost like = next(posts, GetLikeOnPost.class);
        assertEquals("https://www.instagram.com/p/post3/", like.getIntent().getStringExtra("mediaUrl"));
        posts.findViewById(R.id.postView_backBtn).performClick();
        assertTrue(posts.isFinishing());

        // The same grid from the comments row sends the seventh post's link to GetCommentsOnPost.
        posts = openPosts(R.id.dopenMyPostsCommentsPan);
        ((RecyclerView) posts.findViewById(R.id.recycler_view)).getChildAt(6).performClick();
        GetCommentsOnPost comments = next(posts, GetCommentsOnPost.class);
        assertEquals("https://www.instagram.com/p/post7/", comments.getIntent().getStringExtra("mediaUrl"));
    }

    @Test
    public void unknownHostShowsTheExitAlert() throws Exception {
        signIn();
        // Only the posts URL points at an unresolvable host; the negative button of the resulting
        // alert finishes the activity.
        Constants.USER_POSTS_URL = "http://unknown.invalid/v1/users/self/media/recent?access_token=";
        PostViewActivity posts = Robolectric.buildActivity(PostViewActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Alert", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posts.isFinishing());
    }

    @Test
    public void aPageGrowsThePostsListOnTheUiThread() throws Exception {
        signIn();
        ArrayDeque<Runnable> tasks = holdTasks();
        PostViewActivity posts = Robolectric.buildActivity(PostViewActivity.class).setup().get();
        // The first page finishes off the main thread; mediaList stays empty until the main looper
        // runs the posted update and then holds that page's 2 posts.
        runInBackground(tasks.poll());
        // The grid's adapter reads mediaList on the UI thread, so the page is added only there.
        assertEquals(0, posts.mediaList.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, posts.mediaList.size());
    }
}
