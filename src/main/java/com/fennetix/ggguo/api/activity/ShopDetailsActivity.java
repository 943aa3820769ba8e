/*
 * Shows the current shop's profile. getFirmDetail requests the shop details with the shop id and
 * token read from SpUtils, and on a "100000" status code showDetail fills the text views and lists
 * the sub-accounts through a ShopAdapter; any other code shows the server's message as a toast.
 * getView must have bound the views before a response arrives, because showDetail writes to them
 * directly.
 */
package com.fennetix.ggguo.api.activity;

import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.ShopAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.ShopDetailBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.MyListView;

public class ShopDetailsActivity extends BaseActivity{
    private TextView tv_store_name,tv_account,tv_phone,tv_address,tv_status,
                    tv_desc, tv_exp,tv_code;
   private MyListView lv_sub_account;
   private ShopAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firm_detail;
    }

    @Override
    protected void getView() {
        setTitle("个人信息");
        setShowTitle(true,true,false);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        tv_code = (TextView) findViewById(R.id.tv_code);
        lv_sub_account = (MyListView) findViewById(R.id.lv_sub_account);
    }

    @Override
    protected void getDataTo() {
       getFirmDetail();
    }

    private void showDetail(ShopDetailBean bean){
        tv_store_name.setText(bean.getShopName());
        tv_account.setText(bean.getLinkMan());
        tv_phone.setText(bean.getLinkTel());
        tv_address.setText(bean.getAddress());
        // Maps the auth status to a label: 1 gives 已认证, 0 gives 待认证, and any other value, for
        // example 2 or -1, gives 未通过.
        tv_status.setText(bean.getAuthStatus()==1?"已认证":bean.getAuthStatus()==0?"待认证":"未通过");
        tv_desc.setText(bean.getDesc());
        // Appending "" turns the value into text, so a numeric value is shown as digits rather
        // than being passed to the setText overload that takes a resource id.
        tv_exp.setText(bean.getExp() + "");
        tv_code.setText(bean.getInvitationCode());
        // A new adapter is built on each successful response and replaces any earlier one, so the
        // list always reflects the latest details.
        adapter = new ShopAdapter(this,bean.getCuserInfoList());
        lv_sub_account.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getDestroy() {

    }

    /**
     * 获取企业信息
     */
    private void getFirmDetail(){
        // The shop id and token are read from SpUtils when the request is made, so the details
        // belong to whichever shop is stored at that moment.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().shopDetails(SpUtils.getStringValue(SpCode.shopId),SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object o) {
                       BaseResult t = (BaseResult) o;
                       // Only the exact status string "100000" takes the display branch; every
                       // other code is reported through the server's own message.
                       if (t.getStatusCode().equals("100000")){
                           ShopDetailBean bean = (ShopDetailBean) t.getData();
                           showDetail(bean);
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
}
