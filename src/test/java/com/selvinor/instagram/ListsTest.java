/*
 * Robolectric tests of the user-list screens, each after signIn and a fully loaded DashBoard. They
 * check that each dashboard row opens ListActivity with the right title and size. They check that
 * RecycleListAdapter files per-user counts under the right URL when a row is rebound during a
 * request. They check that ListFragment's table opens a profile WebView and that its back buttons
 * unwind it. Rows fetch each user's counts asynchronously, so assertCarlasCounts first waits for
 * the posts field to fill.
 */
package com.selvinor.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;

public class ListsTest extends WithApiStub {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the row shows the counts of users/{id}, then checks them for carla.r (id 3). */
    static void assertCarlasCounts(final View row) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty posts field means the row's users/{id} answer has not been shown yet.
                return text(row, R.id.row_num_posts).length() > 0;
            }
        });
        assertEquals("Carla Reyes", text(row, R.id.row_userName));
        assertEquals("114", text(row, R.id.row_num_followings));
        assertEquals("226", text(row, R.id.row_num_followers));
        assertEquals("12", text(row, R.id.row_num_posts));
    }

    @Test
    public void eachDashBoardRowOpensItsList() throws Exception {
        signIn();
        DashBoard dash = DashBoardTest.loadedDashBoard();
        int[] rows = {R.id.list_row_allFollowers, R.id.list_row_allFollowed, R.id.row_notFollowingMeBack,
                R.id.row_notFollowedBack, R.id.row_newFollowers};
        String[] titles = {"Follows", "Followings", "Not Following", "Not Followed", "New Followers"};
        // These are the first-load figures from DashBoardTest: 5 followers, 6 followings, 3 and 2
        // not back, 5 new.
        int[] sizes = {5, 6, 3, 2, 5};
        for (int i = 0; i < rows.length; i++) {
            dash.findViewById(rows[i]).performClick();
            // next returns the ListActivity this click started, so each row is checked against its
            // own screen.
            ListActivity list = next(dash, ListActivity.class);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.listAct_title)).getText().toString());
            RecyclerView recycler = (RecyclerView) list.findViewById(R.id.listAct_recyclerView);
            assertEquals(sizes[i], recycler.getAdapter().getItemCount());
            // Only the first list's first row and its back button are checked in depth.
            if (i == 0) {
                final View row = recycler.getChildAt(0);
                assertCarlasCounts(row);
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return ((ImageView) row.findViewById(R.id.row_pro_pic)).getDrawable() != null;
                    }
                });
                list.findViewById(R.id.listAct_backBtn).performClick();
                assertTrue(list.isFinishing());
            }
        }
        // Nobody unfollowed on a first load, so that row opens nothing.
        dash.findViewById(R.id.row_unfollowedMe).performClick();
        // Null means no start is pending, since next consumed each earlier one.
        assertNull(shadowOf(dash).getNextStartedActivity());
    }

    @Test
    public void aRowReboundMidRequestFilesEachUsersCountsUnderThatUser() throws Exception {
        signIn();
        DashBoard dash = DashBoardTest.loadedDashBoard();
        // Held after the load, so only the adapter's own requests are queued.
        ArrayDeque<Runnable> tasks = holdTasks();
        RecycleListAdapter adapter = new RecycleListAdapter(dash, dash.followedByList);
        RecycleListAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(dash), 0);
        adapter.onBindViewHolder(holder, 0);
        // The holder keeps the URL of its current request, which keys the adapter's userData
        // cache.
        String carlasUrl = holder.url;
        // Carla's answer comes in, and the row is bound to the next user before the UI thread
        // takes the answer.
        runInBackground(tasks.poll());
        adapter.onBindViewHolder(holder, 1);
        runInBackground(tasks.poll());
        shadowOf(Looper.getMainLooper()).idle();
        // The row shows the second user's posts, 13, while carla's 12 media are stored under her
        // own URL, not under the row's current one.
        assertEquals("13", holder.posts.getText().toString());
        assertEquals(12, adapter.userData.get(carlasUrl).getInt("media"));
    }

    @Test
    public void listFragmentOpensTheProfilePage() throws Exception {
        signIn();
        DashBoard dash = DashBoardTest.loadedDashBoard();
        // The fragment takes its rows from AppManager.followsList, so that field is filled from
        // the loaded dashboard first.
        AppManager.followsList = dash.followsList;
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString("List_Type", "Follows");
        fragment.setArguments(args);
        dash.loadNextFragment(fragment);
        // Idling runs the pending fragment transaction so its views exist.
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout table = (TableLayout) dash.findViewById(R.id.list_frag_TableLayout);
        assertEquals("Follows", ((TextView) dash.findViewById(R.id.list_frag_title)).getText().toString());
        assertEquals(6, table.getChildCount());
        assertCarlasCounts(table.getChildAt(2));

        table.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView profile = (WebView) dash.findViewById(R.id.profileWebView);
        // The row's click loads the profile page built from its username, carla.r.
        assertEquals("https://www.instagram.com/carla.r/", shadowOf(profile).getLastLoadedUrl());

        dash.findViewById(R.id.profile_frag_backBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each back button pops one fragment: first the profile WebView, then the list table, and
        // each leaves the view tree.
        assertNull(dash.findViewById(R.id.profileWebView));
        dash.findViewById(R.id.list_frag_backBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dash.findViewById(R.id.list_frag_TableLayout));
    }
}
