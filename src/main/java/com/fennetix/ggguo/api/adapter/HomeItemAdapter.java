/*
 * Builds the home page as a list of activity sections, each with a title, a "more" link and a
 * nested goods grid. perRowGoodsNum picks one of three layouts. Every layout uses a six-span
 * GridLayoutManager with a fixed span size and a matching child adapter, so 1, 2 or 3 goods fit
 * per row. Each child adapter reports add-cart taps back here. The handler makes sure a cart
 * record exists in CartManager, reloads the cart, checks the stock and purchase limit, and then
 * raises the count by one. setCommitBeans refreshes the shared cart list that the child adapters
 * read for their badges.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板类
 */
public class HomeItemAdapter extends RecyclerView.Adapter {
    private List<HomeBean.MainActivityListBean> list;
    /**
     * Handed by reference to each child adapter created in onBindViewHolder. setCommitBeans fills
     * it in place, while the add-cart handlers point this field at a freshly queried list, which
     * only child adapters created afterwards receive.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;
    private CartManager cartManager;

    public HomeItemAdapter(Context mcontext, CartManager cartManager,List<HomeBean.MainActivityListBean> data) {
        this.context = mcontext;
        this.cartManager = cartManager;
        this.list = data;
    }

    /**
     * Clears and refills the current list object rather than swapping it, then rebinds every
     * section so the child adapters are rebuilt with the new counts.
     */
    public void setCommitBeans(List<CommitBean> data){
        this.commitBeans.clear();
        this.commitBeans.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_goods, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The section object is captured by the callbacks below, so their pos values index into
        // this section's goods list.
        final HomeBean.MainActivityListBean item = list.get(position);
        ((RecyclerHolder)holder).ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed on is the section index. itemClickListener must be set
                // through setItemClickListener before the user can tap.
                itemClickListener.onMoreClick(view,position);
            }
        });
        ((RecyclerHolder) holder).tv_lab.setText(item.getName());
        // A value other than 1, 2 or 3 sets no layout manager or adapter on the nested list.
        if (item.getPerRowGoodsNum() == 1){
            // Six spans let one manager serve every layout: span size 6 gives one cell per row, 3
            // gives two and 2 gives three. Vertical scrolling is turned off so the outer list
            // handles the scrolling.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,6) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 6;
                }
            });
            ((RecyclerHolder) holder).item_goods_list.setLayoutManager(gridLayoutManager);
            // A new child adapter is built on every bind, with the commitBeans reference current
            // at that moment.
            Home1Adapter adapter = new Home1Adapter(context,commitBeans, item.getActivityGoodsList());
            ((RecyclerHolder) holder).item_goods_list.setAdapter(adapter);
            adapter.setAddCartClickListener(new Home1Adapter.AddCartClickListener() {
                @Override
                public void AddCartClick(View view, int pos) {
                    final GoodsInfoBean goods = item.getActivityGoodsList().get(pos).getGoodsInfo();
                    final String goodsId = goods.getId();

                    // A record is inserted only when the goods is absent, so repeated taps raise
                    // one entry instead of adding duplicates.
                    boolean inCart = cartManager.isGoodsById(goodsId);
                    if (!inCart){
                        CommitBean cartBean = new CommitBean();
                        cartBean.setGoodsId(goods.getId());
                        cartBean.setGoodsName(goods.getGoodsName());
                        cartBean.setGoodsLogo(goods.getGoodsLogo());
                        cartBean.setGoodsPics(goods.getGoodsPics());
                        cartBean.setPriceDesc(goods.getPriceDesc());
                        cartBean.setLittleUnit(goods.getPriceUnit());
                        cartBean.setBigUnit(goods.getWholePriceSize());
                        cartBean.setLittlePrice(goods.getGgguoPrice());
                        cartBean.setBigPrice(goods.getWholeGgguoPrice());
                        // The new record starts at 0, and the increment further down makes the
                        // first tap store 1.
                        cartBean.setCount(0);
                        cartBean.setMaxBuyCount(goods.getMaxCount());
                        cartBean.setSaleNum(goods.getSaleNum());
                        cartBean.setInitNum(goods.getInitNum());
                        cartManager.insertGoods(cartBean);
                    }

                    //重置购物车数据
                    commitBeans = cartManager.queryGoods();
                    //查询是否已经添加到购物车
                    CommitBean cartBean = null;
                    // There is no break, so when ids repeat the last match wins, unlike the
                    // first-match search in Home3Adapter.
                    for (int n = 0; n< commitBeans.size(); n++){
                        if (goodsId.equals(commitBeans.get(n).getGoodsId())){
                            cartBean = commitBeans.get(n);
                        }
                    }
                    // cartBean is null only when the reloaded cart has no entry for this id, and
                    // then the tap does nothing.
                    if (cartBean !=null){
                        int count = cartBean.getCount();
                        int stock;
                        String stockTip = "商品抢光了，正在补货中..";
                        //判断是否有限购数量
                        if (goods.getMaxCount()>0){
                            //取最小值
                            stock = (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum()))?(goods.getInitNum()-goods.getSaleNum()):(goods.getMaxCount());
                            // When maxCount equals the remaining stock, for example both are 3,
                            // the limit tip is used, because only a strictly larger maxCount picks
                            // the sold-out tip.
                            if (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum())){
                                stockTip = "商品抢光了，正在补货中..";
                            }else {
                                stockTip = "该商品最多购买"+goods.getMaxCount()+"份";
                            }
                        }else {
                            // A maxCount of zero or below means no limit, so only the remaining
                            // stock applies.
                            stock =goods.getInitNum()-goods.getSaleNum();
                        }
                        //已达可购买数量
                        if (stock<=cartBean.getCount()){
                            ToastUtils.showShortToast(stockTip);
                            return;
                        }
                        //购物车数量加一
                        cartManager.updateGoods(goods,count+1,1);
                        ToastUtils.showShortToast("添加成功");
                    }
                }
            });
        }else if (item.getPerRowGoodsNum() == 2){
            // Same flow as the one-per-row branch, but span size 3 places two cells per row,
            // filled by Home2Adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,6) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 3;
                }
            });
            ((RecyclerHolder) holder).item_goods_list.setLayoutManager(gridLayoutManager);
            Home2Adapter adapter = new Home2Adapter(context,commitBeans, item.getActivityGoodsList());
            ((RecyclerHolder) holder).item_goods_list.setAdapter(adapter);
            adapter.setAddCartClickListener(new Home2Adapter.AddCartClickListener() {
                @Override
                public void AddCartClick(View view, int pos) {
                    final GoodsInfoBean goods = item.getActivityGoodsList().get(pos).getGoodsInfo();
                    final String goodsId = goods.getId();

                    boolean inCart = cartManager.isGoodsById(goodsId);
                    if (!inCart){
                        CommitBean cartBean = new CommitBean();
                        cartBean.setGoodsId(goods.getId());
                        cartBean.setGoodsName(goods.getGoodsName());
                        cartBean.setGoodsLogo(goods.getGoodsLogo());
                        cartBean.setGoodsPics(goods.getGoodsPics());
                        cartBean.setPriceDesc(goods.getPriceDesc());
                        cartBean.setLittleUnit(goods.getPriceUnit());
                        cartBean.setBigUnit(goods.getWholePriceSize());
                        cartBean.setLittlePrice(goods.getGgguoPrice());
                        cartBean.setBigPrice(goods.getWholeGgguoPrice());
                        cartBean.setCount(0);
                        cartBean.setMaxBuyCount(goods.getMaxCount());
                        cartBean.setSaleNum(goods.getSaleNum());
                        cartBean.setInitNum(goods.getInitNum());
                        cartManager.insertGoods(cartBean);
                    }

                    //重置购物车数据
                    commitBeans = cartManager.queryGoods();
                    //查询是否已经添加到购物车
                    CommitBean cartBean = null;
                    for (int n = 0; n< commitBeans.size(); n++){
                        if (goodsId.equals(commitBeans.get(n).getGoodsId())){
                            cartBean = commitBeans.get(n);
                        }
                    }
                    if (cartBean !=null){
                        int count = cartBean.getCount();
                        int stock;
                        String stockTip = "商品抢光了，正在补货中..";
                        //判断是否有限购数量
                        if (goods.getMaxCount()>0){
                            //取最小值
                            stock = (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum()))?(goods.getInitNum()-goods.getSaleNum()):(goods.getMaxCount());
                            if (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum())){
                                stockTip = "商品抢光了，正在补货中..";
                            }else {
                                stockTip = "该商品最多购买"+goods.getMaxCount()+"份";
                            }
                        }else {
                            stock =goods.getInitNum()-goods.getSaleNum();
                        }
                        //已达可购买数量
                        if (stock<=cartBean.getCount()){
                            ToastUtils.showShortToast(stockTip);
                            return;
                        }
                        //购物车数量加一
                        cartManager.updateGoods(goods,count+1,1);
                        ToastUtils.showShortToast("添加成功");
                    }
                }
            });
        }else if (item.getPerRowGoodsNum() == 3){
            // Same flow again, with span size 2 for three cells per row, filled by Home3Adapter,
            // which shows at most six goods.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,6) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
            ((RecyclerHolder) holder).item_goods_list.setLayoutManager(gridLayoutManager);
            Home3Adapter adapter = new Home3Adapter(context, commitBeans,item.getActivityGoodsList());
            ((RecyclerHolder) holder).item_goods_list.setAdapter(adapter);
            adapter.setAddCartClickListener(new Home3Adapter.AddCartClickListener() {
                @Override
                public void AddCartClick(View view, int pos) {
                    final GoodsInfoBean goods = item.getActivityGoodsList().get(pos).getGoodsInfo();
                    final String goodsId = goods.getId();

                    boolean inCart = cartManager.isGoodsById(goodsId);
                    if (!inCart){
                        CommitBean cartBean = new CommitBean();
                        cartBean.setGoodsId(goods.getId());
                        cartBean.setGoodsName(goods.getGoodsName());
                        cartBean.setGoodsLogo(goods.getGoodsLogo());
                        cartBean.setGoodsPics(goods.getGoodsPics());
                        cartBean.setPriceDesc(goods.getPriceDesc());
                        cartBean.setLittleUnit(goods.getPriceUnit());
                        cartBean.setBigUnit(goods.getWholePriceSize());
                        cartBean.setLittlePrice(goods.getGgguoPrice());
                        cartBean.setBigPrice(goods.getWholeGgguoPrice());
                        cartBean.setCount(0);
                        cartBean.setMaxBuyCount(goods.getMaxCount());
                        cartBean.setSaleNum(goods.getSaleNum());
                        cartBean.setInitNum(goods.getInitNum());
                        cartManager.insertGoods(cartBean);
                    }

                    //重置购物车数据
                    commitBeans = cartManager.queryGoods();
                    //查询是否已经添加到购物车
                    CommitBean cartBean = null;
                    for (int n = 0; n< commitBeans.size(); n++){
                        if (goodsId.equals(commitBeans.get(n).getGoodsId())){
                            cartBean = commitBeans.get(n);
                        }
                    }
                    if (cartBean !=null){
                        int count = cartBean.getCount();
                        int stock;
                        String stockTip = "商品抢光了，正在补货中..";
                        //判断是否有限购数量
                        if (goods.getMaxCount()>0){
                            //取最小值
                            stock = (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum()))?(goods.getInitNum()-goods.getSaleNum()):(goods.getMaxCount());
                            if (goods.getMaxCount()>(goods.getInitNum()-goods.getSaleNum())){
                                stockTip = "商品抢光了，正在补货中..";
                            }else {
                                stockTip = "该商品最多购买"+goods.getMaxCount()+"份";
                            }
                        }else {
                            stock =goods.getInitNum()-goods.getSaleNum();
                        }
                        //已达可购买数量
                        if (stock<=cartBean.getCount()){
                            ToastUtils.showShortToast(stockTip);
                            return;
                        }
                        //购物车数量加一
                        cartManager.updateGoods(goods,count+1,1);
                        ToastUtils.showShortToast("添加成功");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per section. Unlike the goods cells, this count has no cap.
        return list.size();
    }

    /**
     * Holds the section title, the "more" link and the nested goods list, looked up once per
     * inflated row.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_more;
        TextView tv_lab;
        RecyclerView item_goods_list;

        private RecyclerHolder(View view) {
            super(view);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            tv_lab = (TextView) view.findViewById(R.id.tv_lab);
            item_goods_list = (RecyclerView) view.findViewById(R.id.item_goods_list);
        }
    }

    public interface ItemClickListener {
        void onMoreClick(View view, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
