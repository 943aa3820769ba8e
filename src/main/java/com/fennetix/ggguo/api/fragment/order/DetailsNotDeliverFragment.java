/*
 * Shows the detail page of an order in the 待发货 state and lets the user cancel it. getView reads
 * the order id and code from the arguments, binds the views and sets up a CartManager. getDataTo
 * calls getOrderInfo, and a successful reply goes to showDetailData. Cancelling goes through a
 * confirmation dialog to cancelOrder, which on success copies the returned goods into the cart,
 * posts a RefreshEvent, opens MainActivity on its cart page and finishes the current activity. The
 * CartManager observer is registered in getView and unregistered in onDestroyView, so the two must
 * stay paired.
 */
package com.fennetix.ggguo.api.fragment.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.adapter.OrderDetailsAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.event.RefreshEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.AlertDialog;
import com.fennetix.ggguo.api.widget.MyListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 待发货
 */

@SuppressLint("ValidFragment")
public class DetailsNotDeliverFragment extends BaseFragment {

    private TextView tv_order_time;
    private TextView tv_order_code;
    private TextView tv_account_time;
    private TextView tv_cancel_order;
    private TextView tv_account_name;
    private TextView tv_account_mobile;
    private TextView tv_account_address;
    private TextView tv_goods_money;
    private TextView tv_order_updateSome_money;
    private TextView tv_order_discount_money;
    private TextView tv_cost_money;
    private TextView tv_coupon_money;
    private TextView tv_should_pay_money;
    private MyListView lv_orderDetails;

    private Context context;
    private int type;
    private String orderInfoId;
    private String orderCode;
    /**
     * Created in getView and released in onDestroyView. cancelOrder uses it to check, insert and
     * update cart goods.
     */
    private CartManager cartManager;

    public DetailsNotDeliverFragment() {
    }

    /**
     * Keeps the ids in the argument Bundle as well as in fields, because a fragment rebuilt by
     * Android through the empty constructor gets only its arguments back. For that reason getView
     * reads the ids from the Bundle.
     */
    public DetailsNotDeliverFragment(int type, String orderInfoId, String orderCode, Context context) {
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
        return R.layout.fragment_details_not_deliver;
    }

