/*
 * Checks the shop's coupon list screen. It covers the rows built from the server's coupons, the
 * use button that jumps to MainActivity's category tab, the empty panel for a shop with no
 * coupons, and the server's refusal of a bad token. Each test stores a session, either the seeded
 * shop's or a new shop's, before open builds the screen. The screen loads with the stored session,
 * as replacing the stored token shows.
 */
package com.fennetix.ggguo.api.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.fragment.home.MineFragmentTest;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CouponActivityTest extends ShopTest {

    private static CouponActivity open() {
        return Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
    }

    @Test
    public void listsTheShopsCouponsAndUseGoesToTheCategoryTab() {
        login();
        CouponActivity coupons = open();
        ListView list = coupons.findViewById(R.id.lv_coupon);
        // Rows arrive after the load finishes, so the test waits for them. The seeded shop owns
        // exactly one coupon.
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("¥", "5.00", "满", "100.00", "元可用", "满100减5", "有效期至 ", "2030-12-31", "去使用"),
                shownTexts(list.getChildAt(0)));

        // tv_Status is the row's 去使用 button.
        list.getChildAt(0).findViewById(R.id.tv_Status).performClick();
        Intent use = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("category", use.getStringExtra("home"));
        // MainActivity is already set up when the use intent reaches it through newIntent. This
        // tests the new-intent path: home "category" selects page 1 of the view pager.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(use);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    @Test
    public void noCouponsShowsTheEmptyPanelAndARefusalShowsTheServersMessage() {
        // A newly registered shop has no coupons. The empty panel must become visible, and the
        // list must be gone rather than merely empty.
        MineFragmentTest.loginNewShop();
        CouponActivity empty = open();
        idleUntil(() -> empty.findViewById(R.id.ll_no_coupon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lv_coupon).getVisibility());

        // Replacing the stored token with one the server rejects makes the next load fail, and the
        // server's message is shown as a toast.
        SpUtils.saveValue(SpCode.tokenId, "expired");
        open();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
