/*
 * Shows a paged list of the shop's orders, fetched with the fixed status argument "2", and offers
 * two gestures: the SwipeRefreshLayout at the top reloads from page 1, and the list's own pull-up
 * loads the next page. getView wires the views and listeners, getDataTo starts the first load,
 * getOrderList requests page currentPageNo, and setDataView appends the result to the orders list
 * the adapter displays. currentPageNo, isLast and the two gesture flags are state shared between
 * the callbacks: isLast blocks further pull-ups, and the flags tell Complete which spinner to
 * stop. GroupScrollListenerForPull enables the swipe gesture only while the list sits at its very
 * top, so the two gestures do not compete.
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
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDistributedFragment extends BaseFragment {

    private LinearLayout ll_no_data;
    private SwipeRefreshLayout swipeRefreshLayout;

    private PullToRefreshListView list_orders;
    /**
     * The adapter holds this same list instance and is changed in place, so rows follow it after
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderListInfo> orders = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * The page number is 1-based and is read by getOrderList at request time. A pull-up increments
     * it, a swipe refresh resets it to 1, and a failed request above page 1 decrements it.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;
    /**
     * This holds the last response's isLastPage value. While it is true, a pull-up only shows a
     * toast and sends no request.
     */
    private boolean isLast = false;

    /**
     * Each flag is set when its gesture starts a request. Complete reads them to decide whether to
     * stop the swipe spinner, the list footer, or both.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void getView(View view) {
        ll_no_data = (LinearLayout)view.findViewById(R.id.ll_no_data);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        list_orders = view.findViewById(R.id.list_orders);
        // Only the bottom pull is enabled on the list, so the pull-up labels below are the ones
        // shown; the top refresh comes from the SwipeRefreshLayout instead.
        list_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_orders.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        list_orders.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        list_orders.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");
        list_orders.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        list_orders.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");
        list_orders.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");

        adapter = new OrderListAdapter(getActivity(),orders);
        list_orders.setAdapter(adapter);
        list_orders.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        adapter.setItemClickListener(new OrderListAdapter.ItemClickListener() {
            @Override
            public void onDetail(int pos) {
                Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
                // pos indexes straight into orders, so it matches a row only while the adapter
                // shows exactly this list. The id is sent as a string extra.
                intent.putExtra("OrderInfoId",""+orders.get(pos).getId());
                intent.putExtra("OrderCode",orders.get(pos).getOrderCode());
                intent.putExtra("OrderStatus",orders.get(pos).getOrderStatus());
                getActivity().startActivity(intent);
            }

            // Cancel, pay and delete actions do nothing in this list.
            @Override
            public void onCancel(int pos) {
            }

            @Override
            public void gotoPay(int pos) {
            }

            @Override
            public void onDel(int pos) {
            }
        });
        list_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Even with no request to make, the footer has to be closed; here it is closed
                // 1000 ms later rather than at once.
                if (isLast){
                    showToast("当前已经没有更多数据了");
                    list_orders.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list_orders.onRefreshComplete();
                        }
                    }, 1000L);
                }else{
                    // The page is incremented before the request because getOrderList reads it.
                    // For example, after page 1 has loaded, a pull-up asks for page 2 with size
                    // 10, i.e. rows 11 to 20.
                    currentPageNo++;
                    getOrderList();
                    isLoadMore = true;
                }
            }
        });
    }

    @Override
    protected void getDataTo() {
        // This clears the rows without resetting currentPageNo or notifying the adapter. On the
        // first load the page is still its initial 1.
        orders.clear();
        getOrderList();
    }

    private void setDataView(BaseResultsPage<OrderListInfo> baseResultsPage){
        isLast = baseResultsPage.getData().isLastPage();
        List<OrderListInfo> list = baseResultsPage.getData().getList();
        // The empty state is decided only for page 1. An empty later page adds no rows and leaves
        // the list visible.
        if (currentPageNo==1){
            if (list.size() == 0){
                ll_no_data.setVisibility(View.VISIBLE);
                list_orders.setVisibility(View.GONE);
            }else{
                ll_no_data.setVisibility(View.GONE);
                list_orders.setVisibility(View.VISIBLE);
            }
        }

        orders.addAll(baseResultsPage.getData().getList());
        adapter.notifyDataSetChanged();

    }

    private void getOrderList(){
        // The shop id and token come from SpUtils storage. The status argument "2" is fixed, and
        // the page number and size are sent as strings.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderList(SpUtils.getStringValue(SpCode.shopId),SpUtils.getStringValue(SpCode.tokenId),"2",""+currentPageNo,""+currentPageSize), new Response() {
            @Override
            public void OK(Object obj) {
                BaseResultsPage<OrderListInfo> baseResultsPage = (BaseResultsPage<OrderListInfo>) obj;
                // Only this status code counts as success. Any other code shows the server's
                // message and leaves the list and paging state unchanged.
                if (baseResultsPage.getStatusCode().equals("100000")){
                    setDataView(baseResultsPage);
                }else{
                    showToast(baseResultsPage.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                showToast("网络不给力啊");
                // A failed next page is asked for again on the next pull-up.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                Complete();
            }

            // This stops whichever refresh indicator a gesture started. If neither flag is set, as
            // on the initial load, it does nothing.
            @Override
            public void Complete() {
                if (isRefresh){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore){
                    list_orders.onRefreshComplete();
                }
            }
        });
    }



    @Override
    protected void getDestory() {

    }

    /**
     * This scroll listener gates the SwipeRefreshLayout so a downward swipe refreshes only from
     * the top of the list. Elsewhere the same drag scrolls the list.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout) {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
        }

        /**
         * This form also forwards onScroll to a second listener. The one-argument form used above
         * leaves that listener null, so nothing is forwarded.
         */
        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout, AbsListView.OnScrollListener scrollListener) {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
            this.mScrollListener = scrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int first, int VisibleItem, int totalItem) {
            boolean enable = false;
            // With no child views, for example an empty list, setEnabled is not called and the
            // swipe layout keeps its previous enabled state.
            if (list_orders != null && absListView.getChildCount() > 0) {
                // check if the first item of the list is visible
                boolean firstItemVisible =  list_orders.getRefreshableView().getFirstVisiblePosition() == 0;
                // check if the top of the first item is visible
                boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                // enabling or disabling the refresh layout
                enable = firstItemVisible && topOfFirstItemVisible;
                mySwipeRefreshLayout.setEnabled(enable);
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(absListView, first, VisibleItem, totalItem);
            }
        }

    }

    /**
     * A swipe refresh clears the rows and notifies the adapter first, so old pages disappear at
     * once. It then restarts from page 1 and marks the swipe spinner for Complete to stop.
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
}
