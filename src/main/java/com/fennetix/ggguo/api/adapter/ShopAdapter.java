/*
 * Shows a read-only list of account entries, one row per CuserInfoListBean, each with its account
 * role, mobile number and enabled state. Every row reports itself as disabled, so the ListView
 * does not treat rows as clickable or selectable. The list is kept by reference from the
 * constructor and there is no setter, so the host must change that list and call
 * notifyDataSetChanged itself.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.ShopDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 企业账户
 */
public class ShopAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always overwrites this initial list, so the adapter uses exactly the list
     * the caller passes in.
     */
    private List<ShopDetailBean.CuserInfoListBean> list = new ArrayList<>();
    private LayoutInflater inflater;

    public ShopAdapter(Context context, List<ShopDetailBean.CuserInfoListBean> list) {
        this.context = context;
        this.list = list;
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

    /**
     * Both this method and areAllItemsEnabled return false, which makes every row non-interactive.
     * ListView checks areAllItemsEnabled as a shortcut before asking about each position.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_firm_account, null);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_invoke = (TextView) view.findViewById(R.id.tv_invoke);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopDetailBean.CuserInfoListBean bean = list.get(position);
        // isMain 1 gives the main-account label, and any other value gives the sub-account label.
        // status 1 gives the enabled label, and any other value gives the disabled label. For
        // example, isMain 0 with status 2 shows sub-account and disabled.
        holder.tv_type.setText(bean.getIsMain() == 1 ? "主账号" : "副账号");
        holder.tv_num.setText(bean.getMobile());
        holder.tv_invoke.setText(bean.getStatus() == 1 ? "启用" : "禁用");
        return view;
    }

    public class ViewHolder {

        TextView tv_type;
        TextView tv_num;
        TextView tv_invoke;
    }

}
