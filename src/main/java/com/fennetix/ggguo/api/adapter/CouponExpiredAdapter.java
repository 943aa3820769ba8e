/*
 * Shows a read-only list of coupons that can't be used, with amount, name, end time, minimum order
 * amount and a status label. setData copies the entries into the adapter's own list and redraws.
 * No row handles clicks.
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

public class CouponExpiredAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponBean> couponBeans = new ArrayList<>();

    public CouponExpiredAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * show until setData runs again.
     */
    public void setData(List<CouponBean> couponBeans) {
        this.couponBeans.clear();
        this.couponBeans.addAll(0, couponBeans);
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
            convertView = inflater.inflate(R.layout.item_coupon_expired, null);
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
        holder.CouponMoney.setText(bean.getCouponMoney() + "");
        holder.CouponName.setText(bean.getCouponName());
        holder.EndTime.setText(bean.getEndTime());
        holder.LeastOrderMoney.setText(bean.getLeastOrderMoney() + "");
        // Status "0" gets the not-activated label; any other status, for example "1", gets the
        // voided label.
        if (bean.getStatus().equals("0")) {
            holder.Status.setText("未激活");
        } else {
            holder.Status.setText("已作废");
        }
        return convertView;
    }

    /**
     * Per-row view cache stored in each row's tag so recycled rows skip findViewById.
     */
    public class Holder {
        private TextView CouponMoney, CouponName, EndTime, LeastOrderMoney, Status;
    }

}
