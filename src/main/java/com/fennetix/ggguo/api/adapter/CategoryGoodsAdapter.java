/*
 * Renders the goods rows of a category list and fills each recycled row with the item's image, a
 * video marker, its text fields, prices, a sold-out overlay and the quantity already in the cart.
 * The adapter keeps the goods list and the cart list it was given and refills them in place
 * through setData and setCartData, and each refill triggers a redraw. getView joins the two lists
 * by comparing the cart entry's goods id with the goods id. Taps are passed to the
 * AddCartClickListener, which has to be set through setAddCartClickListener before any row is
 * tapped. The login flag read through SpUtils decides whether prices are shown and what the add
 * button does.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.List;

public class CategoryGoodsAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list object the constructor received; setData clears and refills it, so the
     * caller's list changes too.
     */
    private List<GoodsInfoBean> moreGoods;
    /**
     * Cart entries, used only to look up how many of each goods id are in the cart.
     */
    private List<CommitBean> commitBeans;
    private AddCartClickListener addCartClickListener;

    public CategoryGoodsAdapter(Context context, List<GoodsInfoBean> moreGoods, List<CommitBean> commitBeans) {
        this.context = context;
        this.moreGoods = moreGoods;
        this.commitBeans = commitBeans;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the contents in place rather than the reference; addAll at index 0 on a list just
     * cleared is the same as appending.
     */
    public void setData(List<GoodsInfoBean> moreGoods){
        this.moreGoods.clear();
        this.moreGoods.addAll(0,moreGoods);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the constructor's cart list in place, then redraws so each row's badge
     * picks up the new counts.
     */
    public void setCartData(List<CommitBean> commitBeans){
        this.commitBeans.clear();
        this.commitBeans.addAll(commitBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moreGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return moreGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setData reorders the goods.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        // The holder pattern runs findViewById only when a row is first inflated, and a reused row
        // carries its holder in its tag. Because rows are recycled, every view written below must
        // be set on each bind, or it keeps the previous item's state.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_category_goods,null);
            holder = new Viewholder();
            holder.iv_good_img = convertView.findViewById(R.id.iv_good_img);
            holder.iv_play_video = convertView.findViewById(R.id.iv_play_video);
            holder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
            holder.tv_priceDesc = convertView.findViewById(R.id.tv_priceDesc);
            holder.tv_singleNutWeight  = convertView.findViewById(R.id.tv_singleNutWeight);
            holder.tv_sizeDesc = convertView.findViewById(R.id.tv_sizeDesc);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_priceUnit = convertView.findViewById(R.id.tv_priceUnit);
            holder.iv_add_cart = convertView.findViewById(R.id.iv_add_cart);
            holder.tv_cart_number = convertView.findViewById(R.id.tv_cart_number);
            holder.ll_over = convertView.findViewById(R.id.ll_over);
            holder.ll_count_operating = convertView.findViewById(R.id.ll_count_operating);
            holder.iv_goods_cut = convertView.findViewById(R.id.iv_goods_cut);
            holder.iv_goods_add = convertView.findViewById(R.id.iv_goods_add);
            holder.tv_goods_count = convertView.findViewById(R.id.tv_goods_count);
            convertView.setTag(holder);
        }else {
            holder = (Viewholder)convertView.getTag();
        }
        final GoodsInfoBean goods = moreGoods.get(position);
        if (!TextUtils.isEmpty(goods.getGoodsLogo()))
            Glide.with(context).load(goods.getGoodsLogo()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.default_icon_goods).placeholder(R.mipmap.default_icon_goods).into(holder.iv_good_img);
        else {
            // Clears any pending Glide load on this recycled ImageView, so an image still loading
            // for an earlier item can't land on this row after the default icon is set.
            Glide.with(context).clear(holder.iv_good_img);
            holder.iv_good_img.setImageResource(R.mipmap.default_icon_goods);
        }
        String[] split = goods.getGoodsPics().split("@");
        if (split.length>=1){
            if (split[0].endsWith(".mp4")){
                holder.iv_play_video.setVisibility(View.VISIBLE);
            }else {
                holder.iv_play_video.setVisibility(View.GONE);
            }
        }else {
            holder.iv_play_video.setVisibility(View.GONE);
        }

        holder.tv_goods_name.setText(goods.getGoodsName());
        holder.tv_sizeDesc.setText(goods.getSizeDesc());
        holder.tv_singleNutWeight.setText(goods.getSingleNutWeight());
        // Logged-out users see dashes in place of the price and its description, but the price
        // unit is still shown.
        if (SpUtils.getBooleanValue(SpCode.isLogin)){
            holder.tv_priceDesc.setText(goods.getPriceDesc());
            holder.tv_price.setText("" + goods.getGgguoPrice());
            holder.tv_priceUnit.setText(goods.getPriceUnit());
        }else {
            holder.tv_priceDesc.setText("- -");
            holder.tv_price.setText(" - -");
            holder.tv_priceUnit.setText(goods.getPriceUnit());
        }
        //初始数量减去已售数量不大于0即无货
        if (moreGoods.get(position).getInitNum() - moreGoods.get(position).getSaleNum() <= 0){
            // For example, initNum 5 and saleNum 7 give -2, so oversold items also show the
            // overlay.
            holder.ll_over.setVisibility(View.VISIBLE);
        }else{
            holder.ll_over.setVisibility(View.GONE);
        }
        //循环遍历 判断购物车里是否存有此商品
        CommitBean finalCommitBean = null;
        // A linear scan of the cart for each row; the first entry with a matching goods id wins,
        // and any later duplicates are ignored.
        for(int i=0;i<commitBeans.size();i++){
            if (commitBeans.get(i).getGoodsId().equals((goods.getId()))){
                finalCommitBean = commitBeans.get(i);
                break;
            }
        }
        // A missing entry and a count of zero are treated the same: the badge text is reset to "0"
        // and hidden.
        if (finalCommitBean == null || finalCommitBean.getCount() == 0 ){
            holder.tv_cart_number.setText("0");
            holder.tv_cart_number.setVisibility(View.GONE);
        }else {
            if (finalCommitBean.getCount() > 0){
                holder.tv_cart_number.setText(finalCommitBean.getCount() + "");
                holder.tv_cart_number.setVisibility(View.VISIBLE);
            }
        }
        // Login is checked again at tap time rather than relying on the bind-time check. A
        // logged-out tap opens the password login screen instead of calling the listener.
        holder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtils.getBooleanValue(SpCode.isLogin)){
                    // Only the position is passed, so the listener has to index into the same
                    // goods list this adapter shows.
                    addCartClickListener.AddCartClick(v,position);
                }else {
                    context.startActivity(new Intent(context, LoginToPwdActivity.class));
                }
            }
        });

        // Copied into a final local so the plus and minus handlers can capture the cart entry
        // found above. They pass its goods id and current count and leave the new count to the
        // listener.
        final CommitBean finalCommitBean1 = finalCommitBean;
        holder.iv_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCartClickListener.addCartCount(finalCommitBean1,finalCommitBean1.getGoodsId(),finalCommitBean1.getCount());
            }
        });
        holder.iv_goods_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCartClickListener.delCartCount(finalCommitBean1,finalCommitBean1.getGoodsId(),finalCommitBean1.getCount());
            }
        });
        return convertView;
    }

    /**
     * Cache of each row's child views, stored in the row's tag.
     */
    private class Viewholder{
        ImageView iv_good_img;
        ImageView iv_play_video;
        TextView tv_goods_name;
        TextView tv_priceDesc;
        TextView tv_singleNutWeight;
        TextView tv_sizeDesc;
        TextView tv_price;
        TextView tv_priceUnit;
        TextView tv_cart_number;
        ImageView iv_add_cart;
        LinearLayout ll_over,ll_count_operating;
        TextView tv_goods_count;
        ImageView iv_goods_cut,iv_goods_add;

    }
    public void setAddCartClickListener(AddCartClickListener addCartClickListener) {
        this.addCartClickListener = addCartClickListener;
    }
    /**
     * Callbacks for row taps. AddCartClick gets the clicked view and row position, and
     * addCartCount and delCartCount get the cart entry with its goods id and its count before the
     * change.
     */
    public interface AddCartClickListener{
        void AddCartClick(View v, int position);
        void addCartCount(CommitBean commitBean,String goodsId,int count);
        void delCartCount(CommitBean commitBean,String goodsId,int count);
    }
}
