/*
 * Shows a paged list of the shop's orders, fetched with the fixed status argument "1", and lets
 * the user cancel an order, which puts its goods back into the local cart. Loading works through
 * getDataTo, getOrderList and setDataView, sharing currentPageNo, isLast and the gesture flags. A
 * swipe at the top reloads from page 1, and a pull-up at the bottom loads the next page. A
 * RefreshEvent posted on EventBus also triggers a full reload. The fragment registers with
 * EventBus and the CartManager observer while its view is built and releases them in getDestory
 * and onDestroyView. A successful cancellation restores the cart, opens MainActivity on its cart
 * tab and finishes the current activity.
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
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.order.OrderDetailsActivity;
import com.fennetix.ggguo.api.adapter.OrderListAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.event.RefreshEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderNotDeliverFragment extends BaseFragment {

    private LinearLayout ll_no_data;
    /**
     * The cart manager is created in getView and read by cancelOrder to insert or update goods.
     * Its observer is registered there and unregistered in onDestroyView.
     */
    private CartManager cartManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PullToRefreshListView list_orders;
    /**
     * The adapter shares this list instance, so it must be cleared and appended in place, never
     * replaced.
     */
    private List<OrderListInfo> orders = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * The page number is 1-based. It is incremented by a pull-up, reset to 1 by getDataTo and by a
     * swipe refresh, and decremented after a failed request above page 1.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;
    private boolean isLast = false;

    /**
     * Complete checks these flags to stop only the indicator whose gesture started a request.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void getView(View view) {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, which would happen if getView ran again before getDestory.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        ll_no_data = (LinearLayout)view.findViewById(R.id.ll_no_data);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        list_orders = view.findViewById(R.id.list_orders);
        // Only the bottom pull is active on the list; the top gesture belongs to the
        // SwipeRefreshLayout.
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
                // pos is an index into orders and is valid only while the adapter shows this same
                // list.
                intent.putExtra("OrderInfoId",""+orders.get(pos).getId());
                intent.putExtra("OrderCode",orders.get(pos).getOrderCode());
                intent.putExtra("OrderStatus",orders.get(pos).getOrderStatus());
                getActivity().startActivity(intent);
            }

            @Override
            public void onCancel(int pos) {
                // The order id, as a string, is what cancelOrder sends as orderInfoId.
                cancelOrder(""+orders.get(pos).getId());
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
                // At the last page no request is sent, but the footer still has to be closed,
                // which happens 1000 ms later.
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
                    // For example, after pages 1 and 2 with size 10, this asks for page 3, i.e.
                    // rows 21 to 30.
                    currentPageNo++;
                    getOrderList();
                    isLoadMore = true;
                }
            }
        });

        cartManager = new CartManager(getActivity());
        cartManager.registerOberver();
        // The cart count and price callback is left empty here.
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double price) {

            }
        });
    }

    @Override
    protected void getDataTo() {
        // Unlike a swipe refresh, this does not set isRefresh, so Complete does not stop the swipe
        // spinner for this load. It resets to page 1 before requesting, so old rows never mix with
        // the new first page.
        orders.clear();
        adapter.notifyDataSetChanged();
        currentPageNo = 1;
        getOrderList();
    }

    @Override
    protected void getDestory() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cartManager.unRegisterObserver();
    }

    /**
     * This is delivered on the main thread, so getDataTo may touch the adapter and views directly.
     * Events whose isRefresh is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getList(RefreshEvent event){
        if (event.isRefresh()) {
            getDataTo();
        }
    }

    private void setDataView(BaseResultsPage<OrderListInfo> baseResultsPage){
        // isLast is replaced by every successful response, so after a swipe refresh it again
        // reflects page 1.
        isLast = baseResultsPage.getData().isLastPage();
        List<OrderListInfo> list = baseResultsPage.getData().getList();
        // Only the first page decides between the empty view and the list. A later empty page
        // simply adds nothing.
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
        // The token and shop id come from SpUtils. The status argument "1" is fixed, and the page
        // number and size are sent as strings.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderList(SpUtils.getStringValue(SpCode.shopId),SpUtils.getStringValue(SpCode.tokenId),"1",""+currentPageNo,""+currentPageSize), new Response() {
            @Override
            public void OK(Object obj) {
                BaseResultsPage<OrderListInfo> baseResultsPage = (BaseResultsPage<OrderListInfo>) obj;
                // Any status code other than this one shows the server's message and leaves the
                // rows unchanged.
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


    /**
     * This sends the order id and the stored token. On success the response data is read as the
     * list of goods in the cancelled order, and each is put back into the cart before the user is
     * sent to the cart.
     */
    private void cancelOrder(String orderInfoId){
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().cancelOrder(orderInfoId,SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object obj) {
                BaseResultList baseResultList = (BaseResultList) obj;
                if (baseResultList.getStatusCode().equals("100000")){
                    showToast("订单取消成功");
                    // put the goods of the cancelled order back into the cart
                    List<GoodsInfoBean> list = (List<GoodsInfoBean>) baseResultList.getData();
                    for (int i=0;i<list.size();i++){
                        // Goods missing from the cart get a new CommitBean copied from the goods
                        // fields: the whole-price size becomes the big unit, and the whole and
                        // unit prices become the big and little prices. Count starts at 0. The
                        // updateGoods call below runs for new and existing goods alike, passing
                        // the order's buy count.
                        if (!cartManager.isGoodsById(list.get(i).getId())){
                            CommitBean commitBean = new CommitBean();
                            commitBean.setGoodsId(list.get(i).getId());
                            commitBean.setGoodsName(list.get(i).getGoodsName());
                            commitBean.setGoodsLogo(list.get(i).getGoodsLogo());
                            commitBean.setGoodsPics(list.get(i).getGoodsPics());
                            commitBean.setPriceDesc(list.get(i).getPriceDesc());
                            commitBean.setLittleUnit(list.get(i).getPriceUnit());
                            commitBean.setBigUnit(list.get(i).getWholePriceSize());
                            commitBean.setLittlePrice(list.get(i).getGgguoPrice());
                            commitBean.setBigPrice(list.get(i).getWholeGgguoPrice());
                            commitBean.setCount(0);
                            commitBean.setMaxBuyCount(list.get(i).getMaxCount());
                            commitBean.setSaleNum(list.get(i).getSaleNum());
                            commitBean.setInitNum(list.get(i).getInitNum());
                            cartManager.insertGoods(commitBean);
                        }
                        cartManager.updateGoods(list.get(i),list.get(i).getBuyCount(),1);
                    }
                    // After the cart is restored, MainActivity is opened with extra home set to
                    // cart and the host activity finishes. The order list is therefore not
                    // refreshed here.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("home","cart");
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    showToast(baseResultList.getStatusMsg());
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

    /**
     * This listener lets a downward swipe refresh only when the first row is fully at the top;
     * otherwise the drag scrolls the list.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout) {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
        }

        /**
         * This form also forwards onScroll to a second listener. The single-argument form used in
         * getView leaves it null.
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
            // With no child views, such as an empty list, the swipe layout keeps whatever enabled
            // state it had.
            if (list_orders != null && absListView.getChildCount() > 0) {
                boolean firstItemVisible =  list_orders.getRefreshableView().getFirstVisiblePosition() == 0;
                // This requires the first row's top to be exactly at 0, not merely visible. A row
                // scrolled even one pixel up disables the swipe.
                boolean topOfFirstItemVisible = absListView.getChildAt(0).getTop() == 0;
                enable = firstItemVisible && topOfFirstItemVisible;
                mySwipeRefreshLayout.setEnabled(enable);
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(absListView, first, VisibleItem, totalItem);
            }
        }

    }

    /**
     * A swipe refresh empties the rows at once, restarts at page 1 and marks the swipe spinner for
     * Complete to stop.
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
