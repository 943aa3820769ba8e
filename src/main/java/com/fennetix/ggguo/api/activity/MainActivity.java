/*
 * Hosts the app's four main pages in a ViewPager with a bottom bar of four tabs, and talks to the
 * server and the local cart store on start and on resume. getView builds the tab bar and pager and
 * opens Home. getDataTo loads the system config and starts the update check, whose permission
 * request runs through EasyPermissions callbacks back into UpdateManager.downloadAPK. Each tab
 * switch calls clearState first to grey every tab, then one show method to highlight a tab and
 * move the pager. onResume retries automatic login from the saved token and refreshes the cart
 * badge from the local cart count.
 */
package com.fennetix.ggguo.api.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.MainPagerAdapte;
import com.fennetix.ggguo.api.base.BaseAppCompatActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.base.BaseResultList;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.event.RefreshEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.fragment.home.CartFragment;
import com.fennetix.ggguo.api.fragment.home.CategoryFragment;
import com.fennetix.ggguo.api.fragment.home.HomeFragment;
import com.fennetix.ggguo.api.fragment.home.MineFragment;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.manager.UpdateManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;
import com.fennetix.ggguo.api.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/***
 *  主页菜单
 */

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    private ViewPager main_viewPager;
    private List<Fragment> fragmentList;

    private ImageView iv_home, iv_category, iv_cart, iv_mine;
    private TextView tv_home, tv_category, tv_cart, tv_mine, tv_cart_number;
    private LinearLayout ll_home, ll_category, ll_cart, ll_mine;
    private UpdateManager updateManager;

    //当有程序启动的时候，就会接收到这个intent
    //根据intent中的home参数切换到分类或购物车页
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a home extra equal to category or cart switches tabs; any other value, or no extras
        // at all, leaves the current tab and its highlight untouched.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //获取分类
            String home = bundle.getString("home");
            if ("category".equals(home)) {
                //清除状态并选中分类界面
                clearState();
                showCategory();
            } else if ("cart".equals(home)) {
                //清除状态并选中购物车界面
                clearState();
                showCart();
            }


        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void getDestroy() {

    }

    @Override
    protected void getView() {
        setShowTitle(false, false, false);

        // The tab views must be looked up before showHome runs, since showHome and clearState use
        // them, and the pager needs its adapter before setCurrentItem.
        initBottomView();
        initViewPager();

        showHome();
    }

    @Override
    protected void getDataTo() {
        // The config request and the version check both start here and run independently of each
        // other; the config response saves data only when its status is 100000.
        getSysConfigData();

        //检查更新
        updateManager = new UpdateManager(this);
        updateManager.checkVersion();
        updateManager.setUpdateListener(new UpdateManager.UpdateListener() {
            //这个监听是用于获取读写手机存储的权限
            @Override
            public void reqPermissions() {
                // UpdateManager calls back here when it needs storage access, and
                // requestPermissions relies on updateManager already being assigned above.
                requestPermissions();
            }
        });
    }


    //加载方法
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from other screens checks the saved token again each
        // time.
        loginAuto();
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {
            //查询本地数据库获取购物车的数据
            CartManager cartManager = new CartManager(getActivity());
            //注册观察者
            cartManager.registerOberver();
            //设置回调
            cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
                @Override
                public void toUpdateCart(int count, double totalAmount) {

                }
            });

            // The count from the local cart store feeds the badge; when logged out, the badge is
            // forced to 0, which hides it.
            int countAndChoose = cartManager.queryCartCountAndChoose();
            showCartRedDot(countAndChoose);

        } else {
            showCartRedDot(0);
        }
    }

    //这个PermissionDialog是关于权限的一个弹窗
    private PermissionDialog permissionDialog;
    //请求权限
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    public void requestPermissions() {
        // Because of @AfterPermissionGranted, EasyPermissions calls this method again once every
        // permission in perms is granted, and the else branch then starts the APK download.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //判断有没有这个权限
        if (!EasyPermissions.hasPermissions(this, perms)) {
            //第一次应该是没有的，所以进入这里
            //首次申请存储权限需要提示
            if (SpUtils.getBooleanValue(SpCode.permissionWRITE, true)) {
                //弹出提示窗
                permissionDialog = new PermissionDialog(this).builder().setGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitle("读取手机存储说明：")
                        .setMsg("有新的体验版本，用于本地下载和覆盖安装");
                // The dialog appears only while permissionWRITE is true, its default, so it keeps
                // appearing until a denial stores false; the system request that follows runs
                // either way.
                permissionDialog.show();
            }
            //申请权限
            //参数准备好之后，就执行申请权限的函数
            EasyPermissions.requestPermissions(this, "读写内存权限", REQUEST_CODE_PERMISSIONS, perms);
        } else {
            //有权限，下载更新
            updateManager.downloadAPK();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //onRequestPermissionsResult中直接传入MainActivity.this
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    //申请结果会根据grantResults分别回调onPermissionsGranted或onPermissionsDenied

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("用户授权成功");
        // The dialog field is null when the explanation was suppressed, hence the check before
        // dismissing.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败，请前往设置打开读写手机存储权限，实现版本更新");
        //如果拒绝，下次不再弹出权限说明窗

        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        // Only this request code turns off the explanation dialog for later requests.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            SpUtils.saveValue(SpCode.permissionWRITE, false);
        }

    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch then handles only the four tab
        // containers and ignores any other id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_home:
                clearState();
                showHome();
                break;

            case R.id.ll_category:
                clearState();
                showCategory();
                break;

            case R.id.ll_cart:
                clearState();
                showCart();
                break;

            case R.id.ll_mine:
                clearState();
                showMine();
                break;
        }

    }


    private void initBottomView() {
        ll_home = findViewById(R.id.ll_home);
        iv_home = findViewById(R.id.iv_home);
        tv_home = findViewById(R.id.tv_home);

        ll_category = findViewById(R.id.ll_category);
        iv_category = findViewById(R.id.iv_category);
        tv_category = findViewById(R.id.tv_category);

        ll_cart = findViewById(R.id.ll_cart);
        iv_cart = findViewById(R.id.iv_cart);
        tv_cart_number = findViewById(R.id.tv_cart_number);
        tv_cart = findViewById(R.id.tv_cart);

        ll_mine = findViewById(R.id.ll_mine);
        iv_mine = findViewById(R.id.iv_mine);
        tv_mine = findViewById(R.id.tv_mine);

        // The listeners sit on the four containers, and onClick matches their ids.
        ll_home.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_cart.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
    }


    private void initViewPager() {
        main_viewPager = findViewById(R.id.main_viewPager);

        fragmentList = new ArrayList<>();
        // The list order fixes the page indexes the show methods use: 0 Home, 1 Category, 2 Cart,
        // 3 Mine. Reordering here means changing those indexes too.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new CategoryFragment());
        fragmentList.add(new CartFragment());
        fragmentList.add(new MineFragment());

        MainPagerAdapte adapte = new MainPagerAdapte(getSupportFragmentManager(), fragmentList);
        main_viewPager.setOffscreenPageLimit(fragmentList.size());//缓存全部fragment
        main_viewPager.setAdapter(adapte);
    }


    public void showCartRedDot(int count) {
        // For example, 150 shows 99+ and 42 shows 42, while 0 or any negative count sets the text
        // to 0 and hides the badge.
        if (count > 99) {
            tv_cart_number.setText("99+");
            tv_cart_number.setVisibility(View.VISIBLE);
        } else if ((count <= 99) && (count > 0)) {
            tv_cart_number.setText("" + count);
            tv_cart_number.setVisibility(View.VISIBLE);
        } else {
            tv_cart_number.setText("0");
            tv_cart_number.setVisibility(View.GONE);
        }
    }

    public void showHome() {
        // Passing false switches pages without the slide animation. This only highlights Home, so
        // callers clear the other tabs first.
        main_viewPager.setCurrentItem(0, false);
        iv_home.setImageResource(R.mipmap.main_home2);
        tv_home.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public void showCategory() {
        main_viewPager.setCurrentItem(1, false);
        iv_category.setImageResource(R.mipmap.main_category2);
        tv_category.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public void showCart() {
        main_viewPager.setCurrentItem(2, false);
        iv_cart.setImageResource(R.mipmap.main_cart2);
        tv_cart.setTextColor(getResources().getColor(R.color.theme_color));

        // Entering the cart page also posts a RefreshEvent on the default EventBus for any
        // subscriber; the other three tabs post nothing.
        EventBus.getDefault().post(new RefreshEvent(true));
    }

    public void showMine() {
        main_viewPager.setCurrentItem(3, false);
        iv_mine.setImageResource(R.mipmap.main_mine2);
        tv_mine.setTextColor(getResources().getColor(R.color.theme_color));
    }

    /**
     * Resets all four icons to their unselected images and all labels to gray without moving the
     * pager, so a show method must follow or no tab appears selected.
     */
    public void clearState() {
        //状态切换
        iv_home.setImageResource(R.mipmap.main_home1);
        iv_category.setImageResource(R.mipmap.main_category1);
        iv_cart.setImageResource(R.mipmap.main_cart1);
        iv_mine.setImageResource(R.mipmap.main_mine1);

        tv_home.setTextColor(getResources().getColor(R.color.gray));
        tv_category.setTextColor(getResources().getColor(R.color.gray));
        tv_cart.setTextColor(getResources().getColor(R.color.gray));
        tv_mine.setTextColor(getResources().getColor(R.color.gray));
    }

    private void loginAuto()
    {
        // Needs both the login flag and a non-empty stored token; otherwise no request is made and
        // the stored login state stays as it is.
        if (SpUtils.getBooleanValue(SpCode.isLogin) && !TextUtils.isEmpty(SpUtils.getStringValue(SpCode.tokenId)))
        {
            RetrofitHttps retrofitHttps=new RetrofitHttps();
            retrofitHttps.getHttp(RetrofitBuilder.CreateApi().loginAuto(SpUtils.getStringValue(SpCode.tokenId)), new Response()
            {
                @Override
                public void OK(Object object)
                {
                    BaseResult result= (BaseResult) object;
                    if(result.getStatusCode().equals("100000"))
                    {
                        // The untyped data object is turned back into JSON and parsed again to get
                        // a typed UserInforBean, which is saved after push is initialized.
                        String resultJson=new Gson().toJson(result.getData());
                        UserInforBean userInforBean=new Gson().fromJson(resultJson,UserInforBean.class);

                        MyApplication.initJPush();
                        SpUtils.saveLoginData(userInforBean);
                    }else
                    {
                        // Any other status shows the server message, clears the login flag and
                        // jumps to the Mine page; a network failure reaches the empty Fail and
                        // changes nothing.
                        ToastUtils.showShortToast(result.getStatusMsg());

                        SpUtils.saveValue(SpCode.isLogin,false);
                        clearState();
                        showMine();
                    }
                }

                @Override
                public void Fail(Throwable error)
                {
                }

                @Override
                public void Complete()
                {
                }
            });
        }
    }


    private void getSysConfigData()
    {
        RetrofitHttps retrofitHttps=new RetrofitHttps();
        retrofitHttps.getHttp(RetrofitBuilder.CreateApi().getSysConfig(MyApplication.websiteNode()), new Response()
        {
            @Override
            public void OK(Object object)
            {
                BaseResultList result= (BaseResultList) object;

                if (result.getStatusCode().equals("100000"))
                {
                    // Only status 100000 stores the config list; other statuses and failures keep
                    // whatever config was saved before.
                    SpUtils.saveSysConfigData(result.getData());
                }
            }

            @Override
            public void Fail(Throwable error)
            {
            }

            @Override
            public void Complete()
            {
            }
        });
    }
}
