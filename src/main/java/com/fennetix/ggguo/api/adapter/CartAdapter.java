/*
 * Adapter for a cart list that fills each item_cart row from a CommitBean: logo through Glide,
 * name, price texts, count, a play marker when the first "@"-separated picture ends in ".mp4", a
 * sold-out overlay when no stock is left, and a chosen or unchosen icon. The add, cut, count and
 * choose taps do not change the data here; each calls the registered CartListener with the bean,
 * its goods id and the current count or choose flag. The listener is expected to update the data
 * and refresh the list, for example through setData.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CommitBean;

import java.util.List;

public class CartAdapter extends BaseAdapter {
    private Context context;
    private List<CommitBean> carts;
    private LayoutInflater inflater;

    public CartAdapter(Context context, List<CommitBean> carts) {
        this.context = context;
        this.carts = carts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents of the list held since construction rather than the reference; passing
     * that same list object empties it, since clear runs before addAll copies from it.
     */
    public void setData(List<CommitBean> carts) {
        this.carts.clear();
        this.carts.addAll(carts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return carts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, null);
            holder = new ViewHolder();
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.iv_choose_goods = convertView.findViewById(R.id.iv_choose_goods);
            holder.iv_goods_logo = convertView.findViewById(R.id.iv_goods_logo);
            holder.iv_play_video = convertView.findViewById(R.id.iv_play_video);
            holder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
            holder.tv_priceDesc = convertView.findViewById(R.id.tv_priceDesc);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_priceUnit = convertView.findViewById(R.id.tv_priceUnit);
            holder.tv_goods_count = convertView.findViewById(R.id.tv_goods_count);
            holder.iv_goods_add = convertView.findViewById(R.id.iv_goods_add);
            holder.iv_goods_cut = convertView.findViewById(R.id.iv_goods_cut);
            holder.ll_over = convertView.findViewById(R.id.ll_over);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommitBean commitBean = carts.get(position);
        // Caches the decoded image and shows default_icon_goods both while loading and when the
        // logo fails to load.
        RequestOptions options = new RequestOptions()
                //设置缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                //加载成功之前占位图
                .placeholder(R.mipmap.default_icon_goods)
                //加载错误之后的错误图
                .error(R.mipmap.default_icon_goods);
        Glide
                .with(context)
                .load(commitBean.getGoodsLogo())
                .apply(options)
                .into(holder.iv_goods_logo);

        holder.tv_goods_name.setText(commitBean.getGoodsName());
        holder.tv_priceDesc.setText(commitBean.getPriceDesc());
        holder.tv_price.setText(commitBean.getLittlePrice());
        holder.tv_priceUnit.setText(commitBean.getLittleUnit());
        // Appending "" passes a String; setText with a bare int would be read as a string resource
        // id.
        holder.tv_goods_count.setText(commitBean.getCount() + "");
        String[] pics = commitBean.getGoodsPics().split("@");
        if (pics.length >= 1) {
            if (pics[0].endsWith(".mp4")) {
                holder.iv_play_video.setVisibility(View.VISIBLE);
            } else {
                holder.iv_play_video.setVisibility(View.GONE);
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
        }

        // Remaining stock is initNum minus saleNum; e.g. 10 and 10 leave 0, so the sold-out
        // overlay is shown.
        if (commitBean.getInitNum() - commitBean.getSaleNum() <= 0) {
            holder.ll_over.setVisibility(View.VISIBLE);
        } else {
            holder.ll_over.setVisibility(View.GONE);
        }
        // isChoose 1 shows icon_choose_b; any other value shows icon_choose_a.
        if (commitBean.getIsChoose() == 1) {
            holder.iv_choose_goods.setImageResource(R.mipmap.icon_choose_b);
        } else {
            holder.iv_choose_goods.setImageResource(R.mipmap.icon_choose_a);
        }

        // Each listener captures this row's bean and reads its count at tap time; cartListener
        // must be set before taps, or they throw NullPointerException.
        holder.iv_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartListener.addCartCount(commitBean, commitBean.getGoodsId(), commitBean.getCount());
            }
        });

        holder.iv_goods_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartListener.delCartCount(commitBean, commitBean.getGoodsId(), commitBean.getCount());
            }
        });

        holder.tv_goods_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartListener.updateCartCount(commitBean, commitBean.getGoodsId(), commitBean.getCount());
            }
        });

        holder.iv_choose_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartListener.updateChoosed(commitBean, commitBean.getGoodsId(), commitBean.getIsChoose());
            }
        });

        return convertView;
    }

    /**
     * Only one listener is kept; setting another replaces it for all rows, including ones already
     * bound.
     */
    private CartListener cartListener;

    public void setCartListener(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    /**
     * The count and isChoose passed are the bean's current values, not new ones; the
     * implementation decides the new value and updates the bean or list.
     */
    public interface CartListener {
        void addCartCount(CommitBean bean, String goodId, int count);

        void delCartCount(CommitBean bean, String goodId, int count);

        void updateCartCount(CommitBean bean, String goodId, int count);

        void updateChoosed(CommitBean bean, String goodId, int isChoose);
    }

    class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_choose_goods;
        ImageView iv_goods_logo;
        ImageView iv_play_video;
        TextView tv_goods_name;
        TextView tv_priceDesc;
        TextView tv_price;
        TextView tv_priceUnit;
        TextView tv_goods_count;
        ImageView iv_goods_add;
        ImageView iv_goods_cut;
        LinearLayout ll_over;
    }
}
