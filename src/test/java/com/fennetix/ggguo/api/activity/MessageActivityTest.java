/*
 * Tests the message list screen. It covers a logged-in shop's messages shown newest first, paging
 * by pull-up with a retry after a failed page, a swipe refresh that reloads only the first page,
 * and the empty panel for a shop with no messages. The helpers call the list's listener methods
 * directly instead of playing gestures, and they count rows without the list's header and footer
 * views.
 */
package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.fragment.home.MineFragmentTest;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class MessageActivityTest extends ShopTest {

    /** Starts the screen with the intent that Mine's message entry (or a tapped push) builds. */
    public static MessageActivity open(Intent intent) {
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    private static ListView rows(MessageActivity messages) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter and the rows.
        return ((PullToRefreshListView) messages.findViewById(R.id.list)).getRefreshableView();
    }

    /** The number of message rows the list holds once the answer has arrived. */
    private static void waitForRows(MessageActivity messages, int count) {
        // The adapter count includes header and footer views: 12 entries with one header and one
        // footer are 10 messages.
        idleUntil(() -> rows(messages).getAdapter().getCount() - rows(messages).getHeaderViewsCount()
                - rows(messages).getFooterViewsCount() == count);
    }

    /** What the list's pull-up gesture calls. */
    private static void pullUp(MessageActivity messages) {
        messages.onPullUpToRefresh((PullToRefreshListView) messages.findViewById(R.id.list));
    }

    @Test
    public void listsTheShopsMessagesNewestFirstAndSaysWhenThereAreNoMore() {
        login();
        MessageActivity messages = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // Two messages give six texts, a title, a time and a body each.
        idleUntil(() -> shownTexts(rows(messages)).size() == 6);
        assertEquals(Arrays.asList("优惠券到账", "2024-05-02 09:00:00", "您获得一张满100减5优惠券。",
                "欢迎使用", "2024-05-01 09:00:00", "您的店铺已通过审核，欢迎下单。"), shownTexts(rows(messages)));

        pullUp(messages);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The seed holds only those two messages, so the next page is empty and a toast says so.
        assertEquals("当前已经没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpAppendsTheNextPageAndRefreshStartsAgainFromTheFirst() throws Exception {
        login();
        // Three orders, each advanced three steps, add nine messages to the two seeded ones. That
        // makes 11 in all: ten on the first page and one on the second.
        for (int i = 0; i < 3; i++) { // each order the staff deliver, weigh and settle brings three messages
            String code = RetrofitBuilder.CreateApi().submitOrder(SpUtils.getStringValue(SpCode.shopId), "", "1",
                    "[{\"goodsId\":\"1\",\"count\":1}]", "0", "", "2", SpUtils.getStringValue(SpCode.tokenId))
                    .toBlocking().first().getData().getOrderCode();
            for (int step = 0; step < 3; step++) server.advance(code);
        }
        MessageActivity messages = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        waitForRows(messages, 10);
        server.breakNext("cuser/messagePushRcd"); // a pull-up that fails asks for the same page again
        pullUp(messages);
        // Waits for the failed request's progress dialog to close before pulling again.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        pullUp(messages);
        // The retried page brings the eleventh message.
        waitForRows(messages, 11);

        // what the swipe-down gesture calls once its spinner has settled (view animations do not run here)
        SwipeRefreshLayout swipe = messages.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, as the gesture would, so the screen can turn the spinner off when the first
        // page returns.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Refreshing drops the appended page and loads only the first ten messages again.
        waitForRows(messages, 10);
        idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void aShopWithoutMessagesShowsTheEmptyPanel() {
        // A new shop, which has no messages.
        MineFragmentTest.loginNewShop();
        MessageActivity messages = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        idleUntil(() -> messages.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.list).getVisibility());
    }
}
