/*
 * Robolectric tests of DashBoard against the API that WithApiStub provides, each after signIn.
 * They cover the first load and its figures, an update that finds new followers and unfollowers,
 * alerts for failing or unreachable requests, a tap on Update during a load, and stored follower
 * lookups. DashBoard's list and time helpers are also run on a bare instance. Results arrive
 * asynchronously, so activity tests poll with waitFor until every figure label has left its "--"
 * placeholder. Expected figures come from the served data and from the edits made to it through
 * readData and writeData.
 */
package com.selvinor.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DashBoardTest extends WithApiStub {

    static String text(DashBoard dash, int id) {
        return ((TextView) dash.findViewById(id)).getText().toString();
    }

    /** Waits until every label of the dashboard holds a figure. */
    static void waitForLoad(final DashBoard dash) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int id : new int[]{R.id.dash_num_follows, R.id.list_num_allFollowers, R.id.list_num_allFollowing,
                        R.id.list_num_NewFollowers, R.id.list_num_unFollowedMe}) {
                    // "--" marks a figure still loading; Update resets the labels to it, as
                    // updateFindsNewFollowersAndUnfollowers checks.
                    if (text(dash, id).equals("--")) return false;
                }
                return true;
            }
        });
    }

    static DashBoard loadedDashBoard() throws Exception {
        // setup() takes the activity through create, start and resume, so its load has begun
        // before waitForLoad polls.
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitForLoad(dash);
        return dash;
    }

    static ArrayList<String> usernames(ArrayList<HashMap> list) {
        ArrayList<String> names = new ArrayList<String>();
        // Keeps the list order, so assertions on the result check order as well as members.
        for (HashMap h : list) names.add((String) h.get("username"));
        return names;
    }

    @Test
    public void loadShowsTheUserAndEveryFigure() throws Exception {
        signIn();
        final DashBoard dash = loadedDashBoard();
        assertEquals("Selvi Nor", text(dash, R.id.dash_userName));
        // The top figures and the list rows agree, 5 and 6, so both show the sizes of the same two
        // lists.
        assertEquals("5", text(dash, R.id.dash_num_follows));
        assertEquals("6", text(dash, R.id.dash_num_followed));
        assertEquals("5", text(dash, R.id.list_num_allFollowers));
        assertEquals("6", text(dash, R.id.list_num_allFollowing));
        // These counts match the lists checked below: 3 users in notFollowMe and 2 in
        // notFollowedByMe.
        assertEquals("3", text(dash, R.id.list_num_notFollowingMeBack));
        assertEquals("2", text(dash, R.id.list_num_notFollowedBack));
        // On a first load every follower counts as new and nobody as an unfollower, hence 5 and 0.
        assertEquals("5", text(dash, R.id.list_num_NewFollowers));
        assertEquals("0", text(dash, R.id.list_num_unFollowedMe));
        assertEquals(Arrays.asList("ana.lima", "ben_okafor", "hugo_m"), usernames(dash.notFollowMe));
        assertEquals(Arrays.asList("farid.h", "grace.kim"), usernames(dash.notFollowedByMe));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) dash.findViewById(R.id.profilePic)).getDrawable() != null;
            }
        });
        // Runs the main looper's tasks due within one second, so the time label is set; less than
        // a minute has passed, so it is in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(text(dash, R.id.timeText).endsWith("sec ago"));
    }

    @Test
    public void updateFindsNewFollowersAndUnfollowers() throws Exception {
        signIn();
        DashBoard dash = loadedDashBoard();
        // grace.kim (7) unfollowed, hugo_m (8) follows now, listed first.
        JSONObject json = readData();
        json.put("followed_by", new JSONArray(Arrays.asList("8", "3", "4", "5", "6")));
        writeData(json);

        // The click resets the figures and the time label to "--" at once, before any answer
        // arrives, as the next two asserts check.
        dash.findViewById(R.id.dash_updateBtn).performClick();
        assertEquals("--", text(dash, R.id.list_num_allFollowers));
        assertEquals("--", text(dash, R.id.timeText));
        waitForLoad(dash);
        assertEquals("5", text(dash, R.id.list_num_allFollowers));
        // hugo_m now follows back, so notFollowingMeBack drops from 3 to 2; grace.kim no longer
        // follows, so notFollowedBack drops from 2 to 1. The follower count stays 5 because one id
        // was swapped for another.
        assertEquals("2", text(dash, R.id.list_num_notFollowingMeBack));
        assertEquals("1", text(dash, R.id.list_num_notFollowedBack));
        assertEquals("1", text(dash, R.id.list_num_NewFollowers));
        assertEquals("1", text(dash, R.id.list_num_unFollowedMe));

        // Each row tap leaves that row's list in AppManager's static field, which the next assert
        // reads.
        dash.findViewById(R.id.row_newFollowers).performClick();
        assertEquals(Arrays.asList("hugo_m"), usernames(AppManager.newFollowersList));
        dash.findViewById(R.id.row_unfollowedMe).performClick();
        assertEquals(Arrays.asList("grace.kim"), usernames(AppManager.unfollowedMeList));

        // The unfollower left the store, so a further update finds nothing new.
        dash.findViewById(R.id.dash_updateBtn).performClick();
        waitForLoad(dash);
        assertEquals("0", text(dash, R.id.list_num_NewFollowers));
        assertEquals("0", text(dash, R.id.list_num_unFollowedMe));
    }

    @Test
    public void unknownHostShowsTheExitAlert() throws Exception {
        signIn();
        // A host under .invalid never resolves, so the users/self request fails with an unknown
        // host.
        Constants.GET_USER_DETAIL_URL = "http://unknown.invalid/v1/users/self/?access_token=";
        final DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Alert", shadowOf(alert).getTitle().toString());
        // The positive button leads to another alert, because the host still does not resolve. The
        // wait compares identity because both alerts share one title.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != alert;
            }
        });
        // The negative button of the new alert finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void updateDuringALoadMixesNoPageIn() throws Exception {
        signIn();
        // holdTasks queues the background work, so each request completes only when the test polls
        // and runs it.
        ArrayDeque<Runnable> tasks = holdTasks();
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // users/self and the first page of each list come in, then Update is tapped.
        for (int i = 0; i < 3; i++) tasks.poll().run();
        dash.findViewById(R.id.dash_updateBtn).performClick();
        while (!tasks.isEmpty()) tasks.poll().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(dash, R.id.list_num_allFollowers));
        assertEquals("6", text(dash, R.id.list_num_allFollowing));
    }

    @Test
    public void aFollowersPageThatFailsEndsTheSpinner() throws Exception {
        signIn();
        JSONObject json = readData();
        // Appending id 99 gives a followers page that fails; waitFor passes only once the progress
        // bar is GONE, so the failure must still end the spinner.
        json.getJSONArray("followed_by").put("99");
        writeData(json);
        final DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dash.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void anUnreachableServerShowsAnAlertThatRetriesItsOwnRequest() throws Exception {
        signIn();
        // The stand-in's port is closed, so every request is refused.
        stub.stop();
        Robolectric.buildActivity(DashBoard.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One alert each for users/self and the first page of the two lists, the same
                // three requests a load starts in updateDuringALoadMixesNoPageIn.
                return ShadowDialog.getShownDialogs().size() == 3;
            }
        });
        // Retrying the latest alert repeats only its own request, which fails again and adds a
        // fourth dialog. A retry that also repeated the others would push the count past 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getShownDialogs().size() >= 4;
            }
        });
        // The pause gives any further failed request time to reach the main looper before the
        // final count.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storedFollowerLookups() throws Exception {
        signIn();
        DashBoard dash = loadedDashBoard();
        // getUserData and getSlug look up the same stored record by string id and by int id, so
        // both return carla.r's JSON.
        String carla = dash.dbHelper.getUserData("3");
        assertEquals("carla.r", new JSONObject(carla).getString("username"));
        assertEquals(carla, dash.dbHelper.getSlug(3));
    }

    static HashMap<String, String> user(String username) {
        HashMap<String, String> h = new HashMap<String, String>();
        h.put("username", username);
        return h;
    }

    @Test
    public void commonAndRemovalRules() {
        // A bare instance is enough, because these helpers only work on the lists they are given.
        DashBoard dash = new DashBoard();
        ArrayList<HashMap> list = new ArrayList<HashMap>(Arrays.asList(user("a"), user("b"), user("c"), user("d")));
        ArrayList<HashMap> other = new ArrayList<HashMap>(Arrays.asList(user("b"), user("c"), user("c"), user("e")));
        // c comes back once although other holds it twice, so each entry of list counts at most
        // once; e, which is absent from list, is left out.
        assertEquals(Arrays.asList("b", "c"), usernames(dash.findCommonEntity(list, other)));
        // removeCommonEntity edits list in place, keeping only the entries absent from other.
        dash.removeCommonEntity(list, other);
        assertEquals(Arrays.asList("a", "d"), usernames(list));
    }

    @Test
    public void timeLabel() {
        DashBoard dash = new DashBoard();
        // Each pair is elapsed ms and the expected count. 59000 gives 59 sec; 125000 gives 2 min,
        // not 2.08; 3725000 gives 1 hour; two days plus 5 s gives 2 days. So the largest fitting
        // unit is used, with the count truncated.
        long[][] cases = {{59000, 59}, {125000, 2}, {3725000, 1}, {2 * 86400000L + 5000, 2}};
        String[] units = {"sec ago", "min ago", "hour ago", "day ago"};
        for (int i = 0; i < cases.length; i++) {
            // getTime measures from now; the few ms that pass before the call cannot change these
            // truncated counts.
            dash.lastUpdatedTime = System.currentTimeMillis() - cases[i][0];
            assertEquals(cases[i][1] + units[i], dash.getTime());
        }
    }
}
