/*
 * Checks MainActivity against the shop server. It covers the site config and auto-login on start,
 * a local logout on a refused token, and the bottom bar's cart badge. It also covers which
 * activity counts as current after a child screen closes, and tab selection from the "home" extra
 * of a later intent. selectedTab reads the ViewPager, and highlighted compares a bar label's text
 * colour with the theme colour.
 */
package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.order.OrderListActivity;
import com.fennetix.ggguo.api.base.BaseAppCompatActivity;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopTest {

    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    private static int selectedTab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem();
    }

    private static boolean highlighted(MainActivity main, int label) {
        return ((TextView) bar(main).findViewById(label)).getCurrentTextColor() == main.getResources().getColor(R.color.theme_color);
    }

    @Test
    public void startStoresTheSiteConfigAndAutoLoginRenewsTheSession() {
        login();
        // A stale shop name, which the config answer must overwrite.
        SpUtils.saveValue(SpCode.shopName, "旧店名");
        start();
        // The wait ends only when both the shop name and the dispatch money from the server are
        // stored.
        idleUntil(() -> "示例超市".equals(SpUtils.getStringValue(SpCode.shopName))
                && "500".equals(SpUtils.getStringValue(SpCode.default_dispatch_money)));
        assertFalse(SpUtils.getStringValue(SpCode.customer_service_tel).isEmpty());
        assertFalse(SpUtils.getStringValue(SpCode.alipay_app_id).isEmpty());
        // Still logged in after start, so the auto-login kept the session.
        assertTrue(SpUtils.getBooleanValue(SpCode.isLogin));
    }

    @Test
    public void aRefusedTokenLogsOutLocallyAndShowsMine() {
        login();
        // A token the server refuses; the auto-login then clears the login flag and shows the
        // toast.
        SpUtils.saveValue(SpCode.tokenId, "expired");
        MainActivity main = start().get();
        idleUntil(() -> !SpUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Tab 3 is Mine, and its label is highlighted instead of Home's.
        assertEquals(3, selectedTab(main));
        assertTrue(highlighted(main, R.id.tv_mine));
        assertFalse(highlighted(main, R.id.tv_home));
    }

    @Test
    public void cartBadgeCountsTheTickedCartOfALoggedInShop() {
        ActivityController<MainActivity> controller = start();
        TextView badge = bar(controller.get()).findViewById(R.id.tv_cart_number);
        CartManager cart = new CartManager(controller.get());
        cart.registerOberver();
        // Goods "1" has 7 ticked, and goods "2" has 5 unticked.
        put(cart, "1", 7, 1);
        put(cart, "2", 5, 0);
        // The badge is recounted on resume, so each change is followed by a pause and a resume.
        controller.pause().resume();
        // When logged out, the badge stays hidden even though a ticked row exists.
        assertEquals(View.GONE, badge.getVisibility());

        login();
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Only ticked rows count: 7, not 7 + 5.
        assertEquals("7", badge.getText().toString());
        put(cart, "2", 93, 1);
        controller.pause().resume();
        // Ticking goods "2" at 93 gives 7 + 93 = 100, which is above 99, so the badge is capped at
        // "99+".
        assertEquals("99+", badge.getText().toString());
        cart.updateGoodsToCount("1", 0);
        cart.updateGoodsToCount("2", 0);
        controller.pause().resume();
        // With every count at zero, the badge hides again.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void backFromTheOrdersItOpenedMainIsTheCurrentScreenAgain() {
        login();
        ActivityController<MainActivity> main = start();
        main.pause();
        ActivityController<OrderListActivity> orders = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(main.get(), OrderListActivity.class).putExtra("chooseIndex", 0)).setup();
        orders.pause();
        // Main resumes before the orders screen is destroyed, the same order a back press gives;
        // destroying the orders screen afterwards must not take the current-activity slot from
        // main.
        main.resume();
        orders.stop().destroy();
        assertSame(main.get(), BaseAppCompatActivity.getActivity());
    }

    /**
     * The row is inserted first; its count and tick are then set by goods id.
     */
    private static void put(CartManager cart, String goodsId, int count, int ticked) {
        CommitBean row = new CommitBean();
        row.setGoodsId(goodsId);
        cart.insertGoods(row);
        cart.updateGoodsToCount(goodsId, count);
        cart.updateGoodsToChoose(goodsId, ticked);
    }

    @Test
    public void theHomeExtraOfALaterStartSelectsCategoryOrCart() {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("home", "category"));
        // The "category" extra selects tab 1 on an activity that is already running.
        assertEquals(1, selectedTab(main));
        assertTrue(highlighted(main, R.id.tv_category));
        assertFalse(highlighted(main, R.id.tv_home));

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("home", "cart"));
        assertEquals(2, selectedTab(main));
        assertTrue(highlighted(main, R.id.tv_cart));
        assertFalse(highlighted(main, R.id.tv_category));
    }
}
