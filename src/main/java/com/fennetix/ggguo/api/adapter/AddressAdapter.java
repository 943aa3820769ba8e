/*
 * Adapter for a list of saved addresses that fills each item_address row with the receiver name,
 * mobile and full address, and shows the default tag only when isDefault is 1. Rows are recycled
 * through a ViewHolder stored in the view tag. Taps on a row's edit text are passed, with the row
 * position, to the listener set by setItemEditClickListener, which must be set before any edit
 * tap.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> myAddresses;
    private LayoutInflater inflater;
    private ItemEditClickListener itemEditClickListener;

    public AddressAdapter(Context context, List<AddressBean> myAddresses) {
        this.context = context;
        // The caller's list is held by reference, so changes to it show up after the caller calls
        // notifyDataSetChanged.
        this.myAddresses = myAddresses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return myAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow rows, not addresses, when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address, null);
            holder = new ViewHolder();
            holder.tv_user_name = convertView.findViewById(R.id.tv_user_name);
            holder.tv_user_phone = convertView.findViewById(R.id.tv_user_phone);
            holder.tv_user_address = convertView.findViewById(R.id.tv_user_address);
            holder.tv_default = convertView.findViewById(R.id.tv_default);
            holder.tv_address_edit = convertView.findViewById(R.id.tv_address_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressBean item = myAddresses.get(position);
        holder.tv_user_name.setText(item.getReceiverName());
        holder.tv_user_phone.setText(item.getReceiverMobile());
        holder.tv_user_address.setText(item.getAllAddr());
        // The listener is set again on every bind so a recycled row reports its current position;
        // it calls itemEditClickListener directly, so a tap before setItemEditClickListener throws
        // NullPointerException.
        holder.tv_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemEditClickListener.onEditClick(v, position);
            }
        });
        // Visibility is set in both branches because a recycled row may still show the default tag
        // from its previous address.
        if (item.getIsDefault() == 1) {
            holder.tv_default.setVisibility(View.VISIBLE);
        } else {
            holder.tv_default.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setItemEditClickListener(ItemEditClickListener listener) {
        this.itemEditClickListener = listener;
    }

    public interface ItemEditClickListener {
        void onEditClick(View v, int position);
    }

    private class ViewHolder {
        TextView tv_user_name;
        TextView tv_user_phone;
        TextView tv_user_address;
        TextView tv_default;
        TextView tv_address_edit;
    }
}
