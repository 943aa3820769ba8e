/*
 * Tests the shop details screen, which shows the logged-in shop's information and its list of
 * accounts. open waits until the account list has the expected number of rows, which shows the
 * answer has been applied. Zero rows suits the logged-out case, where only a toast arrives.
 */
package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.fragment.home.MineFragmentTest;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ShopDetailsActivityTest extends ShopTest {

    /** As Mine's shop-info row opens it, once the shop's answer is shown. */
    private static ShopDetailsActivity open(int accounts) {
        ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)).setup().get();
        ListView list = shop.findViewById(R.id.lv_sub_account);
        // getChildCount counts the rows laid out on screen, so every expected row must fit.
        idleUntil(() -> list.getChildCount() == accounts);
        return shop;
    }

    @Test
    public void showsTheShopAndItsAccounts() {
        login();
        ShopDetailsActivity shop = open(2);
        // Labels and values come in layout order, ending with two accounts of three texts each.
        assertEquals(Arrays.asList("个人信息", "店铺名称", "示例超市", "联系人", "张三", "联系电话", "13800000000", "店铺地址",
                "示例市东城区东湖街道示例路1号", "认证状态", "已认证", "店铺简介", "社区生鲜超市", "经验值", "0", "邀请码", "INV001",
                "账号", "主账号", "13800000000", "启用", "副账号", "13800000001", "启用"), shownTexts(shop.getWindow().getDecorView()));
    }

    @Test
    public void aNewShopIsPendingAndLoggedOutTheServersRefusalIsShown() {
        MineFragmentTest.loginNewShop();
        assertEquals("待认证", ((TextView) open(1).findViewById(R.id.tv_status)).getText().toString());

        // Clearing the stored preferences logs the shop out, so the server refuses the request.
        SpUtils.clear();
        open(0);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
