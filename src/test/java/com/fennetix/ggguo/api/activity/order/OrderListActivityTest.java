/*
 * Drives the order list screen of the shop app against the test server and checks what it shows
 * and what its row buttons do. The static helpers prepare state on the server through the same
 * Retrofit API the app uses: a login, the site config, and orders submitted and then advanced or
 * cancelled. The screen is then opened and read through the visible rows of its pull-to-refresh
 * list. Each test waits on the main looper with idleUntil, because list loads, deletes and
 * payments answer asynchronously. Later helpers rely on start() having run first, since they read
 * the token and shop and user ids that it stores.
 */
package com.fennetix.ggguo.api.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponChooseActivity;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.db.CartProvider;
import com.fennetix.ggguo.api.db.DbHelper;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Orders by status, and cancel, delete and pay from the list rows. */
@Config(qualifiers = "w360dp-h3000dp")
public class OrderListActivityTest extends ShopTest {

    /**
     * Reads the token that login() stored, so every direct API call here acts as the same user as
     * the screen.
     */
    static String token() {
        return SpUtils.getStringValue(SpCode.tokenId);
    }

    /** Logs in and keeps the site config, as MainActivity does at start. */
    static void start() {
        login();
        // Blocks on the first emission of the config call, so the stored config is in place before
        // any screen reads it.
        SpUtils.saveSysConfigData(RetrofitBuilder.CreateApi().getSysConfig(MyApplication.websiteNode()).toBlocking().first().getData());
    }

