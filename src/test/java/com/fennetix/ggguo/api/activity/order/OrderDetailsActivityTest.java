/*
 * Tests the order details screen for each order status, and its cancel, delete and pay actions. It
 * builds orders and reads them back with OrderListActivityTest's helpers, and every test calls
 * start first. open passes the order's id and code with its current server status, as a list row
 * does, then waits until the code is shown. The 3000dp-tall configuration gives the content room
 * to lay out every line it shows.
 */
package com.fennetix.ggguo.api.activity.order;

import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.cancelled;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.cartLine;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.confirm;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.empty;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.onServer;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.openList;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.order;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.popup;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.rowsWhen;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.start;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.text;
import static com.fennetix.ggguo.api.activity.order.OrderListActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.PayResultActivity;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.fragment.order.DetailsCancelFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsDistributedFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsNotDeliverFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsNotPayFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsOkFragment;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** One order's details by status, and cancel, delete and pay from there. */
@Config(qualifiers = "w360dp-h3000dp")
public class OrderDetailsActivityTest extends ShopTest {

    /** Opens the details the way a list row does, once the order is shown. */
    static OrderDetailsActivity open(OrderDetailInfo order) {
        // The status comes from the server rather than the built order. The screen chooses its
        // fragment from this extra.
        OrderDetailInfo now = onServer(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("OrderInfoId", "" + order.getId()).putExtra("OrderCode", order.getOrderCode()).putExtra("OrderStatus", now.getOrderStatus());
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The order code appearing in the content is the sign that the details have loaded.
        idleUntil(() -> shown(details).contains(order.getOrderCode()));
        return details;
    }

    static List<String> shown(OrderDetailsActivity details) {
        return shownTexts(details.findViewById(R.id.content));
    }

    @Test
    public void eachStatusShowsItsOwnFragmentWithTheOrdersLinesAndMoney() {
        start();
        // These three arrays are parallel: the order at index i is expected to show fragments[i]
        // and to contain expected[i].
        OrderDetailInfo[] orders = {cancelled(4), order(1, 2, 0), order(2, 1, 1), order(3, 1, 2), order(5, 2, 3)};
        Class<?>[] fragments = {DetailsCancelFragment.class, DetailsNotDeliverFragment.class, DetailsDistributedFragment.class,
                DetailsNotPayFragment.class, DetailsOkFragment.class};
        List<?>[] expected = {
                Arrays.asList("订单状态：已取消", "红富士苹果", "¥100.00", "配送费", "¥10.00", "应付金额", "¥110.00", "删除订单"),
                Arrays.asList("订单状态：待发货", "美国大樱桃", "5斤/箱", "2", "¥450.00", "应付金额", "¥460.00", "取消订单"),
                Arrays.asList("订单状态：配送中", "泰国山竹", "¥180.00", "应付金额", "¥190.00", "发货时间"),
                Arrays.asList("订单状态：待付款", "新西兰奇异果", "实际：", "12.00元/斤", "8.00斤", "¥106.00", "去支付"),
                Arrays.asList("订单状态：已完成", "赣南脐橙", "6.00元/斤", "30.00斤", "实付金额", "¥190.00", "现金支付", "删除订单")};
        for (int i = 0; i < orders.length; i++) {
            OrderDetailsActivity details = open(orders[i]);
            List<String> shown = shown(details);
            assertEquals(fragments[i], details.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
            // The shown texts are the failure message, so a mismatch prints what was on screen.
            // containsAll ignores order and extra texts.
            assertTrue(shown.toString(), shown.containsAll(expected[i]));
            // Every status shows the same seeded delivery details and the order's own creation
            // time.
            assertTrue(shown.containsAll(Arrays.asList("张三", "13800000000", "示例市东城区东湖街道示例路1号", "07:00-07:30", orders[i].getCreateTime())));
            // Only the 待付款 and 已完成 orders, at indexes 3 and 4, show 实际： lines. For example, i == 1
            // expects no such line.
            assertEquals(i == 3 || i == 4, shown.contains("实际："));
        }
    }

    /** Turning the device recreates the screen: each status's details show their order again, with no error toast. */
    @Test
    public void recreatingTheScreenShowsEachStatusesDetailsAgain() {
        start();
        for (OrderDetailInfo order : new OrderDetailInfo[]{cancelled(4), order(1, 2, 0), order(2, 1, 1), order(3, 1, 2), order(5, 2, 3)}) {
            // recreate rebuilds the screen from the same intent, as a rotation does. The details
            // must load again without raising any toast.
            ActivityController<OrderDetailsActivity> turned = Robolectric.buildActivity(OrderDetailsActivity.class, open(order).getIntent()).setup().recreate();
            idleUntil(() -> shown(turned.get()).contains(order.getOrderCode()));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancellingFromTheDetailsAsksFirstAndRefreshesTheOpenList() {
        start();
        OrderDetailInfo order = order(5, 2, 0);
        // The open list is kept so the test can check that a cancel from the details empties it.
        Activity list = openList(1);
        rowsWhen(list, 1);
        OrderDetailsActivity details = open(order);
        details.findViewById(R.id.tv_cancel_order).performClick();
        // Answering 否 keeps the order and the screen. Only 是 cancels.
        confirm("否");
        assertFalse(details.isFinishing());

        details.findViewById(R.id.tv_cancel_order).performClick();
        confirm("是");
        // The wait ends only once the details have closed and the list has refreshed to empty.
        idleUntil(() -> details.isFinishing() && empty(list));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, onServer(order).getOrderStatus());
        // After a cancel the details start the cart tab. cartLine's reading for "5" is then "2 1".
        assertEquals("cart", shadowOf(details).getNextStartedActivity().getStringExtra("home"));
        assertEquals("2 1", cartLine(details, "5"));
    }

    @Test
    public void deletingFromACompletedOrACancelledOrdersDetailsClosesThem() {
        start();
        // Both completed and cancelled orders offer delete. Afterwards the server reports the
        // order as missing.
        for (OrderDetailInfo order : new OrderDetailInfo[]{order(3, 1, 3), cancelled(4)}) {
            OrderDetailsActivity details = open(order);
            details.findViewById(R.id.tv_del_order).performClick();
            idleUntil(details::isFinishing);
            assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals("订单不存在", RetrofitBuilder.CreateApi().getOrderDetails("" + order.getId(), token()).toBlocking().first().getStatusMsg());
        }
    }

    /** The first topay binds the offered coupon; from then on it cannot be changed. Only a paid answer opens the result. */
    @Test
    public void payingFromTheDetailsBindsTheCouponAndOnlyAPaidAnswerOpensTheResult() {
        start();
        OrderDetailInfo order = order(1, 1, 2);
        OrderDetailsActivity details = open(order);
        details.findViewById(R.id.tv_goto_pay).performClick();
        View pop = popup(details);
        // The popup selects the ¥5.00 coupon. The ¥235.00 total minus 5.00 gives 230.00 to pay.
        idleUntil(() -> text(pop, R.id.tv_coupon_count).equals("已选¥5.00"));
        assertEquals("230.00", text(pop, R.id.tv_coupon_after_money));

        pop.findViewById(R.id.ll_goto_pay).performClick();
        // The first pay attempt is answered as not paid. No result screen opens, but the coupon is
        // now bound to the order.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("已绑定：¥5.00", text(pop, R.id.tv_coupon_count));
        assertTrue(shown(details).containsAll(Arrays.asList("-¥5.00", "¥235.00")));
        pop.findViewById(R.id.ll_choose_coupon).performClick();
        assertEquals("当前已绑定优惠券，不能更换", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        // After binding, the server holds status 3 and the reduced 230.00.
        assertEquals(Arrays.asList(3, "230.00"), Arrays.asList(onServer(order).getOrderStatus(), onServer(order).getRealPayMoney()));

        // The paid answer is switched off in finally so that later tests get unpaid answers even
        // if this wait fails.
        PayTask.answerPaid(true);
        try {
            pop.findViewById(R.id.ll_goto_pay).performClick();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
            // still read it below.
            idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        } finally {
            PayTask.answerPaid(false);
        }
        Intent paid = shadowOf(details).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(order.getOrderCode(), paid.getStringExtra("OrderCode"));
    }
}
