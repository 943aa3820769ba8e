/*
 * Shows second-level category names as a list and highlights one row, the selected index, with a
 * side marker and the theme text color. The selection is held in selectPosition, which
 * changedSelect writes and getSelect reads. setData refills the caller's list in place and
 * redraws.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.GoodsSecondLevelBean;

import java.util.List;

public class CategorySecondAdapter extends BaseAdapter{

    private Context context;
    private List<GoodsSecondLevelBean> Seconds;
    private LayoutInflater inflater;

    /**
     * Defaults to 0, so the first row is highlighted before changedSelect is ever called. setData
     * does not reset it, so after new data the same index stays highlighted; for example, index 5
     * with three new items highlights none.
     */
    private int selectPosition;

    public CategorySecondAdapter(Context context, List<GoodsSecondLevelBean> Seconds) {
        this.context = context;
        this.Seconds = Seconds;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 改变选中项
     *
     * @param position 选中项position
     */
    public void changedSelect(int position) {
        // Skips the redraw when the tapped row is already the selected one.
        if (position != selectPosition) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too.
     */
    public void setData(List<GoodsSecondLevelBean> secondLevelBeans){
        this.Seconds.clear();
        this.Seconds.addAll(secondLevelBeans);
        notifyDataSetChanged();
    }
    public int getSelect() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        return Seconds.size();
    }

    @Override
    public Object getItem(int position) {
        return Seconds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_category_second,null);
            holder = new ViewHolder();
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.left_sign = convertView.findViewById(R.id.left_sign);
            holder.tv_second_name = convertView.findViewById(R.id.tv_second_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_second_name.setText(Seconds.get(position).getTypeName());
        // Both branches set both the marker and the color because rows are recycled. INVISIBLE
        // rather than GONE keeps the marker's space, so names stay aligned.
        if (selectPosition == position){
            holder.left_sign.setVisibility(View.VISIBLE);
            holder.tv_second_name.setTextColor(context.getResources().getColor(R.color.theme_color));
        }else {
            holder.left_sign.setVisibility(View.INVISIBLE);
            holder.tv_second_name.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
    /**
     * Per-row cache of child views, kept in the row's tag.
     */
    class ViewHolder{
        LinearLayout ll_item;
        View left_sign;
        TextView tv_second_name;
    }
}
