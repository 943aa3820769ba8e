/*
 * Shows a coupon list under the expired-coupons title, using the shared activity_coupon layout and
 * rendering rows with CouponExpiredAdapter. getDataTo calls getList, which calls getCouponList
 * with the stored shopId and tokenId. A success status passes the result to setDataView, which
 * chooses between the list and the empty-state layout before giving the rows to the adapter.
 */
package com.fennetix.ggguo.api.activity.coupon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.CouponExpiredAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

public class CouponExpiredActivity extends BaseActivity {

    private LinearLayout ll_no_coupon;
    private ListView lv_coupon;
    private CouponExpiredAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

	@Override
	protected void getView() {
		setTitle("失效券");
		setShowTitle(true, true, false);

        ll_no_coupon = (LinearLayout) findViewById(R.id.ll_no_coupon);
        lv_coupon = (ListView) findViewById(R.id.lv_coupon);

		// No listener is set on this adapter, so the rows offer no action from this activity.
		adapter = new CouponExpiredAdapter(this);
		lv_coupon.setAdapter(adapter);

	}

    @Override
    protected void getDataTo() {
        getList();
    }

    /**
     * Needs getView to have assigned both views and the adapter first. A list of size 0 shows
     * ll_no_coupon and hides lv_coupon; any other size does the reverse.
     */
    private void setDataView(BaseResultList<CouponBean> list) {
        if (list.getData().size() == 0) {
            ll_no_coupon.setVisibility(View.VISIBLE);
            lv_coupon.setVisibility(View.GONE);
        } else {
            ll_no_coupon.setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
        }
        adapter.setData(list.getData());
    }

    /**
     * 功能：优惠券
     */
    public void getList() {
        // This is the same getCouponList call with shopId and tokenId that CouponActivity makes. A
        // status other than "100000" only shows a toast, and Fail and Complete do nothing.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getCouponList(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId)), new Response() {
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
