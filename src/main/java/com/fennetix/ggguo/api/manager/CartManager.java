/*
 * Keeps the shopping cart in a content provider table under one Cart URI and turns its rows into
 * CommitBean lists and totals. registerOberver must run first, because it is the only place the
 * resolver field is set, and every insert, update and query goes through that resolver. Each row
 * is keyed by goodId and carries a count and an isChoose flag. Inserted rows start at count 0 and
 * unchosen, the update methods change those values, and the query methods filter on count > 0 and
 * isChoose == 1. When the provider reports a change on the URI, the inner observer recomputes the
 * chosen count and money and passes them to the listener given to setUpdateCartListener.
 */
package com.fennetix.ggguo.api.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车相关的管理类
 * 
 */
public class CartManager {
    /**
     * Null until registerOberver runs. Before that, the query and update methods fail inside their
     * try blocks and return an empty list, false or 0, or do nothing, while insertGoods and
     * unRegisterObserver have no such guard.
     */
    private ContentResolver resolver;
    private Context mContext;
    private UpdateCartListener updateCartListener;
    /**
     * new Handler() binds to the Looper of the thread that constructs this CartManager, so
     * construction needs a thread with a Looper, and onChange callbacks are delivered on that
     * thread.
     */
    private CartContentOberver cartContentOberver = new CartContentOberver(new Handler());

    /**
     * Only stores the context; nothing touches the provider until registerOberver is called.
     */
    public CartManager(Context context) {
        mContext = context;
    }

    public void registerOberver() {
        resolver = mContext.getContentResolver();
        // notifyForDescendants is true, so changes reported on any URI below the Cart path also
        // trigger onChange.
        resolver.registerContentObserver(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"),
                true, cartContentOberver);
    }

    /**
     * Undoes registerOberver, which supplies both the resolver and the registration removed here.
     */
    public void unRegisterObserver() {
        resolver.unregisterContentObserver(cartContentOberver);
    }

    public void setUpdateCartListener(UpdateCartListener updateCartListener) {
        this.updateCartListener = updateCartListener;
    }

    /**
     * Receives the chosen item count and chosen money after each cart change;
     * queryCartCountAndChoose and queryCartMoneyAndChoose show how both are summed.
     */
    public interface UpdateCartListener {
        public void toUpdateCart(int count, double money);
    }

    private class CartContentOberver extends ContentObserver {

