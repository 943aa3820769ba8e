/*
 * Shows an unpaid order's details and drives paying for it through a full-screen popup where the
 * user picks a coupon and a payment method. getOrderInfo fetches the order, and showDetailData
 * fills the views. It then either reads the coupon already bound to the order or fetches usable
 * coupons and preselects the first. The coupon picker activity returns through onActivityResult,
 * which replaces couponId and couponMoney and recomputes the amount after the coupon. Tapping pay
 * calls gotoPay on the server with the chosen couponId, redraws the refreshed order, then signs an
 * order string and runs the Alipay PayTask on a worker thread whose result comes back to mHandler.
 */
package com.fennetix.ggguo.api.fragment.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.PayResultActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponChooseActivity;
import com.fennetix.ggguo.api.adapter.OrderDetailsAdapter;
import com.fennetix.ggguo.api.alipay.OrderInfoUtil2_0;
import com.fennetix.ggguo.api.alipay.PayResult;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.CouponBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailsNotPayFragment extends BaseFragment {

    /**
     * These are read from SpUtils once, when the class is first loaded, so later changes to the
     * stored values are not seen by these fields.
     */
    public static String APPID = SpUtils.getStringValue(SpCode.alipay_app_id);
    public static String PARTNER = SpUtils.getStringValue(SpCode.alipay_partner);
    /**
     * A non-empty value makes payToAli pass rsa2 as true to both map building and signing.
     */
    public static String RSA_PRIVATE = SpUtils.getStringValue(SpCode.alipay_rsa_private);
    /**
     * Used as the notify URL in every order parameter map that payToAli builds.
     */
    public static String NOTIFY_URL = "http://api.shop.example/order/callback/alipay";

    private int type;
    private Context context;
    private String orderInfoId;
    private String orderCode;
    /**
     * Empty means no coupon. It is sent unchanged to gotoPay, and replaced by "0" when passed to
     * the coupon picker.
     */
    private String couponId = "";
    private String couponMoney = "";
    /**
     * 2 selects Alipay and 1 selects the other option, and only 2 leads to payment.
     * changepayWayView follows every change so the two icons stay in step.
     */
    private int payWay = 2;
    /**
     * Copied from the order in showDetailData. A value of 1 means a coupon is already bound, which
     * blocks choosing another and skips the coupon fetch.
     */
    private int isGoToPay = 0;
    private TextView tv_account_name;
    private TextView tv_account_mobile;
    private TextView tv_account_time;
    private TextView tv_account_address;
    private TextView tv_goods_money;
    private TextView tv_order_updateSome_money;
    private TextView tv_order_discount_money;
    private TextView tv_cost_money;
    private TextView tv_coupon_money;
    private TextView tv_should_pay_money;
    private TextView tv_order_code;
    private TextView tv_order_time;
    private TextView tv_delivery_time;
    private TextView tv_goto_pay;
    private MyListView lv_orderDetails;
    private OrderDetailInfo orderDetailInfo;
    private PopupWindow pop;
    private LinearLayout ll_pop_area;
    private LinearLayout ll_choose_coupon;
    private TextView tv_coupon_count;
    private ImageView iv_choose_ali;
    private ImageView iv_choose_wx;
    private TextView tv_coupon_after_money;
    private LinearLayout ll_goto_pay;
    private String orderShouldMoney;
    /**
     * The amount before any newly chosen coupon. Coupon results subtract from it, and payToAli
     * sends it as the order total.
     */
    private String orderRealMoney;
    /**
     * Starts empty, so goToChooseCoupon reports that no coupons exist until getOrderCoupon
     * succeeds.
     */
    private List<CouponBean> couponBeans = new ArrayList<>();
    /**
     * Message codes for mHandler; SDK_PAY_FLAG carries the raw PayTask result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public DetailsNotPayFragment() {
    }

    /**
     * Puts the ids into the arguments bundle so that getView reads them from there. type and
     * context are held only in fields and are not kept in the bundle.
     */
    public DetailsNotPayFragment(int type, String orderInfoId, String orderCode, Context context) {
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
        return R.layout.fragment_details_not_pay;
    }

    @Override
    protected void getView(View view) {
        // Rebinds the ids from the arguments, which the framework restores, so a fragment
        // recreated through the empty constructor still knows its order.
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
        tv_delivery_time = view.findViewById(R.id.tv_delivery_time);
        tv_goto_pay = view.findViewById(R.id.tv_goto_pay);
        // Only opens the popup. pop is assigned later in this method, before any click can arrive.
        tv_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAtLocation(tv_account_name, Gravity.CENTER, 0, 0);
            }
        });
        lv_orderDetails = view.findViewById(R.id.lv_orderDetails);

        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.view_goto_pay, null);
        // Full-screen and focusable, so the overlay covers the page and takes input while it is
        // shown.
        pop = new PopupWindow(pop_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        ll_pop_area = pop_view.findViewById(R.id.ll_pop_area);
        ll_choose_coupon = pop_view.findViewById(R.id.ll_choose_coupon);
        tv_coupon_count = pop_view.findViewById(R.id.tv_coupon_count);
        iv_choose_ali = pop_view.findViewById(R.id.iv_choose_ali);
        iv_choose_wx = pop_view.findViewById(R.id.iv_choose_wx);
        tv_coupon_after_money = pop_view.findViewById(R.id.tv_coupon_after_money);
        ll_goto_pay = pop_view.findViewById(R.id.ll_goto_pay);
        ll_choose_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChooseCoupon();
            }
        });
        iv_choose_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWay = 2;
                changepayWayView();
            }
        });
        iv_choose_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWay = 1;
                changepayWayView();
            }
        });
        // Any payWay other than 2 only shows a toast and sends no request.
        ll_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payWay == 2) {
                    goToPay();
                } else {
                    showToast("敬请期待");
                }
            }
        });
        // The empty listener consumes taps inside the panel so they do not reach pop_view, whose
        // click closes the popup. Only taps on the surrounding area dismiss it.
        ll_pop_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
    }

    @Override
    protected void getDataTo() {
        // Starts the chain: order details first, then either the bound coupon or the coupon list.
        getOrderInfo();
    }

    @Override
    protected void getDestory() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code set in goToChooseCoupon. Other codes and cancelled results leave
        // the coupon as it was.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // getInt yields 0 when the extra is absent, so couponId becomes "0" rather than
                // empty.
                couponId = bundle.getInt("CouponId") + "";
                couponMoney = bundle.getString("CouponMoney") + "";
                tv_coupon_count.setText("已选¥" + couponMoney);
                // Example: orderRealMoney "50.00" and couponMoney "5" give 45.0, which formatDoule
                // then formats. The coupon is always taken off the real amount, never off an
                // earlier result.
                tv_coupon_after_money.setText(DisplayUtils.formatDoule("" + (Double.parseDouble(orderRealMoney) - Double.parseDouble(couponMoney))));
            }
        }
    }

    /**
     * Icon b marks the selected option and icon a the other one. payWay values other than 1 or 2
     * leave both icons unchanged.
     */
    private void changepayWayView() {
        if (payWay == 2) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_b);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_a);
        } else if (payWay == 1) {
            iv_choose_ali.setImageResource(R.mipmap.icon_choose_a);
            iv_choose_wx.setImageResource(R.mipmap.icon_choose_b);
        }
    }

    private void goToChooseCoupon() {
        // Once the order is bound to a coupon, the picker never opens. Otherwise it opens only
        // when getOrderCoupon returned at least one coupon.
        if (isGoToPay == 0) {
            if (couponBeans.size() == 0) {
                showToast("当前订单暂无可用优惠券");
            } else {
                Intent intent = new Intent(getActivity(), CouponChooseActivity.class);
                intent.putExtra("OrderCode", orderCode);
                // The picker receives the current selection, with empty mapped to "0".
                intent.putExtra("CouponId", couponId.equals("") ? "0" : couponId);
                startActivityForResult(intent, 100);
            }
        } else {
            showToast("当前已绑定优惠券，不能更换");
        }
    }

    //显示数据
    private void showDetailData() {
        // Requires the views from getView and a non-null orderDetailInfo. It runs after the first
        // fetch and again after gotoPay returns, so every field is rewritten each time.
        tv_account_name.setText(orderDetailInfo.getCustomName());
        tv_account_mobile.setText(orderDetailInfo.getCustomMobile());
        tv_account_address.setText(orderDetailInfo.getReceiveAddress());
        tv_account_time.setText(orderDetailInfo.getCustomDispatchTime());
        tv_order_code.setText(orderDetailInfo.getOrderCode());
        tv_order_time.setText(orderDetailInfo.getCreateTime());
        tv_delivery_time.setText(orderDetailInfo.getReadyGoodsTime());
        tv_goods_money.setText("¥" + DisplayUtils.formatDoule(orderDetailInfo.getGoodsMoney()));
        tv_should_pay_money.setText("¥" + DisplayUtils.formatDoule(orderDetailInfo.getShouldPayMoney()));
        if (orderDetailInfo.getUpdateSomeMoney() == null) {
            tv_order_updateSome_money.setText("¥0.00");
        } else {
            // Moves a leading minus in front of the currency sign: "-3.5" shows as "-¥3.5" and
            // "3.5" shows as "¥3.5".
            tv_order_updateSome_money.setText(orderDetailInfo.getUpdateSomeMoney().startsWith("-") ? orderDetailInfo.getUpdateSomeMoney().substring(0, 1) + "¥" + orderDetailInfo.getUpdateSomeMoney().substring(1) : "¥" + orderDetailInfo.getUpdateSomeMoney());
        }
        if (orderDetailInfo.getGoodsDiscountMoney() == null) {
            tv_order_discount_money.setText("-¥0.00");
        } else {
            // Discounts always show as negative: "2" becomes "-¥2", and "-2" also becomes "-¥2".
            tv_order_discount_money.setText(orderDetailInfo.getGoodsDiscountMoney().startsWith("-") ? orderDetailInfo.getGoodsDiscountMoney().substring(0, 1) + "¥" + orderDetailInfo.getGoodsDiscountMoney().substring(1) : "-¥" + orderDetailInfo.getGoodsDiscountMoney());
        }
        if (orderDetailInfo.getPostFree() == null) {
            tv_cost_money.setText("¥0.00");
        } else {
            tv_cost_money.setText("¥" + DisplayUtils.formatDoule(orderDetailInfo.getPostFree()));
        }
        if (orderDetailInfo.getCouponMoney() == null) {
            tv_coupon_money.setText("-¥0.00");
        } else {
            tv_coupon_money.setText("-¥" + DisplayUtils.formatDoule(orderDetailInfo.getCouponMoney()));
        }
        // The adapter receives the order status along with the item list.
        lv_orderDetails.setAdapter(new OrderDetailsAdapter(orderDetailInfo.getOrderStatus(), orderDetailInfo.getOrderDetailList(), getActivity()));
        orderShouldMoney = orderDetailInfo.getShouldPayMoney();
        orderRealMoney = orderDetailInfo.getRealPayMoney();
        // Shows the amount without a coupon; getOrderCoupon overwrites it when it preselects a
        // coupon.
        tv_coupon_after_money.setText(orderRealMoney);
        isGoToPay = orderDetailInfo.getIsGoToPay();
        // When showDetailData runs after gotoPay and the order is still unbound, the coupon fetch
        // runs again and can reset the selection to the first coupon.
        if (isGoToPay == 1) {
            couponId = orderDetailInfo.getCouponId() == null ? "" : orderDetailInfo.getCouponId();
            couponMoney = orderDetailInfo.getCouponMoney();
            tv_coupon_count.setText("已绑定：¥" + DisplayUtils.formatDoule(couponMoney));
        } else {
            getOrderCoupon();
        }
    }

    //获取订单详情
    public void getOrderInfo() {
        // Only status code "100000" is treated as success, and any other code shows the server's
        // message. Fail and Complete do nothing, so a failed request leaves the views as they
        // were.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderDetails(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                BaseResult result = (BaseResult) o;
                if (result.getStatusCode().equals("100000")) {
                    orderDetailInfo = (OrderDetailInfo) result.getData();
                    showDetailData();
                } else {
                    showToast(result.getStatusMsg());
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

    //获取订单可用优惠券列表
    public void getOrderCoupon() {
        // Keyed by orderCode, while the detail and pay requests use orderInfoId.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderCoupon(orderCode, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                BaseResultList result = (BaseResultList) o;
                if (result.getStatusCode().equals("100000")) {
                    couponBeans = result.getData();
                    if (couponBeans.size() == 0) {
                        tv_coupon_count.setText("暂无可用优惠券");
                    } else {
                        // The first coupon in the server's list is preselected, so paying without
                        // opening the picker still applies it.
                        couponId = couponBeans.get(0).getId() + "";
                        couponMoney = couponBeans.get(0).getCouponMoney() + "";
                        tv_coupon_count.setText("已选¥" + couponMoney);
                        tv_coupon_after_money.setText(DisplayUtils.formatDoule(""+(Double.parseDouble(orderRealMoney)-Double.parseDouble(couponMoney))));
                    }
                } else {
                    showToast(result.getStatusMsg());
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

    //请求支付
    private void goToPay() {
        // Sends the selected couponId, which is empty when none is chosen. On success the
        // refreshed order is redrawn before payToAli, so the payment uses the server's updated
        // real amount.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().gotoPay(orderInfoId, couponId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                BaseResult result = (BaseResult) o;
                if (result.getStatusCode().equals("100000")) {
                    orderDetailInfo = (OrderDetailInfo) result.getData();
                    showDetailData();
                    payToAli();
                } else {
                    showToast(result.getStatusMsg());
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask; only the status is read here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // 页面已关闭时不再打开结果页
                        if (getActivity() == null) {
                            break;
                        }
                        // The result page receives the order code and the same real amount that
                        // was sent for payment.
                        Intent intent = new Intent(getActivity(), PayResultActivity.class);
                        intent.putExtra("OrderCode", orderCode);
                        intent.putExtra("OrderMoney", orderRealMoney);
                        startActivity(intent);

                    } else {
                        // “8000”表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值视为支付失败
                            showToast("支付失败");

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows msg.obj appended to the prefix text.
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 支付宝支付业务
     */
    public void payToAli() {
        // A non-empty RSA_PRIVATE selects rsa2 for both the parameter map and the signature, so
        // the two always agree.
        boolean rsa2 = (RSA_PRIVATE.length() > 0);
        // orderRealMoney and orderCode are the only per-order values passed; the other arguments
        // are the same for every order.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, NOTIFY_URL, "示例商城商品", "商品" + orderCode, orderRealMoney, orderCode, rsa2);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA_PRIVATE, rsa2);
        // The final string joins the parameter string and the sign with "&", which is the form
        // passed to PayTask.pay.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the user finishes the Alipay flow, which is why it runs
                // on its own thread.
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo, true);

                // The raw result goes back through mHandler, so the toast and the activity start
                // happen on the handler's thread rather than the pay thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
