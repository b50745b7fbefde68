/*
 * Shows the splash layout for 3000 ms, then opens DashBoard when a non-empty access token is
 * stored and InstaLogin otherwise. It finishes itself so that Back does not return to it.
 */
package com.selvinor.instagram;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    Handler h;
    Runnable r;
    AppManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        manager = new AppManager(this);
        h = new Handler();

        r = new Runnable() {
            @Override
            public void run() {

                Intent i;
                if(manager.getAccessToken() != null && !manager.getAccessToken().equals("")) {

                    i = new Intent(Splash.this, DashBoard.class);
                }else {

                    i = new Intent(Splash.this, InstaLogin.class);
                }
                startActivity(i);
                finish();
            }
        };
        h.postDelayed(r, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending jump, so leaving within the 3 seconds opens no next screen.
        h.removeCallbacks(r);
    }
}
