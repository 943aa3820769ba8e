/*
 * Binds each goods entry of one home-page section into a cell: a Glide-loaded logo, a play marker
 * when the first '@'-separated picture ends in ".mp4", the name, a price that shows only when the
 * stored login flag is set, a cart-count badge, and a sold-out overlay. The badge count comes from
 * the shared CommitBean list passed in by the creator, matched by goods id. A tap on the add-cart
 * icon goes to the listener registered through setAddCartClickListener, or opens the login screen
 * when the user is logged out. A tap on the goods info opens the details screen. The listener must
 * be set before the user can tap.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.HomeBean;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页实现类
 */
public class Home3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Goods of this section, held by reference. Positions passed to the add-cart listener index
     * into this list.
     */
    private List<HomeBean.MainActivityListBean.ActivityGoodsListBean> list;
    /**
     * Cart entries used only to fill the badge. The constructor replaces this reference with the
     * caller's list, so changes the caller makes to that list appear on the next bind.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();
    private Context mContext;
    private AddCartClickListener addCartClickListener;

    public Home3Adapter(Context context, List<CommitBean> commitBeans,List<HomeBean.MainActivityListBean.ActivityGoodsListBean> list) {
        this.mContext = context;
        this.commitBeans = commitBeans;
        this.list = list;
    }

    /**
     * Three goods a row; Home1Adapter and Home2Adapter show the same rows in their own layouts.
     */
    protected int getItemLayout() {
        return R.layout.item_main_view3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated with the parent's layout params but not attached, because
        // RecyclerView attaches the returned holder's view itself.
        View view = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GoodsInfoBean goods = list.get(position).getGoodsInfo();
        Glide.with(mContext).load(goods.getGoodsLogo()).placeholder(R.mipmap.default_icon_goods).into(((RecyclerHolder) holder).iv_good_img);
        String[] pics = goods.getGoodsPics().split("@");
        if (pics.length>=1){
            String img = pics[0];
            if (img.endsWith(".mp4")){
                ((RecyclerHolder) holder).iv_play_video.setVisibility(View.VISIBLE);
            }else {
                ((RecyclerHolder) holder).iv_play_video.setVisibility(View.GONE);
            }
        }else {
            ((RecyclerHolder) holder).iv_play_video.setVisibility(View.GONE);
        }
        ((RecyclerHolder) holder).tv_goods_name.setText(goods.getGoodsName());
        // The login flag is read again on every bind, so rebinding after a login or logout
        // switches between the real price and the " - -" placeholder.
        if (SpUtils.getBooleanValue(SpCode.isLogin)){
            ((RecyclerHolder) holder).tv_price.setText(""+goods.getGgguoPrice());
            ((RecyclerHolder) holder).tv_priceUnit.setText(""+goods.getPriceUnit());
            // Linear search that stops at the first cart entry whose goods id equals this goods'
            // id. It stays null when the goods is not in the cart.
            CommitBean commitBean = null;
            for (int n = 0; n <commitBeans.size();n++){
                if (commitBeans.get(n).getGoodsId().equals(goods.getId())){
                    commitBean  = commitBeans.get(n);
                    break;
                }
            }
            // A missing entry and a zero count both hide the badge. It is reset to "0" so a
            // recycled holder does not show an old count.
            if (commitBean ==null||commitBean.getCount()==0){
                ((RecyclerHolder) holder).tv_cart_number.setText("0");
                ((RecyclerHolder) holder).tv_cart_number.setVisibility(View.GONE);
            }else if (commitBean.getCount()>0){
                ((RecyclerHolder) holder).tv_cart_number.setText(""+commitBean.getCount());
                ((RecyclerHolder) holder).tv_cart_number.setVisibility(View.VISIBLE);
            }
        }else {
            ((RecyclerHolder) holder).tv_price.setText(" - -");
            ((RecyclerHolder) holder).tv_priceUnit.setText(""+goods.getPriceUnit());
            ((RecyclerHolder) holder).tv_cart_number.setVisibility(View.GONE);
        }
        //是否售罄
        boolean isSoldOut = (goods.getInitNum()-goods.getSaleNum())<=0;
        // For example, initNum 10 and saleNum 10 give 0 and show the overlay. A sale count above
        // the initial count also counts as sold out.
        if (isSoldOut){
            ((RecyclerHolder) holder).ll_over.setVisibility(View.VISIBLE);
        }else {
            ((RecyclerHolder) holder).ll_over.setVisibility(View.GONE);
        }
        //点击加入购物车
        ((RecyclerHolder) holder).iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked again at tap time, so a user who logs out after the bind is
                // sent to login instead of reaching the listener.
                if (SpUtils.getBooleanValue(SpCode.isLogin)){
                    // The position is the one captured when this holder was bound.
                    addCartClickListener.AddCartClick(view,position);
                }else {
                    mContext.startActivity(new Intent(mContext, LoginToPwdActivity.class));
                }
            }
        });
        ((RecyclerHolder) holder).ll_good_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goodsDetail = new Intent(mContext, GoodsDetailsActivity.class);
                goodsDetail.putExtra("goodsId",goods.getId());
                // FLAG_ACTIVITY_NEW_TASK lets the details screen start even when mContext is not
                // an Activity context.
                goodsDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(goodsDetail);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Shows at most six cells. For example, 8 goods give 6 cells and 4 goods give 4.
        return list.size()<6?list.size():6;
    }

    /**
     * Looks up the cell's child views once per inflated view, so later binds reuse them.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_good_info,ll_over;
        ImageView iv_good_img;
        ImageView iv_play_video;
        TextView tv_goods_name;
        TextView tv_price,tv_priceUnit;
        ImageView iv_add_cart;
        TextView tv_cart_number;

        private RecyclerHolder(View view) {
            super(view);
            ll_good_info = (LinearLayout) view.findViewById(R.id.ll_good_info);
            iv_good_img = (ImageView) view.findViewById(R.id.iv_good_img);
            iv_play_video = (ImageView) view.findViewById(R.id.iv_play_video);
            ll_over = (LinearLayout) view.findViewById(R.id.ll_over);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_priceUnit = (TextView) view.findViewById(R.id.tv_priceUnit);
            iv_add_cart = (ImageView) view.findViewById(R.id.iv_add_cart);
            tv_cart_number = (TextView) view.findViewById(R.id.tv_cart_number);
        }
    }

    public interface AddCartClickListener {
        void AddCartClick(View view, int position);
    }

    public void setAddCartClickListener(AddCartClickListener addCartClickListener){
        this.addCartClickListener = addCartClickListener;
    }
}
