/*
 * Offers account deletion: the screen shows an explanatory text fetched from the protocol endpoint
 * and a button that asks for confirmation before calling the delete API. getView both builds the
 * views and starts the text request, and del sends the stored shop id and token. When the server
 * accepts the request, local preferences are wiped, the login flags are reset and MainActivity is
 * started.
 */
package com.fennetix.ggguo.api.activity.settings;

import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.ProtocolBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.AlertDialog;

public class DelAccountActivity extends BaseActivity {
    private TextView tv_desc;
    @Override
    protected void getView() {
        setTitle("注销账号");
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by touching outside it. Cancel passes a null
                // listener, so only the confirm button reaches del().
                new AlertDialog(DelAccountActivity.this).builder()
                        .setCanceledOnTouchOutside(false)
                        .setTitle("提示")
                        .setMsg("确认注销此账号？")
                        .setNegativeButton("取消", R.color.gray, null)
                        .setPositiveButton("确认", R.color.theme_color, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                del();
                            }
                        })
                        .show();
            }
        });
        // The text request starts here, after tv_desc is found, because the callback writes
        // straight into it.
        getProtocol();
    }
    private void getProtocol() {
        // Built per call from the site node and the suffix ZXZH. The bare node goes along as the
        // second argument.
        String code = MyApplication.websiteNode()+"ZXZH";
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getProtocol(code, MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult result = (BaseResult) t;
                if(result.getStatusCode().equals("100000")){
                    ProtocolBean bean = (ProtocolBean) result.getData();
                    tv_desc.setText(bean.getDesc());
                }else{
                    showToast(result.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }
    private void del() {
        // Both ids are read from SpUtils before the success branch clears them.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().delAccount(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult bean = (BaseResult) t;
                if(bean.getStatusCode().equals("100000")){
                    showToast("申请注销已成功");
                    // Clearing comes before the two saves, so isLogin and isFirst remain stored as
                    // false afterwards.
                    SpUtils.clear();
                    SpUtils.saveValue(SpCode.isLogin,false);
                    SpUtils.saveValue(SpCode.isFirst,false);
                    startActvity(MainActivity.class);
                }else{
                    // Any status other than 100000 leaves the account data and session untouched
                    // and only shows the server's message.
                    showToast(bean.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_del_account;
    }

    @Override
    protected void getDestroy() {

    }
}
