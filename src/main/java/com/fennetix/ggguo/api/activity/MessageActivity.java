/*
 * Shows a paged list of notifications fetched from the server for the stored shop and token, 10
 * per page. A pull-up on the PullToRefreshListView loads the next page and appends it, while the
 * SwipeRefreshLayout clears the list and reloads from page 1. Both paths call getMessageList. Its
 * response sets isLast from the server and hands the rows to setDataView, and Complete ends
 * whichever loading indicator the isRefresh and isLoadMore flags name. A scroll listener lets the
 * swipe gesture start only when the list sits at its very top.
 */
package com.fennetix.ggguo.api.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.MessageAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResultsPage;
import com.fennetix.ggguo.api.bean.MessageBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    private PullToRefreshListView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<MessageBean> list_data;
    private MessageAdapter mAdapter;
    private LinearLayout ll_no_data;

    /**
     * Paging state: currentPageNo is the page last requested, starting at 1, and isLast is copied
     * from each response to stop further pull-ups.
     */
    private int currentPageNo=1;
    private int currentPageSize=10;
    private boolean isLast=false;

    /**
     * Each flag is set once its gesture has started a load, and Complete reads them to decide
     * which indicator to stop.
     */
    private boolean isRefresh=false;
    private boolean isLoadMore=false;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_message;
    }

    @Override
    protected void getView()
    {
        setTitle("通知");
        setShowTitle(true,true,false);
        ll_no_data= findViewById(R.id.ll_no_data);

        swipeRefreshLayout= findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new swipeRefeshLayout());
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        mListView= findViewById(R.id.list);
        // Only pulling from the end is enabled, so this list only loads more pages; pull-down
        // refresh comes from the SwipeRefreshLayout instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mListView.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        mListView.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在刷新中...");// 刷新时
        mListView.getLoadingLayoutProxy(true,false).setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示

        // 上啦加载
        mListView.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        mListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("拼命加载中...");// 刷新时
        mListView.getLoadingLayoutProxy(false,true).setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

        initAdapter();
    }

    @Override
    protected void getDataTo()
    {
        // initAdapter creates the list during getView, so this clear runs on an existing list, and
        // currentPageNo is still 1 here.
        list_data.clear();
        getMessageList();
    }

    @Override
    protected void getDestroy()
    {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // On the last page nothing is requested, and the footer is closed after 1000 ms so the
        // pull animation still finishes.
        if (isLast)
        {
            showToast("当前已经没有更多数据了");
            mListView.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    mListView.onRefreshComplete();
                }
            },1000);
        }else
        {
            // The page number is advanced before the request so the call asks for the next page;
            // Fail steps it back if the request fails.
            currentPageNo++;
            getMessageList();
            isLoadMore=true;
        }
    }

    //初始化适配器
    private void initAdapter()
    {
        list_data=new ArrayList<>();
        mAdapter=new MessageAdapter(MessageActivity.this,list_data);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(new GroupScrollListenerForPull(swipeRefreshLayout));
    }

    private void setDataView(BaseResultsPage<MessageBean> result)
    {
        // isLast comes from the server rather than from the row count, so a full page of 10 can
        // still be the last one.
        isLast=result.getData().isLastPage();
        List<MessageBean> list=result.getData().getList();

        // The empty view is decided only on page 1. For example, an empty page 3 leaves the list
        // visible with the earlier rows.
        if(currentPageNo==1)
        {
            if(list.size()==0)
            {
                ll_no_data.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else
            {
                ll_no_data.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        // Rows are appended, never replaced, so page 2 adds rows 11 to 20 after the first ten;
        // reloads rely on the caller clearing list_data first.
        list_data.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
    //获取消息列表
    public void getMessageList()
    {
        getRetrofit().getHttp(MessageActivity.this, RetrofitBuilder.CreateApi().getMessage(SpUtils.getStringValue(SpCode.shopId),SpUtils.getStringValue(SpCode.tokenId),currentPageNo+"",currentPageSize+""), new Response()
        {
            @Override
            public void OK(Object object)
            {
                BaseResultsPage<MessageBean> result=(BaseResultsPage<MessageBean>) object;
                // Responses with any other status are dropped without a message and leave the list
                // as it is.
                if (result.getStatusCode().equals("100000"))
                {
                    setDataView(result);
                }
            }

            @Override
            public void Fail(Throwable error) {
                showToast("网络不给力啊");
                // A failed pull-up gives back the page it advanced to, so the next pull asks for
                // it again.
                if (currentPageNo > 1)
                {
                    currentPageNo--;
                }
                // Complete is called here so that a failed load still stops the refresh spinner or
                // the pull-up footer.
                Complete();
            }

            @Override
            public void Complete()
            {
                if (isRefresh)
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore)
                {
                    mListView.onRefreshComplete();
                }
            }
        });
    }


    private class swipeRefeshLayout implements SwipeRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh()
        {
            // Clearing and notifying first empties the screen at once, and resetting to page 1
            // makes setDataView check the empty view again.
            list_data.clear();
            mAdapter.notifyDataSetChanged();
            currentPageNo=1;
            getMessageList();
            isRefresh=true;
        }
    }
    //list滚动监听
    private class GroupScrollListenerForPull implements AbsListView.OnScrollListener
    {
        private SwipeRefreshLayout mySwipeRefreshLayout;
        private AbsListView.OnScrollListener mScrollListener;

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout)
        {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
        }

        public GroupScrollListenerForPull(SwipeRefreshLayout swipeRefreshLayout, AbsListView.OnScrollListener scrollListener)
        {
            this.mySwipeRefreshLayout = swipeRefreshLayout;
            this.mScrollListener = scrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The rows are read from the scrolled list itself. With no child views yet, the swipe
            // state is left unchanged.
            if (mListView != null && view.getChildCount() > 0)
            {
                int firstVisiblePosition = mListView.getRefreshableView().getFirstVisiblePosition();
                // Swipe refresh is allowed only when item 0 is shown with its top at the edge, so
                // pulling down in the middle of the list scrolls it instead of refreshing.
                boolean enable = (firstVisiblePosition == 0) && (view.getChildAt(0).getTop() == 0);
                if (enable)
                {
                    // 启用swipeRefreshLayout
                    mySwipeRefreshLayout.setEnabled(true);
                } else
                {
                    // 禁用swipeRefreshLayout
                    mySwipeRefreshLayout.setEnabled(false);
                }
            }

            // A wrapped listener, passed through the second constructor, still receives every
            // scroll event.
            if (mScrollListener != null)
            {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
