/*
 * Runs a goods search screen. Typing in the search box swaps the history and hot-keyword panels
 * for the result area. A key submitted from the keyboard's search action, a history tag or a hot
 * item goes through gotoSearch, which records it in a ten-entry history saved as JSON in shared
 * preferences, resets paging and calls getSearch. Results arrive in setSearchResultData, which
 * appends them, picks the empty view for page 1 and passes every listed item to the CartManager as
 * a zero-count cart entry. Swipe refresh reloads page 1, pull-up asks for the next page, and the
 * isRefresh and isLoadMore flags tell the network callback which spinner to stop; initNetData uses
 * the adapters built in initView and creates the CartManager that customDestroy unregisters.
 */
package com.fennetix.ggguo.api.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.fennetix.ggguo.api.adapter.SearchHotAdapter;
import com.fennetix.ggguo.api.adapter.SearchResultAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SharedPreferencesUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.ToastUtils;
import com.fennetix.retrofit.RetrofitBuilder;
import com.fennetix.retrofit.bean.CommitCart;
import com.fennetix.retrofit.bean.GoodsInfoBean;
import com.fennetix.retrofit.bean.SearchHotBean;
import com.fennetix.retrofit.bean.base.ResultsList;
import com.fennetix.retrofit.bean.base.ResultsListToPagination;
import com.fennetix.retrofit.event.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_no_data;
    private PullToRefreshListView lv_result;
    private SearchResultAdapter searchAdapter;
    /**
     * Backing list handed to SearchResultAdapter; it is cleared and appended in place, so
     * notifyDataSetChanged must follow each change for the list rows to match.
     */
    private List<GoodsInfoBean> searchDatas = new ArrayList<>();
    private LinearLayout ll_history, ll_history_clean;
    private TagFlowLayout fl_history;
    private TagAdapter historyAdapter;
    private ImageView iv_history_arrow;
    /**
     * Newest-first search history of at most 10 keys, shared with historyAdapter and mirrored to
     * preferences as a JSON array by gotoSearch.
     */
    private List<String> historyDatas = new ArrayList<>();
    private LinearLayout ll_hot;
    private RecyclerView rv_hot;
    private SearchHotAdapter hotAdapter;
    /**
     * Replaced as a whole by getHot, which also hands the new list to hotAdapter, so the hot item
     * click handler reads the same list that is shown.
     */
    private List<SearchHotBean> hotDatas = new ArrayList<>();
    private Gson gson;
    /**
     * 1-based page number sent to the search API; gotoSearch and swipe refresh reset it to 1,
     * pull-up adds 1 and a failed request steps it back.
     */
    private int currentPageNo = 1;
    private int currentPageSize = 10;
    /**
     * Copied from the server's last-page flag on each successful page; while it is true, pull-up
     * only shows a toast and makes no request.
     */
    private boolean isLast = false;
    /**
     * These two flags are read in getSearch's Complete to decide whether to stop the swipe
     * spinner, the pull-up footer, or both.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * 购物车列表
     */
    private List<CommitCart> commitCarts = new ArrayList<>();
    /**
     * Created in initNetData rather than initView, so it is null until then; customDestroy calls
     * unRegisterObserver on it.
     */
    private CartManager cartManager;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void customDestroy() {
    cartManager.unRegisterObserver();
    }

    @Override
    protected void initView() {
        setShowTitle(false, false, false);
        gson = new Gson();
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search222).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        //swipeRefreshLayout
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        //监听
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);



        lv_result = (PullToRefreshListView) findViewById(R.id.lv_result);
        // Only pull-up loading is enabled on this list; pull-down refresh is handled by the
        // surrounding SwipeRefreshLayout, and onPullDownToRefresh below is empty.
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        lv_result.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_result.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        lv_result.getLoadingLayoutProxy(true, false).setReleaseLabel("释放即可刷新");
        lv_result.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        lv_result.getLoadingLayoutProxy(false, true).setRefreshingLabel("拼命加载中...");
        lv_result.getLoadingLayoutProxy(false, true).setReleaseLabel("释放即可加载更多");
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_history_clean = (LinearLayout) findViewById(R.id.ll_history_clean);
        fl_history = (TagFlowLayout) findViewById(R.id.fl_history);
        iv_history_arrow = (ImageView) findViewById(R.id.iv_history_arrow);
        ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
        rv_hot = (RecyclerView) findViewById(R.id.rv_hot);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, switches to the result area; typing alone
                // never starts a request, only the search action or a tapped keyword does.
                if (s.toString().length() > 0) {
                    // 显示搜索结果
                    isShowHistory(false);
                    isShowHot(false);
                    isShowSearch(true);
                } else {
                    // 显示历史，热门
                    isShowHistory(true);
                    isShowHot(true);
                    isShowSearch(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action, so the keyboard does not also run its
                // default handling; every other action returns false and is left to the default.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = et_search.getText().toString().trim();
                    // The key is trimmed first, so input made only of spaces is refused here with
                    // a toast.
                    if (TextUtils.isEmpty(searchKey)) {
                        showToast("请输入搜索内容");
                        return true;
                    }
                    // 隐藏软键盘
                    DisplayUtils.hintKeyBoard(SearchActivity.this);
                    // 进行搜索
                    gotoSearch(searchKey);
                    return true;
                }
                return false;
            }
        });
        ll_history_clean.setOnClickListener(this);
        iv_history_arrow.setOnClickListener(this);
        // 历史
        initHistoryAdapter();
        // 热门
        initHotAdapter();
        // 搜索结果
        initSearchAdapter();
    }

    /**
     * Swipe refresh starts again from page 1 with an empty list and searches the trimmed box text;
     * setting isRefresh lets Complete stop the spinner.
     */
    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            currentPageNo = 1;
            searchDatas.clear();
            searchAdapter.notifyDataSetChanged();
            // 进行搜索
            getSearch(et_search.getText().toString().trim());
            isRefresh = true;
        }
    }


    @Override
    protected void initNetData() {
        Bundle bundle = getIntent().getExtras();
        // setText fires the text watcher, which shows the result area for a non-empty key;
        // getHistoryDatas right after hides the result area again, and initNetData sends no search
        // request for this key.
        String searchKey = bundle.getString("searchKey");
        et_search.setText(searchKey);
        // 读取历史数据
        getHistoryDatas();
        // 热门
        getHot();
        // The update listener reloads commitCarts and passes cartManager.queryCartGoods to the
        // adapter whenever the cart reports a change.
        cartManager = new CartManager(this);
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double money) {
                commitCarts = cartManager.queryGoods();
                searchAdapter.setCommitCarts(cartManager.queryCartGoods());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_history_clean: // 清空历史记录
                historyDatas.clear();
                historyAdapter.notifyDataChanged();
                ll_history.setVisibility(View.GONE);
                // Saving an empty string makes getHistoryDatas treat the history as empty on the
                // next start.
                SharedPreferencesUtils.saveValue(SpCode.historyDatas, "");
                break;
            case R.id.iv_history_arrow: // 展开或关闭历史记录
                Log.e("FenneTix", historyDatas.size() + "");
                // Toggling the row limit and notifying the adapter forces a new layout, after
                // which the global layout listener in initHistoryAdapter picks the arrow icon.
                if (fl_history.isLimit()) {
                    fl_history.setLimit(false);
                } else {
                    fl_history.setLimit(true);
                }
                historyAdapter.notifyDataChanged();
                break;
        }
    }

    /**
     * 是否显示历史记录
     *
     * @param isShow
     */
    private void isShowHistory(boolean isShow) {
        // The panel stays hidden when asked to show but there are no keys, for example right after
        // the history was cleared.
        if (isShow && historyDatas.size() > 0) {
            ll_history.setVisibility(View.VISIBLE);
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示热门搜索
     *
     * @param isShow
     */
    private void isShowHot(boolean isShow) {
        if (isShow && hotDatas.size() > 0) {
            ll_hot.setVisibility(View.VISIBLE);
        } else {
            ll_hot.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示搜索结果
     *
     * @param isShow
     */
    private void isShowSearch(boolean isShow) {
        // Showing only reveals the swipe container; which of the empty view and the list is
        // visible is decided by setSearchResultData on page 1.
        if (isShow) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            lv_result.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化历史数据
     */
    private void initHistoryAdapter() {
        // A new ViewHolder and view are made for every tag; the holder only serves to reach the
        // TextView that shows the key.
        historyAdapter = new TagAdapter<String>(historyDatas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                ViewHolder holder = new ViewHolder();
                View historyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_history_item, fl_history, false);
                holder.tv_history_name = (TextView) historyView.findViewById(R.id.tv_history_name);
                holder.tv_history_name.setText(s);
                return historyView;
            }

            class ViewHolder {
                TextView tv_history_name;
            }
        };
        fl_history.setAdapter(historyAdapter);

        // 去搜索
        fl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                // Positions index historyDatas directly; setting the text fires the watcher, and
                // the cursor is moved to the end before the search starts.
                String searchKey = historyDatas.get(position);
                et_search.setText(searchKey);
                et_search.setSelection(et_search.length());
                gotoSearch(searchKey);
            }
        });

        fl_history.setOnLongClickListener(new TagFlowLayout.OnLongClickListener() {
            @Override
            public void onLongClick(View v, int position) {
            }
        });

        // 利用设置的监听获取宽度进行控制
        fl_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isLimit = fl_history.isLimit();// 是否限制
                boolean isOverFlow = fl_history.isOverFlow();// 是否超出显示范围
                Log.e("FenneTix", "行限制:" + isLimit + ", 是否超过:" + isOverFlow);
                if (isLimit && isOverFlow) {// 显示箭头向下：还有数据显示
                    iv_history_arrow.setVisibility(View.VISIBLE);
                    iv_history_arrow.setImageResource(R.mipmap.to_bottom_gray);
                } else if (!isLimit && !isOverFlow) {// 显示箭头向上：数据都显示完了
                    iv_history_arrow.setVisibility(View.VISIBLE);
                    iv_history_arrow.setImageResource(R.mipmap.to_top_gray);
                } else {// 其他情况不显示
                    iv_history_arrow.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 初始化热门数据
     */
    private void initHotAdapter() {
        // Three columns, with vertical scrolling and nested scrolling turned off so the grid does
        // not scroll on its own inside the page.
        rv_hot.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_hot.setNestedScrollingEnabled(false);
        rv_hot.setHasFixedSize(true);
        rv_hot.setFocusable(false);
        hotAdapter = new SearchHotAdapter(hotDatas, this);
        rv_hot.setAdapter(hotAdapter);
        hotAdapter.setItemClickListener(new SearchHotAdapter.HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the keyword at the clicked position and searches it the same way as a
                // tapped history tag.
                String searchKey = hotDatas.get(position).getKeyword();
                et_search.setText(searchKey);
                et_search.setSelection(et_search.length());
                gotoSearch(searchKey);
            }
        });
    }

    /**
     * 初始化搜索列表
     */
    private void initSearchAdapter() {
        searchAdapter = new SearchResultAdapter(searchDatas,this);
        lv_result.setAdapter(searchAdapter);
        // Ties the list's scroll position to the SwipeRefreshLayout so a pull-down refreshes only
        // when the list is at its top.
        lv_result.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position runs one ahead of the searchDatas index, hence position -
                // 1: position 1 opens searchDatas[0], and with 10 results position 11 is past the
                // data and is ignored.
                if (position > searchDatas.size()) {
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", searchDatas.get(position - 1).getId());
                startActivity(intent);
            }
        });

        lv_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page the pull-up footer still has to be closed, so onRefreshComplete
                // is posted after 1000 ms and no request is made.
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
                // The page is advanced before the request; Fail in getSearch steps it back when
                // the request fails.
                currentPageNo += 1;
                getSearch(et_search.getText().toString().trim());
                isLoadMore = true;
            }
        });

        searchAdapter.setAddCartClickListener(new SearchResultAdapter.AddCartClickListener() {
            @Override
            public void AddCartClick(View v, int position) {
                Log.e("FenneTix", "加入购物车：搜索");
                commitCarts = cartManager.queryGoods();
                GoodsInfoBean cartGoods = searchDatas.get(position);
                CommitCart commitCart = null;
                // Looks up the cart entry with this goods id; if several match, the last one wins,
                // and when none matches nothing is added.
                for (int i = 0; i < commitCarts.size(); i++) {
                    if (cartGoods.getId().equals(commitCarts.get(i).getGoodsId())) {
                        commitCart = commitCarts.get(i);
                    }
                }
                if (commitCart != null) {
                    int count = commitCart.getCount();

                    // max is the highest allowed count: with a positive per-order limit it is the
                    // smaller of that limit and the remaining stock (initNum - saleNum), otherwise
                    // the remaining stock. Example: limit 5, initNum 20, saleNum 18 gives max 2
                    // with the sold-out message; limit 5, initNum 100, saleNum 10 gives max 5 with
                    // the at-most-5 message.
                    int max = 0;
                    String message="商品抢光了，正在补货中..";
                    if (cartGoods.getMaxCount() > 0) {
                        if (cartGoods.getMaxCount() > cartGoods.getInitNum() - cartGoods.getSaleNum()) {
                            max = cartGoods.getInitNum() - cartGoods.getSaleNum();
                        } else {
                            max = cartGoods.getMaxCount();
                        }
                        if (cartGoods.getMaxCount() > cartGoods.getInitNum() - cartGoods.getSaleNum()) {
                            message = "商品抢光了，正在补货中..";
                        } else {
                            message = "该商品最多购买" + cartGoods.getMaxCount() + "份";
                        }
                    } else {
                        max = cartGoods.getInitNum() - cartGoods.getSaleNum();
                    }

                    Log.e("FenneTix",max + "");
                    Log.e("FenneTix",message);
                    Log.e("FenneTix",commitCart.getCount() + "");
                    // Once the cart count has reached max the chosen message is shown and nothing
                    // changes; otherwise updateGoods raises the count by one.
                    if (max <= commitCart.getCount()) {
                        ToastUtils.showShortToast(message);
                        return;
                    }
                    cartManager.updateGoods(cartGoods, count + 1,1);
                    showToast( "添加成功");
                }
            }
        });
    }

    /**
     * 进行搜索
     *
     * @param searchKey
     */
    private void gotoSearch(String searchKey) {
        // A new search starts from page 1 with an empty result list.
        currentPageNo = 1;
        searchDatas.clear();
        searchAdapter.notifyDataSetChanged();
        // 移除重复的历史数据
        for (int i = 0; i < historyDatas.size(); i++) {
            if (historyDatas.get(i).equals(searchKey)) {
                historyDatas.remove(searchKey);
                break;
            }
        }
        // 只保存10条
        historyDatas.add(0, searchKey);
        if (historyDatas.size() >= 11) {
            historyDatas.remove(10);
        }
        // 刷新历史数据
        historyAdapter.notifyDataChanged();
        // 保存
        String json = gson.toJson(historyDatas);
        SharedPreferencesUtils.saveValue(SpCode.historyDatas, json);
        Log.e("FenneTix", "historyDatas存储json---" + json);
        // 进行搜索
        getSearch(searchKey);
        // 刷新显示
        isShowHistory(false);
        isShowHot(false);
        isShowSearch(true);
    }

    /**
     * 得到历史数据
     */
    private void getHistoryDatas() {
        String json = SharedPreferencesUtils.getStringValue(SpCode.historyDatas);
        Log.e("FenneTix", "historyDatas拿取json---" + json);
        // An empty value, as written by the clear button, means no history. A stored empty array
        // parses to no entries, so isShowHistory(true) still hides the panel.
        if (TextUtils.isEmpty(json)) {
            isShowHistory(false);
            isShowSearch(false);
        } else {
            List<String> historyList = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // Appends rather than replaces, so this relies on historyDatas being empty when it is
            // called.
            historyDatas.addAll(historyList);
            historyAdapter.notifyDataChanged();
            isShowHistory(true);
            isShowSearch(false);
        }
    }

    /**
     * 设置搜索结果
     *
     * @param resultsListToPagination
     */
    private void setSearchResultData(ResultsListToPagination<GoodsInfoBean> resultsListToPagination) {
        // isLast is taken from the server on every successful page and drives the pull-up check.
        isLast = resultsListToPagination.getData().isLastPage();
        List<GoodsInfoBean> dataNow = resultsListToPagination.getData().getList();
        // Only the first page decides between the empty view and the list; later pages just
        // append, so an empty later page keeps the list shown.
        if(currentPageNo==1){
            if (dataNow.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                lv_result.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.GONE);
                lv_result.setVisibility(View.VISIBLE);
            }
        }
        searchDatas.addAll(dataNow);
        searchAdapter.notifyDataSetChanged();
        isShowSearch(true);
        // Walks the whole accumulated list, not only the new page, so on page 3 the items of pages
        // 1 to 3 are all passed to insertGoods, each as a zero-count entry built from the goods'
        // prices, units and stock figures.
        for (int i = 0; i < searchDatas.size(); i++) {
            GoodsInfoBean data = searchDatas.get(i);
            CommitCart commitCart = new CommitCart();
            commitCart.setGoodsId(data.getId());
            commitCart.setGoodsName(data.getGoodsName());
            commitCart.setGoodsLogo(data.getGoodsLogo());
            commitCart.setGoodsPics(data.getGoodsPics());
            commitCart.setPriceDesc(data.getPriceDesc());
            commitCart.setLittleUnit(data.getPriceUnit());
            commitCart.setBigUnit(data.getWholePriceSize());
            commitCart.setLittlePrice(data.getGgguoPrice());
            commitCart.setBigPrice(data.getWholeGgguoPrice());
            commitCart.setCount(0);
            commitCart.setMaxBuyCount(data.getMaxCount());
            commitCart.setSaleNum(data.getSaleNum());
            commitCart.setInitNum(data.getInitNum());

            cartManager.insertGoods(commitCart);
        }
    }

    /**
     * 得到搜索结果数据
     *
     * @param searchKey 搜索关键字
     */
    private void getSearch(String searchKey) {
        // Sends the key with currentPageNo and currentPageSize as strings, so callers set the page
        // before calling. Status code 100000 leads to setSearchResultData; any other code shows
        // the server message and hides the result area.
        getNetCenter().GetNetCenter(this,
                RetrofitBuilder.CreateApi().getSearch(MyApplication.websiteNode(), searchKey, "" + currentPageNo, "" + currentPageSize), new Response() {
                    @Override
                    public void OK(Object o) {
                        ResultsListToPagination resultsListToPagination = (ResultsListToPagination) o;
                        if (resultsListToPagination.getStatusCode().equals("100000")) {
                            setSearchResultData(resultsListToPagination);
                        } else {
                            showToast(resultsListToPagination.getStatusMsg());
                            isShowSearch(false);
                        }
                    }

                    // A failed pull-up gives back the page it advanced to, so the next pull
                    // asks for it again.
                    @Override
                    public void Fail(Throwable throwable) {
                        showToast("网络不给力啊");
                        throwable.printStackTrace();
                        if (currentPageNo > 1) {
                            currentPageNo -= 1;
                        }
                        Complete();
                    }

                    @Override
                    public void Complete() {
                        // Either flag may be set, and each stops its own spinner; Fail calls this
                        // as well, so the spinners are also stopped after a failure.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            lv_result.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * 得到热门推荐
     */
    private void getHot() {
        // Loads hot keywords once, from initNetData. On success the list is replaced, the hot
        // panel shown and the result area hidden; Fail and Complete do nothing.
        getNetCenter().GetNetCenter(RetrofitBuilder.CreateApi().getHot(MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object o) {
                ResultsList searchHotBeanResultsList = (ResultsList) o;
                if (searchHotBeanResultsList.getStatusCode().equals("100000")) {
                    hotDatas = searchHotBeanResultsList.getData();
                    hotAdapter.setData(hotDatas);
                    isShowHot(true);
                    isShowSearch(false);
                } else {
                    showToast(searchHotBeanResultsList.getStatusMsg());
                    isShowHot(false);
                    isShowSearch(false);
                }
            }

            @Override
            public void Fail(Throwable throwable) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * Lets the SwipeRefreshLayout take a pull-down only when the first row sits at the very top of
     * the list; otherwise it is disabled so the gesture scrolls the list. An optional second
     * listener receives onScroll calls only, not scroll state changes.
     */
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout mySwipeRefreshLayout, AbsListView.OnScrollListener l) {
            this.mySwipeRefreshLayout = mySwipeRefreshLayout;
            this.mScrollListener = l;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
        public void onScroll(AbsListView view,  int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(lv_result != null){
                // The rows are read from the scrolled list itself. With no child rows,
                // getChildAt(0) has nothing to read, so the enabled state is left unchanged.
                if (view.getChildCount() > 0) {
                   int firstVisiblePosition = lv_result.getRefreshableView().getFirstVisiblePosition();
                    // Position 0 with its top edge at 0 means the list cannot scroll further up,
                    // the only case in which swipe refresh is enabled.
                    if (firstVisiblePosition == 0 && view.getChildAt(0).getTop() == 0) {
                        mySwipeRefreshLayout.setEnabled(true);
                    } else {
                        mySwipeRefreshLayout.setEnabled(false);
                    }
                }
            }
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
