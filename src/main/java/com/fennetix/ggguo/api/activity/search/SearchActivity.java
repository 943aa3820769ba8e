/*
 * Runs a product search screen. Typing hides the search history and hot keyword panels and shows
 * the results area, and clearing the box brings the panels back. A search started from the
 * keyboard, a history tag or a hot keyword goes through gotoSearch: it resets paging, records the
 * term in a history list of at most ten entries saved as JSON through SpUtils, and calls getSearch
 * for page one. Each response reaches setSearchResultData, which appends the goods to the list and
 * hands every loaded item to CartManager as a zero-count record. Swipe-to-refresh reloads page
 * one, pull-up fetches the next page, and a cart observer registered in getDataTo and released in
 * getDestroy keeps the adapter's cart counts current.
 */
package com.fennetix.ggguo.api.activity.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.adapter.SearchHotAdapter;
import com.fennetix.ggguo.api.adapter.SearchResultAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.SearchHotBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_search;
    private TagFlowLayout fl_history;
    private LinearLayout ll_history ,ll_history_clean, ll_hot,ll_no_data;
    private ImageView iv_history_arrow;
    private RecyclerView rv_hot;
    private Gson gson;
    private TagAdapter historyAdapter;
    private SearchHotAdapter hotAdapter;
    /**
     * Search terms, newest first. The tag adapter wraps this same list, and gotoSearch caps it at
     * ten entries and saves it as a JSON array.
     */
    private List<String> historyDatas = new ArrayList<>();
    /**
     * Replaced as a whole by getHot, so the hot click listener reads whichever list was assigned
     * last.
     */
    private List<SearchHotBean> hotDatas = new ArrayList<>();
    /**
     * Holds every page loaded so far. It is cleared only when gotoSearch or a swipe refresh
     * restarts at page one.
     */
    private List<GoodsInfoBean> searchDatas=new ArrayList<>();
    private SearchResultAdapter searchAdapter;
    private PullToRefreshListView lv_result;
    /**
     * Snapshot of the cart's goods, re-read from cartManager on each cart update and before every
     * add-to-cart check.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();
    /**
     * One-based page sent by getSearch. A pull-up raises it before the request, and a failed
     * request lowers it again, but never below one.
     */
    private int currentPageNo =1;
    private int currentPageSize =10;
    /**
     * Copied from the server's last-page flag. While it is true, a pull-up only shows a notice and
     * closes its footer after one second.
     */
    private boolean isLast=false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CartManager cartManager;
    /**
     * Tell Complete which indicator to stop. Each is set right after its request is started.
     */
    private boolean isRefresh =false,isLoadMore=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void getView() {
        setShowTitle(false,false,false);
        gson = new Gson();
        et_search = (EditText)findViewById(R.id.et_search);
        // The view with id tv_search222 closes the screen.
        findViewById(R.id.tv_search222).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(
                R.color.theme_color);

        lv_result= (PullToRefreshListView) findViewById(R.id.lv_result);

        // Only pulling from the end is enabled, so this list handles paging only, and a refresh
        // from the top goes through swipeRefreshLayout.
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_result.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        lv_result.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");// 刷新时
        lv_result.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示

        lv_result.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        lv_result.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");// 加载时
        lv_result.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

        ll_history = (LinearLayout)findViewById(R.id.ll_history);
        ll_history_clean = (LinearLayout)findViewById(R.id.ll_history_clean);
        fl_history = (TagFlowLayout)findViewById(R.id.fl_history);
        iv_history_arrow = (ImageView)findViewById(R.id.iv_history_arrow);
        ll_hot = (LinearLayout)findViewById(R.id.ll_hot);
        rv_hot = (RecyclerView)findViewById(R.id.rv_hot);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, whitespace included, switches to the results area. Empty
                // text asks for both panels, which still stay hidden if they have no data.
                if(s.toString().length()>0){
                    isShowHistory(false);
                    isShowHot(false);
                    isShowSearch(true);
                }else{
                    isShowHistory(true);
                    isShowHot(true);
                    isShowSearch(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //软键盘点击事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to default handling, and a blank trimmed key is consumed with a toast
                // without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    String key = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        showToast("请输入搜索内容");
                        return true;
                    }
                    // The keyboard is hidden before the search, so it does not cover the results.
                    DisplayUtils.hintKeyBoard(SearchActivity.this);
                    gotoSearch(key);
                    return true;
                }
                return false;
            }
        });
        ll_history_clean.setOnClickListener(this);
        iv_history_arrow.setOnClickListener(this);
        initHistoryAdapter();
        initHotAdapter();
        initSearchAdapter();
    }

    @Override
    protected void getDataTo() {
        // getExtras() is read without a check, so the screen expects to be started with extras.
        // The setText call fires the text watcher, but getHistoryDatas and getHot run after it and
        // hide the results area again.
        String searchKey = getIntent().getExtras().getString("searchKey");
        et_search.setText(searchKey);

        getHistoryDatas();
        getHot();

        // The result and add-to-cart listeners set up in getView call cartManager, so it must
        // exist before any response or cart click arrives.
        cartManager = new CartManager(this);
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            // On every cart change, the full goods snapshot is re-read for AddCartClick, and the
            // cart goods are pushed to the adapter so the rows show current counts.
            @Override
            public void toUpdateCart(int totalCount, double totalPrice) {
                commitBeans=cartManager.queryGoods();
                searchAdapter.setCommitBeans(cartManager.queryCartGoods());
            }
        });

    }

    @Override
    protected void getDestroy() {
        // Pairs with registerOberver in getDataTo, so the observer does not outlive the screen.
        cartManager.unRegisterObserver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_history_arrow:
                // Flips the tag limit. notifyDataChanged then re-lays out the tags, which fires
                // the global layout listener that picks the arrow icon.
                if(fl_history.isLimit()){
                    fl_history.setLimit(false);
                }else{
                    fl_history.setLimit(true);
                }
                historyAdapter.notifyDataChanged();
                break;
            case R.id.ll_history_clean:
                // An empty string is also saved, and getHistoryDatas treats that as having no
                // history on the next launch.
                historyDatas .clear();
                historyAdapter.notifyDataChanged();
                ll_history.setVisibility(View.GONE);
                SpUtils.saveValue(SpCode.historyDatas,"");
                break;
            default:
                break;
        }
    }

    private void isShowHistory(boolean isShow){
        // The panel appears only when asked for and when it has data, so an empty history stays
        // hidden even after the box is cleared.
        if(isShow&&historyDatas.size()>0){
            ll_history.setVisibility(View.VISIBLE);
        }else{
            ll_history.setVisibility(View.GONE);
        }
    }
    private void isShowHot(boolean isShow){
        if(isShow&&hotDatas.size()>0){
            ll_hot.setVisibility(View.VISIBLE);
        }else{
            ll_hot.setVisibility(View.GONE);
        }
    }
    private void isShowSearch(boolean isShow) {
        // Showing reveals only the container. On page one, setSearchResultData chooses between the
        // no-data view and the list, while hiding also hides both of them.
        if(isShow){
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }else{
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            lv_result.setVisibility(View.GONE);

        }
    }
    private void initHistoryAdapter() {
        // The adapter wraps historyDatas itself, so edits to that list appear after
        // notifyDataChanged. getView inflates a fresh row for every tag.
        historyAdapter = new TagAdapter<String>(historyDatas) {
            class ViewHolder {
                TextView tv_history_name;
            }

            @Override
            public View getView(FlowLayout parent, int position, String searchText) {
                ViewHolder viewHolder = new ViewHolder();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_history_item, fl_history, false);
                viewHolder.tv_history_name = (TextView) view.findViewById(R.id.tv_history_name);

                viewHolder.tv_history_name.setText(searchText);
                return view;
            }
        };
        fl_history.setAdapter(historyAdapter);


        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // A tag fills the box with its term, moves the caret to the end and searches
                // again, which moves that term to the front of the history.
                String key = historyDatas.get(position);
                et_search.setText(key);
                et_search.setSelection(et_search.length());
                gotoSearch(key);
            }
        });
        fl_history.setOnLongClickListener(new TagFlowLayout.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position) {


            }
        });
        fl_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs after every layout pass. A limited layout that overflows shows the down
                // arrow, an unlimited layout that does not overflow shows the up arrow, and any
                // other mix hides the arrow but keeps its space.
                boolean isLimit = fl_history.isLimit();
                boolean isOverFlow = fl_history.isOverFlow();
                if (isLimit && isOverFlow) {
                    iv_history_arrow.setVisibility(View.VISIBLE);
                    iv_history_arrow.setImageResource(R.mipmap.to_bottom_gray);
                } else if (!isLimit && !isOverFlow) {
                    iv_history_arrow.setVisibility(View.VISIBLE);
                    iv_history_arrow.setImageResource(R.mipmap.to_top_gray);
                } else {
                    iv_history_arrow.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private void initHotAdapter() {
        // Three columns. canScrollVertically returns false and nested scrolling is off, so the
        // grid never scrolls by itself.
        rv_hot.setLayoutManager(new GridLayoutManager(getActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_hot.setNestedScrollingEnabled(false);
        rv_hot.setHasFixedSize(true);
        rv_hot.setFocusable(false);
        hotAdapter = new SearchHotAdapter(hotDatas,this);
        rv_hot.setAdapter(hotAdapter);

        hotAdapter.setItemClickListener(new SearchHotAdapter.HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the field that getHot assigned, so the position must index the same list
                // the adapter was given.
                String key = hotDatas.get(position).getKeyword();
                et_search.setText(key);
                et_search.setSelection(et_search.length());
                gotoSearch(key);
            }
        });
    }

    private void initSearchAdapter() {
        searchAdapter =new SearchResultAdapter(searchDatas,this);
        lv_result.setAdapter(searchAdapter);
        // The scroll listener lets a swipe refresh start only when the list is at its very top.
        lv_result.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position p opens searchDatas index p - 1, so position 1 opens the first
                // result. Positions past the list size are ignored.
                if(position > searchDatas.size()){
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goodsId",searchDatas.get(position-1).getId());
                startActivity(intent);
            }
        });
        lv_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page no request is made. The footer is closed after one second, so
                // its animation does not hang.
                if (isLast) {
                    showToast("当前已经没有更多数据了");
                    lv_result.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_result.onRefreshComplete();
                        }
                    }, 1000);
                    return;
                }
                // The page is advanced before the request so getSearch sends the next page number.
                // Fail steps it back.
                currentPageNo++;
                getSearch(et_search.getText().toString().trim());
                isLoadMore=true;
            }
        });
        searchAdapter.setAddCartClickListener(new SearchResultAdapter.AddCartClickListener() {
            @Override
            public void AddCartClick(View view, int position) {
                // Finds this item's cart record by goods id, and the last match wins. If the item
                // has no record, the click does nothing.
                commitBeans = cartManager.queryGoods();
                GoodsInfoBean searchDatasBean = searchDatas.get(position);
                CommitBean  commitBean = null;
                for(int j =0;j<commitBeans.size();j++){
                    if(searchDatasBean.getId().equals(commitBeans.get(j).getGoodsId())){
                        commitBean = commitBeans.get(j);
                    }
                }
                if(commitBean!=null){
                    int buyCount = commitBean.getCount();
                    String title = "商品抢光了，正在补货中..";
                    int maxCount = 0;
                    // The cap is the smaller of the per-item limit and the remaining stock,
                    // initNum minus saleNum. For example, limit 5 with init 20 and sold 18 gives
                    // cap 2 and the sold-out message. Limit 5 with init 100 and sold 10 gives cap
                    // 5 and the per-item limit message. A limit of 0 or less caps by stock alone.
                    if (searchDatasBean.getMaxCount() > 0) {
                        if (searchDatasBean.getMaxCount() > searchDatasBean.getInitNum() - searchDatasBean.getSaleNum()) {
                            maxCount = searchDatasBean.getInitNum() - searchDatasBean.getSaleNum();
                        } else {
                            maxCount = searchDatasBean.getMaxCount();
                            title = "该商品最多购买"+searchDatasBean.getMaxCount()+"份";
                        }
                    } else {
                        maxCount = searchDatasBean.getInitNum() - searchDatasBean.getSaleNum();
                    }
                    // Blocks the add once the cart count has reached the cap. With cap 2 and count
                    // 2, only the toast is shown.
                    if (maxCount <= commitBean.getCount()){
                        ToastUtils.showShortToast(title);
                        return;
                    }
                    cartManager.updateGoods(searchDatasBean, buyCount+1, 1);
                    showToast("添加成功");
                }
            }
        });
    }

    private void gotoSearch(String key) {
        // Page one and an empty list, so the first response takes the page-one branch in
        // setSearchResultData.
        currentPageNo = 1;
        searchDatas.clear();
        searchAdapter.notifyDataSetChanged();
        //存历史
        for(int i =0;i<historyDatas.size();i++){
            if(historyDatas.get(i).equals(key)){
                historyDatas.remove(key);
                break;
            }
        }
        historyDatas.add(0,key);
        // With ten entries, adding a new term makes eleven, and index 10, the oldest, is dropped,
        // leaving ten again.
        if(historyDatas.size()>=11){
            historyDatas.remove(10);
        }
        historyAdapter.notifyDataChanged();
        // The whole list is rewritten as JSON on every search, which is the form getHistoryDatas
        // parses back.
        String history = gson.toJson(historyDatas);
        SpUtils.saveValue(SpCode.historyDatas,history);
        getSearch(key);

        isShowHistory(false);
        isShowHot(false);
        isShowSearch(true);
    }

    private void getHistoryDatas() {
        String historyJson = SpUtils.getStringValue(SpCode.historyDatas);
        // A missing or empty saved value means there is no history. Otherwise the JSON string
        // array is parsed and appended to historyDatas, which is still empty at that point.
        if(TextUtils.isEmpty(historyJson)){
            isShowHistory(false);
            isShowSearch(false);
        }else{
            List<String> list = gson.fromJson(historyJson, new TypeToken<List<String>>() {
            }.getType());
            historyDatas.addAll(list);
            historyAdapter.notifyDataChanged();
            isShowHistory(true);
            isShowSearch(false);
        }

    }
    private void setSearchResultData(BaseResultsPage<GoodsInfoBean> body) {
        // The last-page flag comes from every page, but only page one decides between the no-data
        // view and the list. Later pages just append.
        isLast =body.getData().isLastPage();
        List<GoodsInfoBean> data = body.getData().getList();
        if (currentPageNo == 1) {
            //第一页,判断一下有没有数据
            if (data.size() == 0) {
                //没有数据，显示没有数据
                ll_no_data.setVisibility(View.VISIBLE);
                lv_result.setVisibility(View.GONE);
            } else {
                //有数据，显示列表
                ll_no_data.setVisibility(View.GONE);
                lv_result.setVisibility(View.VISIBLE);
            }
        }
        searchDatas.addAll(data);
        searchAdapter.notifyDataSetChanged();
        isShowSearch(true);
        //存购物车
        for (int i = 0; i < searchDatas.size(); i++) {
            GoodsInfoBean goodsInfoBean = searchDatas.get(i);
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
    private void getSearch(String key) {
        // Sends the site node, the key, the saved shopId, and the page number and size as strings.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi()
                .getSearch(MyApplication.websiteNode(),key,
                        SpUtils.getStringValue(SpCode.shopId),currentPageNo+"",currentPageSize+""), new Response() {
            @Override
            public void OK(Object t) {
                BaseResultsPage<GoodsInfoBean> body = (BaseResultsPage<GoodsInfoBean>) t;
                // Only a status code equal to the string 100000 is treated as results. Any other
                // code shows the server's message and hides the results area.
                if(body.getStatusCode().equals("100000")){
                    setSearchResultData(body);
                }else{
                    showToast(body.getStatusMsg());
                    isShowSearch(false);

                }
            }

            // A failed pull-up gives back the page it advanced to, so the next pull asks for it
            // again.
            @Override
            public void Fail(Throwable e) {
                showToast("网络不给力啊");
                e.printStackTrace();
                if (currentPageNo > 1) {
                    currentPageNo--;
                }
                Complete();
            }

            @Override
            public void Complete() {
                // Stops only the indicator whose flag is set, so a pull-up never ends the swipe
                // spinner and a swipe refresh never ends the footer.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) {
                    lv_result.onRefreshComplete();
                }
            }
        });
    }

    private void getHot() {
        // Fetches the hot keywords once, without paging.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getHot(MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object t) {
                BaseResultList<SearchHotBean> body= (BaseResultList<SearchHotBean>) t;
                if(body.getStatusCode().equals("100000")){
                    // On success the list is replaced and given to the adapter. The panel shows
                    // only if the list has entries, and the results area is hidden either way.
                    hotDatas = body.getData();
                    hotAdapter.setData(hotDatas);
                    isShowHot(true);
                    isShowSearch(false);
                }else{
                    showToast(body.getStatusMsg());
                    isShowHot(false);
                    isShowSearch(false);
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
     * A swipe refresh reloads page one for the current trimmed text. Unlike gotoSearch, it does
     * not touch the history.
     */
    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            currentPageNo = 1;
            searchDatas.clear();
            searchAdapter.notifyDataSetChanged();
            getSearch(et_search.getText().toString().trim());
            isRefresh = true;
        }
    }


    /**
     * Turns list scrolling into the enabled state of the swipe refresh, and can pass scroll events
     * on to a second listener.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;


        /**
         * With this constructor no second listener is set, so onScroll does not forward anything.
         */
        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout) {
            mySwipeRefreshLayout = swipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout, AbsListView.OnScrollListener onScrollListener) {
            mySwipeRefreshLayout = swipeRefreshLayout;
            mScrollListener = onScrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        /**
         * Swipe-to-refresh is enabled only when the first row is at the very top. This way a
         * downward drag mid-list scrolls the list instead of starting a refresh. The rows are read
         * from the scrolled list itself, and the child-count check keeps getChildAt(0) from being
         * read on an empty list.
         */
        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            if (lv_result != null && absListView.getChildCount() > 0) {
                boolean firstItemTop = (lv_result.getRefreshableView().getFirstVisiblePosition() == 0) && absListView.getChildAt(0).getTop() == 0;
                mySwipeRefreshLayout.setEnabled(firstItemTop);
            }
            // The second listener, when given, receives the same arguments after the refresh gate
            // has been updated.
            if (mScrollListener != null) {
                mScrollListener.onScroll(absListView, i, i1, i2);
            }
        }
    }
}
