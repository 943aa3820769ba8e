/*
 * Shows the order code and amount passed in the launching intent after payment, with a button that
 * returns to MainActivity.
 */
package com.fennetix.ggguo.api.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;

public class PayResultActivity extends BaseActivity {

    private TextView codenumber,ordermoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void getView() {
        setTitle("支付结果");
        setShowTitle(true,true,false);
        codenumber= (TextView) findViewById(R.id.codenumber);
        ordermoney= (TextView) findViewById(R.id.ordermoney);
        // Both values are read as string extras named OrderCode and OrderMoney; a missing extra
        // leaves its view empty.
        codenumber.setText(getIntent().getStringExtra("OrderCode"));
        ordermoney.setText(getIntent().getStringExtra("OrderMoney"));

        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PayResultActivity.this,MainActivity.class);
                // MainActivity reads this home extra in onNewIntent and switches to its category
                // tab.
                intent.putExtra("home","category");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected void getDestroy()
    {

    }
}