    /** Submits an order as SubmitOrderActivity does, to the seeded default address; the staff then take it steps on. */
    static OrderDetailInfo order(int goodsId, int count, int steps) {
        // The goods list is built as a JSON array by hand; goodsId 8 with count 2 gives
        // [{"goodsId":8,"count":2}].
        OrderDetailInfo order = RetrofitBuilder.CreateApi().submitOrder(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.userId),
                "1", "[{\"goodsId\":" + goodsId + ",\"count\":" + count + "}]", "10.00", "", "AndroidV1.0", token()).toBlocking().first().getData();
        // Calls server.advance once per step on the order code; across the tests, 0 steps shows as
        // awaiting delivery, 1 as in delivery, 2 as awaiting payment and 3 as completed.
        for (int i = 0; i < steps; i++) server.advance(order.getOrderCode());
        return order;
    }

    static OrderDetailInfo cancelled(int goodsId) {
        OrderDetailInfo order = order(goodsId, 1, 0);
        // The cancel response is not checked; tests read the outcome back through onServer or
        // through the list.
        RetrofitBuilder.CreateApi().cancelOrder("" + order.getId(), token()).toBlocking().first();
        return order;
    }

    static OrderDetailInfo onServer(OrderDetailInfo order) {
        // Fetches the order afresh by id, so assertions see the server's state and not the copy
        // returned at submit.
        return RetrofitBuilder.CreateApi().getOrderDetails("" + order.getId(), token()).toBlocking().first().getData();
    }

    /** Opens the list the way MineFragment's order entries do. */
    static Activity openList(int chooseIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("chooseIndex", chooseIndex);
        // setup() takes the activity through create, start and resume, so its first list request
        // has already been made when this returns.
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    static List<View> rows(Activity list) {
        // The pull-to-refresh widget wraps the real ListView, whose children are the row views on
        // screen.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_orders)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Only children holding ll_details count as order rows, which leaves out any header or
            // footer views the refresh widget adds.
            if (lv.getChildAt(i).findViewById(R.id.ll_details) != null) rows.add(lv.getChildAt(i));
        }
        return rows;
    }

    static List<View> rowsWhen(Activity list, int count) {
        // Returns once exactly count rows are on screen, so a caller gets the rows of a finished
        // load and not a half-filled list.
        idleUntil(() -> rows(list).size() == count);
        return rows(list);
    }

    static boolean empty(Activity list) {
        // The tab counts as empty only while the ll_no_data view is VISIBLE.
        return list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
    }

    /** A finger drag of dy pixels down the view. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // All events share one timestamp t, and the move is cut into ten equal steps; dy = 600
        // gives moves at 60, 120 and so on up to 600 pixels below centre, while a negative dy
        // drags upward for a pull-up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the cancel-order confirmation, so a click never lands
        // on some other dialog.
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("确认取消订单？"));
        // "是" picks the positive button; any other text picks the negative one.
        dialog.findViewById("是".equals(button) ? R.id.tv_alert_pos : R.id.tv_alert_neg).performClick();
    }

    /** "count isChoose" of the goods' cart row. */
    static String cartLine(Activity activity, String goodsId) {
        // try-with-resources closes the cursor even when moveToFirst or getInt throws.
        try (Cursor c = activity.getContentResolver().query(Uri.parse("content://" + CartProvider.AUTHORITY + "/" + DbHelper.CART),
                new String[]{DbHelper.COUNT, DbHelper.IS_CHOOSE}, DbHelper.GOODSID + "=?", new String[]{goodsId}, null)) {
            // Returns null when the goods have no cart row; otherwise, after cancelling an order
            // of 3 of goods 1, it gives "3 1", meaning count 3 and chosen.
            return c.moveToFirst() ? c.getInt(0) + " " + c.getInt(1) : null;
        }
    }

    /** The last window shown over the activity: the pay popup. */
    static View popup(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The window manager lists added views in order, so the last one is the most recent
        // window.
        return views.get(views.size() - 1);
    }

    static String text(View parent, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the id is missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mineOpensAllOrdersWithEachRowsButtonByStatusAndEachTabItsOwn() {
        start();
        order(1, 1, 0);
        order(8, 2, 1);
        order(2, 1, 2);
        OrderDetailInfo done = order(3, 1, 3), gone = cancelled(4);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar(main).findViewById(R.id.ll_mine).performClick();
        main.findViewById(R.id.ll_all_orders).performClick();
        // The list is built from the intent that MainActivity actually started, so the chooseIndex
        // it passes is the one under test.
        Activity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<View> rows = rowsWhen(list, 5);
        // Only row 0's creation time is known here, so the other rows are compared from index 1
        // onward, skipping their time.
        assertEquals(Arrays.asList(gone.getCreateTime(), "已取消", "共1件", "总价¥100.00", "删除订单"), shownTexts(rows.get(0)));
        assertEquals(Arrays.asList("已完成", "共1件", "总价¥96.00", "删除订单"), shownTexts(rows.get(1)).subList(1, 5));
        assertEquals(Arrays.asList("待付款", "共1件", "总价¥180.00", "去支付"), shownTexts(rows.get(2)).subList(1, 5));
        assertEquals(Arrays.asList("配送中", "共2件", "总价¥50.00"), shownTexts(rows.get(3)).subList(1, 4));
        assertEquals(Arrays.asList("待发货", "共1件", "总价¥225.00", "取消订单"), shownTexts(rows.get(4)).subList(1, 5));

        int[] tabs = {R.id.ll_order_notdeliver, R.id.ll_order_distributed, R.id.ll_order_notpay, R.id.ll_order_ok};
        String[] labels = {"待发货", "配送中", "待付款", "已完成"};
        for (int t = 0; t < tabs.length; t++) {
            list.findViewById(tabs[t]).performClick();
            String label = labels[t];
            // label is copied into a fresh local on every pass because the lambda can only capture
            // an effectively final variable; each tab must show exactly its one order.
            idleUntil(() -> rows(list).size() == 1 && shownTexts(rows(list).get(0)).contains(label));
        }

        // After the loop the completed tab is selected, so row 0 is the order advanced 3 steps.
        rows(list).get(0).findViewById(R.id.ll_details).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing status extra would fail against the expected
        // 4.
        assertEquals(Arrays.asList("" + done.getId(), done.getOrderCode(), 4),
                Arrays.asList(details.getStringExtra("OrderInfoId"), details.getStringExtra("OrderCode"), details.getIntExtra("OrderStatus", 0)));
    }

    /** The spinner's animation hands a pull-down on to the list: it runs only with real drawing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void anEmptyTabShowsTheEmptyViewAndAPullDownBringsNewOrders() {
        start();
        animated(() -> {
            Activity list = openList(1);
            idleUntil(() -> empty(list));
            // isShown is false when the list or any of its ancestors is hidden, so this checks
            // that the empty view takes its place.
            assertFalse(list.findViewById(R.id.list_orders).isShown());

            order(1, 1, 0);
            // The order is submitted after the tab loaded empty, so it can only show up through
            // the pull-down's new request.
            drag(list.findViewById(R.id.swipeRefreshLayout), 600);
            rowsWhen(list, 1);
            assertFalse(empty(list));
        });
    }

    /** A pull-down whose request fails leaves the list empty and says why. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void aFailedPullDownSaysWhyTheListIsEmpty() {
        start();
        order(3, 1, 3);
        animated(() -> {
            Activity ok = openList(4);
            rowsWhen(ok, 1);
            // Makes the next order/list request fail, which is the one sent by the pull-down that
            // follows.
            server.breakNext("order/list");
            drag(ok.findViewById(R.id.swipeRefreshLayout), 600);
            idleUntil(() -> "网络不给力啊".equals(ShadowToast.getTextOfLatestToast()));
            // The rows that were on screen before the pull-down are gone, so a failed refresh
            // clears the list rather than keeping stale rows.
            assertEquals(0, rows(ok).size());
        });
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLastOne() {
        start();
        // Eleven orders fill one page of 10 with one left over, so the second page holds only that
        // single order.
        for (int i = 0; i < 11; i++) order(8, 1, 0);
        Activity list = openList(0);
        rowsWhen(list, 10);
        // A pull-up whose request fails ends its footer, and the next pull-up asks for the same page.
        server.breakNext("order/list");
        drag(list.findViewById(R.id.list_orders), -600);
        // Waits for the failed pull-up's footer to stop refreshing, since a drag during refreshing
        // would not start a new load.
        idleUntil(() -> !((PullToRefreshListView) list.findViewById(R.id.list_orders)).isRefreshing());
        drag(list.findViewById(R.id.list_orders), -600);
        rowsWhen(list, 11);
        // Once the page holding the last order is in, a further pull-up sends no load and only
        // shows the no-more-data toast, leaving 11 rows.
        drag(list.findViewById(R.id.list_orders), -600);
        assertEquals("当前已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(list).size());
    }

    @Test
    public void cancellingAsksFirstThenPutsTheGoodsBackInTheCartAndOpensIt() {
        start();
        // Count 3 is what later shows up as the cart count in "3 1".
        OrderDetailInfo order = order(1, 3, 0);
        Activity list = openList(1);
        rowsWhen(list, 1).get(0).findViewById(R.id.tv_cancel_order).performClick();
        confirm("否");
        // Status 1 is the untouched fresh order: answering no sends no cancel request.
        assertEquals(1, onServer(order).getOrderStatus());

        rows(list).get(0).findViewById(R.id.tv_cancel_order).performClick();
        confirm("是");
        // Cancelling closes the list, and the intent it starts opens MainActivity on the cart tab
        // with the goods back in it.
        idleUntil(list::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, onServer(order).getOrderStatus());
        Intent cart = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("cart", cart.getStringExtra("home"));
        assertEquals("3 1", cartLine(list, "1"));
    }

    @Test
    public void deletingACompletedOrACancelledOrderTakesItOffTheList() {
        start();
        OrderDetailInfo gone = cancelled(4);
        order(3, 1, 3);
        Activity ok = openList(4);
        // A completed order is deleted from the completed tab, and the cancelled one from the
        // all-orders tab opened next.
        rowsWhen(ok, 1).get(0).findViewById(R.id.tv_del_order).performClick();
        idleUntil(() -> empty(ok));
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());

        Activity all = openList(0);
        rowsWhen(all, 1).get(0).findViewById(R.id.tv_del_order).performClick();
        idleUntil(() -> empty(all));
        // The server reports the deleted order as missing, so the delete reached the server and
        // did not just hide the row.
        assertEquals("订单不存在", RetrofitBuilder.CreateApi().getOrderDetails("" + gone.getId(), token()).toBlocking().first().getStatusMsg());
    }

    /** Deleting after a second page was loaded reloads from the first. */
    @Test
    public void deletingOnTheSecondPageKeepsTheOtherCompletedOrders() {
        start();
        // Eleven completed orders: the first load shows 10 and the pull-up adds the 11th, which is
        // the one deleted.
        for (int i = 0; i < 11; i++) order(8, 1, 3);
        Activity ok = openList(4);
        rowsWhen(ok, 10);
        drag(ok.findViewById(R.id.list_orders), -600);
        rowsWhen(ok, 11).get(10).findViewById(R.id.tv_del_order).performClick();
        idleUntil(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Ten remain after the delete, because the list reloads from page one and not from the
        // second page alone.
        rowsWhen(ok, 10);
    }

    /** The deleted order's row goes at once, even when the reload after the delete fails. */
    @Test
    public void aDeleteWhoseReloadFailsLeavesNoStaleRow() {
        start();
        order(3, 1, 3);
        Activity ok = openList(4);
        View row = rowsWhen(ok, 1).get(0);
        // The reload that follows the delete is the request made to fail.
        server.breakNext("order/list");
        row.findViewById(R.id.tv_del_order).performClick();
        // Task by task: the app has one Toast, and the failed reload's text replaces the delete's
        // in the task right after.
        for (long end = System.currentTimeMillis() + 10_000; !"订单删除成功".equals(ShadowToast.getTextOfLatestToast()); ) {
            // Bounds the manual loop at ten seconds of wall time, so a toast that never comes
            // fails the test instead of hanging it.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Even with the reload failed, the row of the deleted order is gone.
        rowsWhen(ok, 0);
    }

    @Test
    public void payingPicksACouponBindsItOnTopayAndAnUnpaidAlipayAnswerShowsTheFailure() {
        start();
        // Claims a coupon for the user first, so the pay popup has a coupon to preselect.
        RetrofitBuilder.CreateApi().getTakeCoupon(SpUtils.getStringValue(SpCode.shopId), "1", token()).toBlocking().first();
        OrderDetailInfo order = order(1, 1, 2);
        Activity list = openList(3);
        rowsWhen(list, 1).get(0).findViewById(R.id.tv_goto_pay).performClick();
        View pop = popup(list);
        // The popup preselects the ¥10 coupon and shows 225.00 after it; picking the ¥5 one later
        // raises that to 230.00, five more.
        idleUntil(() -> text(pop, R.id.tv_coupon_count).equals("已选¥10.00"));
        assertEquals("225.00", text(pop, R.id.tv_coupon_after_money));

        pop.findViewById(R.id.ll_choose_coupon).performClick();
        Intent choose = shadowOf(list).getNextStartedActivity();
        String offered = "" + RetrofitBuilder.CreateApi().getOrderCoupon(order.getOrderCode(), token()).toBlocking().first().getData().get(0).getId();
        // The chooser is told the order code and the id of the coupon already selected, which is
        // the first one the server offers for this order.
        assertEquals(Arrays.asList(order.getOrderCode(), offered), Arrays.asList(choose.getStringExtra("OrderCode"), choose.getStringExtra("CouponId")));
        Activity chooser = Robolectric.buildActivity(CouponChooseActivity.class, choose).setup().get();
        ListView coupons = chooser.findViewById(R.id.lv_coupon);
        // Waits for both offered coupons; the second one is the 满100减5 coupon chosen next.
        idleUntil(() -> coupons.getChildCount() == 2);
        assertTrue(shownTexts(coupons.getChildAt(1)).contains("满100减5"));
        coupons.getChildAt(1).findViewById(R.id.iv_status).performClick();
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result back to the list by hand, because the two activities were
        // built separately and are not linked.
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(Arrays.asList("已选¥5.00", "230.00"), Arrays.asList(text(pop, R.id.tv_coupon_count), text(pop, R.id.tv_coupon_after_money)));

        pop.findViewById(R.id.iv_choose_wx).performClick();
        pop.findViewById(R.id.ll_goto_pay).performClick();
        // The WeChat option only shows a toast and sends nothing, so the order stays in the state
        // that the Alipay attempt then sets.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.iv_choose_ali).performClick();
        pop.findViewById(R.id.ll_goto_pay).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());
        OrderDetailInfo after = onServer(order);
        // After the unpaid Alipay answer the order is still awaiting payment (status 3), is marked
        // as gone to pay (1), and keeps the ¥5 coupon with 230.00 to pay.
        assertEquals(Arrays.asList(3, 1, "5.00", "230.00"),
                Arrays.asList(after.getOrderStatus(), after.getIsGoToPay(), after.getCouponMoney(), after.getRealPayMoney()));
    }

    /** An order with no usable coupon refuses the coupon line, and pays without the coupon another order offered. */
    @Test
    public void anOrderWithNoUsableCouponPaysWithoutOne() {
        start();
        // big (goods 1) is older, so it is row 1; small (goods 8) is newer, so it is row 0.
        OrderDetailInfo big = order(1, 1, 2), small = order(8, 1, 2);
        // The same steps are run on the all-orders tab (0) and the awaiting-payment tab (3).
        for (int tab : new int[]{0, 3}) {
            Activity list = openList(tab);
            List<View> rows = rowsWhen(list, 2);
            rows.get(1).findViewById(R.id.tv_goto_pay).performClick();
            // Opening big's popup selects a ¥5 coupon for it; the popup is then closed by tapping
            // outside its content area.
            idleUntil(() -> text(popup(list), R.id.tv_coupon_count).equals("已选¥5.00"));
            ((View) popup(list).findViewById(R.id.ll_pop_area).getParent()).performClick();

            rows.get(0).findViewById(R.id.tv_goto_pay).performClick();
            View pop = popup(list);
            idleUntil(() -> text(pop, R.id.tv_coupon_count).equals("暂无可用优惠券"));
            pop.findViewById(R.id.ll_choose_coupon).performClick();
            assertEquals("当前订单暂无可用优惠券", ShadowToast.getTextOfLatestToast());
            // No chooser activity is started for an order without usable coupons.
            assertNull(shadowOf(list).getNextStartedActivity());
            pop.findViewById(R.id.ll_goto_pay).performClick();
            idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            // Neither order is marked as gone to pay, so the coupon selected in big's popup was
            // not bound to small either.
            assertEquals(Arrays.asList(0, 0), Arrays.asList(onServer(big).getIsGoToPay(), onServer(small).getIsGoToPay()));
            // Clears the toast so that the next tab's wait for the pay-failure toast cannot pass
            // on this pass's stale text.
            ShadowToast.reset();
        }
    }
}
