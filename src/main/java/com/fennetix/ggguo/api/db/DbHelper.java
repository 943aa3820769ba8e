/*
 * Defines the schema of the FenneTix database: one Cart table holding one row per goods id with
 * its names, images, prices, units and counts. SQLiteOpenHelper creates the table the first time
 * the database is opened, and CartProvider uses the column constants.
 */
package com.fennetix.ggguo.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库存储，
 * 购物车
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "FenneTix.db";
    public static final int VERSION = 1;
    public static final String CART = "Cart";
    public static final String ID = "_id";
    public static final String GOODSID = "goodId";
    public static final String GOODS_NAME = "goodName";
    public static final String GOODS_LOGO = "goodsLogo";
    public static final String GOODS_PICS = "goodsPics";
    public static final String PRICE_DESC = "priceDesc";
    public static final String LITTLE_UNIT = "littleUnit";
    public static final String BIG_UNIT = "bigUnit";
    public static final String LITTLE_PRICE = "littlePrice";
    public static final String BIG_PRICE = "bigPrice";
    public static final String COUNT = "count";
    public static final String INITNUM = "initnum";
    public static final String SALENUM = "salenum";
    public static final String MAXCOUNT = "maxCount";
    public static final String IS_CHOOSE = "isChoose";
    /**
     * The integer primary key _id is SQLite's rowid, so insert returns it; the UNIQUE goodId is
     * what makes a second insert of the same goods fail and CartProvider update instead.
     */
    private static final String CREATE_CART = "create table " + CART
            + "(" + ID + " integer primary key,"
            + GOODSID + " varchar(10) UNIQUE,"
            + GOODS_NAME + " varchar(10),"
            + GOODS_LOGO + " varchar(10),"
            + GOODS_PICS + " varchar(50),"
            + PRICE_DESC + " varchar(10),"
            + LITTLE_UNIT + " varchar(10),"
            + BIG_UNIT + " varchar(10),"
            + LITTLE_PRICE + " varchar(10),"
            + BIG_PRICE + " varchar(10),"
            + COUNT + " integer,"
            + INITNUM + " integer,"
            + SALENUM + " integer,"
            + MAXCOUNT + " integer,"
            + IS_CHOOSE + " integer)";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet, so a change
        // to CREATE_CART reaches an existing database only by raising VERSION and handling
        // onUpgrade.
        db.execSQL(CREATE_CART);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
