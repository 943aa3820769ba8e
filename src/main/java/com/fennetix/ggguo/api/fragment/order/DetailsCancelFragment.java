/*
 * Displays the details of one order and lets the user delete it. The order id and code travel in
 * the fragment arguments set by the four-argument constructor and are read back in getView, which
 * also binds the views and wires the delete button. getDataTo fetches the details with the order
 * id and stored token, and showDetailData formats customer fields, money lines with a currency
 * sign, and the item list. Deleting sends a request and closes the host activity on success.
 */
package com.fennetix.ggguo.api.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.OrderDetailsAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.MyListView;

public class DetailsCancelFragment extends BaseFragment {

    private int type;
    private Context context;

    private TextView tv_account_name, tv_account_mobile, tv_account_time, tv_account_address;
    private TextView tv_goods_money, tv_order_updateSome_money, tv_order_discount_money, tv_cost_money, tv_coupon_money;
    private TextView tv_should_pay_money;
    private MyListView lv_orderDetails;
    private TextView tv_order_code, tv_order_time, tv_del_order;

    private String orderInfoId;
    private String orderCode;

    /**
     * Android re-creates fragments through a public no-argument constructor, which is why one is
     * declared alongside the parameterised one.
     */
    public DetailsCancelFragment() {
    }

    /**
     * The id and code are also put into the arguments Bundle so they survive re-creation through
     * the no-argument constructor, which does not set the fields itself.
     */
    public DetailsCancelFragment(int type, String orderInfoId, String orderCode, Context context) {
        this.type = type;
        this.context = context;
        this.orderInfoId = orderInfoId;
        this.orderCode = orderCode;
        Bundle bundle = new Bundle();
        bundle.putString("OrderInfoId", orderInfoId);
        bundle.putString("OrderCode", orderCode);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_details_cancel;
    }

    @Override
    protected void getView(View view) {
        // Requires arguments containing these keys; getArguments() returns null if none were set,
        // and the calls here would then throw.
        orderInfoId = getArguments().getString("OrderInfoId");
        orderCode = getArguments().getString("OrderCode");
        tv_account_name = view.findViewById(R.id.tv_account_name);
        tv_account_mobile = view.findViewById(R.id.tv_account_mobile);
        tv_account_time = view.findViewById(R.id.tv_account_time);
        tv_account_address = view.findViewById(R.id.tv_account_address);

        tv_goods_money = view.findViewById(R.id.tv_goods_money);
        tv_order_updateSome_money = view.findViewById(R.id.tv_order_updateSome_money);
        tv_order_discount_money = view.findViewById(R.id.tv_order_discount_money);
        tv_cost_money = view.findViewById(R.id.tv_cost_money);
        tv_coupon_money = view.findViewById(R.id.tv_coupon_money);
        tv_should_pay_money = view.findViewById(R.id.tv_should_pay_money);

        tv_order_code = view.findViewById(R.id.tv_order_code);
        tv_order_time = view.findViewById(R.id.tv_order_time);

        tv_del_order = view.findViewById(R.id.tv_del_order);
        // Deleting acts on orderInfoId as read from the arguments above.
        tv_del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delOrder();
            }
        });
        lv_orderDetails = view.findViewById(R.id.lv_orderDetails);
    }

    @Override
    protected void getDataTo() {

        // Relies on orderInfoId having been read from the arguments in getView.
        getOrderInfo();
    }



    @Override
    protected void getDestory() {

    }

    /**
     * 显示详情信息
     */
    private void showDetailData(OrderDetailInfo info) {
        tv_account_name.setText(info.getCustomName());
        tv_account_mobile.setText(info.getCustomMobile());
        tv_account_address.setText(info.getReceiveAddress());
        tv_account_time.setText(info.getCustomDispatchTime());

        tv_order_code.setText(info.getOrderCode());
        tv_order_time.setText(info.getCreateTime());


        // Goods and should-pay amounts go through formatDoule with no null check, unlike the
        // optional amounts below.
        tv_goods_money.setText("¥" + DisplayUtils.formatDoule(info.getGoodsMoney()));

        tv_should_pay_money.setText("¥" + DisplayUtils.formatDoule(info.getShouldPayMoney()));

        // The raw string is used, not formatDoule: "-5.00" becomes "-¥5.00" by moving the sign in
        // front of the symbol, "5.00" becomes "¥5.00", and null becomes "¥0.00".
        if (info.getUpdateSomeMoney() == null) {
            tv_order_updateSome_money.setText("¥0.00");
        } else {
            tv_order_updateSome_money.setText(info.getUpdateSomeMoney().startsWith("-") ? info.getUpdateSomeMoney().substring(0, 1) + "¥" + info.getUpdateSomeMoney().substring(1) : "¥" + info.getUpdateSomeMoney());
        }

        // A discount always shows as a deduction: "3.00" becomes "-¥3.00", "-3.00" keeps its own
        // sign as "-¥3.00", and null gives "-¥0.00".
        if (info.getGoodsDiscountMoney() == null)
            tv_order_discount_money.setText("-¥0.00");
        else
            tv_order_discount_money.setText(info.getGoodsDiscountMoney().startsWith("-") ? info.getGoodsDiscountMoney().substring(0, 1) + "¥" + info.getGoodsDiscountMoney().substring(1)
                    : "-¥" + info.getGoodsDiscountMoney());

        // The delivery fee is optional; null shows "¥0.00", otherwise formatDoule formats the
        // value.
        if (info.getPostFree() == null)
            tv_cost_money.setText("¥0.00");
        else
            tv_cost_money.setText("¥" + DisplayUtils.formatDoule(info.getPostFree()));

        // Coupon money is always shown with a leading minus; null shows "-¥0.00".
        if (info.getCouponMoney() == null)
            tv_coupon_money.setText("-¥0.00");
        else
            tv_coupon_money.setText("-¥" + DisplayUtils.formatDoule(info.getCouponMoney()));


        // A new adapter is built from the order status and item list each time the details are
        // shown.
        lv_orderDetails.setAdapter(new OrderDetailsAdapter(info.getOrderStatus(), info.getOrderDetailList(), getActivity()));

    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo() {
        // On a non-"100000" status the server's statusMsg is toasted and no fields are filled;
        // Fail and Complete are empty, so a failed request leaves the screen unfilled with no
        // message.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderDetails(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {

            @Override
            public void OK(Object object) {
                BaseResult baseResult = (BaseResult) object;
                if (baseResult.getStatusCode().equals("100000")) {
                    OrderDetailInfo info = (OrderDetailInfo) baseResult.getData();
                    showDetailData(info);
                } else {

                    showToast(baseResult.getStatusMsg());

                }
            }


            @Override
            public void Fail(Throwable exception) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        // The delete request uses the same order id and stored token as the details request.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().delOrder(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {

            @Override
            public void OK(Object object) {
                BaseResult baseResult = (BaseResult) object;
                if (baseResult.getStatusCode().equals("100000")) {
                    showToast("订单删除成功");
                    // The host activity is finished on success so the deleted order's details are
                    // no longer shown; a failure status only toasts statusMsg.
                    getActivity().finish();
                } else {

                    showToast(baseResult.getStatusMsg());

                }
            }


            @Override
            public void Fail(Throwable exception) {

            }

            @Override
            public void Complete() {

            }
        });
    }



}
