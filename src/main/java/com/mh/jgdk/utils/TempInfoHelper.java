/*
 * Opens the local database file temp.d at schema version 4 and defines its three tables: tempinfo
 * rows keyed by ID and Lang, tempGroup rows, and one transform string per ID in tempTransform.
 * onCreate builds the current layout directly, while onUpgrade brings older files up to it step by
 * step.
 */
package com.mh.jgdk.utils;

import android.database.sqlite.SQLiteDatabase;

import com.mh.jgdk.base.MyApplication;
import com.mh.utils.utils.DbHelper;
import com.mh.utils.utils.LanguageUtil;

public class TempInfoHelper extends DbHelper {
    public TempInfoHelper() {
        super(MyApplication.getInstance().getDatabasePath("temp.d").getAbsolutePath(), 4);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tempinfo(\n" +
                "ID integer,\n" +
                "Name varchar,\n" +
                "Model varchar,\n" +
                "Category varchar,\n" +
                "Version integer,\n" +
                "GCode varchar,\n" +
                "IsDel bool,\n" +
                "Series varchar,\n" +
                "Lang varchar,\n" +
                "PRIMARY KEY(ID, Lang)\n" +
                ")\n");
        // tempGroup has no primary key, so identical rows can exist side by side.
        db.execSQL("create table tempGroup(\n" +
                "Model varchar,\n" +
                "Category varchar,\n" +
                "Series varchar,\n" +
                "Lang varchar\n" +
                ")\n");
        db.execSQL("create table tempTransform(\n" +
                "ID integer,\n" +
                "transform varchar,PRIMARY KEY(ID)\n" +
                ")\n");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps run in order, so a file at version 2 first gets the Lang change and then
        // tempTransform. The column check skips the first step when Lang already exists.
        if (oldVersion < 3) {
            if (!checkColumnExist(db, "tempinfo", "Lang")) {
                //增加语言字段
                db.execSQL("alter table tempinfo add Lang varchar");
                db.execSQL("alter table tempGroup add Lang varchar");

                // Every existing row in both tables is tagged with the display language current at
                // upgrade time.
                db.execSQL("update tempinfo set Lang='" + LanguageUtil.getDisplayLangName() + "'");
                db.execSQL("update tempGroup set Lang='" + LanguageUtil.getDisplayLangName() + "'");

                //修改主键（联合主键）
                db.execSQL("CREATE TABLE tempinfo_bak AS SELECT * FROM tempinfo");
                db.execSQL("drop TABLE tempinfo");
                db.execSQL("create table tempinfo(\n" +
                        "ID integer,\n" +
                        "Name varchar,\n" +
                        "Model varchar,\n" +
                        "Category varchar,\n" +
                        "Version integer,\n" +
                        "GCode varchar,\n" +
                        "IsDel bool,\n" +
                        "Series varchar,\n" +
                        "Lang varchar,\n" +
                        "PRIMARY KEY(ID, Lang)\n" +
                        ")\n");
                db.execSQL("insert into tempinfo(ID,Name,Model,Category,Version,GCode,IsDel,Series,Lang) " +
                        " select ID,Name,Model,Category,Version,GCode,IsDel,Series,Lang from tempinfo_bak");
                db.execSQL("drop TABLE tempinfo_bak");
            }
        }
        if (oldVersion < 4) {
            db.execSQL("create table tempTransform(\n" +
                    "ID integer,\n" +
                    "transform varchar,PRIMARY KEY(ID)\n" +
                    ")\n");
        }
    }

    /**
     * The body is empty, so no table is changed on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
