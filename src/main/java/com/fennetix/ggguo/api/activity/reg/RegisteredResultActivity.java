/*
 * Confirmation screen shown after a successful registration: it shows the customer service number
 * from stored preferences and offers to dial it, while back opens MainActivity.
 */
package com.fennetix.ggguo.api.activity.reg;

import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

/**
 * 注册结果
 */
public class RegisteredResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_service_time;
    private TextView tv_call;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered_result;
    }

    @Override
    protected void getView() {
        setTitle("注册成功");
        setShowTitle(true, true, false);

        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        tv_call = (TextView) findViewById(R.id.tv_call);
        // The number comes from SpUtils under customer_service_tel; this screen only reads it.
        tv_service_time.setText("服务热线：" + SpUtils.getStringValue(SpCode.customer_service_tel));

        tv_call.setOnClickListener(this);
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected void getDestroy() {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            // Back opens MainActivity; this method does not finish the screen.
            case R.id.ll_back:
                //完成
                startActvity(MainActivity.class);
                break;
            case R.id.tv_call:
                //拨打电话
                DisplayUtils.callDialog(this, SpUtils.getStringValue(SpCode.customer_service_tel) + "");
                break;

        }
    }
}
