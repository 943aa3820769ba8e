/*
 * Shows coupons as a picker list and marks the one whose id equals the couponId given to setData.
 * A tap on a row's status icon reports that coupon's id and amount to ChooseClickListener. The tap
 * itself does not move the mark; the caller has to call setData again with the new id to redraw
 * the selection.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponBean> couponBeans = new ArrayList<>();
    private ChooseClickListener chooseClickListener;
    /**
     * Id of the coupon shown as chosen. It is compared with each coupon id using ==, so a value
     * that matches no coupon marks none.
     */
    private int couponId;
    public CouponChooseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Updates the chosen id and the list together, so the one redraw shows both changes.
     */
    public void setData( List<CouponBean> couponBeans,int couponId){
        this.couponId = couponId;
        this.couponBeans.clear();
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
            convertView = inflater.inflate(R.layout.item_coupon_choose, null);
            holder = new Holder();
            holder.CouponMoney = convertView.findViewById(R.id.tv_CouponMoney);
            holder.CouponName = convertView.findViewById(R.id.tv_CouponName);
            holder.EndTime = convertView.findViewById(R.id.tv_EndTime);
            holder.LeastOrderMoney = convertView.findViewById(R.id.tv_LeastOrderMoney);
            holder.iv_status = convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CouponBean bean = couponBeans.get(position);
        holder.CouponMoney.setText(bean.getCouponMoney() + "");
        holder.CouponName.setText(bean.getCouponName());
        holder.EndTime.setText(bean.getEndTime());
        holder.LeastOrderMoney.setText(bean.getLeastOrderMoney() + "");
        // icon_choose_b marks the chosen coupon and icon_choose_a every other one. Both branches
        // are needed because a recycled row may still show the other icon.
        if (bean.getId() == couponId){
            holder.iv_status.setImageResource(R.mipmap.icon_choose_b);
        }else {
            holder.iv_status.setImageResource(R.mipmap.icon_choose_a);
        }
        // The bean is captured per bind, so a recycled row always reports the coupon it currently
        // shows, not the one it showed before.
        holder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseClickListener.onChoose(bean.getId(),bean.getCouponMoney());
            }
        });
        return convertView;
    }
    public class Holder {
        private TextView CouponMoney, CouponName, EndTime, LeastOrderMoney;
        private ImageView iv_status;
    }
    public void setChooseClickListener(ChooseClickListener chooseClickListener) {
        this.chooseClickListener = chooseClickListener;
    }
    public interface ChooseClickListener{
        /**
         * couponMoney is passed as the String the bean returns, so no number conversion happens
         * here.
         */
        void onChoose(int couponId, String couponMoney);
    }
}
