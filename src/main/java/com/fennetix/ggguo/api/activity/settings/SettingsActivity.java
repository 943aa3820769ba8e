/*
 * Acts as the settings menu: each row opens a screen or starts an action, all routed through one
 * onClick switch on the view id. Document rows open ProtocolActivity with a type and title in the
 * intent, while the cache row and the logout label run their work here. The cache size label is
 * filled on open and refreshed after clearing, both through DataCleanManager. Logout calls the
 * server with the stored token and, depending on the outcome, wipes preferences and reopens either
 * MainActivity or the password login screen.
 */
package com.fennetix.ggguo.api.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DataCleanManager;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.AlertDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_about_us, ll_protocol, ll_sale_rules, ll_clear;
    private LinearLayout ll_change_password;
    @Override
    protected void getView() {
        setTitle("系统设置");
        setShowTitle(true, true, false);
        ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_protocol = (LinearLayout) findViewById(R.id.ll_protocol);
        ll_sale_rules = (LinearLayout) findViewById(R.id.ll_sale_rules);
        // These two rows and the two labels are fields declared further down the class. They are
        // assigned here like the others.
        ll_privacy_policy=findViewById(R.id.ll_privacy_policy);
        ll_del = findViewById(R.id.ll_del);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_clear_number = (TextView) findViewById(R.id.tv_clear_number);

        ll_change_password.setOnClickListener(this);
        ll_clear.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_protocol.setOnClickListener(this);
        ll_sale_rules.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        // Reading the cache size may throw. The error is only printed, and the label keeps its
        // layout text.
        try {
            tv_clear_number.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }



    private TextView tv_clear_number;
    private TextView tv_logout;
    private LinearLayout ll_privacy_policy,ll_del;


    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click, then the switch picks the row. An id
        // not listed does nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_change_password:
                startActvity(ChangePasswordActivity.class);
                break;

            case R.id.ll_about_us:
                startActvity(AboutUsActivity.class);
                break;

            case R.id.ll_clear:
                clearDialog();
                break;

            case R.id.tv_logout:
                logOut();
                break;

            // The type extra picks what ProtocolActivity loads: 1 and 2 fetch text by lookup code,
            // and 3 shows its web page. The title extra becomes that screen's title.
            case R.id.ll_protocol:
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.putExtra("title", "用户协议");
                startActvity(intent, ProtocolActivity.class);
                break;

            case R.id.ll_privacy_policy:
                Intent privacyIntent = new Intent();
                privacyIntent.putExtra("type", 3);
                privacyIntent.putExtra("title", "隐私政策");
                startActvity(privacyIntent, ProtocolActivity.class);
                break;

            case R.id.ll_sale_rules:
                Intent intent2 = new Intent();
                intent2.putExtra("type", 2);
                intent2.putExtra("title", "售后规则");
                startActvity(intent2, ProtocolActivity.class);
                break;

            case R.id.ll_del:
                startActvity(DelAccountActivity.class);
                break;

        }
    }

    private void clearDialog() {
        new AlertDialog(this).builder()
                .setCanceledOnTouchOutside(false)
                .setMsg("确定清除缓存吗？")
                .setNegativeButton("取消", R.color.gray, null)
                .setPositiveButton("确定", R.color.theme_color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new size is read only after clearAllCache returns, so the label
                        // shows what is left after clearing.
                        DataCleanManager.clearAllCache(getApplicationContext());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tv_clear_number.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
                                    showToast("清除完成");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).show();
    }

    /*************************************************
     * 退出登录
     **************************************************/
    private void logOut() {
        // The token is taken before any branch calls SpUtils.clear(), which would remove it.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().logOut(SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult bean = (BaseResult) t;
                if (bean.getStatusCode().equals("100000")) {
                    showToast("退出成功");
                    // Clear first, then save both flags, so they stay stored as false. Reversing
                    // the order would wipe them.
                    SpUtils.clear();
                    SpUtils.saveValue(SpCode.isLogin,false);
                    SpUtils.saveValue(SpCode.isFirst,false);
                    startActvity(MainActivity.class);
                    finish();
                } else {
                    showToast(bean.getStatusMsg());
                    // Status 100400 also ends the session: after the server's message is shown,
                    // the same local reset and return to MainActivity follow. Other statuses keep
                    // the user logged in.
                    if(bean.getStatusCode().equals("100400")){
                        SpUtils.clear();
                        SpUtils.saveValue(SpCode.isLogin,false);
                        SpUtils.saveValue(SpCode.isFirst,false);
                        startActvity(MainActivity.class);
                        finish();
                    }
                }
            }

            @Override
            public void Fail(Throwable t) {
                // A request failure resets local state the same way but opens LoginToPwdActivity
                // rather than MainActivity.
                SpUtils.clear();
                SpUtils.saveValue(SpCode.isLogin, false);
                SpUtils.saveValue(SpCode.isFirst, false);
                startActvity(LoginToPwdActivity.class);
                finish();
            }

            @Override
            public void Complete() {
                // Alias removal sits in the completion callback rather than in the OK or Fail
                // branches.
                MyApplication.deleteJpushAlias();
            }
        });
    }


    @Override
    protected void getDestroy() {

    }
}
