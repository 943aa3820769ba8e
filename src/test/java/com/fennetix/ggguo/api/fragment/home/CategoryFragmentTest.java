/*
 * Drives the category tab of MainActivity: a first-level RecyclerView, a second-level ListView,
 * and a pull-to-refresh goods list that pages the goods of the chosen second level. open finds
 * CategoryFragment among the support fragments and caches the three lists, plus the ListView
 * inside the pull-to-refresh view; row, click, picture and goodsNames read from those. Goods rows
 * sit one place lower than their adapter index because that list has a header, and goodsNames
 * skips adapter items that are not GoodsInfoBean. The goods come back from the test server while
 * the main looper is idled, so most checks wait with idleUntil instead of asserting at once.
 */
package com.fennetix.ggguo.api.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivityTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.event.MessageEvent;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that every goods row of a category is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class CategoryFragmentTest extends ShopTest {
    private MainActivity main;
    private CategoryFragment fragment;
    private RecyclerView first;
    private ListView second;
    private PullToRefreshListView pull;
    private ListView goods;

    @Test
    public void categoryTabShowsBothLevelsAndPagesTheGoodsOfTheSelectedOne() throws Exception {
        List<JsonObject> shop = GoodsDetailsActivityTest.shopGoods();
        // Eleven copies of shop entry 7 with ids 101 to 111 give 12 goods in that category: a
        // first page of 10 and a second page of 2.
        for (int i = 1; i <= 11; i++) { // a second page of 叶菜
            JsonObject copy = shop.get(7).deepCopy();
            copy.addProperty("id", "" + (100 + i));
            shop.add(copy);
        }
        shop.get(3).addProperty("goodsLogo", ""); // 红富士苹果 has no picture
        login();
        open();
        bar(main).findViewById(R.id.ll_category).performClick();
        // Opening the tab selects the first second level of the first level, 进口水果, with its three
        // goods.
        idleUntil(() -> goodsNames().size() == 3);
        assertEquals(List.of("美国大樱桃", "泰国山竹", "新西兰奇异果"), goodsNames());
        assertEquals(List.of("水果", "坚果", "蔬菜"), shownTexts(first));
        assertEquals(List.of("进口水果", "国产水果"), shownTexts(second));
        // Tapping 水果 again reloads it: its old rows go at once. The server is held, so no goods answer comes meanwhile.
        first.getChildAt(0).findViewById(R.id.tv_first_name).performClick();
        // Each round idles the main looper for 100 ms while holding the server's monitor, and
        // stops once the cleared list is seen. The sleep is outside the lock, so threads waiting
        // on the same monitor can run between rounds. The rows must be gone, and 泰国山竹 no longer
        // shown, before any reloaded answer can arrive.
        while (true) {
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (goodsNames().isEmpty()) {
                    assertFalse(shownTexts(goods).contains("泰国山竹"));
                    break;
                }
            }
            Thread.sleep(20);
        }
        idleUntil(() -> goodsNames().size() == 3);
        // Waits until row 0 shows something other than the default icon, so an image sits in that
        // row before the switch below reuses it.
        idleUntil(() -> picture(0) != R.mipmap.default_icon_goods);

        // Choosing 国产水果 puts 红富士苹果 first, and its empty goodsLogo must leave the default icon in
        // the reused row.
        second.performItemClick(second.getChildAt(1), 1, 1);
        idleUntil(() -> goodsNames().contains("红富士苹果"));
        assertEquals(List.of("红富士苹果", "赣南脐橙", "海南香蕉"), goodsNames());
        assertEquals(R.mipmap.default_icon_goods, picture(0)); // not 美国大樱桃's, whose row it reuses

        first.getChildAt(2).findViewById(R.id.tv_first_name).performClick();
        // 蔬菜 has the single second level 叶菜, and its first page holds 10 of the 12 goods.
        idleUntil(() -> goodsNames().size() == 10);
        assertEquals(List.of("叶菜"), shownTexts(second));
        // A pull up whose page fails ends, and the next one asks for that page again.
        server.breakNext("goods/list");
        pull.setRefreshing(); // what the list does when the user drags up at its end, and then:
        fragment.onRefresh(pull);
        // The failed page ends the refresh. The next onRefresh asks for that page again and brings
        // the total to 12, and a third call finds nothing left and toasts.
        idleUntil(() -> !pull.isRefreshing());
        fragment.onRefresh(pull);
        idleUntil(() -> goodsNames().size() == 12);
        fragment.onRefresh(pull);
        assertEquals("当前已经没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Position 0 is the header, so position 1 is the first goods row; the started activity
        // gets that goods' id as goodsId.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        assertEquals("8", shadowOf(main).getNextStartedActivity().getStringExtra("goodsId"));

        // Back on 水果, its second row loads though it was the row chosen before 蔬菜.
        first.getChildAt(0).findViewById(R.id.tv_first_name).performClick();
        idleUntil(() -> goodsNames().contains("美国大樱桃"));
        second.performItemClick(second.getChildAt(1), 1, 1);
        idleUntil(() -> goodsNames().contains("红富士苹果"));
    }

    /** Home's "more" posts a MessageEvent with "first@second" or "first". */
    @Test
    public void homeJumpSelectsThePassedLevelsAndTheOtherRowsStillLoad() {
        open();
        // Counts content observers on the cart URI before any jump, for comparison at the end.
        int observers = cartObservers();
        RecyclerView sections = main.findViewById(R.id.rv_friuts);
        idleUntil(() -> sections.getChildCount() == 3 && goodsNames().size() == 3);
        sections.getChildAt(1).findViewById(R.id.ll_more).performClick(); // 国产鲜果: F01@S0102
        idleUntil(() -> goodsNames().contains("红富士苹果"));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        // left_sign marks the selected second level, and the jump selected row 1.
        assertEquals(View.VISIBLE, second.getChildAt(1).findViewById(R.id.left_sign).getVisibility());
        assertEquals(List.of("红富士苹果", "赣南脐橙", "海南香蕉"), goodsNames());

        // Choosing another second level after a jump still loads its goods.
        second.performItemClick(second.getChildAt(0), 0, 0);
        idleUntil(() -> goodsNames().contains("美国大樱桃"));
        // A link to a category with no second level (taken off, say): the last one's rows go, none is left to tap.
        EventBus.getDefault().post(new MessageEvent("F09"));
        idleUntil(() -> "敬请期待".equals(ShadowToast.getTextOfLatestToast()));
        // The second-level adapter is empty after the jump to F09.
        assertEquals(0, second.getAdapter().getCount());

        bar(main).findViewById(R.id.ll_home).performClick();
        sections.getChildAt(2).findViewById(R.id.ll_more).performClick(); // 超值好货: F02
        idleUntil(() -> goodsNames().equals(List.of("手剥山核桃", "碧根果", "开心果", "夏威夷果", "腰果")));
        assertEquals(List.of("坚果炒货"), shownTexts(second));
        assertEquals(observers, cartObservers()); // each jump's new cart manager replaces the last
    }

    @Test
    public void addingNeedsLoginAndKeepsToTheLimitAndTheStock() {
        open();
        bar(main).findViewById(R.id.ll_category).performClick();
        idleUntil(() -> goodsNames().size() == 3);
        // Logged out, prices show " - -", and the add button starts the login screen instead of
        // adding.
        assertTrue(shownTexts(goods).contains(" - -"));
        row(0).findViewById(R.id.iv_add_cart).performClick();
        assertEquals(LoginToPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login();
        second.performItemClick(second.getChildAt(1), 1, 1);
        idleUntil(() -> goodsNames().contains("赣南脐橙")); // at most 2 a order
        // Three adds against a limit of 2: the third is refused, and both the row's badge and the
        // bottom bar badge show 2.
        for (int i = 0; i < 3; i++) {
            click(1, R.id.iv_add_cart);
        }
        assertEquals("该商品最多购买2份", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) row(1).findViewById(R.id.tv_cart_number)).getText().toString());
        assertEquals("2", ((TextView) bar(main).findViewById(R.id.tv_cart_number)).getText().toString());
        click(2, R.id.iv_add_cart); // 海南香蕉: sold out
        assertEquals("商品抢光了，正在补货中..", ShadowToast.getTextOfLatestToast());

        // The row's + and − (its layout keeps them hidden) act on the goods in the cart.
        click(1, R.id.iv_goods_add);
        assertEquals("该商品最多购买2份", ShadowToast.getTextOfLatestToast());
        // The + above was refused at the limit, so two cuts take the count from 2 to 0 and both
        // badges are hidden.
        click(1, R.id.iv_goods_cut);
        click(1, R.id.iv_goods_cut);
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_cart_number).getVisibility());
        assertEquals(View.GONE, bar(main).findViewById(R.id.tv_cart_number).getVisibility());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) fragment = (CategoryFragment) f;
        }
        // The three lists come from the fragment's own view; the pull-to-refresh view's
        // refreshable view is the ListView that holds the goods rows.
        first = fragment.getView().findViewById(R.id.recyclerView_first);
        second = fragment.getView().findViewById(R.id.lv_second_level);
        pull = fragment.getView().findViewById(R.id.list_goods);
        goods = pull.getRefreshableView();
    }

    private List<String> goodsNames() {
        List<String> names = new ArrayList<>();
        // Reads the adapter, so rows off screen are listed too; the instanceof test drops the
        // header and any other non-goods items.
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            Object item = goods.getAdapter().getItem(i);
            if (item instanceof GoodsInfoBean) names.add(((GoodsInfoBean) item).getGoodsName());
        }
        return names;
    }

    /** The row of the goods at this index (the list's header comes first). */
    private View row(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // index + 1 skips the header, and subtracting the first visible position turns the adapter
        // position into a child index; the row must be on screen, which the tall screen helps
        // with.
        return goods.getChildAt(index + 1 - goods.getFirstVisiblePosition());
    }

    /** The resource that the goods row's picture was made from, if any. */
    private int picture(int index) {
        // getCreatedFromResId reports the resource the drawable was built from, so the default
        // icon can be compared by id.
        return shadowOf(((ImageView) row(index).findViewById(R.id.iv_good_img)).getDrawable()).getCreatedFromResId();
    }

    private int cartObservers() {
        Uri cart = Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart");
        // The cart provider's URI is written out in full, and the observers registered on it are
        // counted through the shadow content resolver.
        return shadowOf(main.getContentResolver()).getContentObservers(cart).size();
    }

    private void click(int index, int id) {
        row(index).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
