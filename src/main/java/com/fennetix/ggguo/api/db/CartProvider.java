/*
 * Exposes the local Cart table through a content provider with one URI, the authority plus the
 * table name. Each operation matches that URI, runs on the shared database from DbUtils, and after
 * writes notifies that URI's observers, which query registers on each cursor it returns. Insert
 * falls back to an update keyed on the goods id.
 */
package com.fennetix.ggguo.api.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class CartProvider extends ContentProvider {
    public static final String AUTHORITY = "com.fennetix.ggguo.api.CartProvider";
    public static final int CARTPROVIDER = 1;
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, DbHelper.CART, CARTPROVIDER);
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        if (uriMatcher.match(uri) == CARTPROVIDER) {
            cursor = DbUtils.getInstance(getContext()).query(DbHelper.CART, projection, selection, selectionArgs, null, null, sortOrder, null);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        if (uriMatcher.match(uri) == CARTPROVIDER) {
            result = "vnd.android.cursor.dir/vnd.com.fennetix.ggguo.api.Cart";
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        if (uriMatcher.match(uri) == CARTPROVIDER) {
            id = DbUtils.getInstance(getContext()).insert(DbHelper.CART, null, values);
        }
        // Insert gives -1 on failure, such as a goodId already present under its UNIQUE
        // constraint, and the existing row is then updated instead. An unmatched URI leaves id at
        // 0 and skips this.
        if (id == -1) {
            String goodsId = (String) values.get(DbHelper.GOODSID);
            // Removing the key, quantity and selection flag keeps the stored count and choice as
            // they were; the goodId value must be a String for the cast above.
            values.remove(DbHelper.GOODSID);
            values.remove(DbHelper.COUNT);
            values.remove(DbHelper.IS_CHOOSE);
            if (uriMatcher.match(uri) == CARTPROVIDER) {
                id = DbUtils.getInstance(getContext()).update(DbHelper.CART, values, DbHelper.GOODSID + "=?", new String[]{goodsId});
            }
        }
        // After the update path, id is the number of rows changed, for example 1, rather than a
        // row id.
        Uri result = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (uriMatcher.match(uri) == CARTPROVIDER) {
            count = DbUtils.getInstance(getContext()).delete(DbHelper.CART, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        if (uriMatcher.match(uri) == CARTPROVIDER) {
            count = DbUtils.getInstance(getContext()).update(DbHelper.CART, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

}
