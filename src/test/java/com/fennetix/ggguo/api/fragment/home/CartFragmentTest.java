/*
 * Drives the cart tab of MainActivity under Robolectric. Rows are seeded with put, which fetches
 * each goods' detail from the API and writes it through CartManager; the tests then tap the tab's
 * views and read totals, row counts, toasts and the bottom bar badge. Every interaction is
 * followed by idling the main looper so posted UI updates land before the assertions. open must
 * run before row, click, names or type, because it fills the main, cart and list fields; put works
 * before or after open.
 */
package com.fennetix.ggguo.api.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivityTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CartFragmentTest extends ShopTest {
    private MainActivity main;
    private View cart;
    private ListView list;

    @Test
    public void cartTabRefreshesItsGoodsAndTotalsAndBadgesTheTickedOnes() {
        ActivityController<MainActivity> controller = open();
        bar(main).findViewById(R.id.ll_cart).performClick();
        // Logged out, the cart shows its login prompt, and the prompt's button starts the password
        // login screen.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_need_login).getVisibility());
        cart.findViewById(R.id.tv_goto_login).performClick();
        assertEquals(LoginToPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login();
        put("1", 2, 1, null);
        put("3", 1, 1, "1.00"); // a price the shop has changed since
        put("4", 1, 0, null);
        // Pausing and resuming makes the page reread the stored cart, and the total still counts
        // goods 3 at the stored 1.00: 2 × 225.00 for goods 1 plus 1.00 gives 451.00, and unticked
        // goods 4 adds nothing.
        controller.pause().resume();
        idle();
        assertEquals("451.00", text(cart, R.id.tv_money));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_cart).getVisibility());
        // Opening the tab refreshes prices, so goods 3 now counts 96.00 and the total is 450 + 96
        // = 546.00. The badge counts ticked units: 2 of goods 1 plus 1 of goods 3 gives 3.
        bar(main).findViewById(R.id.ll_cart).performClick();
        idleUntil(() -> "546.00".equals(text(cart, R.id.tv_money)));
        assertEquals(List.of("美国大樱桃", "新西兰奇异果", "红富士苹果"), names());
        assertEquals("500", text(cart, R.id.tv_delivery_money));
        assertEquals("3", text(bar(main), R.id.tv_cart_number));

        // Rows follow insert order, so the third row is goods 4, one unit at 100.00; ticking it
        // gives 646.00 and a badge of 4.
        click(2, R.id.iv_choose_goods);
        assertEquals("646.00", text(cart, R.id.tv_money));
        assertEquals("4", text(bar(main), R.id.tv_cart_number));
        click(-1, R.id.iv_choose_all); // all were ticked: untick all
        assertEquals("0.00", text(cart, R.id.tv_money));
        // With nothing ticked, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, bar(main).findViewById(R.id.tv_cart_number).getVisibility());
        click(-1, R.id.iv_choose_all);
        assertEquals("646.00", text(cart, R.id.tv_money));
        // Unticking row 0 removes goods 1's two units: 646 − 450 = 196.00, and the badge drops
        // from 4 to 2.
        click(0, R.id.iv_choose_goods);
        assertEquals("196.00", text(cart, R.id.tv_money));
        assertEquals("2", text(bar(main), R.id.tv_cart_number));
    }

    @Test
    public void plusMinusAndTheTypedQuantityKeepToTheLimitAndToOne() {
        login();
        put("3", 4, 1, null); // at most 5 a order
        put("1", 1, 1, null);
        // Row 0 is goods 3 at count 4. The first + reaches its limit of 5, and the second + is
        // refused with the limit toast.
        open();
        click(0, R.id.iv_goods_add);
        assertEquals("5", text(row(0), R.id.tv_goods_count));
        click(0, R.id.iv_goods_add);
        assertEquals("该商品最多购买5份", ShadowToast.getTextOfLatestToast());
        // Row 1 is goods 1 at count 1, and − there is refused, so the count stays 1.
        click(1, R.id.iv_goods_cut);
        assertEquals("最少购买一件", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(1), R.id.tv_goods_count));

        // Each typed value is rejected with its own toast and leaves row 0 at 5: empty, zero, and
        // one above the limit.
        String[][] typed = {{"", "请输入数量"}, {"0", "该商品不能减少了哦～"}, {"6", "该商品最多购买5份"}};
        for (String[] t : typed) {
            type(0, t[0]);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            assertEquals("5", text(row(0), R.id.tv_goods_count));
        }
        // A valid 2 is applied: 2 × 96.00 for goods 3 plus 1 × 225.00 for goods 1 gives 417.00.
        type(0, "2");
        assertEquals("2", text(row(0), R.id.tv_goods_count));
        assertEquals("417.00", text(cart, R.id.tv_money));
    }

    @Test
    public void swipeMenuDeletesARowAndDeleteRemovesTheTickedOnesAfterConfirming() {
        login();
        open();
        // With an empty cart, delete only toasts.
        cart.findViewById(R.id.tv_del).performClick();
        assertEquals("购物车暂无商品", ShadowToast.getTextOfLatestToast());
        put("1", 1, 0, null);
        put("3", 1, 0, null);
        put("4", 1, 0, null);
        put("5", 1, 0, null);
        // Rows exist but none is ticked, so delete asks for a tick instead of asking to confirm.
        cart.findViewById(R.id.tv_del).performClick();
        assertEquals("请勾选要删除的商品", ShadowToast.getTextOfLatestToast());

        ViewGroup menu = (ViewGroup) ((ViewGroup) row(0)).getChildAt(1); // what a swipe to the left shows
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        // The swipe menu's delete removes row 0, goods 1, and the remaining rows keep their insert
        // order.
        menu.getChildAt(0).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("新西兰奇异果", "红富士苹果", "赣南脐橙"), names());

        // Ticking rows 0 and 2 (goods 3 and 5) and pressing delete opens a confirm dialog; only
        // its positive button removes them, leaving goods 4.
        click(0, R.id.iv_choose_goods);
        click(2, R.id.iv_choose_goods);
        click(-1, R.id.tv_del);
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(shownTexts(dialog).contains("确认删除这些商品吗？"));
        dialog.findViewById(R.id.tv_alert_pos).performClick();
        idle();
        assertEquals(List.of("红富士苹果"), names());
    }

    @Test
    public void aGoodsWithoutAWholePriceAddsNothingAndTheOthersStillCount() {
        put("1", 1, 1, ""); // its detail names no whole price
        put("3", 2, 1, null);
        // Uses CartManager directly, with queryCartMoneyAndChoose called between registerOberver
        // and unRegisterObserver. Goods 1's empty whole price adds nothing, so the sum is goods 3
        // alone: 2 × 96.00 = 192.0.
        CartManager manager = new CartManager(RuntimeEnvironment.getApplication());
        manager.registerOberver();
        assertEquals(192.0, manager.queryCartMoneyAndChoose(), 0.001);
        manager.unRegisterObserver();
    }

    private ActivityController<MainActivity> open() {
        // setup runs the activity through to resumed; the cart fragment's view is then picked out
        // of the support fragments, and the cart list is read from it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
        list = cart.findViewById(R.id.list_cart);
        return controller;
    }

    /** A shop's goods in the cart as the other screens put it; bigPrice stands for an older price. */
    public static void put(String goodsId, int count, int ticked, String bigPrice) {
        // Blocks on the first emission of the goods' detail. A CommitBean holding only the id is
        // inserted first, and updateGoods then writes the fetched details with the count and tick.
        // When bigPrice is given, it overrides the fetched whole price before the update.
        GoodsInfoBean goods = RetrofitBuilder.CreateApi().getGoodsDetail(goodsId).toBlocking().first().getData();
        CartManager manager = new CartManager(RuntimeEnvironment.getApplication());
        manager.registerOberver();
        manager.setUpdateCartListener((c, m) -> { });
        CommitBean row = new CommitBean();
        row.setGoodsId(goodsId);
        manager.insertGoods(row);
        if (bigPrice != null) goods.setWholeGgguoPrice(bigPrice);
        manager.updateGoods(goods, count, ticked);
        // Unregistering at the end keeps each call from leaving its observer on the cart.
        manager.unRegisterObserver();
        // Idling lets the UI react to the change before the caller goes on.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the cart goods at this index; the cart page at -1. */
    private View row(int index) {
        idle();
        // A ListView has children only for shown rows, so the adapter index minus the first
        // visible position gives the child; the row must be on screen.
        return index < 0 ? cart : list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private void click(int index, int id) {
        row(index).findViewById(id).performClick();
        idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than views, so rows off screen are listed too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CommitBean) list.getAdapter().getItem(i)).getGoodsName());
        }
        return names;
    }

    /** Taps the row's count, types into the popup and confirms. */
    private void type(int index, String count) {
        click(index, R.id.tv_goods_count);
        View popup = GoodsDetailsActivityTest.topWindow();
        ((EditText) popup.findViewById(R.id.et_goods_count)).setText(count);
        popup.findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
