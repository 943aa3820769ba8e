/*
 * Lazily opens one writable database and keeps it in a static field; getInstance returns that
 * database, not a DbUtils, and only the first caller's Context is used.
 */
package com.fennetix.ggguo.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    public static DbUtils dbUtils;

    public static SQLiteDatabase DB;

    public DbHelper dbHelper;

    public DbUtils(Context context) {

        dbHelper = new DbHelper(context);

        DB = dbHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getInstance(Context context) {

        if (dbUtils == null) {
            dbUtils = new DbUtils(context);
        }

        return DB;
    }
}
