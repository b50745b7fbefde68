/*
 * Hosts the Instagram login: a button swaps in WebViewFregment, which reports back through the
 * InstaLoginListner callbacks implemented here.
 */
package com.selvinor.instagram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class InstaLogin extends AppCompatActivity implements WebViewFregment.InstaLoginListner {

    Button login;
    FragmentManager fm;
    Fragment webFreg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_login);
        // Stores this activity in a static AppManager field that other code can read.
        AppManager.instaLogin=this;

        login = (Button)findViewById(R.id.loginBtn);
        webFreg=new WebViewFregment();
        fm=getSupportFragmentManager();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("btnLogin","Clicked");
                login.setVisibility(View.GONE);

                fm.beginTransaction().replace(R.id.fregContainer, webFreg).commit();

            }
        });

    }

    @Override
    public void onLoginSuccess(String access_token){
        Log.e("Activity", "Login succeeded");
        // The token is kept in a static AppManager field, then DashBoard opens and finish removes
        // the login screen from the back stack.
        AppManager.access_token=access_token;
        Intent i=new Intent(InstaLogin.this,DashBoard.class);
        startActivity(i);
        finish();
    }
    @Override
    public void onLoginFailed(String message){
        Log.e("Activity", message);
    }

}
