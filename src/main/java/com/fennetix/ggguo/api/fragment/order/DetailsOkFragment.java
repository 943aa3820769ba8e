/*
 * Shows the details of one order and lets the user delete it. The order id and code arrive as
 * fragment arguments. BaseFragment then calls getView, which reads the arguments and binds the
 * views, and getDataTo, which starts the fetch. getOrderInfo requests the order and passes a
 * successful result to showDetailData, which fills the text views and the item list. The delete
 * button calls delOrder, which closes the host activity once the server accepts the deletion. Both
 * requests send the stored tokenId from SpUtils along with orderInfoId.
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

public class DetailsOkFragment extends BaseFragment {
    private Context context;
    private MyListView lv_orderDetails;
    private String orderCode,orderInfoId;
    private int type;
    private TextView tv_account_name, tv_account_mobile, tv_account_time, tv_account_address, tv_goods_money, tv_order_updateSome_money, tv_order_discount_money,
            tv_cost_money, tv_coupon_money, tv_real_pay_money, tv_order_code, tv_order_time, tv_delivery_time, tv_payment_time, tv_payment_method,tv_del_order;

    /**
     * The framework uses this empty constructor when it recreates the fragment, so from then on
     * only the arguments bundle carries the ids.
     */
    public DetailsOkFragment() {
    }

    /**
     * Only the two ids go into the arguments bundle, so only they are restored on recreation. type
     * and context exist only in fields set by this constructor.
     */
    public DetailsOkFragment(int type,String orderInfoId, String orderCode, Context context) {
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
        return R.layout.fragment_details_ok;
    }

    @Override
    protected void getView(View view) {
        // The ids are re-read from the arguments rather than trusted from the fields, because a
        // fragment rebuilt through the empty constructor has no field values.
        orderInfoId = getArguments().getString("OrderInfoId");
        orderCode = getArguments().getString("OrderCode");
        tv_account_name = (TextView) view.findViewById(R.id.tv_account_name);
        tv_account_mobile = (TextView) view.findViewById(R.id.tv_account_mobile);
        tv_account_time = (TextView) view.findViewById(R.id.tv_account_time);
        tv_account_address = (TextView) view.findViewById(R.id.tv_account_address);
        tv_goods_money = (TextView) view.findViewById(R.id.tv_goods_money);
        tv_order_updateSome_money = (TextView) view.findViewById(R.id.tv_order_updateSome_money);
        tv_order_discount_money = (TextView) view.findViewById(R.id.tv_order_discount_money);
        tv_cost_money = (TextView) view.findViewById(R.id.tv_cost_money);
        tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
        tv_real_pay_money = (TextView) view.findViewById(R.id.tv_real_pay_money);
        tv_order_code = (TextView) view.findViewById(R.id.tv_order_code);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_delivery_time = (TextView) view.findViewById(R.id.tv_delivery_time);
        tv_payment_time = (TextView) view.findViewById(R.id.tv_payment_time);
        tv_payment_method = (TextView) view.findViewById(R.id.tv_payment_method);
        tv_del_order = (TextView) view.findViewById(R.id.tv_del_order);
        // Deletion uses orderInfoId, so the arguments must be read before this button can be
        // tapped.
        tv_del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delOrder();
            }
        });
        lv_orderDetails = (MyListView) view.findViewById(R.id.lv_orderDetails);
    }

    @Override
    protected void getDataTo() {
        // The order is fetched on every getDataTo call, and each successful response redraws all
        // the views.
        getOrderInfo();
    }

    /**
     * Copies each field of the response onto its view. Unlike the goods, real-pay, postage and
     * coupon amounts, the adjustment and discount strings are shown without passing through
     * DisplayUtils.formatDoule.
     */
    private void showDetailData(OrderDetailInfo orderDetailInfo) {
        tv_account_name.setText(orderDetailInfo.getCustomName());
        tv_account_mobile.setText(orderDetailInfo.getCustomMobile());
        tv_account_address.setText(orderDetailInfo.getReceiveAddress());
        tv_account_time.setText(orderDetailInfo.getCustomDispatchTime());
        tv_order_code.setText(orderDetailInfo.getOrderCode());
        tv_order_time.setText(orderDetailInfo.getCreateTime());
        tv_delivery_time.setText(orderDetailInfo.getReadyGoodsTime());
        tv_payment_time.setText(orderDetailInfo.getPayTime());
        // Only pay method codes "1", "2" and "3" have labels. Any other code leaves
        // tv_payment_method with whatever text it already had.
        if(orderDetailInfo.getPayMethod().equals("1")){
            tv_payment_method.setText("微信");
        }else if(orderDetailInfo.getPayMethod().equals("2")){
            tv_payment_method.setText("支付宝");
        }else if(orderDetailInfo.getPayMethod().equals("3")){
            tv_payment_method.setText("现金支付");
        }
        tv_goods_money.setText("¥"+ DisplayUtils.formatDoule(orderDetailInfo.getGoodsMoney()));
        tv_real_pay_money.setText("¥"+DisplayUtils.formatDoule(orderDetailInfo.getRealPayMoney()));
        // A leading minus sign is placed before the currency symbol
        if(orderDetailInfo.getUpdateSomeMoney()==null){
            tv_order_updateSome_money.setText("¥0.00");
        }else{
            // For example, "-5.00" becomes "-¥5.00" and "5.00" becomes "¥5.00". The value is shown
            // exactly as received apart from the inserted symbol.
            tv_order_updateSome_money.setText(orderDetailInfo.getUpdateSomeMoney().startsWith("-") ?
                    orderDetailInfo.getUpdateSomeMoney().substring(0, 1) + "¥" + orderDetailInfo.getUpdateSomeMoney().substring(1) : "¥" + orderDetailInfo.getUpdateSomeMoney());
        }
        if(orderDetailInfo.getGoodsDiscountMoney()==null){
            tv_order_discount_money.setText("-¥0.00");
        }else{
            // A discount is always shown as a deduction. "3.00" gets a "-¥" prefix to become
            // "-¥3.00", and "-3.00" is rearranged to the same "-¥3.00".
            tv_order_discount_money.setText(orderDetailInfo.getGoodsDiscountMoney().startsWith("-") ?
                    orderDetailInfo.getGoodsDiscountMoney().substring(0, 1) + "¥" + orderDetailInfo.getGoodsDiscountMoney().substring(1) : "-¥" + orderDetailInfo.getGoodsDiscountMoney());
        }
        if(orderDetailInfo.getPostFree()==null){
            tv_cost_money.setText("¥0.00");
        }else{
            // A missing postage value shows as zero. Otherwise the value is formatted the same way
            // as the goods total.
            tv_cost_money.setText("¥"+DisplayUtils.formatDoule(orderDetailInfo.getPostFree()));
        }
        if(orderDetailInfo.getCouponMoney()==null){
            tv_coupon_money.setText("-¥0.00");
        }else{
        // The coupon amount always gets a "-¥" prefix, so the server is expected to send it
        // without a sign.
        tv_coupon_money.setText("-¥"+DisplayUtils.formatDoule(orderDetailInfo.getCouponMoney()));
        }
        // A new adapter is created on each redraw. It gets the order status together with the item
        // list, so the rows can depend on that status.
        lv_orderDetails.setAdapter(new OrderDetailsAdapter(orderDetailInfo.getOrderStatus(),
                orderDetailInfo.getOrderDetailList(),getActivity()));
    }

    /**
     * Public so the host can refresh the details, which reloads them with the current orderInfoId.
     * Unlike delOrder, it passes the activity to getHttp.
     */
    public void getOrderInfo() {
        getRetrofit().getHttp(getActivity(),
                RetrofitBuilder.CreateApi().getOrderDetails(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)),
                new Response() {
                    @Override
                    public void OK(Object o) {
                        // The response is cast without a check, so the API call's declared result
                        // type must match BaseResult<OrderDetailInfo>.
                        BaseResult<OrderDetailInfo> orderDetailInfoBaseResult = (BaseResult<OrderDetailInfo>) o;
                        // Only status code "100000" counts as success. Any other code leaves the
                        // views unchanged and shows the server's message instead.
                        if (orderDetailInfoBaseResult.getStatusCode().equals("100000")) {
                            showDetailData(orderDetailInfoBaseResult.getData());
                        } else {
                            showToast(orderDetailInfoBaseResult.getStatusMsg());
                        }
                    }

                    // Neither Fail nor Complete is handled here, so a failed request changes
                    // nothing on screen.
                    @Override
                    public void Fail(Throwable e) {

                    }

                    @Override
                    public void Complete() {

                    }
                });
    }

    @Override
    protected void getDestory() {

    }

    /**
     * Sends the delete request for orderInfoId. Only a "100000" status closes the page. Any other
     * status keeps the page open and shows the server's message.
     */
    private void delOrder() {
        getRetrofit().getHttp(
                RetrofitBuilder.CreateApi().delOrder(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)),
                new Response() {
                    @Override
                    public void OK(Object o) {
                        BaseResult baseResult = (BaseResult) o;
                        if (baseResult.getStatusCode().equals("100000")) {
                            showToast("订单删除成功");
                            // The toast is shown before finish, and a toast stays visible after
                            // its activity closes, so the user still sees the confirmation.
                            getActivity().finish();
                        } else {
                            showToast(baseResult.getStatusMsg());
                        }
                    }

                    @Override
                    public void Fail(Throwable e) {
                    }

                    @Override
                    public void Complete() {
                    }
                });
    }
}
