/*
 * RecyclerView adapter for the first-level category list, in which one row at a time is
 * highlighted: the row whose type code equals typeCodeFirst gets the login-button background,
 * white text and a visible line, and every other row gets the plain style. Tapping a name reports
 * the position and code to the registered listener, then makes that code the selection and rebinds
 * all rows. setData replaces the list and the selection together.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.GoodsFirstLevelBean;

import java.util.List;

public class CategoryFirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GoodsFirstLevelBean> list;
    private String typeCodeFirst;

    public CategoryFirstAdapter(Context context, List<GoodsFirstLevelBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Refills the list held since construction, so passing that same list object empties it; a
     * null typeCodeFirst highlights no row, since equals(null) is false.
     */
    public void setData(List<GoodsFirstLevelBean> data, String typeCodeFirst) {
        this.list.clear();
        this.list.addAll(data);
        this.typeCodeFirst = typeCodeFirst;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category_first, parent, false);
        // Replaces the layout params taken from the item layout with wrap_content in both
        // directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GoodsFirstLevelBean bean = list.get(position);
        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
        recyclerHolder.tv_first_name.setText(bean.getTypeName());
        recyclerHolder.tv_first_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection changes, so during onItemClick the
                // adapter still holds the old code; a tap before setItemClickListener throws
                // NullPointerException.
                itemClickListener.onItemClick(v, position, bean.getTypeCode());
                typeCodeFirst = bean.getTypeCode();
                // A full rebind is needed so the previously highlighted row also returns to the
                // plain style.
                notifyDataSetChanged();
            }
        });

        // The branches set background, text color and line visibility both ways, so a recycled
        // holder never keeps another row's highlight; a null type code on a bean would throw here.
        if (bean.getTypeCode().equals(typeCodeFirst)) {
            recyclerHolder.tv_first_name.setBackgroundResource(R.drawable.btn_bg_login);
            recyclerHolder.tv_first_name.setTextColor(context.getResources().getColor(R.color.white));
            recyclerHolder.show_line.setVisibility(View.VISIBLE);
        } else {
            recyclerHolder.tv_first_name.setBackgroundResource(R.drawable.btn_main_bg);
            recyclerHolder.tv_first_name.setTextColor(context.getResources().getColor(R.color.black));
            recyclerHolder.show_line.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tv_first_name;
        View show_line;

        private RecyclerHolder(View itemView) {
            super(itemView);
            tv_first_name = itemView.findViewById(R.id.tv_first_name);
            show_line = itemView.findViewById(R.id.show_line);
        }
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position, String typeCodeFirst);
    }
}
