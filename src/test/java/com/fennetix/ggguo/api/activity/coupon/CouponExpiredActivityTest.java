/*
 * Opens the expired-coupon screen directly for the logged-in seeded shop. It checks that the
 * shop's single coupon is listed by name with the 已作废 status.
 */
package com.fennetix.ggguo.api.activity.coupon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Nothing in the app starts this screen; it is started directly. */
public class CouponExpiredActivityTest extends ShopTest {

    @Test
    public void listsTheShopsCouponsWithTheirStatus() {
        login();
        // Built with no intent at all, since nothing in the app supplies extras for it.
        CouponExpiredActivity expired = Robolectric.buildActivity(CouponExpiredActivity.class).setup().get();
        ListView list = expired.findViewById(R.id.lv_coupon);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("满100减5", ((TextView) row.findViewById(R.id.tv_CouponName)).getText().toString());
        assertEquals("已作废", ((TextView) row.findViewById(R.id.tv_Status)).getText().toString());
    }
}