    @Override
    protected void getView(View view) {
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
        tv_should_pay_money = (TextView) view.findViewById(R.id.tv_should_pay_money);
        tv_order_code = (TextView) view.findViewById(R.id.tv_order_code);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_cancel_order = (TextView) view.findViewById(R.id.tv_cancel_order);
        // Cancelling needs confirmation. Only the positive button's listener calls cancelOrder,
        // and the negative button is given no listener.
        tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its title use the context passed to the constructor, not
                // getActivity().
                new AlertDialog(context)
                        .builder()
                        .setCanceledOnTouchOutside(false)
                        .setTitle(context.getString(R.string.app_name))
                        .setMsg("确认取消订单？")
                        .setNegativeButton("否", R.color.gray, null)
                        .setPositiveButton("是", R.color.theme_color, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelOrder();
                            }
                        })
                        .show();
            }
        });
        lv_orderDetails = (MyListView) view.findViewById(R.id.lv_orderDetails);

        // The CartManager is built on the hosting activity and its observer is registered here.
        // onDestroyView unregisters it, so each view creation is matched by exactly one release.
        cartManager = new CartManager(getActivity());
        cartManager.registerOberver();
        // The update listener has an empty body, so cart count and money changes cause no change
        // on this page.
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double money) {
            }
        });
    }

    @Override
    protected void getDataTo() {
        getOrderInfo();
    }

    /**
     * Requires getView to have run first, because all view fields are assigned there. It is called
     * from the network callback in getOrderInfo.
     */
    private void showDetailData(OrderDetailInfo detailInfo) {
        tv_account_name.setText(detailInfo.getCustomName());
        tv_account_mobile.setText(detailInfo.getCustomMobile());
        tv_account_address.setText(detailInfo.getReceiveAddress());
        tv_account_time.setText(detailInfo.getCustomDispatchTime());
        tv_order_code.setText(detailInfo.getOrderCode());
        tv_order_time.setText(detailInfo.getCreateTime());
        tv_goods_money.setText("¥" + DisplayUtils.formatDoule(detailInfo.getGoodsMoney()));
        tv_should_pay_money.setText("¥" + DisplayUtils.formatDoule(detailInfo.getShouldPayMoney()));
        // The adjustment string is shown without formatDoule. A leading minus moves ahead of the
        // currency sign, so -5.00 becomes -¥5.00, 3.00 becomes ¥3.00, and null gives ¥0.00.
        if (detailInfo.getUpdateSomeMoney() == null) {
            tv_order_updateSome_money.setText("¥0.00");
        } else {
            tv_order_updateSome_money.setText(detailInfo.getUpdateSomeMoney().startsWith("-") ? detailInfo.getUpdateSomeMoney().substring(0, 1) + "¥" + detailInfo.getUpdateSomeMoney().substring(1) : "¥" + detailInfo.getUpdateSomeMoney());
        }
        // The discount always shows as negative: 2.00 and -2.00 both become -¥2.00, and null gives
        // -¥0.00.
        if (detailInfo.getGoodsDiscountMoney() == null) {
            tv_order_discount_money.setText("-¥0.00");
        } else {
            tv_order_discount_money.setText(detailInfo.getGoodsDiscountMoney().startsWith("-") ? detailInfo.getGoodsDiscountMoney().substring(0, 1) + "¥" + detailInfo.getGoodsDiscountMoney().substring(1) : "-¥" + detailInfo.getGoodsDiscountMoney());
        }
        if (detailInfo.getPostFree() == null) {
            tv_cost_money.setText("¥0.00");
        } else {
            tv_cost_money.setText("¥" + DisplayUtils.formatDoule(detailInfo.getPostFree()));
        }
        // The coupon is always prefixed with a minus, with null giving -¥0.00. Postage above is
        // formatted the same way but without the minus.
        if (detailInfo.getCouponMoney() == null) {
            tv_coupon_money.setText("-¥0.00");
        } else {
            tv_coupon_money.setText("-¥" + DisplayUtils.formatDoule(detailInfo.getCouponMoney()));
        }
        // Each call builds a new adapter, replacing the previous item list. The order status is
        // passed along with the items.
        lv_orderDetails.setAdapter(new OrderDetailsAdapter(detailInfo.getOrderStatus(), detailInfo.getOrderDetailList(), getActivity()));

    }

    public void getOrderInfo() {
        // The login token is read from SpUtils under SpCode.tokenId when the request is made.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getOrderDetails(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult<OrderDetailInfo> result = (BaseResult<OrderDetailInfo>) t;
                // Only status code 100000 leads to display. Any other code shows the server's
                // status message and changes nothing.
                if (result.getStatusCode().equals("100000")) {
                    showDetailData(result.getData());
                } else {
                    showToast(result.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable e) {

            }
        });
    }

    /**
     * Asks the server to cancel the order. On success it puts the returned goods back into the
     * local cart and leaves for the cart page. Unlike getOrderInfo, it uses the getHttp overload
     * that takes no activity.
     */
    private void cancelOrder() {
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().cancelOrder(orderInfoId, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object t) {
                // The reply here is a list result of GoodsInfoBean, not an order detail.
                BaseResultList<GoodsInfoBean> result = (BaseResultList<GoodsInfoBean>) t;
                // Any status code other than 100000 only shows the server's message, and the cart
                // and the page are left as they are.
                if (result.getStatusCode().equals("100000")) {
                    showToast("订单取消成功");
                    List<GoodsInfoBean> goods = result.getData();
                    for (int i = 0; i < goods.size(); i++) {
                        GoodsInfoBean goodsInfoBean = goods.get(i);
                        // Goods not yet in the cart are first inserted as a CommitBean with count
                        // 0, copying name, pictures, units, prices and limits from the reply. This
                        // way every returned item is in the cart before updateGoods applies its
                        // buy count.
                        if (!cartManager.isGoodsById(goodsInfoBean.getId())) {
                            CommitBean commitBean = new CommitBean();
                            commitBean.setGoodsId(goodsInfoBean.getId());
                            commitBean.setGoodsName(goodsInfoBean.getGoodsName());
                            commitBean.setGoodsLogo(goodsInfoBean.getGoodsLogo());
                            commitBean.setGoodsPics(goodsInfoBean.getGoodsPics());
                            commitBean.setPriceDesc(goodsInfoBean.getPriceDesc());
                            // The little fields take getPriceUnit and getGgguoPrice, while the big
                            // fields take getWholePriceSize and getWholeGgguoPrice.
                            commitBean.setLittleUnit(goodsInfoBean.getPriceUnit());
                            commitBean.setBigUnit(goodsInfoBean.getWholePriceSize());
                            commitBean.setLittlePrice(goodsInfoBean.getGgguoPrice());
                            commitBean.setBigPrice(goodsInfoBean.getWholeGgguoPrice());
                            commitBean.setCount(0);
                            commitBean.setMaxBuyCount(goodsInfoBean.getMaxCount());
                            commitBean.setSaleNum(goodsInfoBean.getSaleNum());
                            commitBean.setInitNum(goodsInfoBean.getInitNum());
                            cartManager.insertGoods(commitBean);
                        }
                        // Runs for every returned item, whether it was already present or just
                        // inserted. It passes the item's buy count and the constant 1 to
                        // updateGoods.
                        cartManager.updateGoods(goodsInfoBean, goodsInfoBean.getBuyCount(), 1);
                    }
                    // The RefreshEvent is posted only after the whole goods loop has run. An empty
                    // goods list skips the loop and still reaches this point.
                    EventBus.getDefault().post(new RefreshEvent(true));
                    // MainActivity is opened with the extra home set to cart. The current activity
                    // is then finished, so the cancelled order's page does not stay on the back
                    // stack.
                    Intent in = new Intent(getActivity(), MainActivity.class);
                    in.putExtra("home", "cart");
                    startActivity(in);
                    getActivity().finish();

                } else {
                    showToast(result.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable e) {

            }
        });
    }

    @Override
    protected void getDestory() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observer registered in getView, after super.onDestroyView() has run.
        cartManager.unRegisterObserver();
    }
}
