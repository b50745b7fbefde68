/*
 * Binds a list of users to rows that show a picture, a name and three counts fetched for each
 * user. Each bind builds the user's details URL and stores it on the holder. If userData already
 * holds counts for that URL they are shown at once; otherwise a task fetches them. The fetch
 * parses data.counts on a worker thread, then on the UI thread caches it under the requested URL
 * and fills the holder only if the holder still shows that user. Every read and write of userData
 * happens on the UI thread.
 */
package com.selvinor.instagram;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvinor.instagram.lazyimagedownload.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RecycleListAdapter extends RecyclerView.Adapter<RecycleListAdapter.MyViewHolder>
{
    ArrayList<HashMap> arrayList;
    ImageLoader imageLoader;
    AppManager manager;
    Activity act;
    /**
     * Counts object per user, keyed by the full details URL including the access token; nothing
     * here ever removes an entry.
     */
    HashMap<String, JSONObject>userData;

    public RecycleListAdapter(Activity activity, ArrayList<HashMap> arrayList) {
        this.arrayList = arrayList;
        userData = new HashMap<String, JSONObject>();
        imageLoader = new ImageLoader(activity.getApplicationContext());
        manager = new AppManager(activity);
        this.act = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Each map needs "profile_picture", "full_name" and "id"; the id builds the details URL.
        HashMap<String, String> h = arrayList.get(position);

        imageLoader.DisplayImage(""+h.get("profile_picture"), holder.pro_pic);
        holder.name.setText(h.get("full_name").toString());
        holder.url = Constants.GET_OTHER_USERS_DETAILS+h.get("id")+"/?access_token="+manager.getAccessToken();


        // Keys: "follows" fills followings, "followed_by" fills follows and "media" fills posts,
        // the same as on the fetch path.
        if(userData.containsKey(holder.url))
        {
            try {
                JSONObject jobj = userData.get(holder.url);
                holder.followings.setText(""+jobj.getInt("follows"));
                holder.follows.setText(""+jobj.getInt("followed_by"));
                holder.posts.setText(""+jobj.getInt("media"));

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            // Until an answer is cached, every bind of that user starts its own request, and each
            // answer overwrites the entry.
            new AsynchNetworkTask().execute(holder);
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView pro_pic;
        TextView follows, followings, posts, name;
        String url;

        public MyViewHolder(View view) {
            super(view);

            pro_pic = (ImageView) view.findViewById(R.id.row_pro_pic);
            follows = (TextView) view.findViewById(R.id.row_num_followers);
            followings = (TextView) view.findViewById(R.id.row_num_followings);
            posts = (TextView) view.findViewById(R.id.row_num_posts);
            name = (TextView) view.findViewById(R.id.row_userName);
            // Empty until bound; onBindViewHolder sets it to the URL of the user now shown, which
            // the fetch compares against.
            url = "";

        }
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Nothing is returned or published; the UI update is posted from GETJsonFromUrl itself.
     */
    public class AsynchNetworkTask extends AsyncTask<MyViewHolder, MyViewHolder, MyViewHolder>
    {
        @Override
        protected MyViewHolder doInBackground(MyViewHolder... params) {
            GETJsonFromUrl(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(MyViewHolder s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Runs on the worker thread. It returns the raw body, "Did not work!" without a stream, or ""
     * after any exception. A missing data or counts key throws before anything is posted, so
     * nothing is cached and the row is left as it is.
     */
    public String GETJsonFromUrl(final MyViewHolder vh)
    {
        // The holder may be bound to another user before the answer comes, so the counts are
        // kept under the url asked for and shown only while the holder still shows that user.
        final String url = vh.url;
        InputStream inputStream = null;
        String result = "";
        // create HttpClient
        HttpClient httpclient = new DefaultHttpClient();
        try {

            // make GET request to the given URL
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if(inputStream != null) {
                result = convertInputStreamToString(inputStream);

                final JSONObject jobj = new JSONObject(result).getJSONObject("data").getJSONObject("counts");

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Example: a holder rebound from user A to user B still caches A's
                            // counts for A's next bind, but shows nothing.
                            userData.put(url, jobj);
                            if (url.equals(vh.url)) {
                                vh.followings.setText("" + jobj.getInt("follows"));
                                vh.follows.setText("" + jobj.getInt("followed_by"));
                                vh.posts.setText("" + jobj.getInt("media"));
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
            else
                result = "Did not work!";

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }
}
