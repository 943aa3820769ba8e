/*
 * Shows an about screen: a logo image loaded over the network with Glide, and a description text
 * fetched from the protocol endpoint. getView finds the views, starts the logo load and makes a
 * tap on the logo open ShowImageActivity, which loads the same image address into a zoomable view.
 * getDataTo builds the lookup code from MyApplication.websiteNode() and requests the text, and the
 * callback writes it into tv_company_desc.
 */
package com.fennetix.ggguo.api.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.ProtocolBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

public class AboutUsActivity extends BaseActivity {

    private TextView tv_company_desc;
    /**
     * Request key for getProtocol. It is filled in getDataTo as the site node followed by the
     * suffix GYWM, and it is sent together with the bare node.
     */
    private String code = "";
    private ImageView iv_company_logo ;
    @Override
    protected void getView() {
        setTitle("关于我们");
        setShowTitle(true,true,false);
        iv_company_logo = findViewById(R.id.iv_company_logo) ;

        tv_company_desc = (TextView) findViewById(R.id.tv_company_desc);
        Glide.with(this).load("http://img.shop.example/download/yyzz/logo.jpg").into(iv_company_logo) ;

        iv_company_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, ShowImageActivity.class));
            }
        });
    }

    @Override
    protected void getDataTo() {
        code = MyApplication.websiteNode()+ "GYWM";
        getProtocol();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }


    private void getProtocol() {
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getProtocol(code, MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult result = (BaseResult) t;
                // Only status 100000 takes the data path and casts the payload to ProtocolBean.
                // Any other status shows the server's own message instead.
                if(result.getStatusCode().equals("100000")){
                    ProtocolBean bean = (ProtocolBean) result.getData();
                    tv_company_desc.setText(bean.getDesc());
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

    @Override
    protected void getDestroy() {

    }
}
