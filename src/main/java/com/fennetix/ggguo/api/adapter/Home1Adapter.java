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
 * 首页活动商品，每行一个
 */
public class Home1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeBean.MainActivityListBean.ActivityGoodsListBean> list;
    private List<CommitBean> commitBeans = new ArrayList<>();
    private Context mContext;
    private AddCartClickListener addCartClickListener;

    public Home1Adapter(Context context, List<CommitBean> commitBeans,List<HomeBean.MainActivityListBean.ActivityGoodsListBean> list) {
        this.mContext = context;
        this.commitBeans = commitBeans;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_view1, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GoodsInfoBean goods = list.get(position).getGoodsInfo();
        Glide.with(mContext).load(goods.getGoodsLogo()).placeholder(R.mipmap.default_icon_goods).into(((RecyclerHolder) holder).iv_good_img);
        String[] special = goods.getGoodsPics().split("@");
        if (special.length>=1){
            String img = special[0];
            if (img.endsWith(".mp4")){
                ((RecyclerHolder) holder).iv_play_video.setVisibility(View.VISIBLE);
            }else {
                ((RecyclerHolder) holder).iv_play_video.setVisibility(View.GONE);
            }
        }else {
            ((RecyclerHolder) holder).iv_play_video.setVisibility(View.GONE);
        }
        ((RecyclerHolder) holder).tv_goods_name.setText(goods.getGoodsName());
        if (SpUtils.getBooleanValue(SpCode.isLogin)){
            ((RecyclerHolder) holder).tv_price.setText(""+goods.getGgguoPrice());
            ((RecyclerHolder) holder).tv_priceUnit.setText(""+goods.getPriceUnit());
            CommitBean commitBean = null;
            for (int n = 0; n <commitBeans.size();n++){
                if (commitBeans.get(n).getGoodsId().equals(goods.getId())){
                    commitBean  = commitBeans.get(n);
                    break;
                }
            }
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
        }
        //是否售罄
        boolean isSoldOut = (goods.getInitNum()-goods.getSaleNum())<=0;
        if (isSoldOut){
            ((RecyclerHolder) holder).ll_over.setVisibility(View.VISIBLE);
        }else {
            ((RecyclerHolder) holder).ll_over.setVisibility(View.GONE);
        }
        //点击加入购物车
        ((RecyclerHolder) holder).iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SpUtils.getBooleanValue(SpCode.isLogin)){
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
                goodsDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(goodsDetail);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size()<6?list.size():6;
    }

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
