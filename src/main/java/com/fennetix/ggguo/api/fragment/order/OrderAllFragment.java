/*
 * Lists a shop's orders page by page and lets the user open, delete, cancel or pay any of them. A
 * swipe at the top reloads from page 1, and a pull-up at the bottom asks for the next page. The
 * server's page flag stops further requests. Paying opens a reusable popup: a coupon is
 * preselected or kept, gotoPay binds it on the server and receives the final amount, and payToAli
 * signs an Alipay order. PayTask runs on a worker thread and hands its result to mHandler, which
 * reports the outcome or opens the result screen. The order* and coupon* fields carry the order
 * being paid across these asynchronous steps.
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
import com.fennetix.ggguo.api.activity.MainActivity;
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
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderAllFragment extends BaseFragment {

    /**
     * These are assigned once, when the class is first initialised, so values stored in
     * preferences afterwards are not seen here. An empty RSA_PRIVATE makes payToAli pass false as
     * its rsa2 flag.
     */
    public static String APPID = SpUtils.getStringValue(SpCode.alipay_app_id);
    public static String PARTNER = SpUtils.getStringValue(SpCode.alipay_partner);
    public static String RSA_PRIVATE = SpUtils.getStringValue(SpCode.alipay_rsa_private);
    public static String NOTIFY_URL = "http://api.shop.example/order/callback/alipay";


    private SwipeRefreshLayout swipeRefreshLayout;
    private PullToRefreshListView list_orders;
    private OrderListAdapter adapter;
    /**
     * The adapter holds this same list, so every clear or addAll on it must be followed by
     * notifyDataSetChanged.
     */
    private List<OrderListInfo> orders = new ArrayList<>();

    /**
     * The page starts at 1. A pull-up advances it, a swipe refresh or a delete resets it to 1, and
     * a failed request steps it back. isLast comes from the server's page data and blocks further
     * pull-ups.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;
    private boolean isLast = false;

    private LinearLayout ll_no_data;

    /**
     * Each flag is set right after its request starts and is not cleared in this code. Once true,
     * every later Complete also stops that indicator.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    private PopupWindow pop;
    private LinearLayout ll_pop_area, ll_choose_coupon, ll_goto_pay;
    private ImageView iv_choose_ali, iv_choose_wx;
    private TextView tv_coupon_count, tv_coupon_after_money;

    /**
     * State of the order currently shown in the pay popup. gotoPay fills it, and it is read by the
     * coupon query, goToChooseCoupon, goToPay, payToAli and the success intent.
     */
    private String orderInfoId;
    private String orderCode;
    private String orderShouldMoney;
    private String orderRealMoney;
    private List<CouponBean> couponBeans = new ArrayList<>();//可用优惠券
    /**
     * An empty string means no coupon. goToChooseCoupon sends "0" in its place, while goToPay
     * sends it unchanged.
     */
    private String couponId = "";
    private String couponMoney = "";
    private int payWay = 2; //支付方式：1：微信 2：支付宝
    private int isGoToPay = 0; //1：已绑定优惠券，不能更换

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * A Handler built without a Looper attaches to the thread that creates the fragment. The
     * payment worker thread posts here so that toasts and startActivity run on that thread rather
     * than the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay, and only its
                    // resultStatus decides which branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // 页面已关闭时不再打开结果页
                        if (getActivity() == null) {
                            break;
                        }
                        Intent intent = new Intent(getActivity(), PayResultActivity.class);
                        // orderRealMoney here is the amount goToPay received from the server, not
                        // the list value.
                        intent.putExtra("OrderCode", orderCode);
                        intent.putExtra("OrderMoney", orderRealMoney);
                        startActivity(intent);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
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
    /**
     * Registered in getView and unregistered in onDestroyView. cancelOrder uses it to put a
     * cancelled order's goods back into the cart.
     */
    private CartManager cartManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void getView(View rootView) {
        ll_no_data = rootView.findViewById(R.id.ll_no_data);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        list_orders = rootView.findViewById(R.id.list_orders);
        // PULL_FROM_END enables only the footer pull of this list. Top refresh comes from the
        // surrounding SwipeRefreshLayout, which is why onPullDownToRefresh is empty.
        list_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        list_orders.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        list_orders.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        list_orders.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");

        list_orders.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        list_orders.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");
        list_orders.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");
        adapter = new OrderListAdapter(getActivity(), orders);
        list_orders.setAdapter(adapter);
        // Enables the swipe refresh only when the list is scrolled fully to the top, so the swipe
        // gesture and list scrolling do not compete.
        list_orders.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        adapter.setItemClickListener(new OrderListAdapter.ItemClickListener() {
            @Override
            public void onDetail(int position) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // position indexes orders directly, and the numeric id is turned into a String by
                // concatenation with "".
                intent.putExtra("OrderInfoId", "" + orders.get(position).getId());
                intent.putExtra("OrderCode", orders.get(position).getOrderCode());
                intent.putExtra("OrderStatus", orders.get(position).getOrderStatus());
                getActivity().startActivity(intent);
            }

            @Override
            public void onDel(int position) {
                delOrder("" + orders.get(position).getId());
            }

            @Override
            public void onCancel(int position) {
                cancelOrder("" + orders.get(position).getId());
            }

            @Override
            public void gotoPay(int position) {
                // Copies the tapped order into fragment state before the popup opens.
                // tv_coupon_after_money is created by initPayView further down in getView; that
                // works because this listener only runs on a click after getView has returned.
                OrderListInfo orderListInfo = orders.get(position);
                orderInfoId = "" + orderListInfo.getId();
                orderCode = orderListInfo.getOrderCode();
                orderShouldMoney = orderListInfo.getShouldPayMoney();
                orderRealMoney = orderListInfo.getRealPayMoney();
                // Shows the undiscounted real amount first. getOrderCoupon may replace it once a
                // coupon arrives.
                tv_coupon_after_money.setText(orderRealMoney);

                isGoToPay = orderListInfo.getIsGoToPay();
                // With a coupon already bound, its id and amount are reused and no query is made.
                // Otherwise the coupon state is cleared and getOrderCoupon runs asynchronously, so
                // the popup can appear before the coupon text updates.
                if (isGoToPay == 1) {
                    couponId = orderListInfo.getCouponId() != null ? orderListInfo.getCouponId() : "";
                    couponMoney = orderListInfo.getCouponMoney();
                    tv_coupon_count.setText("已绑定：¥" + DisplayUtils.formatDoule(couponMoney));
                } else {
                    couponId = "";
                    couponMoney = "";
                    //查询优惠券接口
                    getOrderCoupon();
                }

                pop.showAtLocation(list_orders, Gravity.CENTER, 0, 0);
            }
        });
        list_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page no request is sent, and the footer indicator is closed 1000 ms
                // later.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    list_orders.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list_orders.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // The page number is advanced before the request; Fail steps it back if the
                    // load does not arrive.
                    ++currentPageNo;
                    getOrderList();
                    isLoadMore = true;
                }
            }
        });

        initPayView();

        cartManager = new CartManager(getActivity());
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double totalPrice) {

            }
        });
    }

    @Override
    protected void getDataTo() {
        // Loads whatever page currentPageNo holds, which is 1 on the first load.
        orders.clear();
        getOrderList();
    }

    @Override
    protected void getDestory() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerOberver in getView.
        cartManager.unRegisterObserver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one used by goToChooseCoupon. The coupon id comes back as
        // an int and the amount as a string.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            couponId = "" + bundle.getInt("CouponId");
            couponMoney = "" + bundle.getString("CouponMoney");
            tv_coupon_count.setText("已选¥" + couponMoney);
            // The shown total is the real amount minus the coupon. For example, "50.00" minus "5"
            // gives 45.0, which is passed as "45.0" to formatDoule.
            tv_coupon_after_money.setText(DisplayUtils.formatDoule("" + (Double.parseDouble(orderRealMoney) - Double.parseDouble(couponMoney))));
        }
    }

    /**
     * 初始化确认支付框
     */
    private void initPayView() {
        // The popup is built once and reused for every order; gotoPay refreshes its texts each
        // time it opens.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.view_goto_pay, null);
        // Full screen and focusable, so the popup takes all touches and key input while it is
        // showing.
        pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);

        ll_pop_area = rootView.findViewById(R.id.ll_pop_area);
        ll_choose_coupon = rootView.findViewById(R.id.ll_choose_coupon);
        tv_coupon_count = rootView.findViewById(R.id.tv_coupon_count);

        iv_choose_ali = rootView.findViewById(R.id.iv_choose_ali);
        iv_choose_wx = rootView.findViewById(R.id.iv_choose_wx);
        tv_coupon_after_money = rootView.findViewById(R.id.tv_coupon_after_money);
        ll_goto_pay = rootView.findViewById(R.id.ll_goto_pay);

        ll_choose_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChooseCoupon();
            }
        });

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
                // Only payWay 2 proceeds to goToPay; payWay 1 just shows a toast.
                if (payWay == 2) {
                    goToPay();
                } else
                    showToast("敬请期待");
            }
        });

        // The empty listener makes the content area clickable, so taps on it are consumed and
        // never reach the root's dismiss listener below.
        ll_pop_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A tap on the dimmed area outside the content closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing())
                    pop.dismiss();
            }
        });
    }

    /**
     * The selected method's icon gets icon_choose_b and the other gets icon_choose_a. Values other
     * than 1 and 2 leave both icons unchanged.
     */
    private void changepayWayView() {
        if (payWay == 2) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_b);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_a);
        } else if (payWay == 1) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_a);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_b);
        }
    }

    /**
     * 跳转查询优惠券页面
     */
    private void goToChooseCoupon() {
        // Switching coupons is offered only when none is bound (isGoToPay 0) and the last query
        // returned at least one coupon.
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
            showToast("当前已绑定优惠券，不能更换");
        }
    }


    /**
     * A swipe refresh empties the list, resets to page 1 and reloads. isRefresh lets Complete stop
     * the spinner.
     */
    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            orders.clear();
            adapter.notifyDataSetChanged();
            currentPageNo = 1;
            getOrderList();
            isRefresh = true;
        }
    }

    /**
     * With the one-argument constructor used in getView, mScrollListener stays null and nothing is
     * forwarded. onScrollStateChanged never forwards in either case.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout) {
            mySwipeRefreshLayout = swipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout, AbsListView.OnScrollListener scrollListener) {
            mySwipeRefreshLayout = swipeRefreshLayout;
            mScrollListener = scrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The child-count guard keeps getChildAt(0) from returning null on an empty list. In
            // that case the swipe layout keeps its previous enabled state.
            if (list_orders != null && view.getChildCount() > 0) {
                // check if the first item of the list is visible
                boolean firstItemVisible = list_orders.getRefreshableView().getFirstVisiblePosition() == 0;
                // check if the top of the first item is visible
                boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                // enabling or disabling the refresh layout
                if (firstItemVisible && topOfFirstItemVisible) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /*
    设置数据校验和视图显示
     */
    private void setDataView(BaseResultsPage<OrderListInfo> orderListInfoBaseResultsPage) {
        // isLast is refreshed from every response, and the next pull-up checks it.
        isLast = orderListInfoBaseResultsPage.getData().isLastPage();
        List<OrderListInfo> orderListInfos = orderListInfoBaseResultsPage.getData().getList();
        // The empty view is decided only on page 1. For example, a first page with 0 orders hides
        // the list and shows ll_no_data, while an empty later page changes nothing.
        if (currentPageNo == 1) {
            if (orderListInfos.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                list_orders.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                list_orders.setVisibility(View.VISIBLE);
            }
        }

        // Results are appended, so callers must clear orders before a reload, as the refresh and
        // delete paths do.
        orders.addAll(orderListInfoBaseResultsPage.getData().getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * 查询订单列表
     */
    private void getOrderList() {
        // Sends shopId and tokenId from preferences, an empty third argument, and the page number
        // and size as strings.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderList(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId), "", "" + currentPageNo, "" + currentPageSize), new Response<BaseResultsPage<OrderListInfo>>() {
            @Override
            public void OK(BaseResultsPage<OrderListInfo> response) {
                // Only status code "100000" is handed to setDataView; any other code shows the
                // server's message.
                if (response.getStatusCode().equals("100000")) {
                    setDataView(response);
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {
                showToast("网络不给力啊");
                // A failed next page is asked for again on the next pull-up.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                // Calls Complete directly so the refresh or load-more indicator also stops after a
                // failure.
                Complete();
            }

            @Override
            public void Complete() {
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (isLoadMore) {
                    list_orders.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // The server answers with the goods of the cancelled order, which are put back into the
        // local cart.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().cancelOrder(orderId,
                SpUtils.getStringValue(SpCode.tokenId)), new Response<BaseResultList<GoodsInfoBean>>() {
            @Override
            public void OK(BaseResultList<GoodsInfoBean> response) {
                if (response.getStatusCode().equals("100000")) {
                    showToast("订单取消成功");
                    for (GoodsInfoBean goodsBean : response.getData()) {
                        // Goods missing from the cart are first inserted with count 0. Every item,
                        // new or existing, is then passed to updateGoods with its buyCount.
                        if (!cartManager.isGoodsById(goodsBean.getId())) {
                            CommitBean bean = new CommitBean();
                            bean.setGoodsId(goodsBean.getId());
                            bean.setGoodsName(goodsBean.getGoodsName());
                            bean.setGoodsLogo(goodsBean.getGoodsLogo());
                            bean.setGoodsPics(goodsBean.getGoodsPics());
                            bean.setPriceDesc(goodsBean.getPriceDesc());
                            bean.setLittleUnit(goodsBean.getPriceUnit());
                            bean.setBigUnit(goodsBean.getWholePriceSize());
                            bean.setLittlePrice(goodsBean.getGgguoPrice());
                            bean.setBigPrice(goodsBean.getWholeGgguoPrice());
                            bean.setCount(0);
                            bean.setMaxBuyCount(goodsBean.getMaxCount());
                            bean.setSaleNum(goodsBean.getSaleNum());
                            bean.setInitNum(goodsBean.getInitNum());
                            cartManager.insertGoods(bean);
                        }
                        //更新购物车
                        cartManager.updateGoods(goodsBean, goodsBean.getBuyCount(), 1);
                    }

                    // After the cart update, the host activity is replaced by MainActivity, opened
                    // with "home" set to "cart".
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("home", "cart");
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * 删除订单
     */
    private void delOrder(String orderId) {
        // A successful delete reloads the list from page 1 rather than removing the single row.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().delOrder(orderId,
                SpUtils.getStringValue(SpCode.tokenId)), new Response<BaseResult>() {
            @Override
            public void OK(BaseResult response) {
                if (response.getStatusCode().equals("100000")) {
                    showToast("订单删除成功");
                    orders.clear();
                    adapter.notifyDataSetChanged();
                    currentPageNo = 1;
                    getOrderList();
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * 查询我的可用优惠券
     */
    public void getOrderCoupon() {
        // The returned list is kept in couponBeans, which goToChooseCoupon later checks for
        // emptiness.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderCoupon(orderCode, SpUtils.getStringValue(SpCode.tokenId)), new Response<BaseResultList<CouponBean>>() {
            @Override
            public void OK(BaseResultList<CouponBean> response) {
                if (response.getStatusCode().equals("100000")) {
                    couponBeans = response.getData();
                    if (couponBeans.size() == 0) {
                        tv_coupon_count.setText("暂无可用优惠券");
                    } else {
                        // The first coupon is preselected. For example, a real amount of "30" and
                        // a coupon of 10.0 give "30" minus "10.0", shown as 20.0.
                        couponId = "" + couponBeans.get(0).getId();
                        couponMoney = "" + couponBeans.get(0).getCouponMoney();
                        tv_coupon_count.setText("已选¥" + couponMoney);
                        tv_coupon_after_money.setText(DisplayUtils.formatDoule("" + (Double.parseDouble(orderRealMoney) - Double.parseDouble(couponMoney))));

                    }
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /*
    通知服务器选券完成，去支付
     */
    private void goToPay() {
        // Sends the order id and the chosen coupon id, which may be empty. The amount in the
        // response replaces orderRealMoney before payToAli signs the order.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().gotoPay(orderInfoId, couponId, SpUtils.getStringValue(SpCode.tokenId)), new Response<BaseResult<OrderDetailInfo>>() {
            @Override
            public void OK(BaseResult<OrderDetailInfo> response) {
                if (response.getStatusCode().equals("100000")) {
                    //跳转支付界面
                    OrderDetailInfo orderDetailInfo = response.getData();
                    orderRealMoney = orderDetailInfo.getRealPayMoney();
                    payToAli();
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

     /*
    支付宝支付部分
     */

    public void payToAli() {
        // A non-empty key sets rsa2, and the same flag goes to both the parameter builder and the
        // signer so they agree.
        boolean rsa2 = (RSA_PRIVATE.length() > 0);
        // The order code is passed as part of the text label and again on its own, together with
        // the amount set by goToPay.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, NOTIFY_URL, "示例商城商品", "商品" + orderCode, orderRealMoney, orderCode, rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA_PRIVATE, rsa2);
        // The final order string is the encoded parameters, then "&", then the signature part
        // returned by getSign.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // pay blocks until the Alipay flow returns its raw result string, which is why it
                // runs on payThread.
                String result = alipay.pay(orderInfo, true);
                // The raw result travels to mHandler under SDK_PAY_FLAG and is parsed there on the
                // handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
