/*
 * Robolectric tests of the Mine tab of MainActivity in three states: logged in as the shop that
 * login() signs in, logged in as a newly registered shop, and logged out. Each test builds the
 * activity, switches to the tab through mineTab, and then checks what the page shows and which
 * activity each entry starts. click asserts that an entry is visible, clicks it and takes the next
 * started intent from the activity's shadow, so every assertion sees only the intent its own click
 * caused. loginNewShop and mineTab are public and static so that other tests, such as
 * CustomerServiceManagerTest, can reuse them.
 */
package com.fennetix.ggguo.api.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.MessageActivity;
import com.fennetix.ggguo.api.activity.ShopDetailsActivity;
import com.fennetix.ggguo.api.activity.address.AddressManagerActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.activity.order.OrderListActivity;
import com.fennetix.ggguo.api.activity.settings.SettingsActivity;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.retrofit.ServiceInterface;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends ShopTest {
    /**
     * The order entries are listed in the order of the chooseIndex each should pass, from 0 for
     * ll_all_orders to 4 for ll_order_ok. The loop in the first test takes each entry's position
     * here as its expected index, so reordering this array changes what is asserted.
     */
    private static final int[] ORDERS = {R.id.ll_all_orders, R.id.ll_order_notdeliver, R.id.ll_order_distributed,
            R.id.ll_order_notpay, R.id.ll_order_ok};

    /** Registers a new shop (no coupons, messages or staff, pending review) and logs it in with an SMS code. */
    public static void loginNewShop() {
        ServiceInterface api = RetrofitBuilder.CreateApi();
        String tel = "13700000000";
        // toBlocking().first() waits for each reply in turn, so the shop exists before the SMS is
        // requested and the code exists before it is read back.
        api.reg("新店", "王五", tel, "", "0", "", "", "330101001", "示例路2号", "", "").toBlocking().first();
        api.sendMsg(tel).toBlocking().first();
        // The code is not received but read back from the server field, then exchanged for the
        // login data in the reply.
        Object data = api.loginToDynamic(tel, server.lastSmsCode(tel)).toBlocking().first().getData();
        // getData() is typed Object here, so it is turned into JSON and back into UserInforBean
        // before it is saved as the current login.
        SpUtils.saveLoginData(new Gson().fromJson(new Gson().toJson(data), UserInforBean.class));
    }

    /** Opens the Mine tab from the bottom bar and answers its page. */
    public static View mineTab(MainActivity main) {
        // The click only switches the tab, so the fragment manager is searched afterwards; the
        // page view is reached through the MineFragment found there.
        bar(main).findViewById(R.id.ll_mine).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        // Reached when the click left no MineFragment among the manager's fragments.
        throw new AssertionError("no mine page");
    }

    private static Intent click(MainActivity main, View mine, int id) {
        // performClick would still fire on a hidden view, so this check keeps a click on an entry
        // the current layout hides from passing.
        assertTrue(mine.findViewById(id).isShown());
        mine.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent it returns, so successive clicks each read
        // their own intent; it gives null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedInShowsTheShopAndCountsAndEachEntryOpensItsScreen() {
        // login() runs before the activity is built, so the page starts in the logged-in state.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        TextView coupon = mine.findViewById(R.id.tv_coupon);
        // The coupon text is filled in when a reply arrives, after setup; an empty text means it
        // is not there yet, so the test idles until it has some.
        idleUntil(() -> coupon.getText().length() > 0);
        assertEquals("1张可用", coupon.getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_unRead).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_need_login).getVisibility());
        assertEquals("示例超市", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000000", ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
        // The unread dot sits on the message entry, which stays clear of the shop's name and phone.
        View info = mine.findViewById(R.id.ll_info), message = mine.findViewById(R.id.rl_message);
        // View positions are valid only after layout, so the test waits until neither view has a
        // layout pending.
        idleUntil(() -> !info.isLayoutRequested() && !message.isLayoutRequested());
        // info's right edge is in its parent's coordinates, so that parent's left is added to move
        // it one level out; this matches message's left only if message sits in that outer layout.
        assertTrue(message.getLeft() >= ((View) info.getParent()).getLeft() + info.getRight());

        assertEquals(MessageActivity.class.getName(), click(main, mine, R.id.rl_message).getComponent().getClassName());
        assertEquals(ShopDetailsActivity.class.getName(), click(main, mine, R.id.ll_info).getComponent().getClassName());
        assertEquals(CouponActivity.class.getName(), click(main, mine, R.id.ll_coupon).getComponent().getClassName());
        assertEquals(AddressManagerActivity.class.getName(), click(main, mine, R.id.ll_address).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(main, mine, R.id.ll_settings).getComponent().getClassName());
        for (int i = 0; i < ORDERS.length; i++) {
            Intent orders = click(main, mine, ORDERS[i]);
            assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
            // A default of -1 makes a missing chooseIndex extra fail, since every expected index
            // is 0 or more.
            assertEquals(i, orders.getIntExtra("chooseIndex", -1));
        }
    }

    @Test
    public void loggedOutShowsTheLoginPanelAndEveryEntryButShopInfoAsksForLogin() {
        // No login call here, so the page is expected to show the logged-out panel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_need_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_login).getVisibility());
        // The dialog count is taken before the clicks, so the check at the end proves that no
        // entry opened a dialog instead of the login screen.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // ll_info is left out; every other entry, including the go-to-login button, must start
        // LoginToPwdActivity.
        for (int id : new int[]{R.id.ll_goto_login, R.id.rl_message, R.id.ll_coupon, R.id.ll_address,
                R.id.ll_customer_service, R.id.ll_settings, R.id.ll_all_orders, R.id.ll_order_ok}) {
            assertEquals(LoginToPwdActivity.class.getName(), click(main, mine, id).getComponent().getClassName());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aShopWithNothingNewShowsNoDotAndNoCouponAndLoggingOutClearsTheCount() {
        // The shop registered here is expected to have no coupons and no unread messages.
        loginNewShop();
        // The controller is kept so that the same activity can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = mineTab(controller.get());
        TextView coupon = mine.findViewById(R.id.tv_coupon);
        idleUntil(() -> coupon.getText().length() > 0);
        assertEquals("暂无可用", coupon.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_unRead).getVisibility());
        assertEquals("新店", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

        // Clearing the saved values logs out; the pause and resume that follow give the page the
        // chance to show that.
        SpUtils.clear();
        controller.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_need_login).getVisibility());
        // The same TextView found before is checked, so the count must be emptied in place on
        // resume.
        assertEquals("", coupon.getText().toString());
    }
}