        public CartContentOberver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each notification runs two fresh queries. The listener is called without a check, so
            // setUpdateCartListener must have been called before any change can arrive.
            updateCartListener.toUpdateCart(queryCartCountAndChoose(), queryCartMoneyAndChoose());
        }
    }

    /**
     * Adds a new row with count 0 and isChoose 0, so the goods stay out of queryCartGoods and
     * every total until updateGoodsToCount raises the count. No duplicate check is made here;
     * isGoodsById can tell whether the goodId is already stored.
     */
    public void insertGoods(CommitBean bean) {

        ContentValues values = new ContentValues();
        // Nothing is inserted without a goodId, the key that every update and lookup here matches
        // on.
        if (TextUtils.isEmpty(bean.getGoodsId())) return;
        values.put("goodId", bean.getGoodsId());
        if (!TextUtils.isEmpty(bean.getGoodsName())) {
            values.put("goodName", bean.getGoodsName());
        } else {
            values.put("goodName", "暂无");
        }

        if (!TextUtils.isEmpty(bean.getGoodsLogo())) {
            values.put("goodsLogo", bean.getGoodsLogo());
        } else {
            values.put("goodsLogo", "");
        }

        if (!TextUtils.isEmpty(bean.getGoodsPics())) {
            values.put("goodsPics", bean.getGoodsPics());
        } else {
            values.put("goodsPics", "");
        }

        if (!TextUtils.isEmpty(bean.getPriceDesc())) {
            values.put("priceDesc", bean.getPriceDesc());
        } else {
            values.put("priceDesc", "");
        }

        // Price and unit columns fall back to "0.0" rather than an empty value.
        // queryCartMoneyAndChoose reads bigPrice through Double.parseDouble, which needs a numeric
        // string.
        if (!TextUtils.isEmpty(bean.getLittlePrice())) {
            values.put("littlePrice", bean.getLittlePrice());
        } else {
            values.put("littlePrice", "0.0");
        }

        if (!TextUtils.isEmpty(bean.getLittleUnit())) {
            values.put("littleUnit", bean.getLittleUnit());
        } else {
            values.put("littleUnit", "0.0");
        }

        if (!TextUtils.isEmpty(bean.getBigPrice())) {
            values.put("bigPrice", bean.getBigPrice());
        } else {
            values.put("bigPrice", "0.0");
        }

        if (!TextUtils.isEmpty(bean.getBigUnit())) {
            values.put("bigUnit", bean.getBigUnit());
        } else {
            values.put("bigUnit", "0.0");
        }

        values.put("initnum", bean.getInitNum());
        values.put("salenum", bean.getSaleNum());
        values.put("maxCount", bean.getMaxBuyCount());
        values.put("count", 0);
        values.put("isChoose", 0);

        resolver.insert(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), values);
    }

    /**
     * Reads every row and compares goodId with id using equals, stopping at the first match. It
     * returns false when the cursor is null, when no row matches, or when any exception is thrown
     * during the scan.
     */
    public boolean isGoodsById(String id) {
        boolean isSave = false;
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {
                    "goodId", "goodName", "goodsLogo", "goodsPics",
                    "priceDesc", "littleUnit", "bigUnit","littlePrice","bigPrice", "count",
                    "maxCount", "initnum", "salenum","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
                isSave = false;
            } else {
                while (cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndex("goodId")).equals(id)) {
                        isSave = true;
                        break;
                    }
                }
                cursor.close();
                System.gc();
            }
        } catch (Exception e) {

        }

        return isSave;
    }

    /**
     * Returns every stored row, including rows whose count is 0. The list is empty when the cursor
     * is null or the query throws.
     */
    public List<CommitBean> queryGoods() {
        List<CommitBean> list = new ArrayList<CommitBean>();
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {
                    "goodId", "goodName", "goodsLogo", "goodsPics",
                    "priceDesc", "littleUnit", "bigUnit","littlePrice","bigPrice", "count",
                    "maxCount", "initnum", "salenum","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    CommitBean bean = new CommitBean();
                    bean.setGoodsId(cursor.getString(cursor.getColumnIndex("goodId")));
                    bean.setGoodsName(cursor.getString(cursor.getColumnIndex("goodName")));
                    bean.setGoodsLogo(cursor.getString(cursor.getColumnIndex("goodsLogo")));
                    bean.setGoodsPics(cursor.getString(cursor.getColumnIndex("goodsPics")));
                    bean.setPriceDesc(cursor.getString(cursor.getColumnIndex("priceDesc")));
                    bean.setLittleUnit(cursor.getString(cursor.getColumnIndex("littleUnit")));
                    bean.setBigUnit(cursor.getString(cursor.getColumnIndex("bigUnit")));
                    bean.setLittlePrice(cursor.getString(cursor.getColumnIndex("littlePrice")));
                    bean.setBigPrice(cursor.getString(cursor.getColumnIndex("bigPrice")));
                    // count, maxCount, salenum, initnum and isChoose are read as ints; the other
                    // columns are read as strings.
                    bean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                    bean.setMaxBuyCount(cursor.getInt(cursor.getColumnIndex("maxCount")));
                    bean.setSaleNum(cursor.getInt(cursor.getColumnIndex("salenum")));
                    bean.setInitNum(cursor.getInt(cursor.getColumnIndex("initnum")));
                    bean.setIsChoose(cursor.getInt(cursor.getColumnIndex("isChoose")));
                    list.add(bean);
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return list;
    }

    /**
     * The row is matched by bean.getId(), and the detail bean's price fields are written to the
     * cart columns: GgguoPrice to littlePrice, PriceUnit to littleUnit, WholeGgguoPrice to
     * bigPrice ("0.0" when missing, as insertGoods stores it), WholePriceSize to bigUnit. If no
     * row has that goodId, nothing is updated and nothing is inserted.
     */
    public void updateGoods(GoodsInfoBean bean, int count,int isChoose) {

        // Apart from bigPrice, no defaults are applied here, unlike in insertGoods, so an empty
        // littlePrice or unit from the detail bean is stored as given.
        ContentValues values = new ContentValues();
        values.put("goodName", bean.getGoodsName());
        values.put("goodsLogo", bean.getGoodsLogo());
        values.put("goodsPics", bean.getGoodsPics());
        values.put("priceDesc", bean.getPriceDesc());
        values.put("littlePrice", bean.getGgguoPrice());
        values.put("littleUnit", bean.getPriceUnit());
        values.put("bigPrice", TextUtils.isEmpty(bean.getWholeGgguoPrice()) ? "0.0" : bean.getWholeGgguoPrice());
        values.put("bigUnit", bean.getWholePriceSize());
        values.put("initnum", bean.getInitNum());
        values.put("salenum", bean.getSaleNum());
        values.put("maxCount", bean.getMaxCount());
        // count and isChoose come from the caller and overwrite the stored values for the row,
        // whatever they were before.
        values.put("count", count);
        values.put("isChoose", isChoose);

        try {
            resolver.update(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), values, "goodId=?",
                    new String[] {bean.getId()});
        } catch (Exception e) {

        }

    }

    /**
     * Changes only the count column of the matching row. Setting it to 0 keeps the row, but the
     * row then drops out of queryCartGoods, the chosen lists and every total.
     */
    public void updateGoodsToCount( String goodsId,int count) {

        ContentValues values = new ContentValues();
        values.put("count", count);
        try {
            resolver.update(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), values, "goodId=?",
                    new String[] {goodsId});
        } catch (Exception e) {

        }
    }

    /**
     * Changes only isChoose. The chosen queries treat exactly 1 as chosen, so any other value,
     * such as 0, counts as not chosen.
     */
    public void updateGoodsToChoose( String goodsId,int isChoose) {

        ContentValues values = new ContentValues();
        values.put("isChoose", isChoose);
        try {
            resolver.update(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), values, "goodId=?",
                    new String[] {goodsId});
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same mapping as queryGoods but keeps only rows with count > 0, the goods actually
     * in the cart.
     */
    public List<CommitBean> queryCartGoods() {
        List<CommitBean> list = new ArrayList<CommitBean>();
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {
                    "goodId", "goodName", "goodsLogo", "goodsPics",
                    "priceDesc", "littleUnit", "bigUnit","littlePrice","bigPrice", "count",
                    "maxCount", "initnum", "salenum","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("count"))>0) {
                        CommitBean bean = new CommitBean();
                        bean.setGoodsId(cursor.getString(cursor.getColumnIndex("goodId")));
                        bean.setGoodsName(cursor.getString(cursor.getColumnIndex("goodName")));
                        bean.setGoodsLogo(cursor.getString(cursor.getColumnIndex("goodsLogo")));
                        bean.setGoodsPics(cursor.getString(cursor.getColumnIndex("goodsPics")));
                        bean.setPriceDesc(cursor.getString(cursor.getColumnIndex("priceDesc")));
                        bean.setLittleUnit(cursor.getString(cursor.getColumnIndex("littleUnit")));
                        bean.setBigUnit(cursor.getString(cursor.getColumnIndex("bigUnit")));
                        bean.setLittlePrice(cursor.getString(cursor.getColumnIndex("littlePrice")));
                        bean.setBigPrice(cursor.getString(cursor.getColumnIndex("bigPrice")));
                        bean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                        bean.setMaxBuyCount(cursor.getInt(cursor.getColumnIndex("maxCount")));
                        bean.setSaleNum(cursor.getInt(cursor.getColumnIndex("salenum")));
                        bean.setInitNum(cursor.getInt(cursor.getColumnIndex("initnum")));
                        bean.setIsChoose(cursor.getInt(cursor.getColumnIndex("isChoose")));
                        list.add(bean);
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Keeps rows with count > 0 and isChoose == 1. For example, rows (count 2, chosen 1), (count
     * 0, chosen 1) and (count 3, chosen 0) yield only the first.
     */
    public List<CommitBean> queryCartGoodsToChoose() {
        List<CommitBean> list = new ArrayList<CommitBean>();
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {
                    "goodId", "goodName", "goodsLogo", "goodsPics",
                    "priceDesc", "littleUnit", "bigUnit","littlePrice","bigPrice", "count",
                    "maxCount", "initnum", "salenum","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    int count =  cursor.getInt(cursor.getColumnIndex("count"));
                    int isChoose =  cursor.getInt(cursor.getColumnIndex("isChoose"));
                    if(count>0&&isChoose==1) {
                        CommitBean bean = new CommitBean();
                        bean.setGoodsId(cursor.getString(cursor.getColumnIndex("goodId")));
                        bean.setGoodsName(cursor.getString(cursor.getColumnIndex("goodName")));
                        bean.setGoodsLogo(cursor.getString(cursor.getColumnIndex("goodsLogo")));
                        bean.setGoodsPics(cursor.getString(cursor.getColumnIndex("goodsPics")));
                        bean.setPriceDesc(cursor.getString(cursor.getColumnIndex("priceDesc")));
                        bean.setLittleUnit(cursor.getString(cursor.getColumnIndex("littleUnit")));
                        bean.setBigUnit(cursor.getString(cursor.getColumnIndex("bigUnit")));
                        bean.setLittlePrice(cursor.getString(cursor.getColumnIndex("littlePrice")));
                        bean.setBigPrice(cursor.getString(cursor.getColumnIndex("bigPrice")));
                        bean.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                        bean.setMaxBuyCount(cursor.getInt(cursor.getColumnIndex("maxCount")));
                        bean.setSaleNum(cursor.getInt(cursor.getColumnIndex("salenum")));
                        bean.setInitNum(cursor.getInt(cursor.getColumnIndex("initnum")));
                        bean.setIsChoose(cursor.getInt(cursor.getColumnIndex("isChoose")));
                        list.add(bean);
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Sums count over all rows with a positive count, whether chosen or not: counts 2, 0 and 5
     * give 7.
     */
    public int queryCartCount() {
        int count = 0;
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {"count"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("count"))>0) {
                        count = count + cursor.getInt(cursor.getColumnIndex("count"));
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return count;
    }
    /**
     * The same sum limited to chosen rows. This is the count handed to the listener on every
     * change.
     */
    public int queryCartCountAndChoose() {
        int count = 0;
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {"count","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("count"))>0
                            &&cursor.getInt(cursor.getColumnIndex("isChoose"))==1) {
                        count = count + cursor.getInt(cursor.getColumnIndex("count"));
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return count;
    }


    /**
     * Multiplies each chosen row's count by its bigPrice, not its littlePrice, and adds the
     * products: count 3 at "12.5" plus count 1 at "4.0" gives 41.5.
     */
    public double queryCartMoneyAndChoose() {
        double money = 0.0f;
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {"count","bigPrice","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("count"))>0
                            &&cursor.getInt(cursor.getColumnIndex("isChoose"))==1) {
                        double count = cursor.getInt(cursor.getColumnIndex("count"));
                        // If a bigPrice does not parse, the exception leaves the loop, and the
                        // method returns the sum built from the earlier rows.
                        double price = Double.parseDouble(cursor.getString(cursor.getColumnIndex("bigPrice")));
                        money = money +  count * price;
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return money;
    }


    /**
     * Returns the goodId of each row the chosen filter keeps, in cursor order, the same rows
     * queryCartGoodsToChoose maps to beans.
     */
    public List<String> getChooseGoodsIds() {
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = resolver.query(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"), new String[] {"goodId","count","isChoose"}, null,
                    null, null);
            if (cursor == null) {
                ToastUtils.showShortToast("没有查询到数据");
            } else {
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("count"))>0
                            &&cursor.getInt(cursor.getColumnIndex("isChoose"))==1) {
                        list.add( cursor.getString(cursor.getColumnIndex("goodId")));
                    }
                }
                cursor.close();
                System.gc();
            }


        } catch (Exception e) {

        }
        return list;
    }
}
