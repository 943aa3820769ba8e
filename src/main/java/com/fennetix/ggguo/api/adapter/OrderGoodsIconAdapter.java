/*
 * Supplies one rounded image per URL string in the given list, for use as a strip of goods icons.
 * Recycled views are reused through a one-field ViewHolder stored in the view tag. Each getView
 * call starts a Glide load of the string at that position, falling back to the default goods icon
 * when loading fails.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.util.List;

public class OrderGoodsIconAdapter extends BaseAdapter{

    /**
     * Each element is an image source handed straight to Glide; getCount is its size.
     */
    private List<String> list;
    private Context context;
    private LayoutInflater inflater;

    public OrderGoodsIconAdapter(List<String> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_ordre_goods_icon, null);
            viewHolder.iv_goods_icon = (RoundedImageView) convertView.findViewById(R.id.iv_goods_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The load runs on every bind, recycled views included, so the image follows the current
        // position. Glide replaces any earlier request made on the same view, and RESOURCE disk
        // caching stores the decoded result.
        Glide.with(context).load(list.get(position))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.default_icon_goods).into(viewHolder.iv_goods_icon);
        
        return convertView;
    }

    public class ViewHolder {
    	RoundedImageView iv_goods_icon;
    }

}
