/*
 * Shows posts fetched with the stored access token as a four-column grid, and opens a like or
 * comment screen for a tapped post. onCreate registers the activity as the static
 * AppManager.tClicked listener, which tile holders copy, and starts the request for the first
 * page. GETJsonFromUrl fetches each page on a worker thread, queues the parsed posts into
 * mediaList on the UI thread and, if another page exists, starts its request. After each page a
 * new adapter over the shared, growing mediaList is set on the grid.
 */
package com.selvinor.instagram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class PostViewActivity extends AppCompatActivity implements RecyclerViewHolders.TileClicked{

    AppManager manager;
    RecyclerView rView;
    RecyclerViewAdapter rcAdapter;
    GridLayoutManager lLayout;
    /**
     * One map per post with String values under "link", "thumb" and "like", gathered across all
     * pages.
     */
    ArrayList<HashMap> mediaList;
    String url;
    Button back;
    /**
     * Comes from the "purchase" extra and decides which screen a tapped tile opens.
     */
    String purchaseType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view);
        mediaList = new ArrayList<>();
        // Set before any adapter exists, because each tile holder copies AppManager.tClicked when
        // it is built.
        AppManager.tClicked = this;
        manager = new AppManager(PostViewActivity.this);
        url = Constants.USER_POSTS_URL+manager.getAccessToken();
        getMedia(url);

        purchaseType = getIntent().getStringExtra("purchase");

        lLayout = new GridLayoutManager(PostViewActivity.this, 4);

        rView = (RecyclerView) findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        back = (Button) findViewById(R.id.postView_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer screen that registered itself keeps
        // its listener.
        if (AppManager.tClicked == this) AppManager.tClicked = null;
    }

    public void getMedia(String url)
    {
        new AsynchNetworkTask().execute(url);
    }

    @Override
    public void onViewClicked(int position) {

        Intent i;
        if(purchaseType.equals("like"))
        {
            i = new Intent(PostViewActivity.this, GetLikeOnPost.class);
        }
        else
        {
            i = new Intent(PostViewActivity.this, GetCommentsOnPost.class);
        }
        i.putExtra("mediaUrl", ""+mediaList.get(position).get("link"));
        startActivity(i);

    }

    public class AsynchNetworkTask extends AsyncTask<String, String, String>
    {

        @Override
        protected String doInBackground(String... params) {
            GETJsonFromUrl(params[0]);
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The posts queued by GETJsonFromUrl run on the main thread before this
                    // result, so the new adapter already holds this page. The adapter is replaced
                    // after every page rather than notified.
                    rcAdapter = new RecyclerViewAdapter(PostViewActivity.this, mediaList);
                    rView.setAdapter(rcAdapter);
                }
            });
        }
    }

    /**
     * Runs on the worker thread. It returns the raw body, "Did not work!" without a stream, or ""
     * if the request throws; its real effects are the posts it adds and the next-page request it
     * starts.
     */
    public String GETJsonFromUrl(String url)
    {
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
                Log.e("result data", ""+result);
                try {
                    // A JSON error ends this try: posts queued so far stay, and the pagination
                    // step is skipped.
                    JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                    for(int i=0; i<dataArray.length(); i++)
                    {
                        JSONObject jobj = dataArray.getJSONObject(i);

                        final HashMap h = new HashMap();
                        h.put("link", ""+jobj.getString("link"));
                        h.put("thumb",""+jobj.getJSONObject("images").getJSONObject("thumbnail").getString("url"));
                        // Counts are stored as text, e.g. 12 likes become "12".
                        h.put("like", ""+jobj.getJSONObject("likes").getInt("count"));

                        // The adapter reads mediaList on the UI thread, so it grows there too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mediaList.add(h);
                            }
                        });
                    }

                    JSONObject jobj = new JSONObject(result).getJSONObject("pagination");
                    // A null or absent next_url ends the chain; otherwise the next page runs in
                    // its own task.
                    if(!jobj.isNull("next_url"))
                    {
                        Log.e("Media_Pagination", "not null");
                        getMedia(jobj.getString("next_url"));

                    }

                    Log.e("media_array", ""+mediaList.size());

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else
                result = "Did not work!";

        } catch (IOException e) {

            // Only I/O failures offer the retry dialog, which is built on the UI thread with the
            // URL of the page that failed; other errors are only printed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(url);
                }
            });

            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        // Lines are joined without their breaks, which a JSON body tolerates, and the stream is
        // closed here.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    // url is the page that failed, so Try again goes on from there.
    public void showAlert(final String url)
    {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        // Cancelable, so Back closes the dialog without retrying or finishing the screen.
        alt_bld.setMessage(getResources().getString(R.string.network_error)).setCancelable(
                true).setPositiveButton(getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        getMedia(url);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // Cancel gives up loading and closes the screen.
                        finish();
                    }
                });
        AlertDialog alert = alt_bld.create();

        alert.setTitle("Exit Alert");
        alert.setIcon(R.mipmap.ic_launcher);

        alert.show();
    }
}
