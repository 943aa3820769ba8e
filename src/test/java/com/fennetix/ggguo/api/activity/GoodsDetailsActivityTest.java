/*
 * Drives the goods details screen against the shop server. The first test logs in and checks the
 * prices, the video-and-image banner, the per-goods purchase limit, the jump to the cart tab of a
 * running MainActivity, and saving the share card to storage. The second test checks what is
 * refused to a logged-out user and for sold-out or withdrawn goods. open starts the screen as the
 * listing screens do and waits until the goods name is filled, which shows the details have
 * loaded. shopGoods edits the server's own goods records through reflection, so changes can be
 * made before a request.
 */
package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.widget.MyVideoPlayerStandard;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.ShopServer;

public class GoodsDetailsActivityTest extends ShopTest {

    @Test
    public void detailsShowTheGoodsAddWithinTheLimitLeadToTheCartAndSaveTheShareCard() throws Exception {
        // Index 2 of the records is the goods opened below with id "3". Two names joined by '@'
        // give the banner two pages, the first of them a video.
        shopGoods().get(2).addProperty("goodsPics", "img/goods3.mp4@img/goods3a.png");
        login();
        // MainActivity must already exist so it can take the cart intent later through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GoodsDetailsActivity details = open("3");
        assertTrue(shownTexts(details.getWindow().getDecorView())
                .containsAll(List.of("12.00", "总价:", "约12.00元/斤", "单果约100g", "新西兰", "1斤")));
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) details.findViewById(R.id.bannerView)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(banner.getChildAt(0) instanceof MyVideoPlayerStandard);

        // Six taps against a limit of five: the first five raise the count to 5, and the sixth is
        // refused with a toast, so the count stays at 5.
        for (int i = 0; i < 6; i++) {
            details.findViewById(R.id.tv_add_cart).performClick();
            // Runs the work each tap posted before the next tap is made.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("该商品最多购买5份", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(details, R.id.tv_cart_number));

        details.findViewById(R.id.rl_shop_cart).performClick();
        Intent toCart = shadowOf(details).getNextStartedActivity();
        assertEquals("cart", toCart.getStringExtra("home"));
        main.newIntent(toCart);
        // The "cart" extra selects tab index 2.
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.main_viewPager)).getCurrentItem());

        // Granted first, since saving the card writes to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share card is shown in a popup, which is the newest window.
        View card = topWindow();
        assertEquals(List.of("新西兰奇异果", "¥", "12.00", "斤", "约12.00元/斤"), shownTexts(card.findViewById(R.id.ll_content)));
        card.findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功，请前往图库查看", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "fgg").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("haibao.jpg") && saved[0].length() > 0);
        // The media scanner broadcast lets the saved file show up in the gallery.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(details).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void loggedOutHidesPricesAndAddingAsksForLoginSoldOutAndGoneGoodsAreRefused() throws Exception {
        GoodsDetailsActivity details = open("1");
        // When logged out, the price fields show placeholder dashes instead of amounts.
        assertEquals(" - -", text(details, R.id.tv_price));
        assertEquals("- -", text(details, R.id.tv_priceDesc));
        details.findViewById(R.id.tv_add_cart).performClick();
        assertEquals(LoginToPwdActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        login();
        // Goods "6" is sold out in the server's seed.
        details = open("6");
        assertEquals(details.getString(R.string.goods_sold_out), text(details, R.id.tv_add_cart));
        details.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("商品抢光了，正在补货中..", ShadowToast.getTextOfLatestToast());

        // Index 1 holds goods "2"; setting its status to 0 makes the server answer that the goods
        // are gone.
        shopGoods().get(1).addProperty("status", 0);
        // Built directly rather than through open, because open would wait for a goods name that
        // never arrives.
        GoodsDetailsActivity gone = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goodsId", "2")).setup().get();
        idleUntil(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("哦哦，这个商品它溜走啦，无法加入购物车", ShadowToast.getTextOfLatestToast());
        // No screen is started for refused goods.
        assertNull(shadowOf(gone).getNextStartedActivity());
        gone.findViewById(R.id.iv_share).performClick(); // no details, no share card
        // The top window is still the activity's own, so no share popup opened.
        assertEquals(gone.getWindow().getDecorView(), topWindow());
    }

    /** As Home, Category, Search and Cart start it. */
    private static GoodsDetailsActivity open(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goodsId", goodsId);
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // Waiting for the name means callers get the screen with its details already applied.
        idleUntil(() -> text(details, R.id.tv_goodsName).length() > 0);
        return details;
    }

    private static String text(GoodsDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** The window shown last: a popup's. */
    public static View topWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // WindowManagerGlobal lists root views in the order they were added, so the last one is
        // the newest.
        return windows.get(windows.size() - 1);
    }

    /** The server's own records of its goods, to set up what its seed lacks. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> shopGoods() throws Exception {
        // field.get returns the server's own list, not a copy, so edits reach the records the
        // server holds.
        Field field = ShopServer.class.getDeclaredField("goods");
        field.setAccessible(true);
        return (List<JsonObject>) field.get(server);
    }
}
