/*
 * Binds each line item of one order to a list row. The constructor fixes the order status and the
 * item list, and the list widget pulls rows through getCount, getItem and getView. getView
 * inflates the row layout only when no recycled view is offered, caches its children in a
 * ViewHolder kept as the view's tag, and fills image, name, unit price, quantity and line total on
 * every call. The block of after-settlement figures is shown only when the status given to the
 * constructor is 3 or 4.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter{

	/**
	 * Set once at construction and shared by every row, so all rows show or all rows hide the
	 * after-settlement block.
	 */
	private int orderStatus;
    /**
     * Holds the caller's list by reference, so getCount and getView read its current contents.
     */
    private List<OrderDetailInfo.OrderDetailListBean> list;
    private Context context;
    private LayoutInflater inflater;

    public OrderDetailsAdapter(int orderStatus,List<OrderDetailInfo.OrderDetailListBean> list, Context context) {
    	this.orderStatus = orderStatus;
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids follow list order rather than identifying an
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
        // Inflation and the findViewById lookups happen only for new views; recycled views reuse
        // the holder attached at setTag below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_ordre_detail, null);
            viewHolder.iv_goods_icon = (RoundedImageView) convertView.findViewById(R.id.iv_goods_icon);
            viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
            viewHolder.tv_unit_format = (TextView) convertView.findViewById(R.id.tv_unit_format);
            viewHolder.tv_unit_count = (TextView) convertView.findViewById(R.id.tv_unit_count);
            viewHolder.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
            viewHolder.rl_real_price = (RelativeLayout) convertView.findViewById(R.id.rl_real_price);
            viewHolder.tv_after_whole_price_unit = (TextView) convertView.findViewById(R.id.tv_after_whole_price_unit);
            viewHolder.tv_after_whole_price_size = (TextView) convertView.findViewById(R.id.tv_after_whole_price_size);
            viewHolder.tv_after_cost_money = (TextView) convertView.findViewById(R.id.tv_after_cost_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        OrderDetailInfo.OrderDetailListBean itemData = list.get(position);

        Glide.with(context).load(itemData.getGoodsLogo())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.default_icon_goods).into(viewHolder.iv_goods_icon);

        viewHolder.tv_goods_name.setText(itemData.getGoodsName());
        viewHolder.tv_unit_price.setText("¥"+DisplayUtils.formatDoule(itemData.getWholeGgguoPrice()));
        viewHolder.tv_unit_format.setText(itemData.getWholePriceSize());
        viewHolder.tv_unit_count.setText(itemData.getBuyCount()+"");
        // The line total is the unit price parsed as a double times the buy count, turned back
        // into a string for formatting; for example "12.5" and 3 give "37.5". A price that is not
        // numeric makes parseDouble throw.
        viewHolder.tv_total_money.setText("¥"+DisplayUtils.formatDoule(""+Double.parseDouble(itemData.getWholeGgguoPrice())*itemData.getBuyCount()));
        // The explicit GONE in the else branch matters because a recycled row keeps whatever
        // visibility it last had.
        if (orderStatus == 3 || orderStatus == 4) {
        	viewHolder.rl_real_price.setVisibility(View.VISIBLE);
        	// Concatenates the adjusted unit price with a per-unit suffix; for example 8 and "kg"
        	// give "8元/kg".
        	viewHolder.tv_after_whole_price_unit.setText(itemData.getAfterWholePriceUnit()+"元/"+itemData.getPriceUnit());
        	viewHolder.tv_after_whole_price_size.setText(itemData.getAfterWholePriceSize()+itemData.getPriceUnit());
        	viewHolder.tv_after_cost_money.setText("¥"+DisplayUtils.formatDoule(itemData.getAfterCostMoney()));
		}else {
			viewHolder.rl_real_price.setVisibility(View.GONE);
		}
        return convertView;
    }

    /**
     * Caches the row's child views so later binds skip findViewById.
     */
    public class ViewHolder {
    	RoundedImageView iv_goods_icon;
    	TextView tv_goods_name;
    	TextView tv_unit_price;
    	TextView tv_unit_format;
    	TextView tv_unit_count;
    	TextView tv_total_money;
    	RelativeLayout rl_real_price;
    	TextView tv_after_whole_price_unit;
    	TextView tv_after_whole_price_size;
    	TextView tv_after_cost_money;
    }

}
