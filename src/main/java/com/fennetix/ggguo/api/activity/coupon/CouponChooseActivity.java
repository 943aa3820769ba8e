/*
 * Lets the user pick a coupon for one order and returns the choice to the caller. The launching
 * Intent must carry the String extras "OrderCode" and "CouponId". getList fetches the coupons for
 * that order code with the stored tokenId, and setDataView shows them or the empty-state layout.
 * When a row is chosen, the coupon id and amount are put back on the same Intent and the activity
 * finishes with RESULT_OK.
 */
package com.fennetix.ggguo.api.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.CouponChooseAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

public class CouponChooseActivity extends BaseActivity {

    private LinearLayout ll_no_coupon;
    private ListView lv_coupon;
    private CouponChooseAdapter adapter;
    private String orderCode;
    /**
     * Id of the coupon currently chosen for the order. It is -1 until getView replaces it with the
     * parsed "CouponId" extra, and it is updated again when a row is chosen.
     */
    private int couponId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void getView() {
        setTitle("选择优惠券");
        setShowTitle(true, false, true);

        orderCode = getIntent().getExtras().getString("OrderCode");
        // The id arrives as a decimal String, so "12" becomes 12; Integer.parseInt throws
        // NumberFormatException for a non-numeric value.
        couponId = Integer.parseInt(getIntent().getExtras().getString("CouponId"));

        ll_no_coupon = (LinearLayout) findViewById(R.id.ll_no_coupon);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);

        adapter = new CouponChooseAdapter(this);
        lv_coupon.setAdapter(adapter);

        adapter.setChooseClickListener(new CouponChooseAdapter.ChooseClickListener() {
            @Override
            public void onChoose(int couponid, String couponMoney) {
                couponId = couponid;

                // The launching Intent is reused as the result, so the caller gets back its own
                // extras plus "CouponId" and "CouponMoney". "CouponId" is now stored as an int
                // instead of the String it was sent as, so the caller must read it with getInt.
                // "CouponMoney" stays a String.
                Intent data = getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("CouponId", couponId);
                bundle.putString("CouponMoney", couponMoney);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void getDataTo() {
        getList();
    }

    private void setDataView(BaseResultList<CouponBean> list) {
        if (list.getData().size() == 0) {
            ll_no_coupon.setVisibility(View.VISIBLE);
            lv_coupon.setVisibility(View.GONE);
        } else {
            ll_no_coupon.setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
        }
        // The current couponId goes to the adapter along with the rows, so the adapter receives
        // the id the order already has.
        adapter.setData(list.getData(), couponId);
    }

    /**
     * 功能：优惠券
     */
    public void getList() {
        // Coupons are requested by order code, not by shop. Only status "100000" reaches
        // setDataView; any other status shows the status message.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getOrderCoupon(orderCode, SpUtils.getStringValue(SpCode.tokenId)),
                new Response() {
                    @Override
                    public void OK(Object object) {
                        BaseResultList<CouponBean> list = (BaseResultList<CouponBean>) object;
                        if (list.getStatusCode().equals("100000")) {
                            setDataView(list);
                        } else
                            showToast(list.getStatusMsg());
                    }

                    @Override
                    public void Fail(Throwable e) {

                    }

                    @Override
                    public void Complete() {

                    }
                });
    }

    @Override
    protected void getDestroy() {

    }
}
