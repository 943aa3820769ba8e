/*
 * Lists coupons the shop can claim and claims one on tap. getList fetches them with the stored
 * shopId, tokenId and MyApplication.websiteNode(), and keeps the result in couponTakeBeans. A row
 * tap reaches changeStatus through CouponTakeAdapter's listener with the row position and coupon
 * id. On a successful claim, that row's flag is switched off in couponTakeBeans and the whole list
 * is handed to the adapter again, so the position must index the list held here.
 */
package com.fennetix.ggguo.api.activity.coupon;

import android.view.View;
import android.widget.ListView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.CouponTakeAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.CouponTakeBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponTakeActivity extends BaseActivity {
	private ListView lv_coupon;
	private CouponTakeAdapter adapter;
	/**
	 * Starts empty and is replaced by the server list after a successful getList; changeStatus
	 * indexes it by the tapped row's position.
	 */
	private List<CouponTakeBean> couponTakeBeans = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void getView() {
		setTitle("领券中心");
		setShowTitle(true, true, false);

		lv_coupon = (ListView) findViewById(R.id.lv_coupon);

		adapter = new CouponTakeAdapter(this);
		lv_coupon.setAdapter(adapter);

		adapter.setCouponTakeListener(new CouponTakeAdapter.CouponTakeListener() {
			@Override
			public void CouponTakeClick(View v, int position, int couponId) {
				changeStatus(position, couponId);
			}
		});
	}

	@Override
	protected void getDataTo() {
		getList();
	}

	/**
	 * 功能：优惠券
	 */
	private void getList() {
		getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getOnlineCoupon(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId), MyApplication.websiteNode()), new Response() {
			@Override
			public void OK(Object object) {
				BaseResultList<CouponTakeBean> list = (BaseResultList<CouponTakeBean>) object;
				if (list.getStatusCode().equals("100000")) {
					couponTakeBeans = list.getData();
					adapter.setData(couponTakeBeans);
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

	private void changeStatus(final int position, int couponId) {
		// couponId from the tapped row is sent as the request's second argument, as a decimal
		// string.
		getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getTakeCoupon(SpUtils.getStringValue(SpCode.shopId), couponId + "", SpUtils.getStringValue(SpCode.tokenId)), new Response() {
			@Override
			public void OK(Object object) {
				BaseResult result = (BaseResult) object;
				// Only status "100000" counts as claimed; otherwise the server's message is shown
				// and the row is left as it was.
				if (result.getStatusCode().equals("100000")) {
					showToast("领取成功");
					// position is final so this callback can use it. The row at that index gets
					// setOnOff(false), and then the same list is set on the adapter again to
					// redraw. For example, tapping the third row passes position 2 and marks
					// couponTakeBeans.get(2).
					couponTakeBeans.get(position).setOnOff(false);
					adapter.setData(couponTakeBeans);
				} else
					showToast(result.getStatusMsg());
			}

			@Override
			public void Fail(Throwable e) {
				e.printStackTrace();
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
