/*
 * Loads one status-filtered order list from the server page by page and shows it in a
 * pull-to-refresh list, with a swipe-down refresh at the top and a pull-up at the bottom for the
 * next page. The mutable state shared by every path is the orders list (also held by the adapter),
 * currentPageNo, isLast and the isRefresh/isLoadMore flags. Each path sets currentPageNo and calls
 * getOrderList. A successful response goes to setDataView, which appends rows, and Complete stops
 * whichever indicator the flags name. Deleting an order clears the list and refetches from page 1.
 * GroupScrollListenerForPull allows the swipe refresh only while the list is scrolled to its very
 * top.
 */
package com.fennetix.ggguo.api.fragment.order;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.order.OrderDetailsActivity;
import com.fennetix.ggguo.api.adapter.OrderListAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

//已完成
public class OrderOkFragment extends BaseFragment {


    /**
     * Handles the pull-down refresh; its enabled state is switched on scroll by
     * GroupScrollListenerForPull.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private PullToRefreshListView list_orders;

    /**
     * The adapter is built on this same list instance, so rows are changed in place and followed
     * by notifyDataSetChanged; reassigning the field would detach it from the adapter.
     */
    private List<OrderListInfo> orders = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * One-based page number sent with each request: set to 1 on refresh and after a delete, raised
     * by one on pull-up and lowered again when that request fails.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;

