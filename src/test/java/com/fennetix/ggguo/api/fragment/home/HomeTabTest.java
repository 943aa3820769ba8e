/*
 * Exercises the home tab of MainActivity against the test server: sections from the home data, the
 * banner, the notice ticker, the centre ad and more links, goods cells with prices and add
 * buttons, and pull-to-refresh. startMain launches MainActivity directly and waits for three
 * sections and the 赣南脐橙 cell. cell finds a goods cell by walking the sections RecyclerView for
 * ll_good_info views and matching their tv_goods_name. Whether prices show and whether add or a
 * jump goes to login depends on login() having been called before the page starts or refreshes.
 * The native graphics mode lets the first test draw the window into a real bitmap.
 */
package com.fennetix.ggguo.api.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.AdWebViewActivity;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponTakeActivity;
import com.fennetix.ggguo.api.activity.game.TreasureHuntGameActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.activity.start.StartActivityTest;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.manager.HomeJumpManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest extends ShopTest {

    /**
     * Also README's start command: goes from the launcher into MainActivity against the server
     * replacement, prints what the home tab shows and writes target/home.png.
     */
    @Test
    public void homeTabShowsTheSectionsAndGoodsOfTheServersData() throws Exception {
        // startFirstRun goes through the launcher into MainActivity, and the wait ends once every
        // adapter item of the sections list has a child view.
        MainActivity main = StartActivityTest.startFirstRun();
        RecyclerView sections = main.findViewById(R.id.rv_friuts);
        idleUntil(() -> sections.getChildCount() > 0 && sections.getChildCount() == sections.getAdapter().getItemCount());
        View root = main.getWindow().getDecorView();
        // 720 × 1280 pixels is the 360dp × 640dp screen at xhdpi's factor of 2, so the whole
        // window fits the picture.
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the directory the test runs in.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScrollView page = main.findViewById(R.id.scov);
        List<String> shown = shownTexts(page);
        System.out.println("Home tab shows: " + shown);
        // The expected sections come from the same API by blocking on the first emission. Each
        // section's name and its first goods' name must be among the page's texts, and the section
        // name is the assertion message.
        HomeBean home = RetrofitBuilder.CreateApi().getHome(MyApplication.websiteNode(), "").toBlocking().first().getData();
        for (HomeBean.MainActivityListBean section : home.getMainActivityList()) {
            assertTrue(section.getName(), shown.contains(section.getName()));
            assertTrue(section.getName(), shown.contains(section.getActivityGoodsList().get(0).getGoodsInfo().getGoodsName()));
        }
    }

    private static MainActivity startMain() {
        // Builds MainActivity with an explicit intent, skipping the start screens, and waits until
        // three sections are laid out and the 赣南脐橙 cell exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        RecyclerView sections = main.findViewById(R.id.rv_friuts);
        idleUntil(() -> sections.getChildCount() == 3 && cell(main, "赣南脐橙") != null);
        return main;
    }

    /** The home cell of the goods of that name. */
    private static View cell(MainActivity main, String name) {
        List<View> cells = new ArrayList<>();
        collectCells(main.findViewById(R.id.rv_friuts), cells);
        for (View cell : cells) {
            if (name.equals(((TextView) cell.findViewById(R.id.tv_goods_name)).getText().toString())) {
                return cell;
            }
        }
        // null means no laid-out cell has that name, which the waits use as "not yet".
        return null;
    }

    private static void collectCells(View view, List<View> cells) {
        // Recursion stops at a cell, so nothing inside a cell is searched; cells the RecyclerView
        // has not laid out are never found.
        if (view.getId() == R.id.ll_good_info) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    private static void add(MainActivity main, String name) {
        cell(main, name).findViewById(R.id.iv_add_cart).performClick();
    }

    private static String priceOf(MainActivity main, String name) {
        return ((TextView) cell(main, name).findViewById(R.id.tv_price)).getText().toString();
    }

    private static void clickBannerPage(MainActivity main, int page) {
        // The banner's first child holds the pages. They are sorted by left edge so that page
        // indexes follow the on-screen order rather than child order.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bannerView)).getChildAt(0);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        pages.sort(Comparator.comparingInt(View::getLeft));
        pages.get(page).performClick();
    }

    @Test
    public void bannerNoticeCentreAdAndMoreJumpWhereTheServerSays() {
        MainActivity main = startMain();
        // Banner page 0 opens goods 1 while logged out, but page 1 and the centre ad send the user
        // to login.
        clickBannerPage(main, 0);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goodsId"));
        clickBannerPage(main, 1);
        assertEquals(LoginToPwdActivity.class.getName(), started(main));
        main.findViewById(R.id.center_broadcast_logo).performClick();
        assertEquals(LoginToPwdActivity.class.getName(), started(main));

        TextSwitcher notice = main.findViewById(R.id.tv_small_speakers);
        // Waits for the ticker's first notice, so the popup describes 配送通知.
        idleUntil(() -> "配送通知".equals(((TextView) notice.getCurrentView()).getText().toString()));
        main.findViewById(R.id.tv_small_speakers).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(List.of("配送通知", "每日23:59前下单，次日清晨送达。"), shownTexts(pop.getContentView()));
        pop.getContentView().performClick();
        assertFalse(pop.isShowing());

        RecyclerView sections = main.findViewById(R.id.rv_friuts);
        // The first section's more link switches the view pager to page 1, where the category tab
        // is.
        sections.getChildAt(0).findViewById(R.id.ll_more).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    @Test
    public void loggedInJumpsOpenCouponsGameAndWebPagesAndSkipEmptyTargets() {
        login();
        MainActivity main = startMain();
        // Logged in, the same banner page and centre ad start the coupon and game screens instead
        // of login.
        clickBannerPage(main, 1);
        assertEquals(CouponTakeActivity.class.getName(), started(main));
        main.findViewById(R.id.center_broadcast_logo).performClick();
        assertEquals(TreasureHuntGameActivity.class.getName(), started(main));

        // HomeJumpManager is called with a type, a target and a title. Type 3 with a link opens
        // AdWebViewActivity, which shows the title and loads that link.
        HomeJumpManager jumps = new HomeJumpManager(main);
        jumps.jump(3, "https://shop.example/news", "新品");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), web.getComponent().getClassName());
        AdWebViewActivity page = Robolectric.buildActivity(AdWebViewActivity.class, web).setup().get();
        assertEquals("新品", page.tvTitle.getText().toString());
        assertEquals("https://shop.example/news", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Three more jumps, two with empty targets and one with an empty title, start no activity.
        jumps.jump(2, "", "");
        jumps.jump(3, "", "");
        jumps.jump(6, "1", "");
        assertNull(started(main));
    }

    @Test
    public void loggedOutHidesPricesAndSendsAddToLogin() {
        MainActivity main = startMain();
        // Logged out, prices show " - -", and of the two cells checked only 海南香蕉 shows the
        // sold-out mark ll_over.
        assertEquals(" - -", priceOf(main, "赣南脐橙"));
        assertEquals(" - -", priceOf(main, "美国大樱桃"));
        assertEquals(View.VISIBLE, cell(main, "海南香蕉").findViewById(R.id.ll_over).getVisibility());
        assertEquals(View.GONE, cell(main, "赣南脐橙").findViewById(R.id.ll_over).getVisibility());
        add(main, "赣南脐橙");
        assertEquals(LoginToPwdActivity.class.getName(), started(main));
        // Tapping the cell itself opens that goods' details, with its id passed as goodsId.
        cell(main, "泰国山竹").performClick();
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("goodsId"));
    }

    @Test
    public void addToCartCountsUpToTheLimitThenRefuses() {
        login();
        MainActivity main = startMain();
        // Logged in, the price shows with two decimals.
        assertEquals("6.00", priceOf(main, "赣南脐橙"));
        add(main, "赣南脐橙");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // With a limit of 2, the first add toasts success, the second is taken, and the third
        // toasts the limit.
        add(main, "赣南脐橙");
        add(main, "赣南脐橙");
        assertEquals("该商品最多购买2份", ShadowToast.getTextOfLatestToast());
        add(main, "海南香蕉");
        assertEquals("商品抢光了，正在补货中..", ShadowToast.getTextOfLatestToast());
        // The bottom bar badge is waited for; the cell's own badge then shows the same 2 and is on
        // screen.
        idleUntil(() -> "2".equals(((TextView) bar(main)
                .findViewById(R.id.tv_cart_number)).getText().toString()));
        TextView goodsBadge = cell(main, "赣南脐橙").findViewById(R.id.tv_cart_number);
        assertEquals("2", goodsBadge.getText().toString());
        assertTrue(goodsBadge.isShown());
    }

    @Test
    public void pullToRefreshReloadsThePageOnce() {
        // The page starts logged out, so a price of 6.00 can only come from the reload the pull
        // starts after login().
        animated(() -> {
            MainActivity main = startMain();
            assertEquals(" - -", priceOf(main, "赣南脐橙"));
            login();
            pull(main.findViewById(R.id.fresh));
            idleUntil(() -> cell(main, "赣南脐橙") != null && "6.00".equals(priceOf(main, "赣南脐橙")));
            // The reload replaces the sections rather than adding to them, so there are still 3.
            assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_friuts)).getAdapter().getItemCount());
        });
    }

    /** A first load that fails hides the goods; a refresh without network ends; one that loads them shows them again. */
    @Test
    public void aRefreshAfterAFailedLoadShowsTheGoods() {
        // The next home/page request fails, so MainActivity's first load gets no data.
        server.breakNext("home/page");
        animated(() -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            idleUntil(() -> "当前暂无水果".equals(ShadowToast.getTextOfLatestToast()));
            RecyclerView sections = main.findViewById(R.id.rv_friuts);
            assertFalse(sections.isShown());
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // The active network is saved and cleared, so the shadow reports no connection and the
            // refresh ends with the network toast; restoring it lets the next refresh load.
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            refresh(main);
            assertEquals("网络不给力啊", ShadowToast.getTextOfLatestToast());
            shadowOf(connectivity).setActiveNetworkInfo(online);
            refresh(main);
            idleUntil(() -> sections.getAdapter().getItemCount() == 3);
            assertTrue(sections.isShown());
        });
    }

    /** The ticker turns every 5 s; a refresh with fewer notices than it has shown starts it over. */
    @Test
    public void noticeTickerStartsOverWhenARefreshBringsFewerNotices() {
        server.notices("配送通知", "休息通知");
        animated(() -> {
            MainActivity main = startMain();
            TextSwitcher notice = main.findViewById(R.id.tv_small_speakers);
            idleUntil(() -> "配送通知".equals(((TextView) notice.getCurrentView()).getText().toString()));
            // Two turns after 配送通知, the popup's two texts are both 休息通知.
            nextNotice(notice);
            nextNotice(notice);
            assertEquals(List.of("休息通知", "休息通知"), noticePopup(main));
            // The refresh brings one notice, fewer than were shown, so after one turn the popup
            // shows the new one.
            server.notices("新品通知");
            refresh(main);
            nextNotice(notice);
            assertEquals(List.of("新品通知", "新品通知"), noticePopup(main));
        });
    }

    /** Each turn of the ticker shows the other view of the switcher. */
    private static void nextNotice(TextSwitcher notice) {
        View shown = notice.getCurrentView();
        // Compares the views by identity rather than text, so a turn is seen even when both views
        // would show the same notice.
        idleUntil(() -> notice.getCurrentView() != shown);
    }

    /** What the popup of the shown notice says; a tap on the popup closes it. */
    private static List<String> noticePopup(MainActivity main) {
        main.findViewById(R.id.tv_small_speakers).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> shown = shownTexts(pop.getContentView());
        pop.getContentView().performClick();
        return shown;
    }

    /** Pulls the page down; the spinner stops once the refresh listener has sent its request. */
    private static void refresh(MainActivity main) {
        pull(main.findViewById(R.id.fresh));
        // Waits only for the spinner to stop, so callers that need the reloaded content wait
        // again.
        idleUntil(() -> !((SwipeRefreshLayout) main.findViewById(R.id.fresh)).isRefreshing());
    }

    private static void pull(View fresh) {
        // A synthetic drag, all at x 300: down at y 300, forty moves from 320 to 1100 in 20-pixel
        // steps, then up at 1100. Event times are t plus y, so they rise through the gesture, and
        // the 800-pixel travel is what the refresh waits depend on.
        long t = SystemClock.uptimeMillis();
        fresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int y = 320; y <= 1100; y += 20) {
            fresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        fresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 300, 1100, 0));
    }
}
