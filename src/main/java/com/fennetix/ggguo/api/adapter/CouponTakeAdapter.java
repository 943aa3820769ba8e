/*
 * Backs a ListView of claimable coupons, one row per CouponTakeBean. setData replaces the whole
 * list and refreshes it, and getView reuses inflated rows through a Holder kept in the view tag.
 * For a claimable coupon, the status button forwards clicks to the listener registered with
 * setCouponTakeListener, passing the row position and the coupon id. A coupon that has already
 * been claimed shows a disabled label with no click handler.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.CouponTakeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 领券中心的优惠券列表
 */
public class CouponTakeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list: setData copies entries into it, so later changes to the caller's
     * list do not appear until setData runs again.
     */
    private List<CouponTakeBean> couponTakeBeans = new ArrayList<>();
    private CouponTakeListener couponTakeListener;

    public CouponTakeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CouponTakeBean> couponTakeBeans) {
        this.couponTakeBeans.clear();
        // Adding at index 0 to the just-cleared list gives the same order as a plain addAll; a
        // null argument throws NullPointerException.
        this.couponTakeBeans.addAll(0, couponTakeBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponTakeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return couponTakeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Because the parent is null, the layout params on the XML root are not applied to the
            // row.
            convertView = inflater.inflate(R.layout.item_coupon_take, null);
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
        final CouponTakeBean bean = couponTakeBeans.get(position);
        // Concatenating with "" makes a null amount show as the text null instead of a blank.
        holder.CouponMoney.setText(bean.getCouponMoney() + "");
        holder.CouponName.setText(bean.getCouponName());
        holder.EndTime.setText(bean.getEndTime());
        holder.LeastOrderMoney.setText(bean.getLeastOrderMoney() + "");
        if (bean.isOnOff()) {
            // 可领取：回调的第三个参数是优惠券id
            holder.Status.setText("立即领取");
            holder.Status.setEnabled(true);
            holder.Status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This needs setCouponTakeListener to have been called first; position and
                    // bean are captured from this bind, so the callback reports the row as it was
                    // bound.
                    couponTakeListener.CouponTakeClick(v, position, bean.getId());
                }
            });
        } else {
            holder.Status.setText("已领取");
            holder.Status.setEnabled(false);
            // The listener must be cleared because a recycled row may still carry the click
            // handler from a claimable coupon bound earlier.
            holder.Status.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the row's five TextViews so that findViewById runs only once per inflated row.
     */
    public class Holder {
        private TextView CouponMoney, CouponName, EndTime, LeastOrderMoney, Status;
    }

    public void setCouponTakeListener(CouponTakeListener couponTakeListener) {
        this.couponTakeListener = couponTakeListener;
    }

    /**
     * Receives the tapped view, the row position and the coupon id taken from getId().
     */
    public interface CouponTakeListener {
        void CouponTakeClick(View v, int position, int couponId);
    }
}
