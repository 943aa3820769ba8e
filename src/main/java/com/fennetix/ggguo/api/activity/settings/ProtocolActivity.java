/*
 * Shows one document chosen by the integer extra type, with its title taken from the title extra.
 * Most types map to a lookup code built from the site node plus a fixed suffix, which getProtocol
 * fetches and shows as plain text in tv_content. Type 3 instead reveals a WebView and loads a
 * fixed page. SettingsActivity opens this screen with types 1, 2 and 3.
 */
package com.fennetix.ggguo.api.activity.settings;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.ProtocolBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

public class ProtocolActivity extends BaseActivity {


    private TextView tv_content;
    private WebView webview;
    private String code = "";
    /**
     * Defaults to 1 when the extra is absent. Values outside 1 to 8 match no branch, so nothing is
     * loaded and only the title is set.
     */
    private int type = 1;
    private String title = "";

    @Override
    protected void getView() {
        setShowTitle(true, true, false);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }
    @Override
    protected void getDataTo() {
        type = getIntent().getExtras().getInt("type", 1);
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        if (type == 1) {
            // The branches differ only in the suffix. For example, type 2 gives websiteNode()
            // followed by SHGZ, and the same node is also passed as the second request argument.
            code = MyApplication.websiteNode() + "YHXY";
            getProtocol();
        } else if (type == 2) {
            code = MyApplication.websiteNode() + "SHGZ";
            getProtocol();
        } else if(type == 3){
            setWebview();
        } else if(type == 4){
            code = MyApplication.websiteNode() + "GYWM";
            getProtocol() ;
        } else if(type == 5){
            code = MyApplication.websiteNode() + "XDSJ";
            getProtocol() ;
        } else if(type == 6){
            code = MyApplication.websiteNode() + "PSFW";
            getProtocol() ;
        }

        else if(type == 7){
            code = MyApplication.websiteNode() + "YHQSM";
            getProtocol() ;
        }else if(type == 8){
            code = MyApplication.websiteNode() + "TJYL";
            getProtocol() ;
        }

    }



    private void setWebview() {
        // The WebView is looked up and made visible only on this path. For the text types it stays
        // in whatever state the layout gives it.
        webview = (WebView) findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("http://img.shop.example/download/yszc/app.html");
        webview.setWebViewClient(new WebViewClient());

        webview.getSettings().setJavaScriptEnabled(true);
    }
    private void getProtocol() {
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getProtocol(code, MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object t) {
                BaseResult result = (BaseResult) t;
                // Only status 100000 puts the description into tv_content. Any other status shows
                // the server's message.
                if(result.getStatusCode().equals("100000")){
                    ProtocolBean bean = (ProtocolBean) result.getData();
                    tv_content.setText(bean.getDesc());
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_potocol;
    }
}
