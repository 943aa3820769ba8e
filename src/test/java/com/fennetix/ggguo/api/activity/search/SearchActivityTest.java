/*
 * Robolectric tests that drive the search screen as a user would. They open it from the home
 * search bar or with a hint extra, type a key and press the keyboard's search action, tap hot
 * words and history tags, pull the result list up for more pages, and add goods to the cart. The
 * private helpers read state back from the live views rather than from the activity's fields: the
 * ListView inside the PullToRefreshListView, and the history stored as JSON through SpUtils. open
 * always waits for the six hot-word rows, so every test starts after the hot words are in.
 */
package com.fennetix.ggguo.api.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivityTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes Robolectric run real rendering code instead of its legacy bitmap and
 * canvas shadows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest extends ShopTest {

    private static SearchActivity open(String hint) {
        // The hint travels under the "searchKey" extra. The tests pass "" to start with an empty
        // box.
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchKey", hint));
    }

    private static SearchActivity open(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Every test runs through here, so if the hot list ever held other than six rows, each
        // test would stall at this wait.
        idleUntil(() -> ((RecyclerView) search.findViewById(R.id.rv_hot)).getChildCount() == 6);
        return search;
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH goes through the box's editor-action listener, as the
     * keyboard's search key does. Nothing is awaited here, so callers wait on the outcome
     * themselves.
     */
    private static void search(SearchActivity search, String key) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListView list(SearchActivity search) {
        // The wrapper's own view is only the frame. Rows, headers and footers live in the ListView
        // that getRefreshableView returns.
        return ((PullToRefreshListView) search.findViewById(R.id.lv_result)).getRefreshableView();
    }

    private static int results(SearchActivity search) {
        ListView list = list(search);
        // Once headers or footers are added, the ListView's adapter counts them too, so they are
        // subtracted. For example, 10 goods with 1 header and 1 footer gives a count of 12, which
        // becomes 10. A list with no adapter, as before any search, counts 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown result row of the goods of that name, or null. */
    private static View row(SearchActivity search, String name) {
        // Only laid-out children are scanned, so a row that is off screen or not yet laid out
        // gives null. Callers waiting on a non-null row therefore also wait for layout.
        ListView list = list(search);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView goods = list.getChildAt(i).findViewById(R.id.tv_goods_name);
            if (goods != null && name.equals(goods.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        // The cast assumes the id names a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> history() {
        // Called only after at least one search has been stored. The array order is the stored
        // order, newest first as the tests expect.
        return Arrays.asList(new Gson().fromJson(SpUtils.getStringValue(SpCode.historyDatas), String[].class));
    }

    @Test
    public void homeSearchBarOpensSearchWithItsHintAndTheKeyboardSearchListsGoods() {
        // Before clicking, the hint label must show the hot word, and that same word must sit
        // under hotData.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TextView hint = main.findViewById(R.id.tv_search);
        idleUntil(() -> "樱桃".equals(hint.getText().toString()));
        assertEquals("樱桃", SpUtils.getStringValue(SpCode.hotData));
        main.findViewById(R.id.ll_search).performClick();
        // The intent the home screen started is reused as is, so the search screen gets exactly
        // the extras the home bar put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = open(intent);
        EditText box = search.findViewById(R.id.et_search);
        assertEquals("樱桃", box.getText().toString());
        // The hint fills the box, but no search runs until the search action fires.
        assertEquals(0, results(search));

        // Searching the prefilled text lists its one match and records the key as the only history
        // entry.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> row(search, "美国大樱桃") != null);
        assertEquals(1, results(search));
        // This test never logs in, so no price shows; the add-to-cart test below logs in and sees
        // a figure.
        assertEquals(" - -", text(row(search, "美国大樱桃"), R.id.tv_price));
        assertEquals(List.of("樱桃"), history());

        ListView list = list(search);
        View row = row(search, "美国大樱桃");
        // getPositionForView counts the header row, so the position handed to the item-click
        // listener is the one a real tap would give.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("goodsId"));
        // Without a login, the cart button starts the password login screen instead of adding.
        row.findViewById(R.id.iv_add_cart).performClick();
        assertEquals(LoginToPwdActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyKeepsTheTenNewestWithoutRepeatsFoldsAndClears() {
        SearchActivity search = open("");
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        // A key of only spaces is refused with a toast, and nothing is stored.
        search(search, "   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtils.getStringValue(SpCode.historyDatas).isEmpty());

        // Goods the shop does not sell: no result rows to store.
        for (String key : List.of("丹东草莓", "新疆哈密瓜", "巨峰葡萄", "海南金煌芒",
                "广东妃子笑", "福建龙眼", "泰国金枕榴莲", "海南凤梨", "福建红心柚", "四川软籽石榴", "浙江仙居杨梅", "海南金煌芒")) {
            search(search, key);
        }
        // Twelve searches hold eleven distinct keys, because 海南金煌芒 comes twice. The repeat moves
        // to the front instead of being stored again, and only the oldest key, 丹东草莓, falls off to
        // keep ten.
        List<String> expected = List.of("海南金煌芒", "浙江仙居杨梅", "四川软籽石榴", "福建红心柚", "海南凤梨",
                "泰国金枕榴莲", "福建龙眼", "广东妃子笑", "巨峰葡萄", "新疆哈密瓜");
        assertEquals(expected, history());
        // None of these keys match goods, so the empty-result view appears.
        idleUntil(() -> search.findViewById(R.id.ll_no_data).isShown());

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        ViewGroup tags = search.findViewById(R.id.fl_history);
        // The height must be laid out before it can serve as the folded reference below.
        idleUntil(() -> tags.getChildCount() == 10 && tags.getHeight() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        assertEquals(expected, shownTexts(tags).subList(0, 10));
        ImageView arrow = search.findViewById(R.id.iv_history_arrow);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // The arrow's resource tells the state: to_bottom_gray while folded, to_top_gray while
        // expanded.
        assertEquals(R.mipmap.to_bottom_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        int folded = tags.getHeight();
        arrow.performClick();
        // Expanding must grow the tag area, and folding again must return it to exactly the
        // recorded height.
        idleUntil(() -> tags.getHeight() > folded);
        assertEquals(R.mipmap.to_top_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        idleUntil(() -> tags.getHeight() == folded);
        assertEquals(R.mipmap.to_bottom_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // Child 5 is 泰国金枕榴莲 in the order above. Tapping it searches it, moves it to the front, and
        // keeps the size at ten.
        tags.getChildAt(5).performClick();
        assertEquals("泰国金枕榴莲", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals("泰国金枕榴莲", history().get(0));
        assertEquals(10, history().size());

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // Clearing stores an empty string and hides the block. A freshly opened screen shows that
        // this persisted.
        search.findViewById(R.id.ll_history_clean).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        assertEquals("", SpUtils.getStringValue(SpCode.historyDatas));
        assertEquals(View.GONE, open("").findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void hotWordsSearchAndPullingUpLoadsTheNextPageUntilTheLast() throws Exception {
        SearchActivity search = open("");
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        // These are the six words the open helper waited for, in server order.
        assertEquals(List.of("樱桃", "苹果", "橙", "坚果", "香蕉", "青菜"), shownTexts(hot));
        // The tap target is the row's ll_content, not the row itself. It fills the box and
        // searches at once.
        hot.getChildAt(1).findViewById(R.id.ll_content).performClick();
        assertEquals("苹果", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        idleUntil(() -> row(search, "红富士苹果") != null);
        assertEquals(1, results(search));

        search(search, "果");
        // "果" matches eleven goods. The first page holds ten, and one pull brings the eleventh.
        idleUntil(() -> results(search) == 10);
        pullUp(search);
        idleUntil(() -> results(search) == 11);
        CartManager cart = new CartManager(search);
        // The observer is registered before the queries and unregistered after them.
        cart.registerOberver();
        assertTrue(cart.isGoodsById("12"));
        assertEquals(0, cart.queryCartCount());
        cart.unRegisterObserver();

        // The first load's refresh must end before pulling again, so the second pull is its own
        // gesture.
        idleUntil(() -> !((PullToRefreshListView) search.findViewById(R.id.lv_result)).isRefreshing());
        pullUp(search);
        // With all eleven loaded, a further pull only toasts and adds nothing.
        assertEquals("当前已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, results(search));

        // A new key starts again at page 1. 红富士苹果 now has no picture: its row, another's before, shows the default one.
        idleUntil(() -> !pictures(search).isEmpty() && !pictures(search).contains(R.mipmap.default_icon_goods));
        GoodsDetailsActivityTest.shopGoods().get(3).addProperty("goodsLogo", "");
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        hot.getChildAt(1).findViewById(R.id.ll_content).performClick();
        idleUntil(() -> row(search, "红富士苹果") != null);
        assertEquals(1, results(search));
        // Only the default icon's id is reported, so the reused image view was reset rather than
        // left with the earlier picture.
        assertEquals(List.of(R.mipmap.default_icon_goods), pictures(search));
    }

    /** The resources that the shown result rows' pictures were made from; a loaded picture has none. */
    private static List<Integer> pictures(SearchActivity search) {
        List<Integer> pictures = new ArrayList<>();
        ListView list = list(search);
        // Rows without an iv_good_img, such as headers and footers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView picture = list.getChildAt(i).findViewById(R.id.iv_good_img);
            if (picture != null) pictures.add(shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        return pictures;
    }

    /** Scrolls the results to their end and drags them up past it. */
    private static void pullUp(SearchActivity search) {
        ListView list = list(search);
        idleUntil(() -> !list.isLayoutRequested()); // a selection made before the new rows are laid out is lost
        // The last adapter position includes any footer, so the list scrolls as far as it can go.
        list.setSelection(list.getAdapter().getCount() - 1);
        // the last result row; the 0-px loading footer below it is not always laid out, and the pull needs only that row
        idleUntil(() -> list.getLastVisiblePosition() >= list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        View view = search.findViewById(R.id.lv_result);
        // The drag starts 10 px above the wrapper's bottom and moves up 400 px in 10 px steps,
        // each 10 ms later than the one before. For a 790 px high view, it starts at 780 and ends
        // at 380.
        int bottom = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        for (int y = bottom - 10; y >= bottom - 400; y -= 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up event lands where the last move ended, which completes the pull.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, bottom - 400, 0));
    }

    @Test
    public void addToCartCountsUpToTheLimitOrTheStockLeft() {
        // A login is needed for prices and for cart adds.
        login();
        SearchActivity search = open("");
        search(search, "腰果");
        idleUntil(() -> row(search, "腰果") != null);
        assertEquals("40.00", text(row(search, "腰果"), R.id.tv_price));
        // Two adds succeed and the third hits the out-of-stock toast, so only two of this item can
        // be added.
        for (String toast : new String[]{"添加成功", "添加成功", "商品抢光了，正在补货中.."}) {
            row(search, "腰果").findViewById(R.id.iv_add_cart).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // The row's badge shows the two that went in.
        idleUntil(() -> "2".equals(text(row(search, "腰果"), R.id.tv_cart_number)));
        assertTrue(row(search, "腰果").findViewById(R.id.tv_cart_number).isShown());

        search(search, "脐橙");
        idleUntil(() -> row(search, "赣南脐橙") != null);
        // Here the third add is refused by the per-item limit of 2 instead of by stock.
        for (String toast : new String[]{"添加成功", "添加成功", "该商品最多购买2份"}) {
            row(search, "赣南脐橙").findViewById(R.id.iv_add_cart).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }
}
