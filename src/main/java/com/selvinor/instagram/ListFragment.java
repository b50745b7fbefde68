/*
 * Shows a table of users taken from one of four static lists in AppManager, chosen by the
 * "List_Type" argument, which also becomes the title. createList adds one row per user with the
 * full name and tags the row with the username. For each row it starts an AsynchNetworkTask that
 * downloads that user's counts over HTTP. GETJsonFromUrl then writes those counts into the row's
 * text views on the UI thread, through a ViewHolder. Tapping a row opens a profile URL built from
 * the username in a UserProfileWebView placed in profileViewContainer. The back button removes
 * this fragment.
 */
package com.selvinor.instagram;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class ListFragment extends Fragment {

	LayoutInflater mLayoutInflater;
	AppManager manager;
	String listType;
	FragmentManager fragMngr;
	int next,previous;
	ScrollView listScrollView;
	TableLayout tableLayout;
	ImageLoader imgLoader;
	ArrayList<HashMap> arrayList;
	int arr_len =0;
	Fragment listFrag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry "List_Type"; its value picks the list in createList and is
		// shown as the title.
		listType = getArguments().getString("List_Type");

		View view = inflater.inflate(R.layout.fragment_list, container, false);

		tableLayout = (TableLayout)view.findViewById(R.id.list_frag_TableLayout);
		manager = new AppManager(getActivity());
		imgLoader = new ImageLoader(getActivity());
		next = 0;previous = 0;
		// One UserProfileWebView instance serves every row; each click gives it new arguments
		// before it is shown.
		listFrag = new UserProfileWebView();
		fragMngr = getActivity().getSupportFragmentManager();
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TextView title = (TextView) view.findViewById(R.id.list_frag_title);
		title.setText(listType);

		Button  back = (Button) view.findViewById(R.id.list_frag_backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeFreg();
			}
		});

		createList();

		return view;
	}

	public void createList(){

		// If listType matches none of the four names, arr_len keeps its previous value (0 on the
		// first call), so no rows are added.
		if (listType.equals("Follows")){
			arr_len = AppManager.followsList.size();
			arrayList = AppManager.followsList;
		}else if (listType.equals("Followings")) {
			arr_len = AppManager.followedByList.size();
			arrayList = AppManager.followedByList;
		}else if (listType.equals("Not Following")) {
			arr_len = AppManager.notFollowedByMe.size();
			arrayList = AppManager.notFollowedByMe;
		}else if (listType.equals("Not Followed")) {
			arr_len = AppManager.notFollowMe.size();
			arrayList = AppManager.notFollowMe;
		}

		for (int i = 0;i<arr_len;i++){
			Log.e("counter",i+"");

			final TableRow row = new TableRow(getActivity());

			// The click listener reads this tag back to build the profile URL, which is why row is
			// final.
			row.setTag(arrayList.get(i).get("username"));


			View view =  mLayoutInflater.inflate(R.layout.list_row, null);
			TableLayout.LayoutParams prams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT,
					1.0f);

			row.setLayoutParams(prams);

			ImageView proPic = (ImageView)view.findViewById(R.id.row_pro_pic);
			TextView follows = (TextView) view.findViewById(R.id.row_num_followers);
			TextView followings = (TextView)view.findViewById(R.id.row_num_followings);
			TextView posts = (TextView)view.findViewById(R.id.row_num_posts);
			TextView name = (TextView)view.findViewById(R.id.row_userName);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View view) {
					String url = "https://www.instagram.com/";
					Bundle bun = new Bundle();
					// Appends the tagged username and a trailing slash to the base address.
					bun.putString("profileUrl",url+row.getTag()+"/");
					listFrag.setArguments(bun);
					loadNextFragment(listFrag);
				}
			});
			
			ViewHolder vh = new ViewHolder();
			vh.followings = followings;
			vh.follows = follows;
			vh.posts = posts;
			// Builds the details request, e.g. id 123 gives GET_OTHER_USERS_DETAILS +
			// "123/?access_token=" + the stored token.
			vh.url = Constants.GET_OTHER_USERS_DETAILS+arrayList.get(i).get("id")
					.toString()+"/?access_token="+manager.getAccessToken();

			// One task per row; by default AsyncTask runs these one after another on a shared
			// background thread, so counts fill in row by row.
			new AsynchNetworkTask().execute(vh);

			name.setText(arrayList.get(i).get("full_name").toString());

			
			row.addView(view);

			tableLayout.addView(row);
		}
	}
	
	
	

	
	/**
	 * Joins lines with no separators, which is enough for JSON, and closes the stream when done.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		inputStream.close();
		return result;
	}

	/**
	 * Runs on a background thread. It parses data.counts from the response and posts the counts to
	 * the row's views. It returns the raw body, "Did not work!" when there is no stream, or
	 * whatever was read before an exception.
	 */
	public String GETJsonFromUrl(ViewHolder vh){
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(new HttpGet(vh.url));
			InputStream inputStream = httpResponse.getEntity().getContent();

			if(inputStream != null){
				result = convertInputStreamToString(inputStream);
				JSONObject json = new JSONObject(result);
				final JSONObject jobj = json.getJSONObject("data").getJSONObject("counts");
				// The text views may only be changed on the main thread, so the update is posted
				// there.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The "follows" count goes to the followings view and "followed_by" to
							// the follows view.
							vh.followings.setText(jobj.getInt("follows")+"");
							vh.follows.setText(jobj.getInt("followed_by")+"");
							vh.posts.setText(jobj.getInt("media")+"");
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			else{
				result = "Did not work!";
			}
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			// Runs on every path, including both returns, so the client's connections are
			// released.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Carries one row's views and its request URL into the background task.
	 */
	public class ViewHolder{
		TextView follows,followings,posts;
		ImageView img;
		String url;
		String picUrl;
	}

	public class AsynchLoad extends AsyncTask<String,String,String> {

		@Override
	protected String doInBackground(String... strings) {

		// Posts createList straight back to the UI thread, so the background thread does no list
		// work; each run appends a fresh set of rows to the table.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createList();
			}
		});

		return null;
	}}
	
	public class AsynchNetworkTask extends AsyncTask<ViewHolder, ViewHolder, ViewHolder>{

		@Override
		protected ViewHolder doInBackground(ViewHolder... views) {
			
			// Only the first ViewHolder is handled, and the views are updated inside
			// GETJsonFromUrl, so onPostExecute receives null.
			GETJsonFromUrl(views[0]);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(ViewHolder vh) {
			super.onPostExecute(vh);

		}
	}
	
	
	
	public void closeFreg(){
        getActivity().getSupportFragmentManager().beginTransaction().remove(ListFragment.this).commit();
        System.gc();            
	}
	
	
	public void loadNextFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = fragMngr.beginTransaction();
        // No back-stack entry is added, so the replaced content is not restored by a back press.
        fragmentTransaction.replace(R.id.profileViewContainer, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
	}


	
}
