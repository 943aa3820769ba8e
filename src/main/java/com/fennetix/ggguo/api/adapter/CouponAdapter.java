/*
 * Lists coupons in the adapter's own list and fills each recycled row with amount, name, end time
 * and minimum order amount. setData copies the given entries into that list and redraws. A tap on
 * a row's status view calls ChooseClickListener.onChoose with no arguments, so the listener is not
 * told which coupon was tapped.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter, so setData copies entries in rather than keeping the caller's list.
     */
    private List<CouponBean> couponBeans = new ArrayList<>();
    private ChooseClickListener chooseClickListener;

    public CouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void setData(List<CouponBean> couponBeans){
        this.couponBeans.clear();
        // addAll at index 0 right after clear is the same as appending. Later changes to the
        // caller's list are not seen until setData runs again.
        this.couponBeans.addAll(0,couponBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return couponBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder = new Holder();
            holder.CouponMoney = convertView.findViewById(R.id.tv_CouponMoney);
            holder.CouponName = convertView.findViewById(R.id.tv_CouponName);
            holder.EndTime = convertView.findViewById(R.id.tv_EndTime);
            holder.LeastOrderMoney = convertView.findViewById(R.id.tv_LeastOrderMoney);
            holder.Status = convertView.findViewById(R.id.tv_Status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CouponBean bean = couponBeans.get(position);
        // Appending "" turns the value into a String before setText, so a numeric value is shown
        // as text.
        holder.CouponMoney.setText(bean.getCouponMoney() + "");
        holder.CouponName.setText(bean.getCouponName());
        holder.EndTime.setText(bean.getEndTime());
        holder.LeastOrderMoney.setText(bean.getLeastOrderMoney() + "");
        // A new listener is set on each bind and replaces the one a recycled row held. The
        // listener must have been set before any tap.
        holder.Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseClickListener.onChoose();
            }
        });
        return convertView;
    }
    /**
     * Per-row view cache, kept in the row's tag.
     */
    public class Holder {
        private TextView CouponMoney, CouponName, EndTime, LeastOrderMoney, Status;
    }
    public void setChooseClickListener(ChooseClickListener chooseClickListener) {
        this.chooseClickListener = chooseClickListener;
    }
    public interface ChooseClickListener{
        void onChoose();
    }
}
