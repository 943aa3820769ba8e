/*
 * Drives a three-level product browser: a horizontal strip of first-level categories, a list of
 * second-level categories, and a paged goods list with cart buttons on each row. Each level's
 * response starts the next request: first levels pick a first code and load second levels, which
 * pick a second code and load page 1 of goods. A code string from a home-screen event, split on
 * '@', switches this chain from picking the first entry to selecting the linked codes. Loaded
 * goods are mirrored into CartManager's store as zero-count rows, and cart changes come back
 * through its listener to the goods adapter and the main activity's red dot. The fields hold the
 * paging, selection and code state that every callback reads and writes.
 */
package com.fennetix.ggguo.api.fragment.home;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.search.SearchActivity;
import com.fennetix.ggguo.api.adapter.CategoryFirstAdapter;
import com.fennetix.ggguo.api.adapter.CategoryGoodsAdapter;
import com.fennetix.ggguo.api.adapter.CategorySecondAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsFirstLevelBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.GoodsSecondLevelBean;
import com.fennetix.ggguo.api.event.MessageEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.NetworkUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles taps on goods rows, pull-from-end loads and the search bar itself; second-level taps,
 * swipe refresh and scrolling go through the inner classes below.
 */
public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private RecyclerView recyclerView_first;
    private ListView lv_second_level;
    private PullToRefreshListView list_goods;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CategoryFirstAdapter categoryFirstAdapter;
    private CategorySecondAdapter categorySecondAdapter;
    private CategoryGoodsAdapter categoryGoodsAdapter;
    private List<GoodsFirstLevelBean> firstLevelBeans;
    private List<GoodsSecondLevelBean> secondLevelBeans;
    private List<GoodsInfoBean> moreGoodsInfoBeans;
    /**
     * Page number of the next goods request; reset to 1 whenever the second-level code changes and
     * raised by each pull-to-load.
     */
    private int currentPageNo = 1;//当前页数
    private int currentPageSize = 10;//一页获取多少条数据
    /**
     * Taken from each goods response; once true, a pull at the end only shows a toast and requests
     * nothing.
     */
    private boolean isLast = false;//是否是最后一页
    /**
     * Once a swipe refresh has happened, request completions stop the swipe spinner.
     */
    private boolean isRefresh = false;
    /**
     * Set after a load-more request so that request completions close the pull footer.
     */
    private boolean isLoadMore = false;
    private LinearLayout ll_no_data;
    private HorizontalScrollView scrollView_first;
    private CartManager cartManager;
    /**
     * Position of the second-level row whose goods are shown; a tap on this same position does not
     * reload.
     */
    private int secondSelectPostion = 0;//记录二级选择的位置
    private String categoryCode;
    /**
     * Codes sent with the second-level and goods requests; they come from tapped rows, the first
     * entry of a response, or a linked category code.
     */
    private String typeCodeFirst = "";
    private String typeCodeSecond = "";
    private TextView tv_search;
    private LinearLayout ll_search;
    /**
     * True picks the first entry at each level; false keeps typeCodeFirst and typeCodeSecond from
     * the linked code and selects them.
     */
    private boolean isDefault = true;//是否走默认的流程
    private String[] linkArr;//接受传递过来的分类id
    /**
     * Cart rows from CartManager handed to the goods adapter so rows can show cart counts;
     * replaced as a whole, not edited, on each cart update.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void getView(View view) {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated view setup from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These lists are handed to the adapters; later code mostly clears and refills
        // moreGoodsInfoBeans, while the parse methods replace the two category lists with the
        // response lists.
        firstLevelBeans = new ArrayList<>();
        secondLevelBeans = new ArrayList<>();
        moreGoodsInfoBeans = new ArrayList<>();
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        scrollView_first = (HorizontalScrollView) view.findViewById(R.id.scrollView_first);
        recyclerView_first = (RecyclerView) view.findViewById(R.id.recyclerView_first);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_first.setLayoutManager(linearLayoutManager);
        recyclerView_first.setNestedScrollingEnabled(false);
        lv_second_level = (ListView) view.findViewById(R.id.lv_second_level);
        // Second-level taps reload goods; selection changes from keys or trackball only move the
        // highlight.
        lv_second_level.setOnItemClickListener(new OnItemClickListener());
        lv_second_level.setOnItemSelectedListener(new OnItemSelectListener());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-down refresh is handled by this SwipeRefreshLayout, while the goods list itself, in
        // PULL_FROM_END mode, only loads more from the bottom.
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        list_goods = (PullToRefreshListView) view.findViewById(R.id.list_goods);
        list_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list_goods.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        list_goods.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        list_goods.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");
        list_goods.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        list_goods.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");
        list_goods.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");
        list_goods.setOnItemClickListener(this);
        list_goods.setOnRefreshListener(this);
        // Keeps the swipe refresh from taking over scrolls that start in the middle of the goods
        // list.
        list_goods.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_search.setOnClickListener(this);
    }

    /**
     * Reloads from the shallowest level that is still empty: no first levels restarts the whole
     * chain, no second levels reloads them for the first category, otherwise page 1 of the
     * highlighted second level is fetched again.
     */
    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            isRefresh = true;
            // With no network no request will finish, so the spinner is stopped here.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast("网络不给力啊");
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (firstLevelBeans == null || firstLevelBeans.size() == 0) {
                getFirstLevelData();
            } else if (secondLevelBeans == null || secondLevelBeans.size() == 0) {
                typeCodeFirst = firstLevelBeans.get(0).getTypeCode();
                getSecondLevelData();
            } else {
                // Reads the code of the adapter's highlighted row, so the refresh matches what is
                // shown even after a selection that did not come from a tap.
                typeCodeSecond = secondLevelBeans.get(categorySecondAdapter.getSelect()).getTypeCode();
                currentPageNo = 1;
                moreGoodsInfoBeans.clear();
                categoryGoodsAdapter.notifyDataSetChanged();
                getGoodsData();
            }
        }
    }

    /**
     * Enables swipe refresh only while the goods list sits at its very top, with first visible
     * position 0 and the first child's top edge at 0; any other scroll state disables it so
     * scrolling back up inside the list is not taken as a refresh.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        /**
         * Optional listener that scroll events are passed on to; the one-argument constructor used
         * by getView leaves it null.
         */
        private AbsListView.OnScrollListener mScrollListener;
        private SwipeRefreshLayout mySwipeRefreshLayout;

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout, AbsListView.OnScrollListener listener) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
            this.mScrollListener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (list_goods != null && view.getChildCount() > 0) {
                // The position is read from the inner ListView that PullToRefreshListView wraps,
                // while the top edge comes from the view passed in.
                boolean firstItemVisible = list_goods.getRefreshableView().getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                if (firstItemVisible && topOfFirstItemVisible) {
                    mySwipeRefreshLayout.setEnabled(true);
                } else {
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }

            if (null != mScrollListener) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Runs on the main thread with a category code from the home screen, either first or
     * first@second, and restarts the whole load with that code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getHomeToCategory(MessageEvent event) {
        categoryCode = event.getMessage();
        getDataTo();
    }

    /**
     * This runs both on first load and on every home-to-category event. Each call rebuilds the
     * adapters over the same lists and creates a new CartManager, after releasing the last one's
     * observer.
     */
    @Override
    protected void getDataTo() {
        // Shows the stored hot search text, which onClick then passes on as the search key.
        tv_search.setText(SpUtils.getStringValue(SpCode.hotData));
        // Adapters are rebuilt before any request so the response callbacks find them bound to the
        // current lists.
        initAdapter();
        if (TextUtils.isEmpty(categoryCode)) {
            isDefault = true;
        } else {
            // For example "A@B" gives typeCodeFirst A and typeCodeSecond B, and "A" sets only the
            // first code; a string made only of '@' splits to an empty array, so the method
            // returns before loading anything or creating a cart manager.
            linkArr = categoryCode.split("@");
            if(linkArr.length<=0){
                isDefault = true;
                return;
            }
            if(linkArr.length==1){
                typeCodeFirst = linkArr[0];
                isDefault = false;
            }else if(linkArr.length==2){
                typeCodeFirst = linkArr[0];
                typeCodeSecond = linkArr[1];
                isDefault = false;
            }
        }
        // Starts the first-level request; its response decides through isDefault how the next
        // levels are chosen.
        getFirstLevelData();
        if (cartManager != null) {
            cartManager.unRegisterObserver();
        }
        cartManager = new CartManager(getActivity());
        cartManager.registerOberver();
        // On each cart change the red dot gets the new count for logged-in users, and the goods
        // rows get a fresh cart snapshot so their counts redraw.
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double totalPrice) {
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    ((MainActivity) getContext()).showCartRedDot(count);
                }
                commitBeans = cartManager.queryCartGoods();
                categoryGoodsAdapter.setCartData(commitBeans);
            }
        });
        // Seeds the red dot and row counts now rather than waiting for the listener.
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {
            ((MainActivity) getContext()).showCartRedDot(cartManager.queryCartCountAndChoose());
            commitBeans = cartManager.queryCartGoods();
            categoryGoodsAdapter.setCartData(commitBeans);
        }
    }

    @Override
    protected void getDestory() {
        // Stops cart updates and home events when the fragment is torn down; cartManager is only
        // set in getDataTo, which must have run before this.
        cartManager.unRegisterObserver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the goods rows on return to this screen; the adapter is null until getDataTo has
        // run.
        if (categoryGoodsAdapter != null) {
            categoryGoodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // The search screen opens with the label's current text as its key.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchKey", tv_search.getText().toString().trim());
                getActivity().startActivity(intent);
                break;
        }
    }

    private void initAdapter() {
        categoryFirstAdapter = new CategoryFirstAdapter(getActivity(), firstLevelBeans);
        recyclerView_first.setAdapter(categoryFirstAdapter);
        categoryFirstAdapter.setItemClickListener(new CategoryFirstAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position, String code) {
                // Posted so it runs after the tap is handled, scrolling the strip by item width
                // times position: with 200 px items, tapping position 3 scrolls to 600 px.
                scrollView_first.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = view.getLayoutParams().width;
                        scrollView_first.scrollTo(width * position, 0);
                    }
                });
                // A new first level resets paging and loads its second levels, whose response then
                // selects one and loads goods.
                currentPageNo = 1;
                typeCodeFirst = code;
                getSecondLevelData();
            }
        });
        categorySecondAdapter = new CategorySecondAdapter(getActivity(), secondLevelBeans);
        lv_second_level.setAdapter(categorySecondAdapter);
        categoryGoodsAdapter = new CategoryGoodsAdapter(getActivity(), moreGoodsInfoBeans, commitBeans);
        list_goods.setAdapter(categoryGoodsAdapter);
        categoryGoodsAdapter.setAddCartClickListener(new CategoryGoodsAdapter.AddCartClickListener() {
            @Override
            public void AddCartClick(View view, int postion) {
                // Re-reads all cart rows and takes the one for this goods id; if several match the
                // last wins, and with no match the tap does nothing.
                commitBeans = cartManager.queryGoods();
                GoodsInfoBean goodsBean = moreGoodsInfoBeans.get(postion);
                CommitBean commitBean = null;
                for (int i=0;i<commitBeans.size();i++){
                    if(goodsBean.getId().equals(commitBeans.get(i).getGoodsId())){
                        commitBean = commitBeans.get(i);
                    }
                }
                if(commitBean!=null){
                    int count = commitBean.getCount();
                    int maxNum = 0;
                    String msg = "";
                    // The allowed quantity is the stock left (initNum minus saleNum) unless a
                    // positive maxCount is no larger. Example: init 50, sold 45, so 5 left;
                    // maxCount 0 or 8 gives 5 with the sold-out message, maxCount 3 gives 3 with
                    // the at-most-3 message.
                    if(goodsBean.getMaxCount()<=0){
                        maxNum = goodsBean.getInitNum()-goodsBean.getSaleNum();
                        msg = "商品抢光了，正在补货中..";
                    }else if(goodsBean.getMaxCount()>goodsBean.getInitNum()-goodsBean.getSaleNum()){
                        maxNum = goodsBean.getInitNum()-goodsBean.getSaleNum();
                        msg = "商品抢光了，正在补货中..";
                    }else if(goodsBean.getMaxCount()>0&&goodsBean.getMaxCount()<=goodsBean.getInitNum()-goodsBean.getSaleNum()){
                        maxNum = goodsBean.getMaxCount();
                        msg = "该商品最多购买"+goodsBean.getMaxCount()+"份";
                    }
                    // Blocks the add once the cart count has reached the limit, e.g. count 3
                    // against a limit of 3; otherwise the count plus one is written through
                    // CartManager.
                    if(maxNum<=commitBean.getCount()){
                        ToastUtils.showShortToast(msg);
                        return;
                    }
                    cartManager.updateGoods(goodsBean, count+ 1, 1);
                    showToast("添加成功");
                }
            }

            @Override
            public void addCartCount(CommitBean commitBean, String goodId, int count) {
                // Same limit rule as AddCartClick, but read from the cart row's own maxBuyCount,
                // initNum and saleNum, which parseMoreGoods copied from the goods.
                int maxNum = 0;
                String msg = "";
                if(commitBean.getMaxBuyCount()<=0){
                    maxNum = commitBean.getInitNum()-commitBean.getSaleNum();
                    msg = "商品抢光了，正在补货中..";
                }else if(commitBean.getMaxBuyCount()>commitBean.getInitNum()-commitBean.getSaleNum()){
                    maxNum = commitBean.getInitNum()-commitBean.getSaleNum();
                    msg = "商品抢光了，正在补货中..";
                }else if(commitBean.getMaxBuyCount()>0&&commitBean.getMaxBuyCount()<=commitBean.getInitNum()-commitBean.getSaleNum()){
                    maxNum = commitBean.getMaxBuyCount();
                    msg = "该商品最多购买"+commitBean.getMaxBuyCount()+"份";
                }
                if(maxNum<=commitBean.getCount()){
                    ToastUtils.showShortToast(msg);
                    return;
                }
                // Unlike AddCartClick, this writes by goods id, using the count passed in by the
                // adapter.
                cartManager.updateGoodsToCount(goodId, count + 1);
            }

            @Override
            public void delCartCount(CommitBean commitBean, String goodId, int count) {
                // Writes the adapter's count minus one by goods id, with no limit check.
                cartManager.updateGoodsToCount(goodId, count - 1);
            }
        });
    }

    //二级改变
    private class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The highlight moves even when the same row is tapped again, but only a different row
            // clears the goods and fetches page 1 for its code.
            lv_second_level.setSelection(position);
            categorySecondAdapter.changedSelect(position);
            if (position == secondSelectPostion)
                return;
            if (moreGoodsInfoBeans != null) {
                moreGoodsInfoBeans.clear();
                categoryGoodsAdapter.notifyDataSetChanged();
            }
            typeCodeSecond = secondLevelBeans.get(position).getTypeCode();
            currentPageNo = 1;
            moreGoodsInfoBeans.clear();
            getGoodsData();
            // Recorded after the request starts, so the next tap on this row counts as no change.
            secondSelectPostion = position;
        }
    }

    /**
     * Keeps the highlight in step with selections that do not come from a tap; no goods are loaded
     * here.
     */
    private class OnItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            categorySecondAdapter.changedSelect(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Row positions count one leading row before the goods, so position 1 opens moreGoodsInfoBeans
     * index 0; positions past the list size are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > moreGoodsInfoBeans.size())
            return;
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId", moreGoodsInfoBeans.get(position - 1).getId());
        startActivity(intent);
    }

    /**
     * Load-more handler for pulls at the bottom of the goods list.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast("网络不给力啊");
            // Waits half a second on a worker thread, then ends the pull on the UI thread, the
            // only thread where the list view may be changed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list_goods.onRefreshComplete();
                        }
                    });
                }
            }).start();
            return;
        }
        // On the last page nothing is requested; a posted runnable closes the footer one second
        // later.
        if (isLast) {
            showToast("当前已经没有更多数据了");
            list_goods.postDelayed(new Runnable() {
                @Override
                public void run() {
                    list_goods.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Advances the page before requesting; for example with page 2 shown a pull asks for page
        // 3, and a failure brings currentPageNo back to 2.
        currentPageNo++;
        getGoodsData();
        isLoadMore = true;
    }

    /**
     * 获取一级数据
     */
    private void getFirstLevelData() {
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getCategoryFirst(MyApplication.websiteNode(), SpUtils.getStringValue(SpCode.shopId)), new Response<BaseResultList<GoodsFirstLevelBean>>() {

            @Override
            public void OK(BaseResultList<GoodsFirstLevelBean> baseResultList) {
                // "100000" is the success status all three requests check; any other code shows
                // the server's message.
                if (baseResultList.getStatusCode().equals("100000")) {
                    // isDefault decides whether the first category is picked or the linked
                    // typeCodeFirst is kept.
                    if(isDefault){
                        parseFirstLevel(baseResultList);
                    }else {
                        showFirstLevel(baseResultList);
                    }
                } else {
                    showToast(baseResultList.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                // A failure only does the completion work, stopping a refresh spinner without a
                // toast.
                Complete();
            }

            @Override
            public void Complete() {
                // The swipe spinner is stopped only once a swipe refresh has set isRefresh.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 获取二级数据
     */
    private void getSecondLevelData() {
        // Uses typeCodeFirst as last set by a first-level response, a first-level tap, a linked
        // code or a swipe refresh.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getCategorySecond(MyApplication.websiteNode(), typeCodeFirst, SpUtils.getStringValue(SpCode.shopId)), new Response<BaseResultList<GoodsSecondLevelBean>>() {
            @Override
            public void OK(BaseResultList<GoodsSecondLevelBean> baseResultList) {
                if (baseResultList.getStatusCode().equals("100000")) {
                    if(isDefault){
                        parseSecondLevel(baseResultList);
                    }else {
                        showSecondLevel(baseResultList);
                    }
                } else {
                    showToast(baseResultList.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                Complete();
            }

            @Override
            public void Complete() {
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 获取三级数据
     */
    private void getGoodsData() {
        // Requests one page of goods for typeCodeSecond, with page number and size sent as
        // strings, e.g. "2" and "10".
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getCategoryList(MyApplication.websiteNode(), typeCodeSecond, SpUtils.getStringValue(SpCode.shopId), currentPageNo + "", currentPageSize + ""), new Response<BaseResultsPage<GoodsInfoBean>>() {
            @Override
            public void OK(BaseResultsPage<GoodsInfoBean> pageBaseResultList) {
                if (pageBaseResultList.getStatusCode().equals("100000")) {
                    parseMoreGoods(pageBaseResultList);
                } else {
                    showToast(pageBaseResultList.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {
                showToast("网络不给力啊");
                // A failed later page is asked for again by the next pull.
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                Complete();
            }

            @Override
            public void Complete() {
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Closes the pull footer on every completion once any load-more has set
                // isLoadMore.
                if (isLoadMore) {
                    list_goods.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 分类获取一级
     */
    private void parseFirstLevel(BaseResultList<GoodsFirstLevelBean> baseResultList) {
        // Replaces the list with the response's own, which setData then passes to the adapter
        // along with the chosen code.
        firstLevelBeans = baseResultList.getData();
        // An empty result stops the chain here, leaving second levels and goods as they were.
        if (firstLevelBeans.size() == 0) {
            showToast("当前所在区域没有可以交易的水果！");
            return;
        }
        // Default flow: the first category becomes current and drives the second-level request.
        typeCodeFirst = firstLevelBeans.get(0).getTypeCode();
        categoryFirstAdapter.setData(firstLevelBeans, typeCodeFirst);
        getSecondLevelData();
    }

    /**
     * 分类获取二级
     */
    private void parseSecondLevel(BaseResultList<GoodsSecondLevelBean> baseResultList) {
        secondLevelBeans = baseResultList.getData();
        // Even when empty, the adapter gets the empty list so old second levels disappear; goods
        // are left as they were.
        if (secondLevelBeans.size() == 0) {
            showToast("敬请期待");
            categorySecondAdapter.setData(secondLevelBeans);
            return;
        }
        // Resets selection, paging and goods to the first second-level category before loading its
        // goods.
        categorySecondAdapter.changedSelect(0);
        secondSelectPostion = 0;
        categorySecondAdapter.setData(secondLevelBeans);
        typeCodeSecond = secondLevelBeans.get(0).getTypeCode();
        currentPageNo = 1;
        moreGoodsInfoBeans.clear();
        categoryGoodsAdapter.notifyDataSetChanged();
        getGoodsData();
    }

    private void parseMoreGoods(BaseResultsPage<GoodsInfoBean> pageBaseResultList) {
        // isLast is taken from each response, so it always describes the most recently fetched
        // page.
        isLast = pageBaseResultList.getData().isLastPage();
        List<GoodsInfoBean> goodsInfoBeans = pageBaseResultList.getData().getList();
        // Page 1 starts a new list: setting stackFromBottom on and then off changes the property
        // twice, which makes the ListView lay out again from the top.
        if (currentPageNo == 1) {
            ListView listView = list_goods.getRefreshableView();//重新绘制
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            // An empty first page swaps the list for the no-data view and skips the cart sync
            // below.
            if (goodsInfoBeans.size() == 0) {
                showToast("敬请期待");
                ll_no_data.setVisibility(View.VISIBLE);
                list_goods.setVisibility(View.GONE);
                return;
            }
            ll_no_data.setVisibility(View.GONE);
            list_goods.setVisibility(View.VISIBLE);
        }
        // Later pages append to the goods already shown.
        moreGoodsInfoBeans.addAll(goodsInfoBeans);
        categoryGoodsAdapter.notifyDataSetChanged();
        // Walks every loaded goods, not just this page, and inserts a zero-count cart row for each
        // id CartManager does not yet hold, so the add and count buttons find a row with the stock
        // limits to check.
        for (int i = 0; i < moreGoodsInfoBeans.size(); i++) {
            GoodsInfoBean goodsInfoBean = moreGoodsInfoBeans.get(i);
            boolean isGoods = cartManager.isGoodsById(goodsInfoBean.getId());
            if(!isGoods){
                CommitBean commitBean = new CommitBean();
                commitBean.setGoodsId(goodsInfoBean.getId());
                commitBean.setGoodsName(goodsInfoBean.getGoodsName());
                commitBean.setGoodsLogo(goodsInfoBean.getGoodsLogo());
                commitBean.setGoodsPics(goodsInfoBean.getGoodsPics());
                commitBean.setPriceDesc(goodsInfoBean.getPriceDesc());
                commitBean.setLittleUnit(goodsInfoBean.getPriceUnit());
                commitBean.setBigUnit(goodsInfoBean.getWholePriceSize());
                commitBean.setLittlePrice(goodsInfoBean.getGgguoPrice());
                commitBean.setBigPrice(goodsInfoBean.getWholeGgguoPrice());
                commitBean.setCount(0);
                commitBean.setMaxBuyCount(goodsInfoBean.getMaxCount());
                commitBean.setSaleNum(goodsInfoBean.getSaleNum());
                commitBean.setInitNum(goodsInfoBean.getInitNum());
                cartManager.insertGoods(commitBean);
            }
        }
    }

    /**
     * 收到展示一级数据
     */
    private void showFirstLevel(BaseResultList<GoodsFirstLevelBean> baseResultList) {
        // Linked flow: keeps typeCodeFirst from the code string, highlights it through setData and
        // loads its second levels; whether that code is in the list is not checked here.
        firstLevelBeans = baseResultList.getData();
        if (firstLevelBeans.size() == 0) {
            showToast("当前所在区域没有可以交易的水果！");
            return;
        }
        categoryFirstAdapter.setData(firstLevelBeans, typeCodeFirst);
        getSecondLevelData();
    }

    /**
     * 跳转到对应的二级数据
     */
    private void showSecondLevel(BaseResultList<GoodsSecondLevelBean> baseResultList) {
        secondLevelBeans = baseResultList.getData();
        if (secondLevelBeans.size() == 0) {
            showToast("敬请期待");
            categorySecondAdapter.setData(secondLevelBeans);
            return;
        }
        // Looks for the linked typeCodeSecond; with second levels B1, B2, B3 and code B2 the index
        // is 1 and B2's goods load.
        boolean isExist = false;
        int index = 0;
        for (int i = 0; i < secondLevelBeans.size(); i++) {
            if (typeCodeSecond.equals(secondLevelBeans.get(i).getTypeCode())) {
                isExist = true;
                index = i;
                break;
            }
        }
        if (isExist) {
            categorySecondAdapter.changedSelect(index);
            secondSelectPostion = index;
            categorySecondAdapter.setData(secondLevelBeans);
            currentPageNo = 1;
            moreGoodsInfoBeans.clear();
            categoryGoodsAdapter.notifyDataSetChanged();
            getGoodsData();
        } else {
            categorySecondAdapter.changedSelect(0);
            secondSelectPostion = 0;
            categorySecondAdapter.setData(secondLevelBeans);
            typeCodeSecond = secondLevelBeans.get(0).getTypeCode();
            currentPageNo = 1;
            moreGoodsInfoBeans.clear();
            categoryGoodsAdapter.notifyDataSetChanged();
            getGoodsData();
        }
    }
}
