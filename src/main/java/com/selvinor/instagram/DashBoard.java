/*
 * Shows follower statistics for the logged-in account. It fetches the user's details, every page
 * of followers and every page of followed accounts, then displays counts and lists derived from
 * them. Each request runs in an AsynchNetworkTask whose background step downloads JSON, parses it
 * by type into shared lists and starts the next page itself until no next_url remains. Once both
 * paged lists are complete, onPostExecute intersects them by username and updates the labels.
 * Followers are also stored through DBHelper, so stored rows missing from the fresh list count as
 * unfollowers.
 */
package com.selvinor.instagram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvinor.instagram.InstaListners.NewFollowerListner;
import com.selvinor.instagram.lazyimagedownload.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity implements NewFollowerListner {
    RelativeLayout progress, rowAllFollowers, rowAllFollowed, row_unfollowMe, row_newFollowers,
            rowNotFollowMeBack, rowNotFollowingBack;
    /**
     * Used by loadNextFragment, which swaps fragments inside dash_container.
     */
    Fragment listFrag;
    android.support.v4.app.FragmentManager fragMngr;
    String TAG = "DashBoard";
    /**
     * Each list holds user maps with the keys username, profile_picture, id and full_name. The
     * parse methods fill them on AsyncTask background threads, and the UI thread reads them.
     * notFollowMe and notFollowedByMe begin with the same entries as the follows and followers
     * lists, then lose each entry whose username appears in commonInBothList.
     */
    public ArrayList<HashMap> followedByList, followsList, commonInBothList, notFollowedByMe, notFollowMe, newFollowersList, dbPrevoiusFollowersList;
    /**
     * Set from the size of newFollowersList in onNewFollowerFound and then shown by the runnable
     * posted there.
     */
    long newFollowersCount = 0;
    int allFollowers = 0, allFollowings = 0, newFollowers = 0,
            usersUnFollowedMe = 0, notFollowingMeBack = 0, iAmNotFollowingBack = 0;
    TextView name, timer,
            followLbl, followedLbl, allFollowersLbl, allFollowingsLbl,
            newFollowersLbl, followersUnFollowedMe, followingNotFollowMeLbl, followerNotFollowedLbl;
    AppManager manager;
    ImageLoader imgLoader;
    ImageView profilePic;
    DBHelper dbHelper;
    /**
     * Each flag gates one dashboard row: a click opens its list only after the flag is set.
     * isFollowsLoaded and isFollowedLoaded turn true on the last page of their list, and together
     * they trigger the derived counts.
     */
    boolean isFollowsLoaded = false, isFollowedLoaded = false, isNotFollowingMeBackLoaded = false,
    isNotFollowedBackLoaded = false, isUnfollowersLoaded = false, isNewFollowerLoaded = false;
    /**
     * Base time for getTime; set in onCreate and again on each refresh.
     */
    public long lastUpdatedTime;
    Handler h;
    Runnable r;
    // Requests in flight, counted from execute to onPostExecute.
    final AtomicInteger pendingTasks = new AtomicInteger();

    /**
     * Wires every row and button, then starts the three requests at the end. All views the
     * listeners use are looked up here, before any click or timer tick can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        progress = (RelativeLayout) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        manager = new AppManager(this);
        lastUpdatedTime = System.currentTimeMillis();
        // Registers this activity as the static listener AppManager.nfl, so onNewFollowerFound and
        // newFollowersData are delivered here.
        AppManager.nfl = this;
        listFrag = new ListFragment();
        fragMngr = getSupportFragmentManager();
        rowAllFollowers = (RelativeLayout) findViewById(R.id.list_row_allFollowers);
        rowNotFollowingBack = (RelativeLayout) findViewById(R.id.row_notFollowedBack);
        dbHelper = new DBHelper(this);
        Button more = (Button)findViewById(R.id.dash_moreBtn);
        if (more != null){
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DashBoard.this, DiscoverMore.class);
                    startActivity(i);
                }
            });
        }
        h = new Handler();
        // The runnable reposts itself every 10 seconds before updating the label, so it keeps
        // running until onDestroy removes it. The first tick comes one second after onCreate, and
        // by then timer has been looked up further down.
        r = new Runnable() {
            public void run()
            {
                Log.e("update", String.valueOf(getTime()));
                h.postDelayed(r, 10000L);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.setText(getTime());
                    }
                });
            }
        };

        h.postDelayed(r, 1000L);
        Button updateBtn = (Button)findViewById(R.id.dash_updateBtn);
        if (updateBtn != null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a request is in flight, so no late page mixes into the fresh
                    // lists. Resets the timer base and the loaded flags, so onPostExecute waits
                    // for both fresh lists before deriving counts again. Labels show "--" until
                    // the new data arrives.
                    if (pendingTasks.get() > 0) return;
                    lastUpdatedTime = System.currentTimeMillis();
                    imgLoader.clearCache();
                    // Lists are cleared in place, so any AppManager static that was handed one of
                    // them earlier now refers to the emptied list. commonInBothList is replaced by
                    // a new list in onPostExecute anyway.
                    followedByList.clear();
                    followsList.clear();
                    commonInBothList.clear();
                    notFollowedByMe.clear();
                    notFollowMe.clear();
                    newFollowersList.clear();
                    dbPrevoiusFollowersList.clear();
                    isUnfollowersLoaded = false;
                    isNewFollowerLoaded = false;
                    isFollowsLoaded = false;
                    isFollowedLoaded = false;
                    isNotFollowingMeBackLoaded = false;
                    isNotFollowedBackLoaded = false;
                    followLbl.setText("--");
                    followedLbl.setText("--");
                    allFollowersLbl.setText("--");
                    allFollowingsLbl.setText("--");
                    newFollowersLbl.setText("--");
                    followingNotFollowMeLbl.setText("--");
                    followerNotFollowedLbl.setText("--");
                    followersUnFollowedMe.setText("--");
                    timer.setText("--");
                    // The same three requests as in onCreate. The user-details request runs
                    // alongside the two paged lists.
                    getUserDetails();
                    getAllFollowedBy();
                    getAllFollows();
                }
            });
        }
        Button logout = (Button)findViewById(R.id.dash_logoutBtn);
        if (logout != null) {
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is dropped before returning to InstaLogin, and finish removes the
                    // dashboard so Back cannot reopen it.
                    manager.resetAccessToken();
                    Intent i = new Intent(DashBoard.this, InstaLogin.class);
                    startActivity(i);
                    finish();
                }
            });
        }
        rowAllFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list travels through a static field of AppManager, not the Intent, and the
                // List_Type extra tells ListActivity which one it is. Unlike the other rows, this
                // one opens even when the list is empty.
                if (isFollowedLoaded) {
                    AppManager.followedByList = followedByList;
                    Intent i = new Intent(DashBoard.this, ListActivity.class);
                    i.putExtra("List_Type", "Follows");
                    startActivity(i);
                }
            }
        });
        row_unfollowMe = (RelativeLayout) findViewById(R.id.row_unfollowedMe);
        row_unfollowMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUnfollowersLoaded) {
                    // The other rows open only when their list has entries, so an empty result
                    // gives no response to a click.
                    if (dbPrevoiusFollowersList.size() > 0) {
                        AppManager.unfollowedMeList = dbPrevoiusFollowersList;
                        Intent i = new Intent(DashBoard.this, ListActivity.class);
                        i.putExtra("List_Type", "UnFollowed Me");
                        startActivity(i);
                    }
                }
            }
        });
        row_newFollowers = (RelativeLayout)findViewById(R.id.row_newFollowers);
        row_newFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewFollowerLoaded){
                    if (newFollowersList.size() > 0){
                        AppManager.newFollowersList = newFollowersList;
                        Intent i = new Intent(DashBoard.this, ListActivity.class);
                        i.putExtra("List_Type", "New Followers");
                        startActivity(i);
                    }
                }
            }
        });
        rowAllFollowed = (RelativeLayout) findViewById(R.id.list_row_allFollowed);
        rowAllFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFollowsLoaded) {
                    if (followsList.size() > 0) {
                        AppManager.followsList = followsList;
                        Intent i = new Intent(DashBoard.this, ListActivity.class);
                        i.putExtra("List_Type", "Followings");
                        startActivity(i);
                    }
                }
            }
        });
        rowNotFollowingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotFollowedBackLoaded) {
                    if (notFollowedByMe.size() > 0) {
                        AppManager.notFollowedByMe = notFollowedByMe;
                        Intent i = new Intent(DashBoard.this, ListActivity.class);
                        i.putExtra("List_Type", "Not Followed");
                        startActivity(i);
                    }
                }
            }
        });
        timer = (TextView)findViewById(R.id.timeText);
        rowNotFollowMeBack = (RelativeLayout) findViewById(R.id.row_notFollowingMeBack);
        rowNotFollowMeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotFollowingMeBackLoaded) {
                    if (notFollowMe.size() > 0) {
                        AppManager.notFollowMe = notFollowMe;
                        Intent i = new Intent(DashBoard.this, ListActivity.class);
                        i.putExtra("List_Type", "Not Following");
                        startActivity(i);
                    }
                }
            }
        });
        RelativeLayout discoverMore = (RelativeLayout)findViewById(R.id.dash_bottomPan);
        if (discoverMore != null){
            discoverMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DashBoard.this, DiscoverMore.class);
                    startActivity(i);
                }
            });
        }
        // The lists are created after the click listeners are set. That order holds because no
        // click can arrive before onCreate returns, but the requests started below need the lists
        // to exist first.
        followedByList = new ArrayList<HashMap>();
        followsList = new ArrayList<HashMap>();
        commonInBothList = new ArrayList<HashMap>();
        notFollowedByMe = new ArrayList<HashMap>();
        notFollowMe = new ArrayList<HashMap>();
        newFollowersList = new ArrayList<HashMap>();
        dbPrevoiusFollowersList = new ArrayList<HashMap>();
        name = (TextView)findViewById(R.id.dash_userName);
        name.setText(manager.getName());
        profilePic = (ImageView)findViewById(R.id.profilePic);
        imgLoader = new ImageLoader(this);
        // Shows the picture URL already held in AppManager. parseUserDetails later displays the
        // URL from the fresh response.
        imgLoader.DisplayImage(AppManager.profilePicUrl, profilePic);
        followLbl = (TextView)findViewById(R.id.dash_num_follows);
        followedLbl = (TextView)findViewById(R.id.dash_num_followed);
        allFollowersLbl = (TextView)findViewById(R.id.list_num_allFollowers);
        allFollowingsLbl = (TextView)findViewById(R.id.list_num_allFollowing);
        newFollowersLbl = (TextView)findViewById(R.id.list_num_NewFollowers);
        followersUnFollowedMe = (TextView)findViewById(R.id.list_num_unFollowedMe);
        followingNotFollowMeLbl = (TextView)findViewById(R.id.list_num_notFollowingMeBack);
        followerNotFollowedLbl = (TextView)findViewById(R.id.list_num_notFollowedBack);
        // The spinner shown above stays visible until both paged lists are complete or a page
        // fails to parse.
        getUserDetails();
        getAllFollowedBy();
        getAllFollows();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer runnable; without this call the Handler keeps posting it
        // after the activity is gone.
        h.removeCallbacks(r);
    }
    /**
     * Each getter appends the access token to a fixed endpoint and passes a type key:
     * user_details, followed_by or follows. GETJsonFromUrl uses that key to pick the parser.
     */
    public void getUserDetails(){
        new AsynchNetworkTask().execute(Constants.GET_USER_DETAIL_URL+manager.getAccessToken(), "user_details");
    }
    public void getAllFollowedBy(){
        new AsynchNetworkTask().execute(Constants.GET_FOLLOWED_BY_URL+manager.getAccessToken(), "followed_by");
    }
    public void getAllFollows(){
        new AsynchNetworkTask().execute(Constants.GET_FOLLOWS_URL + manager.getAccessToken(), "follows");
    }
    @Override
    public void onNewFollowerFound(long newRow) {
        Log.e("new Row inserted", String.valueOf(newRow));
        newFollowersCount = newFollowersList.size();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newFollowersLbl.setText(String.valueOf(newFollowersCount));
                }
            });
        }
        catch (Exception e){
        e.printStackTrace();
        }
    }

    @Override
    public void newFollowersData(String data) {
        try {
            JSONObject jobj = new JSONObject(data);
            HashMap<String, String> h = new HashMap<String, String>();
            h.put("username", jobj.getString("username"));
            h.put("profile_picture", jobj.getString("profile_picture"));
            h.put("id", jobj.getString("id"));
            h.put("full_name", jobj.getString("full_name"));
            newFollowersList.add(h);
            isNewFollowerLoaded = true;
        }
        catch (Exception e){
        }
    }

    /**
     * Carries one request: params[0] is the URL and params[1] the type key. The returned string is
     * ignored, and all data reaches the activity as side effects of the parse methods.
     */
    public class AsynchNetworkTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute on the calling thread. So when a parse method
            // starts the next page, the count rises before the current task's onPostExecute lowers
            // it, and it never drops to zero between pages.
            pendingTasks.incrementAndGet();
        }

        @Override
        protected String doInBackground(String... params) {
            GETJsonFromUrl(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pendingTasks.decrementAndGet();
            // Runs after every task, including user details, but derives only once both lists are
            // complete. If another task finishes later, the same intersection is recomputed and
            // the trimmed lists lose nothing more. Example: followers a,b,c and follows b,c,d give
            // common b,c, notFollowMe d and notFollowedByMe a.
            if (isFollowsLoaded && isFollowedLoaded) {
                commonInBothList = findCommonEntity(followedByList, followsList);
                removeCommonEntity(notFollowMe, commonInBothList);
                removeCommonEntity(notFollowedByMe, commonInBothList);
                Log.e("nfm:nfbm", notFollowMe.size() + ":" + notFollowedByMe.size());
                Log.e("commonListSize", String.valueOf(commonInBothList.size()));
                calcInfividualUsersAndDisplay();
                // These two flags are set only here, after trimming, so those rows never open a
                // half-trimmed list.
                isNotFollowingMeBackLoaded = true;
                isNotFollowedBackLoaded = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    public void parseUserDetails(String data){
        try{
            // Reads data.profile_picture and data.counts; followLbl gets counts.followed_by and
            // followedLbl gets counts.follows. Any missing key aborts the whole update, so the
            // labels keep their previous text.
            JSONObject dataObj = new JSONObject(data).getJSONObject("data");
            AppManager.profilePicUrl = dataObj.getString("profile_picture");
            JSONObject count = dataObj.getJSONObject("counts");
            final int noOfFollowedBy, noOfFollows ;
            noOfFollowedBy = count.getInt("follows");
            noOfFollows = count.getInt("followed_by");
            Log.e("Follows:followed", noOfFollows+":"+noOfFollowedBy);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    followLbl.setText(String.valueOf(noOfFollows));
                    followedLbl.setText(String.valueOf(noOfFollowedBy));
                    imgLoader.DisplayImage(AppManager.profilePicUrl, profilePic);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public void parseFollowsData(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            JSONArray dataArray = dataObj.getJSONArray("data");
            // Each entry's map goes into both followsList and notFollowMe as the same object.
            // onPostExecute later trims notFollowMe down to the accounts that are not mutual.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jobj = dataArray.getJSONObject(i);
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("username", jobj.getString("username"));
                h.put("profile_picture", jobj.getString("profile_picture"));
                h.put("id", jobj.getString("id"));
                h.put("full_name", jobj.getString("full_name"));
                followsList.add(h);
                notFollowMe.add(h);
                Log.e(String.valueOf(i), String.valueOf(followsList.get(i)));
            }
            JSONObject pagination = dataObj.getJSONObject("pagination");
            // A non-null next_url starts another task of the same type, whose parse appends to the
            // same lists. Only the last page sets isFollowsLoaded: with three pages there are
            // three tasks, and the flag flips during the third.
            if (!pagination.isNull("next_url")) {
                Log.e("Follows_Pagination", "not null");
                new AsynchNetworkTask().execute(pagination.getString("next_url"), "follows");
            }
            else {
                isFollowsLoaded = true;
                Log.e("Follows_Pagination", "Null" + followsList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
    public void getUnfollowedMeUsers(){
        // Stored rows whose username matches an entry of followedByList are dropped. The rest are
        // counted, shown, and then deleted from the DB by id, so they are reported only once.
        dbPrevoiusFollowersList = dbHelper.getAllRow();
        if (dbPrevoiusFollowersList.size()>0)
        {
            isUnfollowersLoaded = true;
            // Example: stored rows a, b and x with current followers a and b leave x, so the label
            // shows 1 and x's row is deleted.
            removeCommonEntity(dbPrevoiusFollowersList, followedByList);
            final int unfollowedCount = dbPrevoiusFollowersList.size();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    followersUnFollowedMe.setText(String.valueOf(unfollowedCount));
                }
            });
            for (int i=0; i<dbPrevoiusFollowersList.size(); i++)
            {
                // Rows are matched by username but deleted by id, so only the leftover users' rows
                // are removed.
                dbHelper.deleteRow(dbPrevoiusFollowersList.get(i).get("id").toString());
            }
        }
    }
    public void parseFollowedByData(String data){
        try{
            JSONObject dataObj = new JSONObject(data);
            JSONArray dataArray = dataObj.getJSONArray("data");
            for(int i=0; i<dataArray.length(); i++){
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("username", dataArray.getJSONObject(i).getString("username"));
                h.put("profile_picture", dataArray.getJSONObject(i).getString("profile_picture"));
                h.put("id", dataArray.getJSONObject(i).getString("id"));
                h.put("full_name", dataArray.getJSONObject(i).getString("full_name"));
                // Stores each follower's raw JSON under its id. getUnfollowedMeUsers later
                // compares the stored rows with followedByList.
                dbHelper.insertRow(dataArray.getJSONObject(i).getString("id"),
                        String.valueOf(dataArray.getJSONObject(i)));
                h.put("full_name", dataArray.getJSONObject(i).getString("full_name"));
                followedByList.add(h);
                notFollowedByMe.add(h);
                Log.e(String.valueOf(i), String.valueOf(followedByList.get(i)));
            }
            JSONObject pagination = dataObj.getJSONObject("pagination");
            if (!pagination.isNull("next_url")){
                Log.e("Followed_Pagination", "not null");
                new AsynchNetworkTask().execute(pagination.getString("next_url"), "followed_by");
            }
            else {
                isFollowedLoaded = true;
                Log.e("Followed_Pagination", "Null"+followedByList.size());
                // Every follower is stored by now, so the unfollower lookup runs whenever the DB
                // holds rows; otherwise the label shows 0.
                if (dbHelper.numberOfRows() > 0){
                getUnfollowedMeUsers();
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            followersUnFollowedMe.setText("0");
                        }
                    });
                }
            }
        }
        catch (Exception e){
            // As for follows, a failed page leaves the flag false and only hides the spinner.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Line terminators are dropped during concatenation, and the stream is closed here once it has
     * been fully read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }
    public String GETJsonFromUrl(String url, String type) //Fetches the url and hands the response to the parser for the given type.
    {
        HttpResponse httpResponse = null;
        InputStream inputStream = null;
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Runs on the AsyncTask thread, and parsing happens inside this call. So every list
            // change for a page is finished before that task's onPostExecute runs.
            httpResponse = httpclient.execute(new HttpGet(url));
            inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
                Log.e("result data", String.valueOf(result));
                // The type keys are checked one after another; an unknown type downloads the body
                // but parses nothing.
                if (type.equals("user_details")){
                    parseUserDetails(result);
                }
                if (type.equals("followed_by")){
                    parseFollowedByData(result);
                }
                if (type.equals("follows")){
                    parseFollowsData(result);
                }
            }
            else
                result = "Did not work!";
        }
        catch (IOException e){
            // Only I/O failures offer the retry dialog, posted to the UI thread because dialogs
            // must be shown there. Parse errors and other exceptions are only logged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(url, type);
                }
            });
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // A client is created per request and shut down here whether or not the call failed.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Returns the entries of list1 whose username occurs anywhere in list2, keeping list1's map
     * objects and order. The inner break stops at the first match, so duplicates in list2 add
     * nothing. The cost is the size of list1 times the size of list2 in comparisons.
     */
    public ArrayList<HashMap> findCommonEntity(ArrayList<HashMap> list1, ArrayList<HashMap> list2){
        ArrayList<HashMap> commonArrayList = new ArrayList<HashMap>();
        for (int i=0; i<list1.size(); i++){
            for (int j=0; j<list2.size(); j++){
                if (list1.get(i).get("username").equals(list2.get(j).get("username"))) {
                    commonArrayList.add(list1.get(i));
                    break;
                }
            }
        }
        return commonArrayList;
    }

    /**
     * Removes from list1, in place, every entry whose username appears in list2. After a removal
     * the index steps back, so the element that shifted into slot i is tested too. Example: list1
     * a,b,c with list2 b,c: b goes at i=1, i returns to 1 where c now sits, and c goes as well.
     */
    public void removeCommonEntity(ArrayList<HashMap> list1, ArrayList<HashMap> list2){
        for (int i=0; i<list1.size(); i++){
            for (int j=0; j<list2.size(); j++){
                if (list1.get(i).get("username").equals(list2.get(j).get("username"))) {
                    list1.remove(i);
                    i--;
                    break;
                }
            }
        }
    }
    /**
     * Needs commonInBothList already computed by onPostExecute. With 3 followers, 3 followings and
     * 2 mutual, both not-following-back counts are 3-2=1.
     */
    public void calcInfividualUsersAndDisplay(){
        allFollowers = followedByList.size();
        allFollowings = followsList.size();
        notFollowingMeBack = allFollowings - commonInBothList.size();
        iAmNotFollowingBack = allFollowers - commonInBothList.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allFollowersLbl.setText(String.valueOf(allFollowers));
                allFollowingsLbl.setText(String.valueOf(allFollowings));
                followingNotFollowMeLbl.setText(String.valueOf(notFollowingMeBack));
                followerNotFollowedLbl.setText(String.valueOf(iAmNotFollowingBack));
            }
        });
    }
    /**
     * Replaces whatever is in dash_container with frag using the open transition. commit is
     * asynchronous, so the fragment appears on a later frame.
     */
    public void loadNextFragment(Fragment frag){
        FragmentTransaction fragmentTransaction = fragMngr.beginTransaction();
        fragmentTransaction.replace(R.id.dash_container, frag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
    /**
     * Converts the milliseconds since lastUpdatedTime into the largest nonzero unit only. Example:
     * 3725000 ms gives tmp 3725, sec 5, min 62, hour 1 and days 0, so the result is "1hour ago".
     */
    public String getTime(){
        long elapsedTime = System.currentTimeMillis() - lastUpdatedTime;
        int tmp, sec, min, hour, days;
        tmp = (int) elapsedTime/1000;
        sec = tmp%60;
        tmp = tmp/60;
        min = tmp;
        tmp = tmp/60;
        hour = tmp;
        days = tmp/24;

        if (days > 0) return (days+"day ago");
        else if (hour>0) return ((hour%24)+"hour ago");
        else if (min>0) return ((min%60)+"min ago");
        else return ((sec%60)+"sec ago");
    }
    /**
     * Offers to retry the failed request or to leave; Cancel finishes the activity. Because the
     * dialog is cancelable, Back dismisses it with neither action, so the spinner and flags stay
     * as they were.
     */
    public void showAlert(final String url, final String type){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getResources().getString(R.string.network_error)). setCancelable(true).
                setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    // Try again re-issues only the request that failed, so pages already loaded
                    // are not added twice.
                    public void onClick(DialogInterface dialog, int id) {
                        new AsynchNetworkTask().execute(url, type);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id){
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.setTitle("Exit Alert");
        alert.setIcon(R.mipmap.ic_launcher);
        alert.show();
    }
}
