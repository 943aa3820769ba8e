/*
 * Shows one product's details, fetched by the "goodsId" intent extra. getDataTo wires the cart
 * badge through CartManager and then calls getDetails. A successful reply is stored in
 * goodsInfoBean, and showDetailsData fills the banner (images and .mp4 videos), the HTML
 * description, the prices and the sold-out state. The add-to-cart and share handlers do nothing
 * useful until that bean exists. The share popup can render its poster area into a JPEG under
 * external storage once EasyPermissions has the storage permissions. The public static isPlayVideo
 * flag decides whether pauseVideo acts, and it is shared across every instance of this activity.
 */
package com.fennetix.ggguo.api.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.banner.CustomBanner;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DataCleanManager;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;
import com.fennetix.ggguo.api.widget.MyVideoPlayerStandard;
import com.fennetix.ggguo.api.widget.PermissionDialog;
import com.fennetix.ggguo.api.widget.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GoodsDetailsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    private LinearLayout ll_details_back;
    private CustomBanner bannerView;
    private ImageView iv_share;
    private TextView tv_goodsName, tv_price, tv_priceUnit, tv_det1, tv_priceDesc,
            tv_sizeDesc, tv_sourceCityName, tv_fruitWeight, tv_fruitPeeled;
    private WebView wb;
    //购物车
    private RelativeLayout rl_shop_cart;
    private ImageView iv_cart;
    private TextView tv_cart_number;
    private TextView tv_add_cart;
    private CartManager cartManager;
    /**
     * Holds the cart rows last read from CartManager. It is refreshed after every cart update
     * callback and before each add-to-cart limit check.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();
    //分享
    private PopupWindow pop;
    private LinearLayout ll_content, ll_save, ll_share;
    //商品详情
    private GoodsInfoBean goodsInfoBean;
    private String goodsId;
    public static boolean isPlayVideo = false;  //标记视频是否在播放
    public static boolean isPermissionPlayVideo = false;
    /**
     * Only the most recently created video page is held here, so pauseVideo and closeVideo affect
     * that one player.
     */
    private MyVideoPlayerStandard jzVideoPlayerStandard;

    private static final int REQUEST_CODE_PERMISSIONS = 1;
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionDialog permissionDialog;

    @Override
    protected void getView() {
        setShowTitle(false, false, false);
        ll_details_back = findViewById(R.id.ll_details_back);
        ll_details_back.setOnClickListener(this);
        bannerView = findViewById(R.id.bannerView);
        iv_share = findViewById(R.id.iv_share);
        tv_goodsName = findViewById(R.id.tv_goodsName);
        tv_price = findViewById(R.id.tv_price);
        tv_priceUnit = findViewById(R.id.tv_priceUnit);
        tv_det1 = findViewById(R.id.tv_det1);
        tv_priceDesc = findViewById(R.id.tv_priceDesc);
        tv_sizeDesc = findViewById(R.id.tv_sizeDesc);
        tv_sourceCityName = findViewById(R.id.tv_sourceCityName);
        tv_fruitWeight = findViewById(R.id.tv_fruitWeight);
        tv_fruitPeeled = findViewById(R.id.tv_fruitPeeled);
        wb = findViewById(R.id.wb);
        // JavaScript and DOM storage are enabled so the product description HTML can run its
        // scripts and storage.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setDomStorageEnabled(true);
        wb.getSettings().setDefaultTextEncodingName("UTF-8");
        wb.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page load that hits a certificate error stop instead of
                // continuing.
                handler.cancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources. The setting
            // exists only from Lollipop, hence the version check.
            wb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //购物车
        rl_shop_cart = findViewById(R.id.rl_shop_cart);
        iv_cart = findViewById(R.id.iv_cart);
        tv_cart_number = findViewById(R.id.tv_cart_number);
        tv_add_cart = findViewById(R.id.tv_add_cart);
        rl_shop_cart.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);

        iv_share.setOnClickListener(this);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the AssetManager taken from this activity's Resources object.
        return getResources().getAssets();
    }

    @Override
    protected void getDataTo() {
        // The observer registered here is released in getDestroy by unRegisterObserver. The
        // listener keeps the badge and commitBeans in step with cart changes made elsewhere.
        cartManager = new CartManager(this);
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int count, double totalPrice) {
                showCartRedDot(count);
                commitBeans = cartManager.queryGoods();
            }
        });
        // The badge is only filled for a logged-in user; otherwise it keeps its layout state. This
        // call relies on getView having already bound tv_cart_number.
        if(SpUtils.getBooleanValue(SpCode.isLogin)) {
            showCartRedDot(cartManager.queryCartCountAndChoose());
        }
        // The launching intent must carry extras holding a "goodsId" string, because getExtras()
        // is dereferenced directly.
        goodsId = getIntent().getExtras().getString("goodsId");
        getDetails();
    }

    @Override
    protected void getDestroy() {
        // The WebView is detached from its children before being destroyed, and then the video
        // player and the cart observer are released.
        wb.removeAllViews();
        wb.destroy();
        closeVideo();
        cartManager.unRegisterObserver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops banner video playback when the activity leaves the foreground.
        pauseVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_details_back:
                finish();
                break;
            case R.id.iv_share:
                // The popup is built only once, and only after the details have loaded. Later taps
                // reuse it, so its name, price and login-dependent text reflect the first time it
                // was shown.
                if(pop != null) {
                    if(!pop.isShowing()){
                        pop.showAtLocation(bannerView, Gravity.CENTER, 0, 0);
                    }
                } else if(goodsInfoBean != null) {
                    showSharePop();
                }
                break;
            case R.id.rl_shop_cart:
                Intent intent = new Intent(GoodsDetailsActivity.this, MainActivity.class);
                intent.putExtra("home", "cart");
                startActivity(intent);
                break;
            case R.id.tv_add_cart:
                // A guest is sent to the password login screen and nothing is added.
                if(!SpUtils.getBooleanValue(SpCode.isLogin)) {
                    startActvity(LoginToPwdActivity.class);
                    return;
                }
                if(goodsInfoBean != null) {
                    String id = goodsInfoBean.getId();
                    // A product not yet in the cart is first inserted with count 0. The increment
                    // below then applies to new and existing rows alike.
                    if(!cartManager.isGoodsById(id)) {
                        CommitBean commitBean = new CommitBean();
                        commitBean.setGoodsId(goodsInfoBean.getId());
                        commitBean.setGoodsName(goodsInfoBean.getGoodsName());
                        commitBean.setGoodsLogo(goodsInfoBean.getGoodsLogo());
                        commitBean.setGoodsPics(goodsInfoBean.getGoodsPics());
                        commitBean.setPriceDesc(goodsInfoBean.getPriceDesc());
                        commitBean.setLittleUnit(goodsInfoBean.getPriceUnit());
                        commitBean.setBigUnit(goodsInfoBean.getWholePriceSize());
                        commitBean.setLittlePrice(goodsInfoBean.getGgguoPrice());
                        commitBean.setBigPrice(goodsInfoBean.getWholeGgguoPrice());
                        commitBean.setCount(0);
                        commitBean.setMaxBuyCount(goodsInfoBean.getMaxCount());
                        commitBean.setSaleNum(goodsInfoBean.getSaleNum());
                        commitBean.setInitNum(goodsInfoBean.getInitNum());
                        cartManager.insertGoods(commitBean);
                    }
                    commitBeans = cartManager.queryGoods();
                    CommitBean good = null;
                    // The loop has no break, so if several rows share the id, the last one wins.
                    for (int i = 0; i < commitBeans.size(); i++) {
                        if (goodsInfoBean.getId().equals(commitBeans.get(i).getGoodsId())) {
                            good = commitBeans.get(i);
                        }
                    }
                    if (good != null) {
                        int count = good.getCount();
                        int buyNum = 0;
                        // This sold-out text is the default message. It is replaced by the "at
                        // most N" message only when the per-user limit, not the stock, is what
                        // caps the purchase.
                        String toastMsg = "商品抢光了，正在补货中..";
                        if(goodsInfoBean.getMaxCount() >0) {
                            // buyNum is the smaller of maxCount and the remaining stock. For
                            // example, maxCount 5 with initNum 10 and saleNum 7 leaves 3 in stock,
                            // so buyNum is 3 and the sold-out text stays. With maxCount 2 instead,
                            // buyNum is 2 and the toast says the limit is 2.
                            buyNum = goodsInfoBean.getMaxCount() > (goodsInfoBean.getInitNum() - goodsInfoBean.getSaleNum()) ? (goodsInfoBean.getInitNum() - goodsInfoBean.getSaleNum()) : goodsInfoBean.getMaxCount();
                            if((goodsInfoBean.getMaxCount() <= (goodsInfoBean.getInitNum() - goodsInfoBean.getSaleNum()))) {
                                toastMsg = "该商品最多购买"+goodsInfoBean.getMaxCount()+"份";
                            }
                        } else {
                            // A maxCount of zero or less means no per-user limit, so only the
                            // remaining stock caps the count.
                            buyNum = goodsInfoBean.getInitNum() - goodsInfoBean.getSaleNum();
                        }
                        // Once the cart count has reached buyNum, the toast is shown and the count
                        // is not raised. For example, stock of 10-10=0 gives buyNum 0, which
                        // blocks even the first add.
                        if (buyNum <= good.getCount()) {
                            ToastUtils.showShortToast(toastMsg);
                            return;
                        }
                        cartManager.updateGoods(goodsInfoBean, count + 1, 1);
                    }
                } else {
                    showToast("哦哦，这个商品它溜走啦，无法加入购物车");
                }
                break;
        }
    }

    public void pauseVideo() {
        if (jzVideoPlayerStandard != null) {
            // Pausing happens only while the shared static flag says a video is playing.
            if(isPlayVideo && jzVideoPlayerStandard != null) {
                jzVideoPlayerStandard.onStatePause();
                jzVideoPlayerStandard.goOnPlayOnPause();
            }
        }
    }

    public void closeVideo() {
        if (jzVideoPlayerStandard != null) {
            // If the player ended in an error state, the app cache is cleared before the player is
            // released.
            if(jzVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                DataCleanManager.clearAllCache(GoodsDetailsActivity.this);
            }
            // Child views are removed before release, so the player is fully torn down when the
            // activity is destroyed.
            jzVideoPlayerStandard.removeAllViews();
            jzVideoPlayerStandard.release();
        }
    }

    /**
     * 弹出分享窗口
     */
    private void showSharePop() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_share, null);
        // The popup fills the screen and is focusable. A tap on the dimmed area outside the
        // content, handled by popView's listener, dismisses it.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
        ll_save = (LinearLayout) popView.findViewById(R.id.ll_save);
        ll_share = (LinearLayout) popView.findViewById(R.id.ll_share);
        // This empty listener consumes taps on the poster content so they do not reach popView and
        // close the popup.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不做处理
            }
        });
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the permission check, which renders and writes the poster
                // only once storage access is granted.
                checkPermission();
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only shows a hint and closes the popup; nothing is shared from here.
                showToast("请点击右侧'保存图片'，手动分享给微信好友");
                if(pop != null) {
                    pop.dismiss();
                }
            }
        });
        ImageView iv_goods_logo = (ImageView) popView.findViewById(R.id.iv_goods_logo);
        TextView tv_price = (TextView) popView.findViewById(R.id.tv_price);
        TextView tv_priceUnit = (TextView) popView.findViewById(R.id.tv_priceUnit);
        TextView tv_priceDesc = (TextView) popView.findViewById(R.id.tv_priceDesc);
        TextView tv_goods_name = (TextView) popView.findViewById(R.id.tv_goods_name);

        Glide.with(GoodsDetailsActivity.this)
                .load(goodsInfoBean.getGoodsLogo())
                .error(R.mipmap.default_icon_banner)
                .into(iv_goods_logo);
        tv_goods_name.setText(goodsInfoBean.getGoodsName());

        // The poster follows the same rule as the page: guests see dashes instead of the price and
        // price description, but still see the unit.
        if(!SpUtils.getBooleanValue(SpCode.isLogin)) {
            tv_price.setText(" - -");
            tv_priceUnit.setText(goodsInfoBean.getPriceUnit());
            tv_priceDesc.setText("- -");
        } else {
            tv_price.setText(goodsInfoBean.getGgguoPrice());
            tv_priceUnit.setText(goodsInfoBean.getPriceUnit());
            tv_priceDesc.setText(goodsInfoBean.getPriceDesc());
        }
        pop.showAtLocation(bannerView, Gravity.CENTER, 0, 0);
    }

    /**
     * 得到分享海报图片
     */
    private void resBitmap() {
        // The measured size is non-zero only after the popup has been shown and laid out;
        // createBitmap throws on a zero width or height. ARGB_4444 uses 16 bits per pixel.
        Bitmap bitmap = Bitmap.createBitmap(ll_content.getMeasuredWidth(), ll_content.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled with white first because JPEG has no alpha, and transparent parts
        // of the layout would otherwise not come out white.
        canvas.drawColor(Color.WHITE);
        ll_content.draw(canvas);
        // The file name is the current time in milliseconds followed by "haibao.jpg", so each save
        // writes a new file.
        savePictureToLocal(bitmap, System.currentTimeMillis() + "haibao" + ".jpg");
    }

    /**
     * 把分享的主题图片保存至本地
     *
     * @param bitmap
     * @param bitName
     */
    public void savePictureToLocal(Bitmap bitmap, String bitName) {
        if (bitmap == null) {
            return;
        }
        try {
            // Files go into an "fgg" folder at the root of external storage, which is created on
            // first use.
            File root = new File(Environment.getExternalStorageDirectory() + "/fgg");
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(
                    root,
                    bitName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100. Any I/O failure jumps to the catch
            // block, so neither the success toast nor the gallery scan happens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //保存成功提示吐丝
            Toast.makeText(GoodsDetailsActivity.this, "保存成功，请前往图库查看", Toast.LENGTH_SHORT).show();
            // The popup is closed only after a successful write and scan request.
            saveImageToGallery(file, bitName);
            if(pop != null) {
                pop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把文件刷新到保存图片
     */
    public void saveImageToGallery(File file, String filename) {
        try {
            // The media scanner broadcast makes the gallery index the new file so the user can
            // find it there.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void checkPermission() {
        // Without both storage permissions, the explanation dialog is shown, but only while the
        // stored permissionWRITE flag is still true (its default). The system request is made
        // either way. When every permission is granted, EasyPermissions calls this method again
        // through the annotation, and that call takes the else branch and renders the poster.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (SpUtils.getBooleanValue(SpCode.permissionWRITE, true)) {
                permissionDialog = new PermissionDialog(this).builder()
                        .setGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitle("读取手机存储说明：")
                        .setMsg("本地存储图片，用于商品分享");
                permissionDialog.show();
            }
            //未授权，进行授权
            EasyPermissions.requestPermissions(this, "读写内存权限", REQUEST_CODE_PERMISSIONS, perms);
        } else {
            //已经授权
            resBitmap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and re-run the annotated checkPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("用户授权成功");
        if(permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败，请前往设置打开读写手机存储权限，将图片保存");
        if(permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // After the first denial, the flag is stored as false, so later save taps go straight to
        // the system request without the explanation dialog.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            //授权失败后不再显示说明弹窗
            SpUtils.saveValue(SpCode.permissionWRITE, false);
        }
    }

    public void showCartRedDot(int num) {
        // A count of 120 shows "99+", 1 to 99 shows the number itself, and zero or a negative
        // count hides the badge.
        if(num > 99) {
            tv_cart_number.setText("99+");
            tv_cart_number.setVisibility(View.VISIBLE);
        } else if(num <= 99 && num > 0) {
            tv_cart_number.setText("" + num);
            tv_cart_number.setVisibility(View.VISIBLE);
        } else {
            tv_cart_number.setText("0");
            tv_cart_number.setVisibility(View.GONE);
        }
    }

    private void showDetailsData() {
        if(goodsInfoBean.getGoodsPics() != null) {
            String pics[] = goodsInfoBean.getGoodsPics().split("@");
            List<String> imgs = new ArrayList<>();
            for(int i=0;i<pics.length;i++){
                imgs.add(pics[i]);
            }
            bannerView.setPages(new CustomBanner.ViewCreator<String>() {
                @Override
                public View createView(Context context, int position) {
                    // position is used as an index into imgs to decide between a video view and an
                    // image view.
                    if(imgs.get(position).endsWith(".mp4")) {
                        jzVideoPlayerStandard = new MyVideoPlayerStandard(context);
                        jzVideoPlayerStandard.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        return jzVideoPlayerStandard;
                    }
                    RoundedImageView imageView = new RoundedImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return imageView;
                }

                @Override
                public void updateUI(Context context, View view, int position, String data) {
                    if (data.endsWith(".mp4")) {
                        JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) view;
                        videoPlayer.setUp(
                                data, 0, "");
                        // A video page uses the next entry as its thumbnail; in the example above,
                        // b.mp4 shows c.jpg. A video in the last position gets no thumbnail.
                        if(position + 1 < imgs.size()) {
                            String imgUrl = imgs.get(position + 1);
                            if(!TextUtils.isEmpty(imgUrl)) {
                                Glide.with(context)
                                        .load(imgUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .error(R.mipmap.default_icon_banner)
                                        .into(videoPlayer.thumbImageView);
                            }
                        }
                        MyVideoPlayerStandard videoPlayerStandard = (MyVideoPlayerStandard) view;
                        // The play-status callback is set but left empty, so play state reported
                        // by this player changes nothing here.
                        videoPlayerStandard.setJzVideoPlayImp(new MyVideoPlayerStandard.JZVideoPlayImp() {
                            @Override
                            public void getStartVideoStatus(boolean isPlay) {
                            }
                        });
                    } else {
                        //停止播放视频
                        pauseVideo();
                        ImageView imageView = (ImageView) view;
                        Glide.with(context)
                                .load(data)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .error(R.mipmap.default_icon_banner)
                                .into(imageView);
                    }
                }
            }, imgs);
            // The banner is fixed on the first page, and automatic page turning is stopped.
            bannerView.setCurrentItem(0);
            bannerView.stopTurning();
        }
        if(goodsInfoBean.getGoodsContext() != null) {
            wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // The description is wrapped by DisplayUtils.getHtmlData and loaded with no base URL,
            // in single-column layout.
            wb.loadDataWithBaseURL(null, DisplayUtils.getHtmlData(goodsInfoBean.getGoodsContext()), "text/html","utf-8", null);
        }

        tv_goodsName.setText(goodsInfoBean.getGoodsName());
        if(!SpUtils.getBooleanValue(SpCode.isLogin)) {
            tv_price.setText(" - -");
            tv_priceUnit.setText(goodsInfoBean.getPriceUnit());
            tv_priceDesc.setText("- -");
        } else {
            tv_price.setText(goodsInfoBean.getGgguoPrice());
            tv_priceUnit.setText(goodsInfoBean.getPriceUnit());
            tv_priceDesc.setText(goodsInfoBean.getPriceDesc());
        }
        // When the price unit is exactly "斤", the label reads "总价:"; any other unit gets "单价:".
        if(goodsInfoBean.getPriceUnit().equals("斤")) {
            tv_det1.setText("总价:");
        } else {
            tv_det1.setText("单价:");
        }
        tv_sizeDesc.setText(goodsInfoBean.getSizeDesc());
        tv_sourceCityName.setText(goodsInfoBean.getPlanOfOrigin());
        tv_fruitWeight.setText(goodsInfoBean.getSingleNutWeight());
        tv_fruitPeeled.setText(goodsInfoBean.getOutPeel()+"斤");
        //售罄
        if((goodsInfoBean.getInitNum() - goodsInfoBean.getSaleNum())<=0){
            tv_add_cart.setText(R.string.goods_sold_out);
            tv_add_cart.setBackgroundColor(getResources().getColor(R.color.black6));
        }else {
            tv_add_cart.setText(R.string.add_to_cart);
            tv_add_cart.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * 请求商品详情
     */
    private void getDetails() {
        // A status code of "100000" counts as success; any other code shows the server's status
        // message. The failure and completion callbacks are empty, so a failed request leaves the
        // page unfilled and goodsInfoBean null.
        getRetrofit().getHttp(this,
                RetrofitBuilder.CreateApi().getGoodsDetail(goodsId),
                new Response() {
                    @Override
                    public void OK(Object data) {
                        BaseResult result = (BaseResult) data;
                        if(result.getStatusCode().equals("100000")){
                            goodsInfoBean = (GoodsInfoBean) result.getData();
                            if(goodsInfoBean != null) {
                                showDetailsData();
                            } else {
                                showToast("哦哦，这个商品它溜走啦...");
                            }
                        } else {
                            showToast(result.getStatusMsg());
                        }
                    }

                    @Override
                    public void Complete() {

                    }

                    @Override
                    public void Fail(Throwable er) {

                    }
                });
    }
}