    /**
     * Copied from the latest response's isLastPage; when true, a pull-up sends no request.
     */
    private boolean isLast = false;
    /**
     * These flags choose which indicator Complete stops: isRefresh the swipe spinner, isLoadMore
     * the list footer.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private LinearLayout ll_no_data;

    @Override
    protected void getView(View view) {
        // Shown in place of the list when page 1 comes back empty.
        ll_no_data = view.findViewById(R.id.ll_no_data);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);


        list_orders = view.findViewById(R.id.list_orders);
        //加入PullToRefreshListView的设置
        list_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_orders.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        list_orders.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");// 刷新时
        list_orders.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示
        list_orders.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        list_orders.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");// 加载时
        list_orders.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

        adapter = new OrderListAdapter(getActivity(), orders);
        list_orders.setAdapter(adapter);

        // Built with the one-argument constructor, so there is no further scroll listener to
        // forward to.
        list_orders.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));

        //详情
        adapter.setItemClickListener(new OrderListAdapter.ItemClickListener() {

            @Override
            public void onDetail(int pos) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The position indexes orders directly, so it must match the adapter's row
                // positions; the id is joined with "" so it is passed as a String.
                intent.putExtra("OrderInfoId", orders.get(pos).getId() + "");
                intent.putExtra("OrderCode", orders.get(pos).getOrderCode());
                intent.putExtra("OrderStatus", orders.get(pos).getOrderStatus());
                getActivity().startActivity(intent);
            }

            @Override
            public void onCancel(int pos) {
            }

            @Override
            public void gotoPay(int pos) {
            }

            @Override
            public void onDel(int pos) {
                delOrder(orders.get(pos).getId() + "");
            }
        });

        list_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

                //初始化页面
                orders.clear();
                adapter.notifyDataSetChanged();

                // Page 1 makes setDataView re-check the empty state, and the list was cleared
                // first so the new rows are not appended to the old ones.
                currentPageNo = 1;
                getOrderList();

                isRefresh = true;
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    // No request is made here, but the footer indicator still has to be closed, so
                    // onRefreshComplete is posted to run 1000 ms later.
                    list_orders.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list_orders.onRefreshComplete();
                        }
                    }, 1000);
                    return;
                }

                // The page is advanced before the request; Fail steps it back if the request
                // errors.
                currentPageNo = currentPageNo + 1;

                getOrderList();
                isLoadMore = true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void getDestory() {
    }

    @Override
    protected void getDataTo() {
        // Fetches with whatever currentPageNo holds, which is 1 on first load.
        orders.clear();
        getOrderList();
    }

    private void setDataView(BaseResultsPage<OrderListInfo> response) {
        // Updated on every successful response, so a refresh that returns a non-last page allows
        // paging again.
        isLast = response.getData().isLastPage();

        List<OrderListInfo> data = response.getData().getList();

        // The empty-state switch only runs for page 1. Example: page 1 with 0 items shows
        // ll_no_data and hides the list, while page 3 with 0 items leaves both views as they are
        // and appends nothing.
        if (currentPageNo == 1) {
            if (data.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                list_orders.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                list_orders.setVisibility(View.VISIBLE);
            }
        }

        // Rows are appended, never replaced, so every page-1 caller clears orders before
        // requesting.
        orders.addAll(response.getData().getList());
        adapter.notifyDataSetChanged();
    }


    //获取订单列表
    private void getOrderList() {


        // The shop id and token come from SpUtils; the fixed "4" filter, the page number and the
        // page size are sent as strings.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderList(
                SpUtils.getStringValue(SpCode.shopId),
                SpUtils.getStringValue(SpCode.tokenId),
                "4",
                currentPageNo + "",
                currentPageSize + ""), new Response() {
            @Override
            public void OK(Object object) {
                // The cast assumes this call always delivers a BaseResultsPage of OrderListInfo.
                BaseResultsPage<OrderListInfo> response = (BaseResultsPage<OrderListInfo>) object;
                // Only this exact status string counts as success; any other code shows the
                // server's message and leaves the list unchanged.
                if (response.getStatusCode().equals("100000")) {
                    setDataView(response);
                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                showToast("网络不给力啊");
                // A failed next page is asked for again on the next pull-up.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                // Fail calls Complete itself, so the indicators are stopped after an error as
                // well.
                Complete();
            }

            @Override
            public void Complete() {
                // Neither flag is cleared here, so once one is set, every later Complete also runs
                // its stop call; both can run in the same call.
                if (isRefresh){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore){
                    list_orders.onRefreshComplete();
                }
            }
        });

    }

    //删除订单
    private void delOrder(final String orderInfoId) {
        // The delete request carries only the order id and the token, not the shop id.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().delOrder(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {

            @Override
            public void OK(Object object) {
                BaseResult response = (BaseResult) object;
                if (response.getStatusCode().equals("100000")) {
                    showToast("订单删除成功");

                    // Clears and refetches from page 1 so the deleted order leaves the list.
                    orders.clear();
                    adapter.notifyDataSetChanged();
                    currentPageNo = 1;
                    getOrderList();

                } else {
                    showToast(response.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    //只有列表滚动到顶部时才允许下拉刷新
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        /**
         * Optional listener that also receives onScroll; it stays null with the one-argument
         * constructor, so forwarding is skipped.
         */
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout,
                                          AbsListView.OnScrollListener l) {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
            this.mScrollListener = l;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout) {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // With no child rows, getChildAt(0) could not be read, so an empty list leaves the
            // swipe layout's enabled state unchanged.
            if (list_orders != null && view.getChildCount() > 0) {
                boolean enable = false;
                ListView listView = list_orders.getRefreshableView();
                boolean isFirstItemVisible = listView.getFirstVisiblePosition() == 0;
                // A top offset of 0 means the first row is fully in view. Example: position 0 is
                // visible but its top is -30, so swipe refresh is turned off until the list is
                // scrolled all the way up.
                boolean isFirstViewTop = view.getChildAt(0).getTop() == 0;
                if (isFirstItemVisible && isFirstViewTop) {
                    enable = true;
                }
                mySwipeRefreshLayout.setEnabled(enable);
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }


    /**
     * Swipe refresh listener; it does the same reset-and-reload as onPullDownToRefresh and sets
     * isRefresh so Complete stops the spinner.
     */
    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {

            //初始化页面
            orders.clear();
            adapter.notifyDataSetChanged();

            currentPageNo = 1;
            getOrderList();

            isRefresh = true;
        }
    }
}
