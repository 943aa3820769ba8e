/*
 * Lists the shop's orders page by page, requested with status "3", and lets the user pay one
 * through a popup. Swipe-down reloads from page 1, and pull-up at the list's end fetches the next
 * page until the server marks the last one; both paths append rows through setDataView. Tapping
 * pay on a row copies that order's id, code and amounts into fields the popup shares, fills the
 * coupon line, and shows the popup. Paying first asks the server to settle the order with the
 * chosen coupon, then signs the order parameters, runs the pay SDK on a worker thread and posts
 * its result to mHandler.
 */
package com.fennetix.ggguo.api.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.PayResultActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponChooseActivity;
import com.fennetix.ggguo.api.activity.order.OrderDetailsActivity;
import com.fennetix.ggguo.api.adapter.OrderListAdapter;
import com.fennetix.ggguo.api.alipay.OrderInfoUtil2_0;
import com.fennetix.ggguo.api.alipay.PayResult;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNotPayFragment extends BaseFragment {
    //支付宝支付业务：入参app_id
    public static String APPID = SpUtils.getStringValue(SpCode.alipay_app_id);
    //商户私钥
    public static String RSA_PRIVATE = SpUtils.getStringValue(SpCode.alipay_rsa_private);
    /** 支付宝账户登录授权业务：入参pid值 */
    public static String PARTNER = SpUtils.getStringValue(SpCode.alipay_partner);
    /**
     * The static values above are read from SpUtils once, when the class is first initialised, so
     * values stored later are not seen by payToAli. This one is handed to the order parameter
     * builder as the notify address.
     */
    public static String NOTIFY_URL = "http://pay-notify.example/order/callback/alipay";
    /**
     * Values for Message.what handled by mHandler. SDK_PAY_FLAG carries the pay SDK's result
     * string, and SDK_CHECK_FLAG only shows msg.obj in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private LinearLayout ll_no_data;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Configured to pull from the end only, so it serves load-more while swipeRefreshLayout
     * handles pull-down.
     */
    private PullToRefreshListView list_orders;

    /**
     * Given to OrderListAdapter at construction and changed in place, each time followed by
     * notifyDataSetChanged. Row callbacks index into it, so its positions must match the rows
     * shown.
     */
    private List<OrderListInfo> orders = new ArrayList<>();
    private OrderListAdapter adapter;
    /**
     * currentPageNo is 1-based. Page 1 decides the empty-state view in setDataView. It is raised
     * before a load-more request and lowered again if that request fails.
     */
    private int currentPageNo = 1, currentPageSize = 10;
    /**
     * isLast mirrors the server's isLastPage from the latest response. isRefresh and isLoadMore
     * tell Complete which progress indicator to stop.
     */
    private boolean isLast = false, isRefresh = false, isLoadMore = false;
    //是否改价
    private int isGoToPay = 0;
    //去支付，订单信息
    private String orderInfoId, orderCode, orderShouldMoney, orderRealMoney;
    private PopupWindow pop;
    private LinearLayout ll_pop_area, ll_choose_coupon, ll_goto_pay;
    private TextView tv_coupon_count, tv_coupon_after_money;
    private ImageView iv_choose_ali, iv_choose_wx;
    /**
     * An empty couponId means no coupon. goToChooseCoupon sends "0" for it, while goToPay passes
     * it unchanged.
     */
    private String couponId = "", couponMoney = "";
    /**
     * Coupons the server offers for the current order, replaced as a whole by getOrderCoupon. An
     * empty list keeps the chooser from opening.
     */
    private List<CouponBean> couponBeans = new ArrayList<>();
    /**
     * Only value 2 leads to a server payment; value 1 only shows a toast when the pay button is
     * tapped.
     */
    private int payWay = 2; // 1 微信支付 2 支付宝

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void getView(View inflatView) {
        ll_no_data = (LinearLayout) inflatView.findViewById(R.id.ll_no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) inflatView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        list_orders = (PullToRefreshListView) inflatView.findViewById(R.id.list_orders);
        list_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_orders.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        list_orders.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        list_orders.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");
        list_orders.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        list_orders.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");
        list_orders.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");
        adapter = new OrderListAdapter(getActivity(), orders);
        list_orders.setAdapter(adapter);
        // Keeps swipe-to-refresh disabled unless the list is at its very top, so scrolling back up
        // inside the list is not taken as a refresh.
        list_orders.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        adapter.setItemClickListener(new OrderListAdapter.ItemClickListener() {
            @Override
            public void onDel(int index) {

            }

            @Override
            public void onCancel(int index) {

            }

            @Override
            public void onDetail(int index) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The id is turned into a string by concatenation; code and status are passed as
                // the order holds them.
                intent.putExtra("OrderInfoId", orders.get(index).getId() + "");
                intent.putExtra("OrderCode", orders.get(index).getOrderCode());
                intent.putExtra("OrderStatus", orders.get(index).getOrderStatus());
                getActivity().startActivity(intent);
            }

            @Override
            public void gotoPay(int index) {
                // Copies the tapped order into the fields the popup and goToPay read, so they
                // always describe the last order whose pay button was tapped.
                OrderListInfo orderListInfo = orders.get(index);
                orderInfoId = orderListInfo.getId() + "";
                orderCode = orderListInfo.getOrderCode();
                orderShouldMoney = orderListInfo.getShouldPayMoney();
                orderRealMoney = orderListInfo.getRealPayMoney();
                // Shows the amount before any new coupon; the branches below may lower it.
                tv_coupon_after_money.setText(DisplayUtils.formatDoule(orderRealMoney));
                isGoToPay = orderListInfo.getIsGoToPay();
                // A value of 1 means the order already carries a coupon. That coupon is reused,
                // and goToChooseCoupon refuses to change it. Otherwise the old selection is
                // cleared and the server's offer is fetched.
                if (isGoToPay == 1) {
                    couponId = (orderListInfo.getCouponId() != null ? orderListInfo.getCouponId() : "");
                    couponMoney = orderListInfo.getCouponMoney();
                    tv_coupon_count.setText("已绑定：¥" + DisplayUtils.formatDoule(couponMoney));
                } else {
                    couponId = "";
                    couponMoney = "";
                    getOrderCoupon();
                }
                // The popup appears at once. In the fetch branch, the coupon line and amount
                // change later, when getOrderCoupon responds.
                pop.showAtLocation(list_orders, Gravity.CENTER, 0, 0);
            }
        });
        list_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The server flagged the last page, so no request is sent. The footer indicator is
                // closed after a one-second delay.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    list_orders.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Call onRefreshComplete when the list has been
                            // refreshed.
                            list_orders.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // The page is advanced before the request so getOrderList asks for the next
                    // one. Fail steps it back.
                    currentPageNo++;
                    getOrderList();
                    isLoadMore = true;
                }
            }
        });
        // The popup is built once per view creation and reused for every order.
        initPayView();
    }

    @Override
    protected void getDataTo() {
        // Clearing first keeps entries from doubling. The request uses whatever page currentPageNo
        // holds.
        orders.clear();
        getOrderList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 matches the startActivityForResult call in goToChooseCoupon.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The chooser returns CouponId as an int extra and CouponMoney as a string;
                    // both are kept as strings for goToPay.
                    couponId = bundle.getInt("CouponId") + "";
                    couponMoney = bundle.getString("CouponMoney") + "";
                    tv_coupon_count.setText("已选¥" + couponMoney);
                    // The discount is taken off the real amount. For example, orderRealMoney
                    // "50.00" and couponMoney "5" give 45.0, which is passed as "45.0" to
                    // DisplayUtils.formatDoule.
                    Double afterMoney = Double.parseDouble(orderRealMoney) - Double.parseDouble(couponMoney);
                    tv_coupon_after_money.setText(DisplayUtils.formatDoule(afterMoney + ""));
                }
                break;

        }
    }

    @Override
    protected void getDestory() {

    }

    private void initPayView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_goto_pay, null);
        // The popup covers the whole window. Taps outside ll_pop_area reach the root view's
        // listener below, which dismisses it. Being focusable lets it take input.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        ll_pop_area = (LinearLayout) view.findViewById(R.id.ll_pop_area);
        ll_choose_coupon = (LinearLayout) view.findViewById(R.id.ll_choose_coupon);
        tv_coupon_count = (TextView) view.findViewById(R.id.tv_coupon_count);
        iv_choose_ali = (ImageView) view.findViewById(R.id.iv_choose_ali);
        iv_choose_wx = (ImageView) view.findViewById(R.id.iv_choose_wx);
        tv_coupon_after_money = (TextView) view.findViewById(R.id.tv_coupon_after_money);
        ll_goto_pay = (LinearLayout) view.findViewById(R.id.ll_goto_pay);
        // 选择优惠券
        ll_choose_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChooseCoupon();
            }
        });
        //支付方式选择
        iv_choose_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 2;
                changepayWayView();
            }
        });
        iv_choose_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = 1;
                changepayWayView();
            }
        });
        ll_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only payWay 2 reaches the server. For the other method the popup stays open with
                // a toast.
                if (payWay == 2) {
                    goToPay();
                } else {
                    showToast("敬请期待");
                }
            }
        });
        //点击空白消失 和 内容部分点击事件拦截
        ll_pop_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();

                }
            }
        });
    }

    private void changepayWayView() {
        // The chosen method's icon gets icon_choose_b and the other gets icon_choose_a.
        if (payWay == 2) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_b);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_a);
        } else if (payWay == 1) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_a);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_b);
        }
    }

    private void goToChooseCoupon() {
        // A coupon can be changed only when the order has none bound, and only if getOrderCoupon
        // returned at least one. The chooser receives the current selection, or "0" when there is
        // none.
        if (isGoToPay == 0) {
            if (couponBeans.size() == 0) {
                showToast("当前订单暂无可用优惠券");
            } else {
                Intent intent = new Intent(getActivity(), CouponChooseActivity.class);
                intent.putExtra("OrderCode", orderCode);
                intent.putExtra("CouponId", couponId.equals("") ? "0" : couponId);
                startActivityForResult(intent, 100);
            }
        } else {
            showToast("优惠券不能更换");
        }
    }


    private void setDataView(BaseResultsPage<OrderListInfo> response) {
        // isLast is taken from every response, so a pull-up after the final page stops asking the
        // server.
        isLast = response.getData().isLastPage();
        List<OrderListInfo> orderListInfos = response.getData().getList();
        // Only page 1 decides between the empty view and the list. An empty later page leaves the
        // visible state unchanged.
        if (currentPageNo == 1) {
            if (orderListInfos.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                list_orders.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                list_orders.setVisibility(View.VISIBLE);
            }
        }
        // Rows are appended. A refresh clears the list first, so page 1 starts from an empty list.
        orders.addAll(response.getData().getList());
        adapter.notifyDataSetChanged();
    }

    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Clearing and notifying before the request removes the old rows at once. Resetting to
            // page 1 makes setDataView decide the empty state again.
            orders.clear();
            adapter.notifyDataSetChanged();
            currentPageNo = 1;
            getOrderList();
            isRefresh = true;
        }
    }

    /**
     * Scroll listener that turns the enclosing SwipeRefreshLayout on or off by list position, then
     * forwards the scroll event to an optional second listener.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout, AbsListView.OnScrollListener mScrollListener) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
            this.mScrollListener = mScrollListener;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The child count check guards getChildAt(0). With no rows shown, the enabled state is
            // left as it was.
            if (list_orders != null && view.getChildCount() > 0) {
                // 检查ListView第一个item是否是第一行，如果是则允许滚动，如果不是则不允许滚动
                boolean firstItemVisible = list_orders.getRefreshableView().getFirstVisiblePosition() == 0;
                // 如果第一个元素的上边缘的y值为0，则表示ListView已经滚动到最上面了
                boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                // Both tests are needed. Position 0 can be first while partly scrolled off, in
                // which case its top is negative and refresh must stay off.
                if (firstItemVisible && topOfFirstItemVisible) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }
            // 如果用户自定义了OnScrollListener，那么将事件传给用户处理。
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    private void getOrderList() {
        // Sends the stored shop id and token, status "3", and the page number and size as strings.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderList(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId), "3", currentPageNo + "", currentPageSize + ""), new Response() {
            @Override
            public void OK(Object response) {
                BaseResultsPage<OrderListInfo> entity = (BaseResultsPage<OrderListInfo>) response;
                // Only status "100000" counts as success. Any other status shows the server's
                // message and leaves the list as it was.
                if (entity.getStatusCode().equals("100000")) {
                    setDataView(entity);
                } else {
                    showToast(entity.getStatusMsg());
                }
            }

            @Override
            public void Complete() {
                // Stops the swipe spinner once a swipe refresh has been started, and closes the
                // list footer once a load-more has been started.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) {
                    list_orders.onRefreshComplete();
                }
            }

            @Override
            public void Fail(Throwable error) {
                showToast("网络不给力啊");
                // A failed next page is asked for again on the next pull-up.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                // Fail calls Complete itself, so the indicators are stopped on this path too.
                Complete();
            }
        });
    }

    /**
     * 获取订单可绑定的优惠券
     */
    public void getOrderCoupon() {
        // Reads orderCode, so it must run after gotoPay has copied the tapped order's fields.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderCoupon(orderCode, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object response) {
                BaseResultList<CouponBean> entity = (BaseResultList<CouponBean>) response;
                if (entity.getStatusCode().equals("100000")) {
                    // The whole list is replaced. The first coupon is preselected, and its amount
                    // is taken off the real amount, just as in onActivityResult.
                    couponBeans = entity.getData();
                    if (couponBeans.size() == 0) {
                        tv_coupon_count.setText("暂无可用优惠券");
                    } else {
                        couponId = couponBeans.get(0).getId() + "";
                        couponMoney = couponBeans.get(0).getCouponMoney() + "";
                        tv_coupon_count.setText("已选¥" + couponMoney);
                        Double afterMoney = Double.parseDouble(orderRealMoney) - Double.parseDouble(couponMoney);
                        tv_coupon_after_money.setText(DisplayUtils.formatDoule(afterMoney + ""));
                    }
                } else {
                    showToast(entity.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable error) {

            }
        });
    }

    /**
     * 订单付款
     */
    private void goToPay() {
        // Sends the order id and the selected couponId; an empty string means no coupon.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().gotoPay(orderInfoId, couponId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object response) {
                BaseResult<OrderDetailInfo> entity = (BaseResult<OrderDetailInfo>) response;
                if (entity.getStatusCode().equals("100000")) {
                    OrderDetailInfo orderDetailInfo = entity.getData();
                    // The server's real pay amount replaces the local value. That amount is what
                    // payToAli signs and what the result page shows.
                    orderRealMoney = orderDetailInfo.getRealPayMoney();
                    payToAli();
                } else {
                    showToast(entity.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable error) {

            }
        });
    }

    public void payToAli() {
        /**
         * 加签过程在客户端完成；
         * 真实App里，privateKey等数据严禁放在客户端，加签过程务必要放在服务端完成；
         * 防止商户私密数据泄露，造成不必要的资金损失，及面临各种安全风险；
         */
        boolean rsa2 = (RSA_PRIVATE.length() > 0);
        // The same rsa2 flag goes to both the parameter map and getSign, so the two agree. The
        // subject includes orderCode, and the amount is orderRealMoney as set by goToPay.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, NOTIFY_URL, "蜂果供商品", "商品" + orderCode, orderRealMoney, orderCode, rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA_PRIVATE, rsa2);
        // The signature part is joined after the encoded parameters with "&" to form the string
        // the SDK receives.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask is built on the current activity. pay returns its result string only
                // when the SDK flow ends, which is why it runs on this worker thread.
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is posted to mHandler so that toasts and the activity start run on
                // the handler's thread, not on the worker thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. As an
     * anonymous inner class it holds a reference to this fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string. Only its resultStatus decides which
                    // branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                        // 页面已关闭时不再打开结果页
                        if (getActivity() == null) {
                            break;
                        }
                        //调转成功页
                        Intent intent = new Intent(getActivity(), PayResultActivity.class);
                        // The result page receives the order code and the amount returned by the
                        // server in goToPay.
                        intent.putExtra("OrderCode", orderCode);
                        intent.putExtra("OrderMoney", orderRealMoney);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
