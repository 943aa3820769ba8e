/*
 * Checks through the platform ContentResolver that inserting a goods id already in the cart merges
 * into the stored row instead of adding a second one. The first insert stores count 3 and ticked
 * 1, and the second brings a new name with count 1 and ticked 0. Afterwards the single row has the
 * new name but still count 3 and ticked 1.
 */
package com.fennetix.ggguo.api.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.fennetix.ggguo.api.ShopTest;

import org.junit.Test;

public class CartProviderTest extends ShopTest {
    /**
     * Cart table URI built from the provider's authority and the table name; both inserts and the
     * query go through it.
     */
    private static final Uri CART = Uri.parse("content://" + CartProvider.AUTHORITY + "/" + DbHelper.CART);

    /**
     * Every row gets the same price string, so only id, name, count and tick differ between the
     * two inserts.
     */
    private static ContentValues goods(String id, String name, int count, int choose) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.GOODSID, id);
        values.put(DbHelper.GOODS_NAME, name);
        values.put(DbHelper.BIG_PRICE, "12.5");
        values.put(DbHelper.COUNT, count);
        values.put(DbHelper.IS_CHOOSE, choose);
        return values;
    }

    @Test
    public void insertingAStoredGoodsKeepsCountAndTickAndRefreshesTheRest() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(CART, goods("7", "苹果", 3, 1));
        resolver.insert(CART, goods("7", "红苹果", 1, 0));

        try (Cursor c = resolver.query(CART, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("红苹果", c.getString(c.getColumnIndex(DbHelper.GOODS_NAME)));
            assertEquals(3, c.getInt(c.getColumnIndex(DbHelper.COUNT)));
            assertEquals(1, c.getInt(c.getColumnIndex(DbHelper.IS_CHOOSE)));
        }
    }
}
