/*
 * Tests the coupon centre, where the shop takes coupons from a list of two. open builds the screen
 * and waits for both rows, and status reads a row's take button. shopCoupons asks the server
 * directly how many coupons the shop owns, using the shop id and token that login stored, so each
 * test checks the server as well as the row.
 */
package com.fennetix.ggguo.api.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CouponTakeActivityTest extends ShopTest {

    /** As the home page's coupon-centre jump (type 4) opens it. */
    private static ListView open() {
        CouponTakeActivity take = Robolectric.buildActivity(CouponTakeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponTakeActivity.class)).setup().get();
        ListView list = take.findViewById(R.id.lv_coupon);
        // Waiting for exactly two rows assumes the server offers two coupons. open is called again
        // later to confirm that a reload still shows the taken state.
        idleUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private static TextView status(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_Status);
    }

    private static int shopCoupons() {
        return RetrofitBuilder.CreateApi().getCouponList(SpUtils.getStringValue(SpCode.shopId),
                SpUtils.getStringValue(SpCode.tokenId)).toBlocking().first().getData().size();
    }

    @Test
    public void takingACouponGivesItToTheShopAndTheRowTurnsTaken() {
        login();
        ListView list = open();
        assertEquals("新人券", ((TextView) list.getChildAt(0).findViewById(R.id.tv_CouponName)).getText().toString());
        assertEquals("立即领取", status(list, 0).getText().toString());

        status(list, 0).performClick();
        // The row turns to 已领取 only after the server answers. The toast is checked after that, and
        // the button is disabled so it cannot be taken twice.
        idleUntil(() -> "已领取".equals(status(list, 0).getText().toString()));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(status(list, 0).isEnabled());
        assertEquals("立即领取", status(list, 1).getText().toString());
        // The seeded shop owns one coupon, and taking one more makes 2.
        assertEquals(2, shopCoupons());

        assertEquals("已领取", status(open(), 0).getText().toString());
    }

    @Test
    public void aRefusedTakeShowsTheServersMessageAndLeavesTheRow() {
        login();
        ListView list = open();
        // Takes the second offered coupon through the API first, so the screen's tap on row 1 is a
        // repeat that the server refuses.
        RetrofitBuilder.CreateApi().getTakeCoupon(SpUtils.getStringValue(SpCode.shopId), "2",
                SpUtils.getStringValue(SpCode.tokenId)).toBlocking().first();

        status(list, 1).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        // A refused take leaves the button enabled, and the count stays at 2: the seeded coupon
        // plus the one taken through the API.
        assertTrue(status(list, 1).isEnabled());
        assertEquals(2, shopCoupons());
    }
}
