/*
 * Abstract base that owns one SQLiteDatabase at a fixed file path and handles schema versions when
 * it opens. Subclasses supply onCreate, onUpgrade and onDowngrade. open() must run before the data
 * methods; while db is null they return -1 or null, and exec does nothing. open compares the
 * stored version with the target, runs the matching hook and records the new version in one
 * transaction. A database older than mMinimumSupportedVersion is deleted and rebuilt instead. The
 * public methods are synchronized on the helper, so data calls never interleave with open or
 * close.
 */
package com.mh.utils.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

public abstract class DbHelper {
    protected String dbPath = "";
    protected SQLiteDatabase db;
    protected int version = 1;
    /**
     * Stored versions from 1 up to one below this are not migrated but deleted and recreated by
     * open; the default 0 turns this off.
     */
    protected int mMinimumSupportedVersion = 0;

    /**
     * Only makes sure the parent directory exists; nothing is opened until open().
     */
    public DbHelper(String path, int version) {
        File f = new File(path);
        File p = f.getParentFile();
        if (p != null && !p.exists()) {
            p.mkdirs();
        }
        dbPath = path;
        this.version = version;
    }

    protected boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns the column list without fetching any rows; the table name is pasted
            // into the SQL, so it must be a plain table identifier.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            // A missing table makes rawQuery throw, and the catch leaves the result false.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            // treated as "column not found"
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int old, int newv);

    public abstract void onDowngrade(SQLiteDatabase db, int old, int newv);

    public synchronized void exec(String sql) {
        if (db == null) {
            return;
        }
        db.execSQL(sql);
    }

    public synchronized long insert(String table, ContentValues values) {
        if (db == null) {
            return -1;
        }
        return db.insert(table, null, values);
    }

    /**
     * Writes every row in one transaction and returns 1 whatever each row's outcome.
     */
    public synchronized long replace(String table, ContentValues[] values) {
        if (db == null) {
            return -1;
        }
        db.beginTransaction();
        for (ContentValues c : values) {
            db.replace(table, null, c);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return 1;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (db == null) {
            return -1;
        }
        return db.update(table, values, whereClause, whereArgs);
    }

    public synchronized int replace(String table, ContentValues values) {
        if (db == null) {
            return -1;
        }
        // Narrows the long row id returned by SQLite to int.
        return (int) db.replace(table, null, values);
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (db == null) {
            return null;
        }
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }


    /**
     * The caller owns the returned cursor and must close it.
     */
    public synchronized Cursor query(String raw) {
        if (db == null) {
            return null;
        }
        return db.rawQuery(raw, null);
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        if (db == null) {
            return -1;
        }
        return db.delete(table, whereClause, whereArgs);
    }

    public synchronized void open() {
        // Closing first lets open be called again to reopen the file and re-check the version.
        close();
        File f = new File(dbPath);
        if (!f.exists()) {
            try {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), null);
        // SQLite's user_version, which is 0 for a newly created file.
        int ver = db.getVersion();
        if (ver == version) {
            return;
        }
        // Example: minimum 3, stored 2, target 5 means the file is deleted and rebuilt through
        // onCreate. A stored 0 skips this branch because it is not above 0.
        if (ver > 0 && ver < mMinimumSupportedVersion) {
            // too old to migrate: recreate the database from scratch
            File oldFile = new File(db.getPath());
            db.close();
            // deleteDatabase also removes SQLite's journal and side files for this path.
            if (SQLiteDatabase.deleteDatabase(oldFile)) {
                db = null;
                open(); // the new file has version 0, so onCreate and setVersion run
            } else {
                return;
            }
        } else {
            // The hook and setVersion share one transaction, so a hook that throws rolls both back
            // and the next open retries from the same stored version.
            db.beginTransaction();
            try {
                if (ver == 0) {
                    onCreate(db);
                } else if (ver > version) {
                    // Example: stored 4, target 3 calls onDowngrade(db, 4, 3).
                    onDowngrade(db, ver, version);
                } else {
                    onUpgrade(db, ver, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
