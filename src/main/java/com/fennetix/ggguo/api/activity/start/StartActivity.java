/*
 * Launch screen that decides how the app reaches MainActivity. On a first run, while the isFirst
 * preference is still true, it shows a policy panel whose bracketed titles open ProtocolActivity,
 * and only the "now" button saves the flag and moves on. On later runs it waits 2000 ms, then asks
 * the server for a start image; with no network, a failed call, a non-success status or an empty
 * path it goes straight to MainActivity. With an image, a worker thread posts 3, 2, 1, 0 to the
 * handler, which updates the skip text and opens MainActivity at 0. Every move to MainActivity
 * goes through the private startActivity(Class), which also finishes this screen.
 */
package com.fennetix.ggguo.api.activity.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.settings.ProtocolActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.StartImageBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.NetworkUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;

/**
 * 开屏页
 *
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_start;
    private final long START_TIME = 2000;
    private final int DELAY_TIME = 3000;
    private TextView tv_countTime;
    private LinearLayout ll_policy;
    private TextView tv_introduce;
    private Button later;
    private Button now;

    /**
     * Message code the countdown thread sets on each tick; the handler ignores messages with any
     * other what.
     */
    private final int TIME_CHANGE = 3004;
    /**
     * Filled from the server response and read by startCountTime for Glide, so it must be set
     * before the countdown starts.
     */
    private String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under transparent status and navigation bars, so
        // the start image can cover the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = w.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_start);
        iv_start = findViewById(R.id.iv_start);
        tv_countTime = findViewById(R.id.tv_countTime);
        // Tapping the countdown text skips the wait; because the helper finishes this screen,
        // later ticks reach the handler while finishing and are dropped.
        tv_countTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MainActivity.class);
            }
        });
        ll_policy = findViewById(R.id.ll_policy);
        tv_introduce = findViewById(R.id.tv_introduce);
        later = findViewById(R.id.later);
        now = findViewById(R.id.now);
        later.setOnClickListener(this);
        now.setOnClickListener(this);

        // The preference defaults to true when never saved, so the panel shows until "now" is
        // tapped; this branch schedules no image check, so the screen never leaves on its own.
        if (SpUtils.getBooleanValue(SpCode.isFirst, true)) {
            ll_policy.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String introduceStr = getResources().getText(R.string.introduce).toString();
            builder.append(introduceStr);
            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Launched with a plain Intent rather than the helper, so this screen is not
                    // finished and Back returns to the panel.
                    Intent intent = new Intent(StartActivity.this, ProtocolActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.red));
                    //将超链接字体加颜色后，会出现下划线，用下面代码去掉
                    ds.setUnderlineText(false);
                }
            };


            ClickableSpan userPrivacySpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(StartActivity.this, ProtocolActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("title", "隐私协议");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.red));
                    //将超链接字体加颜色后，会出现下划线，用下面代码去掉
                    ds.setUnderlineText(false);
                }
            };
            // Each bracketed title is 6 characters including both brackets, hence the +6 below;
            // the introduce string must contain both titles exactly, or indexOf gives -1 and the
            // span start is invalid.
            int userAgreementStart = introduceStr.indexOf("《用户协议》");
            int privacyStart = introduceStr.indexOf("《隐私政策》");

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a title outside its
            // span.
            builder.setSpan(userAgreementSpan, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(userPrivacySpan, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //不是跳转，仅用于点击事件
            tv_introduce.setMovementMethod(LinkMovementMethod.getInstance());
            tv_introduce.setText(builder);
        } else {
            ll_policy.setVisibility(View.GONE);
            // The image check starts 2000 ms later, without holding the main thread meanwhile.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIsNeedUpdateImg();
                }
            }, START_TIME);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the start screen stops the wait and the countdown: what is queued is dropped,
        // and the thread sends nothing more.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "later" finishes without saving the flag, so the policy panel appears again on the
            // next launch.
            case R.id.later:
                finish();
                break;
            case R.id.now:
                // The flag is saved before leaving, so every later launch takes the image path
                // instead of the panel.
                SpUtils.saveValue(SpCode.isFirst, false);
                startActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 检查是否需要更新图片
     */
    private void checkIsNeedUpdateImg() {
        // Without a network the request is not attempted; a short toast is shown and the app goes
        // straight to MainActivity.
        if (!NetworkUtils.isNetworkAvailable(StartActivity.this)) {
            ToastUtils.showShortToast("网络不给力，请检查网络");
            startActivity(MainActivity.class);
            return;
        }
        RetrofitHttps retrofitHttps = new RetrofitHttps<BaseResult>();
        retrofitHttps.getHttp(RetrofitBuilder.CreateApi().getStartImage(MyApplication.websiteNode()), new Response<BaseResult<StartImageBean>>() {
            @Override
            public void OK(BaseResult<StartImageBean> result) {
                // "100000" is the only status taken as success; any other code, a Fail callback,
                // or an empty ad path all skip the countdown and open MainActivity at once.
                if (result.getStatusCode().equals("100000")) {
                    picPath = result.getData().getAdPic();
                    // 启动倒计时
                    if (TextUtils.isEmpty(picPath)) {
                        startActivity(MainActivity.class);
                    } else {
                        startCountTime();
                    }
                } else {
                    startActivity(MainActivity.class);
                }

            }

            @Override
            public void Fail(Throwable e) {
                startActivity(MainActivity.class);
            }

            @Override
            public void Complete() {

            }
        });

    }

    /**
     * Blocks the calling thread for the given milliseconds; any exception is only printed.
     */
    private void sleep(long delayTime) {
        try {
            Thread.sleep(delayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fed by the countdown thread. msg.obj is a boxed Integer, where 0 means time is up and any
     * other value is shown as the seconds left. Once the screen is finishing (skipped, Back, or
     * already on its way to MainActivity) nothing more is done.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // The delayed runnable from onCreate also arrives through dispatchMessage, so the
            // finishing check above stops the image check too once the screen is leaving.
            super.dispatchMessage(msg);
            if (msg.what == TIME_CHANGE) {
                // msg.obj holds the loop counter autoboxed to Integer, so this cast unboxes it;
                // e.g. obj 2 shows "2 跳过".
                int lastTime = (int) msg.obj;//剩余时间

                if (lastTime != 0) {
                    String text = lastTime + " 跳过";
                    tv_countTime.setText(text);
                } else {
                    startActivity(MainActivity.class);
                }
            }
        }
    };

    /**
     * 启动线程开始倒计时
     */
    public void startCountTime() {
        // Both views are shown before loading; if Glide cannot load picPath, it shows the bundled
        // icon_start image instead.
        tv_countTime.setVisibility(View.VISIBLE);
        iv_start.setVisibility(View.VISIBLE);
        Glide.with(this).load(picPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.icon_start).into(iv_start);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 3, 2, 1, 0 one second apart, so the text reads 3, 2, 1 and MainActivity
                // opens about 3 seconds after the countdown starts.
                for (int i = 3; i >= 0; i--) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = TIME_CHANGE;
                        msg.obj = i;
                        // onDestroy sets the handler to null, so this check lets the thread finish
                        // its loop without posting to a destroyed screen.
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Every move to MainActivity passes through here and finishes this screen, so Back from
     * MainActivity does not return to the splash.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        finish();
    }
}
