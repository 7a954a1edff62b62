/*
 * Stores and loads TempTransform objects as JSON text in the tempTransform table, keyed by id;
 * each call opens its own TempInfoHelper and closes it before returning.
 */
package com.mh.jgdk.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.bean.TempTransform;
import com.mh.utils.utils.StringUtils;

public class TempTransformDao {
    public static TempTransform get(long id) {
        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        Cursor cursor = helper.query("select transform from tempTransform where id='" + id + "'");
        TempTransform transform = null;
        // If several rows match, each pass overwrites the result, so the last row wins; with no
        // matching row, null is returned.
        while (cursor.moveToNext()) {
            transform = StringUtils.fromJson(cursor.getString(0), TempTransform.class);
        }
        cursor.close();
        helper.close();
        return transform;
    }

    public static int update(TempTransform transform) {
        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        ContentValues values = new ContentValues();
        // The id goes into the ID column, which get() matches on, and also sits inside the JSON
        // body written below.
        values.put("ID", transform.getId());
        values.put("transform", StringUtils.toJson(transform));
        // The row id returned is whatever helper.replace gives back, passed on unchanged.
        int id = helper.replace("tempTransform", values);
        helper.close();
        return id;
    }
}
