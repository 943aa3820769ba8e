/*
 * Shows an account panel that switches between a logged-in and a logged-out layout based on a
 * login flag stored through SpUtils, and routes taps on its entries to other screens. Each
 * onResume re-reads that flag; when logged in it fills name, phone and avatar from stored values
 * and requests message and coupon counts. The response is written back into SpUtils and
 * showMsgAndCoupon then renders the unread badge and coupon text from that store. Most click
 * targets check the same flag and open the login screen instead when it is false. An upload helper
 * posts a head image and stores the returned image address under the key the avatar is loaded
 * from.
 */
package com.fennetix.ggguo.api.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MessageActivity;
import com.fennetix.ggguo.api.activity.ShopDetailsActivity;
import com.fennetix.ggguo.api.activity.address.AddressManagerActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.activity.order.OrderListActivity;
import com.fennetix.ggguo.api.activity.settings.SettingsActivity;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.MsgAndCouponBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.event.UpLoadResponse;
import com.fennetix.ggguo.api.manager.CustomerServiceManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * rl_login and rl_need_login are never both visible after onResume runs; rl_message is the
     * tappable message entry and tv_unRead is its badge.
     */
    private RelativeLayout rl_need_login, rl_login, rl_message;//需要登录状态，已登录状态,消息
    private LinearLayout ll_goto_login, ll_info;
    private RoundedImageView iv_head;
    private TextView tv_unRead, tv_name, tv_phone, tv_coupon;
    private LinearLayout ll_all_orders, ll_order_notdeliver, ll_order_distributed, ll_order_notpay,
            ll_order_ok, ll_coupon, ll_address, ll_customer_service, ll_settings;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getView(View view) {
        // Every lookup assumes the id exists in fragment_mine; a missing id leaves the field null
        // and the setOnClickListener below would throw.
        rl_need_login=view.findViewById(R.id.rl_need_login);
        ll_goto_login=view.findViewById(R.id.ll_goto_login);
        rl_login=view.findViewById(R.id.rl_login);
        rl_message=view.findViewById(R.id.rl_message);
        tv_unRead=view.findViewById(R.id.tv_unRead);
        ll_info=view.findViewById(R.id.ll_info);
        iv_head=view.findViewById(R.id.iv_head);
        tv_name=view.findViewById(R.id.tv_name);
        tv_phone=view.findViewById(R.id.tv_phone);
        tv_coupon=view.findViewById(R.id.tv_coupon);
        ll_all_orders=view.findViewById(R.id.ll_all_orders);
        ll_order_notdeliver=view.findViewById(R.id.ll_order_notdeliver);
        ll_order_distributed=view.findViewById(R.id.ll_order_distributed);
        ll_order_notpay=view.findViewById(R.id.ll_order_notpay);
        ll_order_ok=view.findViewById(R.id.ll_order_ok);
        ll_coupon=view.findViewById(R.id.ll_coupon);
        ll_address=view.findViewById(R.id.ll_address);
        ll_customer_service=view.findViewById(R.id.ll_customer_service);
        ll_settings=view.findViewById(R.id.ll_settings);

        // All clickable entries share this fragment as listener, so each tap is dispatched by view
        // id in onClick; the TextViews and rl_login get no listener.
        ll_goto_login.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        ll_all_orders.setOnClickListener(this);
        ll_order_notdeliver.setOnClickListener(this);
        ll_order_distributed.setOnClickListener(this);
        ll_order_notpay.setOnClickListener(this);
        ll_order_ok.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_customer_service.setOnClickListener(this);
        ll_settings.setOnClickListener(this);

    }

    @Override
    protected void getDataTo() {

    }


    /**
     * The login panel is rebuilt on every resume rather than once in getView, so coming back from
     * the login or settings screens shows the current state without recreating the fragment.
     */
    @Override
    public void onResume() {

        super.onResume();
        //判断是否是登录状态
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {

            rl_login.setVisibility(View.VISIBLE);
            rl_need_login.setVisibility(View.GONE);

            // These values are whatever was last saved under these SpCode keys.
            tv_name.setText(SpUtils.getStringValue(SpCode.shopName));
            tv_phone.setText(SpUtils.getStringValue(SpCode.shopLinkTel));
            // The avatar address comes from the same faceImg key that changeHeadImg writes; a
            // failed load shows default_icon_goods instead.
            Glide.with(getActivity()).load(SpUtils.getStringValue(SpCode.faceImg)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.default_icon_goods)
                    .into(iv_head);

            // The server request runs only in the logged-in branch; the badge and coupon text
            // change only once its response arrives.
            getMsgAndCoupon();
        } else {
            rl_login.setVisibility(View.GONE);
            rl_need_login.setVisibility(View.VISIBLE);
            // Logging out clears the coupon text so a count from the previous session is not left
            // on screen.
            tv_coupon.setText("");
        }
    }

    @Override
    protected void getDestory() {

    }

    @Override
    public void onClick(View v) {
        // The login flag is read again in each case instead of being cached, since it can change
        // between taps.
        switch (v.getId()) {
            case R.id.ll_goto_login://去登录
                gotoLogin();
                break;
            case R.id.rl_message://消息
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    startActivity(MessageActivity.class);
                else
                    gotoLogin();
                break;
            // This entry opens shop details without a login check; iv_head is registered as a
            // listener but has no case, so tapping it matches nothing here.
            case R.id.ll_info://店铺信息
                startActivity(ShopDetailsActivity.class);
                break;

            // The five order entries differ only in the chooseIndex extra: 0 all, 1 not delivered,
            // 2 distributed, 3 unpaid, 4 completed.
            case R.id.ll_all_orders://全部订单
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("chooseIndex", 0);
                    startActivity(intent);
                } else
                    gotoLogin();
                break;
            case R.id.ll_order_notdeliver://待发货
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("chooseIndex", 1);
                    startActivity(intent);
                } else
                    gotoLogin();
                break;
            case R.id.ll_order_distributed://已配送
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("chooseIndex", 2);
                    startActivity(intent);
                } else
                    gotoLogin();
                break;
            case R.id.ll_order_notpay://未付款
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("chooseIndex", 3);
                    startActivity(intent);
                } else
                    gotoLogin();
                break;
            case R.id.ll_order_ok://已完成
                if (SpUtils.getBooleanValue(SpCode.isLogin)) {
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("chooseIndex", 4);
                    startActivity(intent);
                } else
                    gotoLogin();
                break;
            case R.id.ll_coupon://优惠券
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    startActivity(CouponActivity.class);
                else
                    gotoLogin();
                break;
            case R.id.ll_address://地址管理
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    startActivity(AddressManagerActivity.class);
                else
                    gotoLogin();
                break;
            case R.id.ll_customer_service://联系客服
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    chooseCustomerService();
                else
                    gotoLogin();

                break;
            case R.id.ll_settings://设置
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    startActivity(SettingsActivity.class);
                else
                    gotoLogin();
                break;
        }
    }

    /**
     * 去登录
     */
    private void gotoLogin() {
        // Uses the BaseFragment startActivity(Class) helper, as the other no-extra navigations do.
        startActivity(LoginToPwdActivity.class);
    }


    /**
     * builder() is called before the two setAccount calls. The first account is labelled with the
     * stored staff name, e.g. name X gives "业务经理（X)"; the ""+ concatenation turns a missing stored
     * string (null) into the text "null" rather than throwing.
     */
    private void chooseCustomerService(){
        CustomerServiceManager customerServiceManager=new CustomerServiceManager(getActivity());
        customerServiceManager.builder();
        customerServiceManager.setAccount1("业务经理（"+ SpUtils.getStringValue(SpCode.staffName) +")",""+ SpUtils.getStringValue(SpCode.staffTel));
        customerServiceManager.setAccount2("售后客服",""+ SpUtils.getStringValue(SpCode.customer_service_tel));
    }

    /**
     * Reads only the cached SpUtils values, not the network response, so it shows whatever
     * getMsgAndCoupon last stored.
     */
    private void showMsgAndCoupon(){

        // Any positive messageIsRead count shows the badge; 0 or less hides it.
        if(SpUtils.getIntValue(SpCode.messageIsRead)>0){
            tv_unRead.setVisibility(View.VISIBLE);
        }else {
            tv_unRead.setVisibility(View.GONE);
        }

        int couponCount = SpUtils.getIntValue(SpCode.couponCount);
        if(couponCount>0){
            // A couponCount of 3 renders "3张可用"; 0 or a negative value falls to "暂无可用".
            tv_coupon.setText(couponCount+"张可用");
        }else {
            tv_coupon.setText("暂无可用");
        }
    }
    private void getMsgAndCoupon(){
        // Sends the stored shopId and tokenId; Fail and Complete do nothing, so on failure the
        // badge and coupon text keep their previous state.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getMsgAndCoupon(SpUtils.getStringValue(SpCode.shopId),SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object object) {

                BaseResult baseResult= (BaseResult) object;
                // Only status code "100000" is treated as success; any other code is ignored
                // silently.
                if(baseResult.getStatusCode().equals("100000")){
                    MsgAndCouponBean bean= (MsgAndCouponBean) baseResult.getData();
                    // Both counts are saved before showMsgAndCoupon runs because that method reads
                    // them back from SpUtils.
                    SpUtils.saveValue(SpCode.messageIsRead,bean.getMessageIsRead());

                    SpUtils.saveValue(SpCode.couponCount,bean.getCouponCount());

                    showMsgAndCoupon();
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

    private void changeHeadImg(String filePath) {
        // The dialog blocks the screen with "提交中..." until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "提交中...");
        // The file at filePath is sent under the field name "face_img_upload" together with the
        // stored shopId.
        RetrofitBuilder.UpLoadHeadImage("face_img_upload", SpUtils.getStringValue(SpCode.shopId), filePath, new UpLoadResponse() {
            @Override
            public void UpLoad(final String result) {
                // Parsing and toasts are posted to the UI thread so they run there whichever
                // thread delivers the upload result.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            String statusCode = object.optString("statusCode");
                            String statusStr = object.optString("statusStr");
                            if ("100000".equals(statusCode)) {
                                showToast("上传成功");
                                String faceImg = object.optString("data");
                                // The new address is saved but not loaded into iv_head here;
                                // onResume picks it up the next time it runs.
                                SpUtils.saveValue(SpCode.faceImg, faceImg);

                            } else {
                                showToast(statusStr);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            // A body that is not valid JSON ends here with a retry message; a
                            // valid body with a non-"100000" code shows its statusStr instead.
                            showToast("上传头像失败，请重试");
                        }

                    }
                });

                // dismiss runs right after the Runnable is posted, so the dialog can close before
                // the result has been parsed.
                progressDialog.dismiss();
            }

            @Override
            public void UpLoadFail(Call call, IOException e) {
                // An IO failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });

    }

}
