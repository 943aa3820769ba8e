/*
 * Checkout screen for the goods chosen in the cart. getDataTo reads the chosen goods, count and
 * total from CartManager, serializes every good with a count above zero into the JSON string
 * goodsList, and shows the address and postage from the AddressPostBean passed as "CartResult".
 * Picking an address through AddressManagerActivity stores address and addressId, then getPostCost
 * re-posts goodsList for that address and redraws through showAddressAndPostCost. The fields
 * address, addressId, goodsList and postCost are shared state set by these earlier steps and read
 * by submitOrder. On success, submitOrder zeroes the ordered cart rows, opens OrderDetailsActivity
 * and finishes this screen.
 */
package com.fennetix.ggguo.api.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.address.AddressManagerActivity;
import com.fennetix.ggguo.api.activity.order.OrderDetailsActivity;
import com.fennetix.ggguo.api.adapter.SubmitOrderAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.AddressPostBean;
import com.fennetix.ggguo.api.bean.ComCountBean;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.OrderDetailInfo;
import com.fennetix.ggguo.api.bean.ProtocolBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DeviceUtils;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderActivity extends BaseActivity {
    private PopupWindow pop;
    private TextView tv_no_address;
    private CartManager cartManager;
    /**
     * Starts empty and is replaced in getDataTo by the chosen cart goods; orderSubmitToDB walks
     * this same list, including entries whose count is zero.
     */
    private List<CommitBean> commitBeans =new ArrayList<CommitBean>();
    private List<ComCountBean> comCountBeanList;
    private LinearLayout ll_submit,ll_address;
    private TextView tv_user_name,tv_user_phone,tv_user_address,tv_default,tv_receiver_time,tv_post_free;
    private ImageView iv_post_prompt;
    private EditText et_notes;
    private TextView tv_goods_count,tv_total_money,tv_submit;
    private MyListView lv_orderDetails;
    private AddressBean address;
    private String orderFrom,goodsList,addressId;
    /**
     * Postage text taken from AddressPostBean.getPostFee. It stays null until a bean with a fee
     * arrives and is sent unchanged with the order.
     */
    private String postCost;
    private AddressPostBean addressPostBean;
    private TextView broadcast_title,broadcast_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void getView() {
        setTitle("提交订单");
        setShowTitle(true,true,false);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        tv_no_address = (TextView) findViewById(R.id.tv_no_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_default = (TextView) findViewById(R.id.tv_default);
        tv_receiver_time = (TextView) findViewById(R.id.tv_receiver_time);
        tv_post_free = (TextView) findViewById(R.id.tv_post_free);
        iv_post_prompt = (ImageView) findViewById(R.id.iv_post_prompt);
        et_notes = (EditText) findViewById(R.id.et_notes);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        lv_orderDetails = (MyListView) findViewById(R.id.lv_orderDetails);

        // The popup is inflated once here and reused by getProtocol; it fills the whole screen,
        // and a tap anywhere on its view dismisses it.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_speakers,null);
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        broadcast_title = (TextView) popView.findViewById(R.id.broadcast_title);
        broadcast_content = (TextView) popView.findViewById(R.id.broadcast_content);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()){
                    pop.dismiss();
                }
            }
        });

        iv_post_prompt.setOnClickListener(this);
        tv_no_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void getDataTo() {
        // Tags the order with "AndroidV" followed by the app's version name, which is sent as
        // orderFrom in submitOrder.
        orderFrom = "AndroidV" + DeviceUtils.getVersionName(this);
        // The extra may be absent, giving null; showAddressAndPostCost then shows the add-address
        // prompt and hides the address block.
        addressPostBean = (AddressPostBean) getIntent().getSerializableExtra("CartResult");
        showAddressAndPostCost();
        cartManager = new CartManager(getActivity());
        // The observer registered here is released in getDestroy. Because the update listener is
        // empty, totals on this screen are not refreshed if the cart changes later.
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double money) {
            }
        });
        // The cart is queried once here, so the list, count and total reflect the cart as it was
        // when the screen opened.
        commitBeans  = cartManager.queryCartGoodsToChoose();
        tv_goods_count.setText("" + cartManager.queryCartCountAndChoose());
        tv_total_money.setText(DisplayUtils.formatDoule(""+cartManager.queryCartMoneyAndChoose()));
        lv_orderDetails.setAdapter(new SubmitOrderAdapter(commitBeans,this));
        comCountBeanList = new ArrayList<>();

        // Only goods with a positive count are sent. For example, good "12" with count 3 and good
        // "15" with count 0 produce a list holding just good 12 with count 3. A non-numeric goods
        // id makes Integer.parseInt throw NumberFormatException.
        for (int i=0;i<commitBeans.size();i++){
            if (commitBeans.get(i).getCount()>0) {
                ComCountBean bean = new ComCountBean();
                bean.setGoodsId(Integer.parseInt(commitBeans.get(i).getGoodsId()));
                bean.setCount(commitBeans.get(i).getCount());
                comCountBeanList.add(bean);
            }
        }
        // goodsList is built once and reused unchanged by both getPostCost and submitOrder.
        goodsList = new Gson().toJson(comCountBeanList);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the screen's own ids.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_post_prompt:
                getProtocol();
                break;
            // Both ids fall through to the address manager. Request code 100 is the one
            // onActivityResult checks when an address comes back.
            case R.id.tv_no_address:
            case R.id.ll_address:
                Intent intent = new Intent(this, AddressManagerActivity.class);
                intent.putExtra("from","SubmitOrder");
                startActivityForResult(intent,100);
                 break;
            case R.id.tv_submit:
                // Both checks are needed: showAddressAndPostCost can set address while its id is
                // null, so a non-null address alone does not guarantee an id.
                if (address==null){
                    showToast("请添加订单地址");
                    return;
                }
                if (addressId==null || addressId.equals("")){
                    showToast("请添加订单地址");
                    return;
                }
                // Blocks repeat taps while the request runs; the callbacks re-enable it when the
                // order is refused or the request fails.
                tv_submit.setClickable(false);
                submitOrder();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK is handled, so backing out of the address manager keeps
        // the current address. The returned data is expected to carry an "address" extra.
        if (requestCode==100 && resultCode==RESULT_OK){
            Bundle extras = data.getExtras();
            address = (AddressBean) extras.getSerializable("address");
            addressId = address.getId();
            showAddress();
            // Postage is recalculated for the new address. Until that response arrives, postCost
            // keeps its earlier value.
            getPostCost(addressId);
        }
    }

    /**
     * Three cases show the add-address prompt: no bean, a bean without an address, or an address
     * without an id. Postage is read whenever the bean exists, even without an address, and a null
     * fee leaves the postage text as it was.
     */
    private void showAddressAndPostCost(){
         if (addressPostBean==null){
             tv_no_address.setVisibility(View.VISIBLE);
             ll_address.setVisibility(View.GONE);
         }else {
             address = addressPostBean.getAddress();
             if (address==null){
                 tv_no_address.setVisibility(View.VISIBLE);
                 ll_address.setVisibility(View.GONE);
             }else {
                 addressId = address.getId();
                 if (addressId==null){
                 tv_no_address.setVisibility(View.VISIBLE);
                 ll_address.setVisibility(View.GONE);
                 }else {
                 address = addressPostBean.getAddress();
                 tv_no_address.setVisibility(View.GONE);
                 ll_address.setVisibility(View.VISIBLE);
                 tv_user_name.setText(address.getReceiverName());
                 tv_user_phone.setText(address.getReceiverMobile());
                 tv_user_address.setText(address.getAllAddr());
                     // Only an isDefault value of 1 shows the default tag; any other value hides
                     // it.
                     if (address.getIsDefault()==1){
                         tv_default.setVisibility(View.VISIBLE);
                     }else {
                         tv_default.setVisibility(View.GONE);
                     }
                 tv_receiver_time.setText(address.getReceiverTime());
             }
             }
             postCost = addressPostBean.getPostFee();
             if (postCost!=null){
                 tv_post_free.setText(postCost);
             }
         }
    }

    /**
     * Draws the same address block as showAddressAndPostCost, but reads the address field
     * directly, so it must only run after address has been set to a non-null value.
     */
    private void showAddress(){
       tv_no_address.setVisibility(View.GONE);
       ll_address.setVisibility(View.VISIBLE);
       tv_user_name.setText(address.getReceiverName());
       tv_user_phone.setText(address.getReceiverMobile());
       tv_user_address.setText(address.getAllAddr());
        if (address.getIsDefault()==1){
            tv_default.setVisibility(View.VISIBLE);
        }else {
            tv_default.setVisibility(View.GONE);
        }
       tv_receiver_time.setText(address.getReceiverTime());
    }

    /**
     * Sets count to 0 on the rows of the ordered goods only; goods left unchosen stay in the cart.
     */
    private void orderSubmitToDB(){
        // A single ContentValues object setting count to 0 is reused for every update; each update
        // matches a row whose goodId column equals that good's id.
        ContentValues values = new  ContentValues();
        values.put("count",0);
        for (int i=0;i<commitBeans.size();i++){
            getContentResolver().update(Uri.parse("content://com.fennetix.ggguo.api.CartProvider/Cart"),values,"goodId=?",new String[]{commitBeans.get(i).getGoodsId()});
        }
    }

    @Override
    protected void getDestroy() {
        // Releases the observer registered in getDataTo.
        cartManager.unRegisterObserver();
    }

    private void getProtocol(){
        // Both arguments derive from MyApplication.websiteNode(); the first has "PSFW" appended to
        // it.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getProtocol(MyApplication.websiteNode()+"PSFW", MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object o) {
                BaseResult t = (BaseResult) o;
                if (t.getStatusCode().equals("100000")){
                    ProtocolBean bean = (ProtocolBean) t.getData();
                    broadcast_title.setText("配送说明");
                    broadcast_content.setText(bean.getDesc());
                    // ll_submit serves only as the anchor that provides the window for
                    // showAtLocation; the popup is centred with no offset.
                    pop.showAtLocation(ll_submit,Gravity.CENTER,0,0);
                }else {
                    showToast(t.getStatusMsg());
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

    /**
     * Sends the unchanged goodsList with the given address. On success, the returned bean replaces
     * addressPostBean and is redrawn, which also updates postCost.
     */
    private void getPostCost(String addressId){
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().submitCart(SpUtils.getStringValue(SpCode.shopId),
                addressId, goodsList, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                BaseResult t = (BaseResult) o;
                if (t.getStatusCode().equals("100000")){
                    addressPostBean = (AddressPostBean) t.getData();
                    showAddressAndPostCost();
                }else {
                    showToast(t.getStatusMsg());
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
    /**
     * Sends the shared address, goods and postage state with the notes text trimmed of surrounding
     * whitespace.
     */
    private void submitOrder(){
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().submitOrder(SpUtils.getStringValue(SpCode.shopId),
                SpUtils.getStringValue(SpCode.userId), addressId, goodsList, postCost,
                et_notes.getText().toString().trim(), orderFrom, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                BaseResult t = (BaseResult) o;
                if (t.getStatusCode().equals("100000")){
                    // The ordered rows are cleared before navigating, and finish comes last, so
                    // the cart and the next screen are both set up by the time this activity
                    // closes.
                    orderSubmitToDB();
                    OrderDetailInfo orderDetailInfo = (OrderDetailInfo) t.getData();
                    Intent intent = new Intent(BaseActivity.getActivity(), OrderDetailsActivity.class);
                    // The id is appended to "" so the extra is stored as a String under
                    // "OrderInfoId".
                    intent.putExtra("OrderInfoId",orderDetailInfo.getId()+"");
                    intent.putExtra("OrderCode",orderDetailInfo.getOrderCode());
                    intent.putExtra("OrderStatus",orderDetailInfo.getOrderStatus());
                    startActivity(intent);
                    finish();
                }else {
                    showToast(t.getStatusMsg());
                    tv_submit.setClickable(true);
                }
            }

            @Override
            public void Fail(Throwable e) {
                // A transport failure re-enables the submit button but shows no message.
                tv_submit.setClickable(true);
            }

            @Override
            public void Complete() {

            }
        });

    }



}
