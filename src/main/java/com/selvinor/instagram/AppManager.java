/*
 * Stores the signed-in account's id, name, username and access token in a private
 * SharedPreferences file, and also holds public static fields that other classes read and write as
 * shared app state. Each instance opens the preferences file in its constructor and keeps one
 * editor for every write. Each store or reset call ends with a synchronous commit. The static nfl
 * listener must be set before a DBHelper is built, because DBHelper copies it when it is
 * constructed.
 */
package com.selvinor.instagram;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvinor.instagram.InstaListners.NewFollowerListner;

import java.util.ArrayList;
import java.util.HashMap;

public class AppManager {

    private static final String SHARED = "Instagram_Preferences";
    private static final String API_ID = "id";
    private static final String API_NAME = "name";
    private static final String API_USERNAME = "username";
    private static final String API_ACCESS_TOKEN = "access_token";

    private SharedPreferences sharedPref;
    /**
     * Created once in the constructor and reused, so every write method stages its values on the
     * same editor before committing.
     */
    private SharedPreferences.Editor editor;


    public static InstaLogin instaLogin;
    public static String access_token;
    public static String profilePicUrl;
    public static String userId;
    public static RecyclerViewHolders.TileClicked tClicked;
    /**
     * Raw HashMap rows, the same shape DBHelper builds in getAllRow: username, profile_picture, id
     * and full_name.
     */
    public static ArrayList<HashMap> newFollowersList;
    public static ArrayList<HashMap> unfollowedMeList;
    public static ArrayList<HashMap> notFollowMe;
    public static ArrayList<HashMap> notFollowedByMe;
    public static ArrayList<HashMap> followedByList;
    public static ArrayList<HashMap> followsList;
    public static NewFollowerListner nfl;

    public AppManager(Context cnxt) {
        sharedPref = cnxt.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public void storeAccessToken(String accessToken, String id, String username, String name) {
        editor.putString(API_ID, id);
        editor.putString(API_NAME, name);
        editor.putString(API_ACCESS_TOKEN, accessToken);
        editor.putString(API_USERNAME, username);
        editor.commit();
    }

    /**
     * Only the token key is rewritten; the stored id, name and username keep their earlier values.
     */
    public void storeAccessToken(String accessToken) {
        editor.putString(API_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    /**
     * A null value passed to putString removes that key, so each getter below falls back to its
     * null default after a reset.
     */
    public void resetAccessToken() {
        editor.putString(API_ID, null);
        editor.putString(API_NAME, null);
        editor.putString(API_ACCESS_TOKEN, null);
        editor.putString(API_USERNAME, null);
        editor.commit();
    }

    /**
     * Returns null when no value has been stored yet or after resetAccessToken.
     */
    public String getUsername() {
        return sharedPref.getString(API_USERNAME, null);
    }

    public String getId() {
        return sharedPref.getString(API_ID, null);
    }

    public String getName() {
        return sharedPref.getString(API_NAME, null);
    }

    public String getAccessToken() {
        return sharedPref.getString(API_ACCESS_TOKEN, null);
    }
}
