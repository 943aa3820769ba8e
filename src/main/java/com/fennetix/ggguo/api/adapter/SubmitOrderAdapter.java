/*
 * Lists the order lines (CommitBean) shown when submitting an order: image, name, unit price,
 * unit, count and line total. Rows reuse a ViewHolder stored as the view tag. The list comes from
 * the constructor and is read directly, so the host owns any changes to it. Prices arrive as
 * strings and are formatted through DisplayUtils.formatDoule before display.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter {
    private Context context;
    private List<CommitBean> list;
    private LayoutInflater inflater;

    public SubmitOrderAdapter(List<CommitBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_ordre_detail, null);
            holder.iv_goods_icon = view.findViewById(R.id.iv_goods_icon);
            holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_unit_price = view.findViewById(R.id.tv_unit_price);
            holder.tv_unit_format = view.findViewById(R.id.tv_unit_format);
            holder.tv_unit_count = view.findViewById(R.id.tv_unit_count);
            holder.tv_total_money = view.findViewById(R.id.tv_total_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CommitBean bean = list.get(position);
        // No placeholder is set, so a recycled row may keep its previous image until this load
        // completes; the error image replaces a failed load.
        Glide.with(context)
                .load(bean.getGoodsLogo())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.default_icon_goods)
                .into(holder.iv_goods_icon);

        holder.tv_goods_name.setText(bean.getGoodsName());
        holder.tv_unit_price.setText("¥" + DisplayUtils.formatDoule(bean.getBigPrice()));
        holder.tv_unit_format.setText(bean.getBigUnit());
        holder.tv_unit_count.setText(bean.getCount() + "");
        // The line total is bigPrice parsed as a double, multiplied by count, turned into a string
        // and then formatted. For example, "12.5" × 3 gives 37.5, which is passed as "37.5".
        // bigPrice must be numeric, or parseDouble throws NumberFormatException.
        holder.tv_total_money.setText("¥" + DisplayUtils.formatDoule((Double.parseDouble(bean.getBigPrice()) * bean.getCount() + "")));
        return view;
    }

    public class ViewHolder {
        /**
         * Declared as RoundedImageView, so the layout's iv_goods_icon view must be that type for
         * the generic findViewById result to fit.
         */
        RoundedImageView iv_goods_icon;
        TextView tv_goods_name;
        TextView tv_unit_price;
        TextView tv_unit_format;
        TextView tv_unit_count;
        TextView tv_total_money;
    }
}
