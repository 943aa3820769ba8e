/*
 * A home-screen fragment that shows a top banner, a rotating notice line with a full-screen detail
 * popup, a second ad image and a list of activity goods, all filled from one home-data request.
 * getView binds the views and sets up the popup, jump handling, the cart observer and the goods
 * adapter. getHomeData clears the four bean lists, and a successful response refills them in place
 * through parseHomeData, which hands each list to its parse method. The goods adapter and the
 * notice ticker thread keep references to these same list objects, so they see refreshed content
 * without being rebuilt. Visibility is tracked by auto_tv, and tickerRunning stops the ticker when
 * getDestory runs.
 */
package com.fennetix.ggguo.api.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.banner.CustomBanner;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.search.SearchActivity;
import com.fennetix.ggguo.api.adapter.HomeItemAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.event.MessageEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.manager.HomeJumpManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.NetworkUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.AutoTextView;
import com.fennetix.ggguo.api.widget.HomeSwipeRefreshLayout;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_local;
    private TextView tv_search;
    private TextView broadcast_title;
    private TextView broadcast_content;

    private LinearLayout ll_search;
    private LinearLayout center_broadcast;

    private HomeSwipeRefreshLayout fresh;
    private ScrollView scov;

    private CardView cardview;

    private CustomBanner bannerView;
    private ImageView center_broadcast_logo;

    private AutoTextView tv_small_speakers;

    private RecyclerView rv_friuts;
    private HomeItemAdapter homeItemAdapter;

    private PopupWindow pop;

    private HomeBean homeBean;
    /**
     * Same list object the adapter receives at construction; getHomeData clears it and
     * parseHomeData refills it in place, so assigning a new list here would detach it from the
     * adapter.
     */
    private List<HomeBean.MainActivityListBean> mainGoodsBeans = new ArrayList<>();
    private List<HomeBean.TopListBean> broadcastBeans = new ArrayList<>();
    private List<HomeBean.CenterListBean> centerBroadcastBeans = new ArrayList<>();
    /**
     * Shared with the ticker thread, which keeps reading this object; a refresh can clear it
     * between ticks, which is why the ticker's UI code checks the size before each index.
     */
    private List<HomeBean.NoticeInfoListBean> noticeInfoListBeans = new ArrayList<>();
    /**
     * Banner image URLs in the same order as broadcastBeans, so banner page i matches list entry
     * i.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Created again only when the last one has ended (it ends at once when there are no
     * notices). Later refreshes reuse the running loop, which reads the same notice list object.
     */
    private Thread ScrollThread;
    /**
     * Set to false only in getDestory and never set back to true in this class; once false, any
     * new ticker thread returns at its first check.
     */
    private boolean tickerRunning = true;
    /**
     * Title and content of the notice now on screen; the click listeners read these fields when
     * tapped, not when created, so the popup shows the latest notice.
     */
    private String NoticeTitle;
    private String NoticeContent;

    private HomeJumpManager homeJumpManager;
    /**
     * True between onResume and onPause; while false the ticker still wakes every 5 s but skips
     * changing the text.
     */
    private boolean auto_tv = true;
    /**
     * Index of the next notice to show; it lives across refreshes and wraps to 0 once it reaches
     * the list size.
     */
    private int idx = 0;

    private CartManager cartManager;
    /**
     * Latest cart goods from cartManager.queryGoods, passed to the adapter whenever the cart or
     * the home data changes.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void getView(View view) {
        tv_local = view.findViewById(R.id.tv_local);
        ll_search = view.findViewById(R.id.ll_search);
        tv_search = view.findViewById(R.id.tv_search);
        fresh = view.findViewById(R.id.fresh);
        fresh.setColorSchemeResources(R.color.theme_color);
        fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner stops at once, so a later pull can refresh.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showToast("网络不给力啊");
                    fresh.setRefreshing(false);
                } else {
                    getHomeData();
                    // The spinner is stopped right after the request starts, not when the response
                    // arrives; Complete also stops it if it is still showing.
                    fresh.setRefreshing(false);
                }
            }
        });
        scov = view.findViewById(R.id.scov);
        bannerView = view.findViewById(R.id.bannerView);
        center_broadcast = view.findViewById(R.id.center_broadcast);
        center_broadcast_logo = view.findViewById(R.id.center_broadcast_logo);
        cardview = (CardView) view.findViewById(R.id.cardview);

        tv_small_speakers = view.findViewById(R.id.tv_small_speakers);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_speakers, null);
        // The notice popup covers the whole window; tapping anywhere on its view dismisses it.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        broadcast_title = popView.findViewById(R.id.broadcast_title);
        broadcast_content = popView.findViewById(R.id.broadcast_content);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        rv_friuts = view.findViewById(R.id.rv_friuts);

        tv_local.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        homeJumpManager = new HomeJumpManager(getActivity());
        // A category jump switches the host to its category tab, then posts the category id on
        // EventBus; the cast requires this fragment to sit in MainActivity.
        homeJumpManager.setToCategoryListener(new HomeJumpManager.JumpToCategoryListener() {
            @Override
            public void toCategory(String categoryId) {
                ((MainActivity) getContext()).clearState();
                ((MainActivity) getContext()).showCategory();
                EventBus.getDefault().post(new MessageEvent(categoryId));
            }
        });

        cartManager = new CartManager(getActivity());
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double amount) {
                // The red dot count is shown only for a logged-in user, but the adapter's cart
                // data is refreshed either way.
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    ((MainActivity) getContext()).showCartRedDot(count);
                }
                commitBeans = cartManager.queryGoods();
                // Cart changes can arrive before initAdapterToMainGoods has run, hence the null
                // check.
                if (homeItemAdapter != null) {
                    homeItemAdapter.setCommitBeans(commitBeans);
                    homeItemAdapter.notifyDataSetChanged();
                }
            }
        });

        // 更新购物车角标
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {
            int myCartCount = cartManager.queryCartCountAndChoose();
            ((MainActivity) getContext()).showCartRedDot(myCartCount);
        }

        // The adapter must exist before the first response, because parseMainGoodsData uses
        // homeItemAdapter without a null check.
        initAdapterToMainGoods();
    }

    @Override
    protected void getDataTo() {
        // 获取首页数据
        getHomeData();
    }

    @Override
    protected void getDestory() {
        if (ScrollThread != null) {
            if (ScrollThread.isAlive()) {
                // The ticker sees the flag only after its current 5 s sleep, so it can still tick
                // once after this returns.
                tickerRunning = false;
            }
            ScrollThread = null;
        }
        // Pairs with registerOberver in getView, so cart updates stop reaching this fragment's
        // views.
        cartManager.unRegisterObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        auto_tv = true;
        if (homeItemAdapter != null) {
            // Redraws the goods rows from the adapter's current data when the fragment returns to
            // view.
            homeItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        auto_tv = false;
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Passes the current hint text, the hotData set by parseHomeData, to the search
                // screen.
                intent.putExtra("searchKey", tv_search.getText().toString().trim());
                getActivity().startActivity(intent);
                break;
        }
    }

    private void initAdapterToMainGoods() {
        homeItemAdapter = new HomeItemAdapter(getActivity(), cartManager, mainGoodsBeans);
        rv_friuts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_friuts.setAdapter(homeItemAdapter);

        homeItemAdapter.setItemClickListener(new HomeItemAdapter.ItemClickListener() {
            @Override
            public void onMoreClick(View view, int pos) {
                HomeBean.MainActivityListBean mainActivityBean = mainGoodsBeans.get(pos);
                int type = 1;
                // An empty jump type falls back to 1; otherwise the string is parsed, e.g. "2"
                // gives jump type 2.
                if(!mainActivityBean.getJumpType().isEmpty()){
                    type = Integer.parseInt(mainActivityBean.getJumpType());
                }
                homeJumpManager.jump(type, mainActivityBean.getLinkUrl(), "");
            }
        });
    }


    private void autoTextScroll(final List<HomeBean.NoticeInfoListBean> list) {
        // Only one ticker thread runs. A refresh that refills the list does not start another
        // while it runs.
        if (ScrollThread != null && ScrollThread.isAlive()) {
            return;
        }
        // The thread posts the first notice to the UI thread at once, then, if the list had
        // entries at start, wakes every 5 s to show the next; with an empty list it ends right
        // after the first post.
        ScrollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!tickerRunning) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows entry 0 immediately so the line is not blank while the thread
                        // sleeps.
                        if (list.size() > 0) {
                            NoticeTitle = list.get(0).getTitle();
                            NoticeContent = list.get(0).getContent();
                            tv_small_speakers.setText(list.get(0).getTitle());
                            tv_small_speakers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    broadcast_title.setText(NoticeTitle);
                                    broadcast_content.setText(NoticeContent);
                                    pop.showAtLocation(fresh, Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    }
                });
                if (list.size() > 0) {
                    while (true) {
                        try {
                            // An interrupt only ends this sleep early. The loop goes on until tickerRunning
                            // is false.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                        if (!tickerRunning) {
                            return;
                        }
                        // Called on each tick from the ticker thread, even while auto_tv is false.
                        tv_small_speakers.next();
                        if (auto_tv) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checked on the UI thread because a refresh may have
                                    // cleared the list after the tick began. Worked wrap: with 3
                                    // notices, idx 3 becomes 0; if a refresh shrinks the list to 2
                                    // while idx is 2, it also resets to 0 before indexing.
                                    if (list.size() > 0) {
                                        if (idx >= list.size()) {
                                            idx = 0;
                                        }
                                        NoticeTitle = list.get(idx).getTitle();
                                        NoticeContent = list.get(idx).getContent();
                                        tv_small_speakers.setText(list.get(idx).getTitle());
                                        tv_small_speakers.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                broadcast_title.setText(NoticeTitle);
                                                broadcast_content.setText(NoticeContent);
                                                pop.showAtLocation(fresh, Gravity.CENTER, 0, 0);
                                            }
                                        });
                                        // Advanced after display, so the next tick shows the
                                        // following entry.
                                        idx++;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        ScrollThread.start();
    }

    private void parseHomeData(BaseResult<HomeBean> result) {
        // hotData becomes the search hint and is also saved to preferences.
        homeBean = result.getData();
        String hotData = homeBean.getHotData();
        tv_search.setText(hotData);
        SpUtils.saveValue(SpCode.hotData, hotData);
        // Each list was cleared by getHomeData before the request, so appending leaves exactly the
        // server's entries.
        broadcastBeans.addAll(homeBean.getTopList());
        parseBroadcastData(broadcastBeans);
        noticeInfoListBeans.addAll(homeBean.getNoticeInfoList());
        parseNoticeData(noticeInfoListBeans);
        centerBroadcastBeans.addAll(homeBean.getCenterList());
        parseCenterBroadcastData(centerBroadcastBeans);
        mainGoodsBeans.addAll(homeBean.getMainActivityList());
        parseMainGoodsData(mainGoodsBeans);
    }

    // 顶级广告
    private void parseBroadcastData(final List<HomeBean.TopListBean> list) {
        // Rebuilt from scratch on every parse so refreshes do not repeat banner pages.
        imgs.clear();
        // An empty banner list hides the banner and leaves the old pages and click listener
        // untouched.
        if (list.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String picUrl = list.get(i).getAdLogo();
            imgs.add(picUrl);
        }
        bannerView.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                // Loads each page's URL into the view made by createView and shows the default
                // banner image if loading fails.
                Glide.with(context).load(data).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.default_icon_banner).into((ImageView) view);
            }
        }, imgs);
        bannerView.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int position, String data) {
                // position indexes this list directly, relying on imgs having been built in the
                // same order.
                HomeBean.TopListBean banner = list.get(position);
                int type = 1;
                // Same rule as the goods list: an empty jump type means 1, otherwise the parsed
                // number is used.
                if(!banner.getJumpType().isEmpty()){
                    type = Integer.parseInt(banner.getJumpType());
                }
                homeJumpManager.jump(type, banner.getLinkUrl(), banner.getAdTheme());
            }
        });
        bannerView.setCurrentItem(0);
        // With one image the banner does not turn; with two or more it turns, with 3600 passed as
        // the interval.
        if (imgs.size() == 1) {
            bannerView.stopTurning();
        } else {
            bannerView.startTurning(3600);
        }
    }

    // 次级广告
    private void parseCenterBroadcastData(List<HomeBean.CenterListBean> beans) {
        if (beans != null && beans.size() > 0) {
            // Only the first center ad is used; the rest of the list is ignored.
            final HomeBean.CenterListBean centerBean0 = beans.get(0);
            // An empty logo hides the container but the click listener below is still attached to
            // the image view.
            if (centerBean0.getAdLogo().isEmpty()) {
                center_broadcast.setVisibility(View.GONE);
            } else {
                // 设置图片
                Glide.with(getActivity()).load(centerBean0.getAdLogo()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(center_broadcast_logo);
            }
            center_broadcast_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = 1;
                    if(!centerBean0.getJumpType().isEmpty()){
                        type = Integer.parseInt(centerBean0.getJumpType());
                    }
                    homeJumpManager.jump(type, centerBean0.getLinkUrl(), centerBean0.getAdTheme());
                }
            });
        } else {
            // Covers both a null list and an empty one.
            center_broadcast.setVisibility(View.GONE);
        }
    }

    // 公告
    private void parseNoticeData(List<HomeBean.NoticeInfoListBean> list) {
        try {
            // Any exception from starting the ticker is logged and swallowed so the rest of
            // parseHomeData still runs.
            autoTextScroll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 商品 - 活动商品
    private void parseMainGoodsData(List<HomeBean.MainActivityListBean> mainGoodsBeans) {
        // Gives the adapter a fresh cart snapshot to go with the goods list that parseHomeData
        // just refilled in place.
        commitBeans = cartManager.queryGoods();
        homeItemAdapter.setCommitBeans(commitBeans);
    }

    // 获取首页数据
    private void getHomeData() {
        // Clearing happens before the network check, so with no network the goods and notice lists
        // end up empty; the running ticker then skips updates because its size checks fail.
        broadcastBeans.clear();
        noticeInfoListBeans.clear();
        centerBroadcastBeans.clear();
        mainGoodsBeans.clear();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast("当前暂无网络，请检查网络状态");
            return;
        }
        getRetrofit().getHttp(
                getActivity(),
                RetrofitBuilder.CreateApi().getHome(MyApplication.websiteNode(), SpUtils.getStringValue(SpCode.shopId)),
                new Response() {
                    @Override
                    public void OK(Object obj) {
                        BaseResult<HomeBean> baseResult = (BaseResult<HomeBean>) obj;
                        // Only status code "100000" counts as success; any other status shows the
                        // server message and hides the goods list.
                        if (baseResult.getStatusCode().equals("100000")) {
                            if (scov != null) {
                                // Scrolls back to the top so the refreshed banner is in view.
                                scov.scrollTo(0, 0);
                            }
                            rv_friuts.setVisibility(View.VISIBLE);
                            parseHomeData(baseResult);
                        } else {
                            showToast(baseResult.getStatusMsg());
                            rv_friuts.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void Fail(Throwable e) {
                        e.printStackTrace();
                        // Any request failure logs the error, shows a toast and hides the goods
                        // list.
                        showToast("当前暂无水果");
                        rv_friuts.setVisibility(View.GONE);
                    }

                    @Override
                    public void Complete() {
                        // Runs after OK or Fail, stopping the spinner if it is still shown.
                        if (fresh.isRefreshing()) {
                            fresh.setRefreshing(false);
                        }
                    }
                }
        );
    }
}
