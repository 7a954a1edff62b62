/*
 * Holds the test and factory flags, stored as one JSON row through a content provider rather than
 * local preferences. The first getInstance call runs load, which queries the provider and reads
 * the info column of the first row. No row, a null cursor or an exception leaves a new instance
 * with both flags false. save replaces the provider's rows with the current JSON.
 */
package com.mh.utils.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.mh.utils.base.BaseApplication;

public class PublicInfoShare {

    private static PublicInfoShare instance;
    static Gson gson = new Gson();
    public static PublicInfoShare getInstance() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    private boolean isTest = false;
    public static  boolean isTest(){
        return getInstance().isTest;
    }
    public void setTest(boolean test){
        isTest = test;
    }
    private boolean isFactory = false;
    public static boolean isFactory(){
        return getInstance().isFactory;
    }
    public  void setFactory(boolean isFactory){
        this.isFactory = isFactory;
    }

    public static void load() {
        try {
            ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://com.mh.jgdk.providers/infos");
            // The projection places info at column index 1, which is what getString(1) reads
            // below.
            Cursor cursor = contentResolver.query(uri, new String[]{ "id","info"}, "" ,null, "");
            // Only the first row is used, even if the provider returns more.
            if(cursor!=null&&cursor.moveToNext()) {
                String data = cursor.getString(1);
                cursor.close();
                instance = gson.fromJson(data,PublicInfoShare.class);
                return;
            }
            if (cursor != null) cursor.close();
        }catch (Exception ex){

        }


        // Reached when there is no row or the query or parse threw; both flags then start false.
        instance = new PublicInfoShare();
    }

    /**
     * Only IllegalArgumentException is caught; other exceptions from the provider reach the
     * caller.
     */
    public static void save() {
        try {
            ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://com.mh.jgdk.providers/infos");
            // All rows are deleted first so the provider holds a single record, and load's
            // first-row read sees the latest one.
            contentResolver.delete(uri,"", new String[]{});
            ContentValues values = new ContentValues();
            // getInstance loads from the provider first if nothing is loaded yet.
            values.put("info", gson.toJson(getInstance()));
            contentResolver.insert(uri, values);
        }catch (IllegalArgumentException e){
        }
    }
}
