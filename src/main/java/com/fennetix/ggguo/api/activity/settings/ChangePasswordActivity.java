/*
 * Lets a logged-in user change the password and then forces a fresh login. A tap on save runs
 * checkData, which checks the network and the inputs in turn and then compares a hash of the typed
 * old password with the stored one before calling changePwd. After the server accepts the change,
 * logOut ends the session, wipes local preferences and reopens MainActivity.
 */
package com.fennetix.ggguo.api.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.Md5Utils;
import com.fennetix.ggguo.api.utils.NetworkUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

public class ChangePasswordActivity extends BaseActivity {


    private TextView tv_save;
    private EditText et_mobile;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_new_password_again;
    /**
     * Trimmed input copies set by checkData and read again by changePwd when it hashes them.
     * changePwd must therefore only run after checkData has filled them.
     */
    private String s_oldPwd;
    private String s_newPwd, s_newPwd2;

    @Override
    protected void getView() {
        setTitle("修改密码");
        setShowTitle(true, true, false);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });
        et_mobile.setText(SpUtils.getStringValue(SpCode.userMobile));
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    void checkData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("当前网络连接不可用");
            return;
        }
        s_oldPwd = et_old_password.getText().toString().trim();
        s_newPwd = et_new_password.getText().toString().trim();
        s_newPwd2 = et_new_password_again.getText().toString().trim();

        if (TextUtils.isEmpty(s_oldPwd)) {
            Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(s_newPwd)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(s_newPwd2)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!s_newPwd.equals(s_newPwd2)) {
            Toast.makeText(this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // The stored value is compared with Md5Utils.GetMD5Code of the typed password, so this
        // check passes only if SpCode.password holds a value in that same hashed form. A mismatch
        // never reaches the server.
        String pwd = SpUtils.getStringValue(SpCode.password);
        String old = Md5Utils.GetMD5Code(s_oldPwd);
        if (old.equals(pwd)) {
            changePwd();
        } else {
            Toast.makeText(this, "旧密码输入有误", Toast.LENGTH_SHORT).show();
        }
    }
    private void changePwd() {
        // Sends the token with the hashed old, new and repeated new passwords. By this point the
        // two new values are equal, because they passed the check in checkData.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().changePassword(SpUtils.getStringValue(SpCode.tokenId), Md5Utils.GetMD5Code(s_oldPwd), Md5Utils.GetMD5Code(s_newPwd), Md5Utils.GetMD5Code(s_newPwd2)), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult result = (BaseResult) t;
                if (result.getStatusCode().equals("100000")) {
                    // Logging out happens only after the server accepts the change. On any other
                    // status the user stays signed in and sees the message.
                    logOut();
                } else {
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
    /*************************************************
     * 退出登录
     **************************************************/
    private void logOut() {
        // The token is read here, before any clearing, because SpUtils.clear() in the callbacks
        // removes it.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().logOut(SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult bean = (BaseResult) t;
                if(bean.getStatusCode().equals("100000")){
                    showToast("修改成功，请重新登录");
                    MyApplication.removeAllStackList();
                    // SpUtils.clear() runs before the two flags are saved, so isLogin and isFirst
                    // survive the wipe as false. Swapping the order would erase them.
                    SpUtils.clear();
                    SpUtils.saveValue(SpCode.isLogin,false);
                    SpUtils.saveValue(SpCode.isFirst,false);
                    startActvity(MainActivity.class);
                    finish();
                }else{
                    showToast(bean.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable t) {
                // A failed logout request still ends the session locally with the same steps as
                // success. A network failure here therefore does not leave the old session in
                // place on the device.
                SpUtils.clear();
                SpUtils.saveValue(SpCode.isLogin,false);
                SpUtils.saveValue(SpCode.isFirst,false);
                MyApplication.removeAllStackList();
                startActvity(MainActivity.class);
                finish();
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
