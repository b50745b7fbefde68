/*
 * A fragment that shows the page at its "profileUrl" argument in a WebView with JavaScript and DOM
 * storage on. The page's load state drives a progress bar, and the back button removes the
 * fragment from its activity.
 */
package com.selvinor.instagram;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class UserProfileWebView extends Fragment {

    ProgressBar loginWaitProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile_web_view, container, false);
        loginWaitProgress = (ProgressBar) view.findViewById(R.id.profile_progressBar);
        // Hidden until onPageStarted reports a load.
        loginWaitProgress.setVisibility(View.GONE);

        // The argument must be present; it is trimmed before loading but logged as given.
        String url = getArguments().get("profileUrl").toString();
        Button back = (Button) view.findViewById(R.id.profile_frag_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeFreg();
            }
        });
        WebView webView = (WebView) view.findViewById(R.id.profileWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.loadUrl(url.trim());
        Log.e("Insta URl ", url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself instead of handing it
                // to another app, so navigation stays in this fragment.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                Log.e("profile_url call back", ""+url);
                loginWaitProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                loginWaitProgress.setVisibility(View.GONE);
            }
        });
        return view;
    }

    public void closeFreg()
    {
        // Removes only this fragment; the hosting activity stays open.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        System.gc();
    }
}
