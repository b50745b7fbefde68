/*
 * Keeps a local SQLite table of followers, keyed by user id, with each user's data stored as JSON
 * text. insertRow adds a row only for an id not already present, then reports the outcome to the
 * listener copied from AppManager.nfl. The readers return the data column directly or parse it
 * back into maps with four keys. Because id is the primary key, each by-id query matches at most
 * one row. The schema is version 1, and an upgrade drops the table and every stored follower with
 * it.
 */
package com.selvinor.instagram;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvinor.instagram.InstaListners.NewFollowerListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "instaliker.db";
    public static final String APP_TABLE_NAME = "followers";
    public static final String APP_COLUMN_ID = "id";
    public static final String APP_COLUMN_DATA = "data";

    private HashMap hp;
    /**
     * Read once at construction, so a later change to AppManager.nfl does not reach an existing
     * instance.
     */
    NewFollowerListner newFollowerListner = AppManager.nfl;

    public DBHelper(Context context) {
        // Raising this version number from 1 makes the next open run onUpgrade.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key makes SQLite reject a second row with the same id; every reader takes
        // the JSON from column index 1, the data column.
        db.execSQL(
                "create table followers " +
                        "(id text primary key,data text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored followers are lost, and the table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS followers");
        Log.e("sql","table upgraded");
        onCreate(db);
    }

    /**
     * newRow stays 0 when the id already exists, holds the new rowid after a successful insert,
     * and is -1 if insert fails without throwing. onNewFollowerFound receives it in every case;
     * for example, an id already stored gives onNewFollowerFound(0).
     */
    public void insertRow(String id, String data) {
        long newRow = 0;
        try {
            if (!isExist(id)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("data", data);
                newRow =  db.insert("followers", null, contentValues);
                // Called right after the insert, whatever value insert returned.
                newFollowerListner.newFollowersData(data);
            }
        } catch (Exception e) {
            // Any exception lands here with the same message, and execution still continues to the
            // listener call below.
            Log.e("Row","Already exist");
        }
        newFollowerListner.onNewFollowerFound(newRow);
    }

    public boolean isExist(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from followers where id = ?";
        Cursor res =  db.rawQuery(selectQuery, new String[] { id });
        // moveToFirst returns true only when at least one row matched.
        boolean exists = res.moveToFirst();
        res.close();
        return exists;
    }

    /**
     * Returns the data column of the matching row, or "" when no row matches; getSlug below runs
     * the same query and returns the same value.
     */
    public String getName(int id){
        String name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from followers where id = "+id;
        Cursor res =  db.rawQuery(selectQuery, null );
        if (res.moveToFirst()) {
            do {
                name = res.getString(1);
            } while (res.moveToNext());
        }
        res.close();
        return ""+name;
    }

    public String getSlug(int id){
        String name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from followers where id = "+id;
        Cursor res =  db.rawQuery(selectQuery, null );
        if (res.moveToFirst()) {
            do {
                name = res.getString(1);
            } while (res.moveToNext());
        }
        res.close();
        return ""+name;
    }

    /**
     * Loops over the matches, but the primary key allows at most one, so the result is that row's
     * data or "" when none matches.
     */
    public String getUserData(String id) {
        String userData = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from followers where id = ?";
        Cursor res = db.rawQuery(selectQuery, new String[] { id });

        res.moveToFirst();
        while (res.isAfterLast() == false) {
            userData = res.getString(1);
            res.moveToNext();
        }
        res.close();
        return userData;
    }

    /**
     * The caller receives an open cursor and must close it.
     */
    public Cursor getData(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery(query, null );
        return res;
    }

    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, APP_TABLE_NAME);
        return numRows;
    }

    /**
     * Returns the number of rows removed, which is 0 when the id is absent and at most 1 because
     * of the primary key.
     */
    public Integer deleteRow(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(APP_TABLE_NAME,
                "id = ? ",
                new String[] { id });
    }

    /**
     * Builds one map per row. A row whose JSON cannot be parsed, or that lacks any of the four
     * keys, throws inside the try and is left out of the list.
     */
    public ArrayList<HashMap> getAllRow() {

        ArrayList<HashMap> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res =  db.rawQuery( "select * from followers", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            try {
                JSONObject jobj = new JSONObject(res.getString(1));
                HashMap<String,String> h = new HashMap<>();
                h.put("username",jobj.getString("username"));
                h.put("profile_picture",jobj.getString("profile_picture"));
                h.put("id",jobj.getString("id"));
                h.put("full_name",jobj.getString("full_name"));
                array_list.add(h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns an empty map when the id is absent. If parsing fails partway, the keys added before
     * the failure remain; for example, JSON without full_name yields a map with only username,
     * profile_picture and id.
     */
    public HashMap<String, String> getNewRow(String id){

        HashMap<String, String> h = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res =  db.rawQuery( "select * from followers where id = ?", new String[] { id } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            try {
                JSONObject jobj = new JSONObject(res.getString(1));
                h.put("username",jobj.getString("username"));
                h.put("profile_picture",jobj.getString("profile_picture"));
                h.put("id",jobj.getString("id"));
                h.put("full_name",jobj.getString("full_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            res.moveToNext();
        }
        res.close();
        return h;
    }
}
