/*
 * Runs the OAuth 2.0 authorization-code login in a WebView. The fragment loads the authorization
 * page and catches the redirect to Constants.INSTA_REDIRECT_URL. It hands the returned code to
 * AsynchTokenTask, which posts it with the client credentials to Constants.TOKEN_URL on a
 * background thread. The access token and user fields from the JSON answer are stored through
 * AppManager, and the outcome reaches the static AppManager.instaLogin listener on the UI thread.
 * AppManager.instaLogin must be set before the page redirects, because both outcomes call it.
 */
package com.selvinor.instagram;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebViewFregment extends Fragment {

    /**
     * Login outcome callbacks; this fragment reaches its receiver only through
     * AppManager.instaLogin.
     */
    public interface InstaLoginListner {
        void onLoginSuccess(String access_token);

        void onLoginFailed(String message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.loginWebView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every other URL, such as the login form's own pages, load
                // normally in the WebView.
                if (!url.startsWith(Constants.INSTA_REDIRECT_URL)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                // The redirect carries a code on success or an error parameter on refusal; if
                // neither is present, the listener receives the text "null".
                if (uri.getQueryParameter("code") != null) {
                    new AsynchTokenTask().execute(uri.getQueryParameter("code"));
                } else {
                    AppManager.instaLogin.onLoginFailed("" + uri.getQueryParameter("error"));
                }
                // Returning true keeps the WebView from loading the redirect URL itself once it
                // has been handled.
                return true;
            }
        });
        // The values are appended without URL encoding, so each constant must already be valid
        // inside a query string.
        webView.loadUrl(Constants.AUTH_URL + "?client_id=" + Constants.INSTA_CLIENT_ID
                + "&redirect_uri=" + Constants.INSTA_REDIRECT_URL + "&response_type=code");
        return view;
    }

    /**
     * Reads the whole stream line by line, joins the lines with no separator and then closes the
     * stream. Dropping the newlines leaves a JSON body readable, since outside strings they are
     * only whitespace.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * Exchanges the code at Constants.TOKEN_URL and stores the token and the user. Returns the
     * token, or null with the reason in error.
     */
    public class AsynchTokenTask extends AsyncTask<String, String, String> {

        /**
         * Set only when doInBackground fails and read in onPostExecute; AsyncTask runs the two in
         * that order, so the value set in the background is seen on the UI thread.
         */
        String error = "";

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // These fields form the standard authorization-code grant; redirect_uri must match
                // the one sent with the authorization request.
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("client_id", Constants.INSTA_CLIENT_ID));
                form.add(new BasicNameValuePair("client_secret", Constants.INSTA_CLIENT_SCRATE));
                form.add(new BasicNameValuePair("grant_type", "authorization_code"));
                form.add(new BasicNameValuePair("redirect_uri", Constants.INSTA_REDIRECT_URL));
                form.add(new BasicNameValuePair("code", params[0]));
                HttpPost post = new HttpPost(Constants.TOKEN_URL);
                post.setEntity(new UrlEncodedFormEntity(form));
                HttpResponse httpResponse = httpclient.execute(post);
                String result = convertInputStreamToString(httpResponse.getEntity().getContent());
                Log.e("token result", result);
                JSONObject json = new JSONObject(result);
                JSONObject user = json.getJSONObject("user");
                // All the arguments are read before storeAccessToken runs. A missing user, id,
                // username or full_name therefore throws JSONException into the catch, and nothing
                // is stored.
                new AppManager(getActivity()).storeAccessToken(json.getString("access_token"),
                        user.getString("id"), user.getString("username"), user.getString("full_name"));
                return json.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
                // The "" prefix turns a null exception message into the text "null", so
                // onPostExecute always gets a non-null reason.
                error = "" + e.getMessage();
                return null;
            } finally {
                // Runs after success and failure alike and releases the connections of this
                // per-call client.
                httpclient.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String access_token) {
            super.onPostExecute(access_token);
            // Null means failure, because doInBackground returns null only from its catch and
            // getString never returns null.
            if (access_token != null) {
                AppManager.instaLogin.onLoginSuccess(access_token);
            } else {
                AppManager.instaLogin.onLoginFailed(error);
            }
        }
    }
}
