/*
 * Feeds a RecyclerView with hot-search keyword rows and reports taps back through one registered
 * listener. The adapter itself is the click listener for every row. onBindViewHolder stores each
 * row's position as the container's tag, and onClick reads that tag back and forwards it to the
 * HotItemClickListener when one is set. setData refills the list passed to the constructor in
 * place, so that list must be mutable and is shared with the caller.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.SearchHotBean;

import java.util.List;

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<SearchHotBean> list;
    private Context mContext;
    private HotItemClickListener hotItemClickListener;
    public SearchHotAdapter(List<SearchHotBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * The list is emptied before copying, so data must not be the same list object, or the adapter
     * ends up with no items.
     */
    public void setData(List<SearchHotBean> data){
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_hot_item,
                parent, false);
        // Replaces the params produced by inflate so that the item wraps its content in both width
        // and height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HistoryRecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryRecyclerHolder holder= (HistoryRecyclerHolder) viewHolder;
        holder.tv_hot_name.setText(list.get(position).getKeyword());
        // Hides the divider when position % 3 is 2. For example, positions 2 and 5 lose it and
        // positions 3 and 4 keep it. Both branches set visibility because a recycled holder keeps
        // its last state.
        if ((position % 3) == 2){
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The position is kept on the container so that the single shared onClick can tell which
        // item was tapped.
        holder.ll_content.setTag(position);
        holder.ll_content.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is always the Integer set during binding, so the unboxing cast holds. A tap is
        // dropped silently when no listener is registered.
        int postion = (int) view.getTag();
        if (hotItemClickListener != null){
            hotItemClickListener.onItemClick(view,postion);
        }
    }

    /**
     * Holds the three child views, looked up once for each inflated row.
     */
    class HistoryRecyclerHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_content;
        TextView tv_hot_name;
        View view_line;
        private HistoryRecyclerHolder(View view) {
            super(view);
            ll_content = view.findViewById(R.id.ll_content);
            tv_hot_name = view.findViewById(R.id.tv_hot_name);
            view_line = view.findViewById(R.id.view_line);
        }
    }


    public void setItemClickListener(HotItemClickListener l){
        hotItemClickListener = l;
    }
    /**
     * The host implements this to react to a tapped keyword; position indexes the adapter's list.
     */
    public interface HotItemClickListener{
        /**
         * 监听热门搜索项点击
         */
        void onItemClick(View view, int position);
    }
}
