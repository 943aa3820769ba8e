/*
 * Builds ListView rows for goods search results. Each GoodsInfoBean is matched against a separate
 * list of cart entries (CommitBean) to show how many of that item are already in the cart. Rows
 * reuse a ViewHolder stored as the view tag. Prices and the cart badge appear only when the stored
 * login flag (SpCode.isLogin read through SpUtils) is true; otherwise dashes are shown, and the
 * add-cart button opens LoginToPwdActivity instead of calling the AddCartClickListener. setData
 * fills the constructor's goods list in place, and setCommitBeans fills the adapter's own cart
 * list; both then trigger a redraw.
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

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsInfoBean> list;
    private LayoutInflater inflater;
    /**
     * Cart entries are matched to goods by id in getView. The list starts empty, so no badge shows
     * until setCommitBeans is called.
     */
    private List<CommitBean> commitBeans;


    public SearchResultAdapter(List<GoodsInfoBean> list, Context context) {
        commitBeans = new ArrayList<>();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<GoodsInfoBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen. The
     * redraw refreshes every badge.
     */
    public void setCommitBeans(List<CommitBean> data) {
        commitBeans.clear();
        commitBeans.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item after setData reorders
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means a fresh row, so its children are looked up once and cached in the tag;
        // otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_search_result, null);
            holder.iv_good_img = (ImageView) view.findViewById(R.id.iv_good_img);
            holder.iv_play_video = (ImageView) view.findViewById(R.id.iv_play_video);
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_priceDesc = (TextView) view.findViewById(R.id.tv_priceDesc);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_priceUnit = (TextView) view.findViewById(R.id.tv_priceUnit);
            holder.iv_add_cart = (ImageView) view.findViewById(R.id.iv_add_cart);
            holder.tv_cart_number = (TextView) view.findViewById(R.id.tv_cart_number);
            holder.ll_over = view.findViewById(R.id.ll_over);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GoodsInfoBean bean = list.get(position);

        // TextUtils.isEmpty covers both null and "". Without a logo, any Glide request on the
        // recycled ImageView is cleared first, so a late load meant for another row cannot
        // overwrite the default icon.
        if (!TextUtils.isEmpty(bean.getGoodsLogo())) {
            Glide.with(context)
                    .load(bean.getGoodsLogo())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.default_icon_goods)
                    .placeholder(R.mipmap.default_icon_goods)
                    .into(holder.iv_good_img);
        } else {
            Glide.with(context).clear(holder.iv_good_img);
            holder.iv_good_img.setImageResource(R.mipmap.default_icon_goods);
        }
        /**
         * 显示视频标识
         */
        String[] img = bean.getGoodsPics().split("@");
        if (img.length >= 1) {
            if (img[0].endsWith(".mp4")) {
                holder.iv_play_video.setVisibility(View.VISIBLE);
            } else {
                holder.iv_play_video.setVisibility(View.GONE);
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
        }

        holder.tv_goods_name.setText(bean.getGoodsName());

        // The login flag is read on every bind, so rows follow the current login state when they
        // redraw.
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {
            holder.tv_priceDesc.setText(bean.getPriceDesc() + "");
            holder.tv_price.setText(bean.getGgguoPrice() + "");
            holder.tv_priceUnit.setText(bean.getPriceUnit());
            // A linear scan over the cart entries picks the first one whose goods id equals this
            // item's id; any later duplicates are ignored.
            CommitBean cartBean = null;
            /**
             * 已加入购物车数量
             */
            for (int i = 0; i < commitBeans.size(); i++) {
                if (commitBeans.get(i).getGoodsId().equals(bean.getId())) {
                    cartBean = commitBeans.get(i);
                    break;
                }
            }
            // No match, or a count of 0, hides the badge with text "0". A positive count such as 3
            // shows "3".
            if (cartBean != null) {
                if (cartBean.getCount() == 0) {
                    holder.tv_cart_number.setText("0");
                    holder.tv_cart_number.setVisibility(View.GONE);
                } else if (cartBean.getCount() > 0) {
                    holder.tv_cart_number.setText(cartBean.getCount() + "");
                    holder.tv_cart_number.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_cart_number.setText("0");
                holder.tv_cart_number.setVisibility(View.GONE);
            }
        } else {
            // Logged-out users see dashes for description and price, the unit is still shown, and
            // the badge is hidden.
            holder.tv_priceDesc.setText("- -");
            holder.tv_price.setText(" - -");
            holder.tv_priceUnit.setText(bean.getPriceUnit());
            holder.tv_cart_number.setVisibility(View.GONE);
        }
        /**
         * 售罄
         */
        if ((bean.getInitNum() - bean.getSaleNum()) <= 0) {
            // The sold-out overlay shows when initNum minus saleNum is 0 or less. For example, 50
            // − 50 = 0 shows it and 50 − 49 = 1 hides it.
            holder.ll_over.setVisibility(View.VISIBLE);
        } else {
            holder.ll_over.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and captures this row's position. Login is
        // checked again at click time. The listener is called without a null check, so
        // setAddCartClickListener must be called before a logged-in user taps the button.
        holder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    addCartClickListener.AddCartClick(v, position);
                } else {
                    context.startActivity(new Intent(context, LoginToPwdActivity.class));
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        ImageView iv_good_img;
        ImageView iv_play_video;
        TextView tv_goods_name;
        TextView tv_priceDesc;
        TextView tv_price;
        TextView tv_priceUnit;
        ImageView iv_add_cart;
        TextView tv_cart_number;
        LinearLayout ll_over;
    }

    /**
     * The host sets this; it receives the position of the row whose add-cart button was tapped.
     */
    private AddCartClickListener addCartClickListener;

    public void setAddCartClickListener(AddCartClickListener addCartClickListener) {
        this.addCartClickListener = addCartClickListener;
    }

    public interface AddCartClickListener {
        void AddCartClick(View view, int position);
    }
}
