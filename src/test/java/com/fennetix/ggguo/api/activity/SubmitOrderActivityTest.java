/*
 * Tests order submission from the cart. The first test checks the submit screen's fees, totals and
 * address change. It then submits the ticked goods with notes and verifies the order screen, the
 * cart and the server's record. The second test checks the refusals for nothing ticked and for no
 * address, and the third checks a refusal for short stock followed by a successful resubmit. main
 * and cart are filled once per test by openCart. checkout taps the cart's submit button and builds
 * the SubmitOrderActivity it started.
 */
package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fennetix.ggguo.api.activity.GoodsDetailsActivityTest.shopGoods;
import static com.fennetix.ggguo.api.activity.GoodsDetailsActivityTest.topWindow;
import static com.fennetix.ggguo.api.fragment.home.CartFragmentTest.put;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.address.AddressManagerActivity;
import com.fennetix.ggguo.api.activity.order.OrderDetailsActivity;
import com.fennetix.ggguo.api.fragment.home.CartFragment;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SubmitOrderActivityTest extends ShopTest {
    /**
     * Null until openCart runs. JUnit makes a new instance for each test, so each test gets its
     * own MainActivity.
     */
    private MainActivity main;
    private View cart;

    @Test
    public void checkoutFromTheCartTakesAnotherAddressAndSubmitsTheTickedGoodsWithNotes() throws Exception {
        login();
        String shopId = SpUtils.getStringValue(SpCode.shopId), token = SpUtils.getStringValue(SpCode.tokenId);
        // Adds a second address that is not the default, so the address list has two rows.
        RetrofitBuilder.CreateApi().editAddress(shopId, "", "李四", "13900000000", "08:00-08:30", "330102001", "示例路2号", "", "", "0", token)
                .toBlocking().first();
        // Goods "1" with count 2 is ticked; goods "4" with count 1 is not, and it must stay in the
        // cart.
        put("1", 2, 1, null);
        put("4", 1, 0, null);
        SubmitOrderActivity submit = checkout();
        assertEquals("张三", text(submit, R.id.tv_user_name));
        // The default address is shown first, together with its default tag.
        assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_default).getVisibility());
        assertEquals("10.00", text(submit, R.id.tv_post_free)); // below 500
        assertEquals("2", text(submit, R.id.tv_goods_count));
        TextView total = submit.findViewById(R.id.ll_submit).findViewById(R.id.tv_total_money); // a row has one too
        assertEquals("450.00", total.getText().toString());
        // Only the ticked goods are listed.
        assertEquals(1, ((ListView) submit.findViewById(R.id.lv_orderDetails)).getAdapter().getCount());

        submit.findViewById(R.id.iv_post_prompt).performClick();
        idleUntil(() -> shownTexts(topWindow()).contains("配送说明"));
        assertTrue(shownTexts(topWindow()).contains("订单满500元免配送费，不满500元收取配送费10元。"));
        topWindow().performClick();

        submit.findViewById(R.id.ll_address).performClick();
        // Started for a result; the "from" extra marks the request as coming from this screen.
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals("SubmitOrder", pick.intent.getStringExtra("from"));
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup().get();
        ListView list = addresses.findViewById(R.id.list_address);
        // Both counts are awaited, because performItemClick below needs the row's view to be laid
        // out, not just present in the adapter.
        idleUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // Row 1 is the address added above, and choosing it sets RESULT_OK.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        // Robolectric does not pass results between separately built activities, so the chosen
        // address is handed back by hand.
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        idleUntil(() -> "李四".equals(text(submit, R.id.tv_user_name)));
        // The chosen address is not the default, so its tag is hidden.
        assertEquals(View.GONE, submit.findViewById(R.id.tv_default).getVisibility());

        ((EditText) submit.findViewById(R.id.et_notes)).setText("放在后门");
        submit.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the server accepts the order.
        idleUntil(submit::isFinishing);
        Intent order = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("OrderStatus", -1));
        View bar = bar(main);
        // The ticked goods have left the cart, so the badge hides.
        assertEquals(View.GONE, bar.findViewById(R.id.tv_cart_number).getVisibility());
        CartManager rows = new CartManager(main); // the unticked apples stay in the cart
        rows.registerOberver();
        assertEquals(1, rows.queryCartCount());
        assertEquals("4", rows.queryCartGoods().get(0).getGoodsId());
        rows.unRegisterObserver();

        View shown = Robolectric.buildActivity(OrderDetailsActivity.class, order).setup().get().getWindow().getDecorView();
        // The order code comes from the intent; the shown texts must include it, the chosen
        // recipient's name and the fee.
        idleUntil(() -> shownTexts(shown).containsAll(List.of(order.getStringExtra("OrderCode"), "李四", "¥10.00")));
        // The order is read straight from the server over HTTP, to check that the notes were
        // stored as its customRequest.
        HttpURLConnection detail = (HttpURLConnection) new URL(server.baseUrl() + "order/detail?orderInfoId="
                + order.getStringExtra("OrderInfoId") + "&tokenId=" + token).openConnection();
        detail.setRequestMethod("POST");
        assertTrue(new String(detail.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"customRequest\":\"放在后门\""));
    }

    @Test
    public void nothingTickedOrNoAddressIsRefused() {
        login();
        // Deletes address "1", the shop's only address, so checkout has none.
        RetrofitBuilder.CreateApi().delAddress("1", SpUtils.getStringValue(SpCode.tokenId)).toBlocking().first();
        // Goods "3" is in the cart but unticked.
        put("3", 1, 0, null);
        openCart();
        cart.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "请选择要购买的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Ticking all the goods lets the checkout go through.
        cart.findViewById(R.id.iv_choose_all).performClick();
        SubmitOrderActivity submit = checkout();
        assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_no_address).getVisibility());
        submit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请添加订单地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void aRefusedOrderCanBeSubmittedAgain() throws Exception {
        login();
        put("1", 2, 1, null);
        SubmitOrderActivity submit = checkout();
        // Index 0 holds goods "1".
        JsonObject cherries = shopGoods().get(0);
        // Raising the record's saleNum before submitting makes the server refuse the order for
        // short stock.
        cherries.addProperty("saleNum", 199); // sold while the order was being confirmed
        submit.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "美国大樱桃库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the button clickable, so the same screen can submit again.
        assertTrue(submit.findViewById(R.id.tv_submit).isClickable());
        // Lowered again, so the second submit goes through.
        cherries.addProperty("saleNum", 12);
        submit.findViewById(R.id.tv_submit).performClick();
        idleUntil(submit::isFinishing);
    }

    private void openCart() {
        // The main screen is built only once per test, so openCart and checkout share it.
        if (main != null) return;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The cart fragment's view holds the submit and choose-all buttons that the tests tap.
            if (f instanceof CartFragment) cart = f.getView();
        }
    }

    /** The cart's submit and the screen it starts. */
    private SubmitOrderActivity checkout() {
        openCart();
        cart.findViewById(R.id.tv_submit).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in a
        // one-element array. The lambda may write to the array even though the variable must be
        // effectively final.
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SubmitOrderActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(SubmitOrderActivity.class, next[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
