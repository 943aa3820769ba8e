/*
 * Shop registration screen: the user fills text fields, picks a city-county-street and a half-hour
 * delivery slot from two pickers, attaches a shop photo from the camera or album, and may fix the
 * shop's coordinates by location. The pickers, the photo result and the location callback each
 * write into shared fields (areaCode, timeCode, shopHeadPath, longitude, latitude), and checkData
 * reads them when submit is tapped. The photo and location flows first pass a runtime permission
 * check. The city picker exists only after the city-county-street request succeeds. A valid form
 * goes to gotoReg, which uploads everything and opens the result screen on success.
 */
package com.fennetix.ggguo.api.activity.reg;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.CityAreaStreetBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.event.UpLoadResponse;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.GlideEngine;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.CreamDialog;
import com.fennetix.ggguo.api.widget.PermissionDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 注册
 */
public class RegisteredActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private EditText et_shop_name;
    private EditText et_account;
    private EditText et_phone;
    private TextView tv_choose_area;
    private EditText et_address;

    private ImageView iv_shop_head;
    private TextView tv_desc_head;

    private ImageView iv_location;
    private TextView tv_location_desc;

    private TextView tv_time;
    private EditText et_recommend_code;
    private EditText et_desc;
    private TextView tv_submit;

    /**
     * Street code from the city picker; it stays empty until a street is chosen, and checkData
     * refuses to submit while it is empty.
     */
    private String areaCode = "";
    /**
     * Label of the chosen delivery slot, such as "07:00-07:30"; it is sent as it stands, and
     * checkData requires it.
     */
    private String timeCode = "";

    /**
     * Explanation dialog shown before a permission request; it is kept in a field so
     * onPermissionsGranted and onPermissionsDenied can dismiss it.
     */
    private PermissionDialog permissionDialog;
    private final static int REQUEST_CODE_CAMERA_PERMISSIONS = 1;
    private final static int REQUEST_CODE_PERMISSIONS = 2;

    private static int REQUEST_CODE_CROP_IMAGE = 101;//处理图片结果
    /**
     * Both the camera and the album picker start with this code, so onActivityResult handles them
     * in one branch.
     */
    private static int REQUEST_CODE_IMAGE = 103;

    /**
     * Local path of the compressed shop photo; checkData fills it with a bundled default image
     * when the user never picked one.
     */
    private String shopHeadPath = "";
    /**
     * Built only after getCityAreaStreet succeeds, so it stays null if that request fails and a
     * tap on the area field then does nothing.
     */
    private OptionsPickerView cityOptions;
    private OptionsPickerView timeOptions;

    /**
     * Coordinates as text, set by the location listener; checkData sends "0" for both when either
     * one is still empty.
     */
    private String longitude = "";
    private String latitude = "";
    private String addressLocation = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void getView() {
        setTitle("注册");
        setShowTitle(true, true, false);

        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        et_account = (EditText) findViewById(R.id.et_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_choose_area = (TextView) findViewById(R.id.tv_choose_area);
        et_address = (EditText) findViewById(R.id.et_address);
        iv_shop_head = (ImageView) findViewById(R.id.iv_shop_head);
        tv_desc_head = (TextView) findViewById(R.id.tv_desc_head);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        tv_location_desc = (TextView) findViewById(R.id.tv_location_desc);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_recommend_code = (EditText) findViewById(R.id.et_recommend_code);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The activity itself is the click listener, and onClick dispatches on the view id.
        tv_choose_area.setOnClickListener(this);
        iv_shop_head.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // The location client must exist before any location tap and before getDestroy, which
        // calls onDestroy on it.
        initLocation();

        tv_desc_head.setHint("请上传");
        tv_location_desc.setHint("点击定位店铺位置");

    }

    @Override
    protected void getDataTo() {
        // Starts the asynchronous area request, whose callback builds the city picker; the time
        // picker is built at once.
        getCityAreaStreet();
        initTimeView();
    }

    @Override
    protected void getDestroy() {
        // Pairs with initLocation in getView: the client's service and listener go with the screen.
        mLocationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_choose_area:
                // Hides the soft keyboard so it does not cover the picker.
                DisplayUtils.hintKeyBoard(this);
                // The null check covers a failed or pending area request, and isShowing keeps a
                // double tap from opening the picker twice.
                if (cityOptions != null) {
                    if (!cityOptions.isShowing()) {
                        cityOptions.show();
                    }
                }

                break;
            // Photo picking starts with the camera and storage permission check; the source
            // chooser opens only once those are granted.
            case R.id.iv_shop_head:
                //头像本地读取
                requestCameraPermissions();
                break;
            // Locating runs only after the location permission check in requestPermissions.
            case R.id.iv_location:
                requestPermissions();

                break;
            case R.id.tv_time:
                DisplayUtils.hintKeyBoard(this);
                if (timeOptions != null) {
                    if (!timeOptions.isShowing()) {
                        timeOptions.show();
                    }
                }

                break;
            case R.id.tv_submit:
                //注册
                checkData();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Size limit in kilobytes passed to saveBitmapP when the picked photo is compressed.
        int maxSizeKb = 200;
        // Cancelled or failed picks leave the current shop photo unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_IMAGE) {
                // EasyPhotos returns its picks under this key; only the first photo is used,
                // because one shop photo is kept.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                Photo photo = resultPhotos.get(0);
                if (!TextUtils.isEmpty(photo.path)) {
                    // The photo is rotated by its stored orientation degree and saved as a
                    // compressed copy, whose path replaces any earlier choice.
                    shopHeadPath = DisplayUtils.saveBitmapP(RegisteredActivity.this,
                            photo.path, maxSizeKb, DisplayUtils.readPictureDegree(photo.path));
                    // Glide shows the saved copy with RESOURCE disk caching, and a load error
                    // shows the default goods icon instead.
                    Glide.with(this).load(shopHeadPath)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(R.mipmap.default_icon_goods).into(iv_shop_head);
                } else {
                    showToast("图片没有拿到，可反馈技术部");
                }

            }
        }
    }

    /**
     * EasyPermissions calls this method again after the user grants the permissions for this code,
     * so a grant continues straight into request_location.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The stored flag starts true and onPermissionsDenied sets it false, so the
            // explanation dialog appears only until the first denial; the system request still
            // follows on every tap.
            if (SpUtils.getBooleanValue(SpCode.permissionLOCATION, true)) {
                permissionDialog = new PermissionDialog(this).builder().setGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitle("获取设备的定位信息说明：")
                        .setMsg("需要您打开位置信息，主要获取经纬度，用于给店铺送货上门");

                permissionDialog.show();
            }

            EasyPermissions.requestPermissions(this, "定位权限", REQUEST_CODE_PERMISSIONS, perms);
        } else {
            //定位
            request_location();
        }
    }

    /**
     * Same pattern as requestPermissions: the method re-runs on a grant and then opens
     * choosePictureDialog.
     */
    @AfterPermissionGranted(REQUEST_CODE_CAMERA_PERMISSIONS)
    private void requestCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (SpUtils.getBooleanValue(SpCode.permissionCAMERA, true)) {
                permissionDialog = new PermissionDialog(this).builder().setGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitle("读取设备上的照片和图片说明：")
                        .setMsg("上传门店照片，可以拍照，也可以直接从图库中选择一张图片");
                permissionDialog.show();
            }

            EasyPermissions.requestPermissions(this, "相机权限", REQUEST_CODE_CAMERA_PERMISSIONS, perms);
        } else {
            //读写和相机
            choosePictureDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the matching @AfterPermissionGranted method on a full
        // grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        showToast("用户授权成功");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Closes the explanation dialog whichever request was denied.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }


        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The remembered denial stops the explanation dialog from showing on later taps.
            SpUtils.saveValue(SpCode.permissionLOCATION, false);
            showToast("用户授权失败，请前往设置打开定位权限");
        }

        if (requestCode == REQUEST_CODE_CAMERA_PERMISSIONS) {
            SpUtils.saveValue(SpCode.permissionCAMERA, false);
            showToast("用户授权失败，请前往设置打开相机权限，读写手机存储权限");
        }
    }

    /**
     * ************************************初始即初始化视图*********************************************
     */

    private void initTimeView() {
        // Twelve half-hour slots from 06:00 to 12:00, and the picker index maps straight into this
        // list.
        final List<String> times = new ArrayList<>();
        times.add(("06:00-06:30"));
        times.add(("06:30-07:00"));
        times.add(("07:00-07:30"));
        times.add(("07:30-08:00"));
        times.add(("08:00-08:30"));
        times.add(("08:30-09:00"));
        times.add(("09:00-09:30"));
        times.add(("09:30-10:00"));
        times.add(("10:00-10:30"));
        times.add(("10:30-11:00"));
        times.add(("11:00-11:30"));
        times.add(("11:30-12:00"));

        timeOptions = new OptionsPickerView.Builder(RegisteredActivity.this
                , new OptionsPickerView.OnOptionsSelectListener() {
            // options1 is the slot index: 2 gives "07:00-07:30", which becomes both timeCode and
            // the shown text.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的是选中的时间段位置

                timeCode = times.get(options1);
                tv_time.setText(timeCode);


            }
        })

                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();


        // One-level picker, so only the slot list is passed.
        timeOptions.setPicker(times);

    }

    /**
     * Builds the client and the option once; the option is applied only in request_location, just
     * before each start.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调
        mLocationClient.setLocationListener(mLocationListener);
        // 设置高精度定位模式
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode with address lookup, so a successful fix carries an address string.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置单次精确定位
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
    }

    private ProgressDialog dialog;

    private void request_location() {
        // The progress dialog is kept in a field so the location listener can close it when a
        // result arrives.
        dialog = ProgressDialog.show(this, "", "定位中...");
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Runs for each location result; in one-shot mode a tap yields a single fix, and stopLocation
     * ends the session.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            dialog.dismiss();
            if (null != aMapLocation) {

                // Error code 0 means a valid fix, and only then are the address and coordinates
                // stored.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    addressLocation = aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
                    // Doubles become strings by concatenation; for example 113.26 and 23.13 give
                    // the label "[113.26,23.13]".
                    longitude = aMapLocation.getLongitude() + "";
                    latitude = aMapLocation.getLatitude() + "";

                    tv_location_desc.setText("[" + longitude + "," + latitude + "]");


                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // A missing location permission gets its own hint and every other error gets a
                    // retry hint; in both cases earlier coordinates stay as they were.
                    showToast("定位权限未开启，前往设置去打开");
                } else {
                    //定位失败
                    showToast("定位失败，请重试");
                }
            }
            // Also runs when the result is null, so the client stops after every result.
            mLocationClient.stopLocation();

        }
    };

    /**
     * 提交注册
     */
    private void checkData() {

        // Checks run in form order and stop at the first empty required field with a toast; the
        // recommend code and the description may be empty.
        String shopName = et_shop_name.getText().toString().trim();
        if (TextUtils.isEmpty(shopName)) {
            showToast("请输入店铺名称");
            return;
        }

        String contactName = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(contactName)) {
            showToast("请输入联系人");
            return;
        }

        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }


        // With no chosen photo, a bundled image is written to store.png and its path is uploaded;
        // the path stays set even if a later check fails.
        if (TextUtils.isEmpty(shopHeadPath)) {
            shopHeadPath = DisplayUtils.resourceToFile(RegisteredActivity.this,
                    R.mipmap.add_photo, "store.png").getPath();
        }

        // Location is optional: without a fix, both coordinates go out as "0".
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            longitude = "0";
            latitude = "0";
        }

        // areaCode comes only from the city picker, so this check also fails when the area list
        // never loaded.
        if (TextUtils.isEmpty(areaCode)) {
            showToast("请选择市-区-街道");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请填写详细地址");
            return;
        }

        if (TextUtils.isEmpty(timeCode)) {
            showToast("请选择收货时间");
            return;
        }

        String recommendCode = et_recommend_code.getText().toString().trim();
        String desc = et_desc.getText().toString().trim();

        //去注册
        gotoReg(shopName, contactName, phone, address, recommendCode, desc);

    }

    /**
     * 选择照片
     */
    private void choosePictureDialog() {
        // A non-cancelable sheet with two items; each item starts EasyPhotos with
        // REQUEST_CODE_IMAGE, so the result lands in onActivityResult.
        new CreamDialog(getActivity()).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("照相机", CreamDialog.SheetItemColor.Blue,
                        new CreamDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //照相机
                                EasyPhotos.createCamera(getActivity())
                                        .setFileProviderAuthority("com.fennetix.ggguo.api.fileProvider")
                                        .start(REQUEST_CODE_IMAGE);
                            }
                        }).addSheetItem("本地相册",
                CreamDialog.SheetItemColor.Blue, new CreamDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //本地相册
                        EasyPhotos.createAlbum(getActivity(), false, GlideEngine.getInstance())
                                .start(REQUEST_CODE_IMAGE);

                    }
                }).show();
    }

    /**
     * 市区街道
     *
     * @param cityBean
     */
    private void initCityAreaStreetView(final CityAreaStreetBean cityBean) {

        // The bean holds a single city, so each level list has exactly one entry at outer index 0.
        final List<String> city = new ArrayList<>();
        city.add(cityBean.getName());

        final List<List<String>> area = new ArrayList<>();
        List<String> areaName = new ArrayList<>();

        // Counties are walked twice in the same order so the area and street lists share indexes:
        // the streets of county i sit at streetName index i.
        final List<CityAreaStreetBean.CountyListBean> countyList = cityBean.getCountyList();
        for (CityAreaStreetBean.CountyListBean bean : countyList) {
            areaName.add(bean.getName());
        }
        area.add(areaName);

        final List<List<List<String>>> street = new ArrayList<>();
        List<List<String>> streetName = new ArrayList<>();
        for (CityAreaStreetBean.CountyListBean bean : countyList) {
            List<CityAreaStreetBean.CountyListBean.StreetListBean> streetList = bean.getStreetList();
            List<String> sName = new ArrayList<>();

            for (CityAreaStreetBean.CountyListBean.StreetListBean sBean : streetList) {
                sName.add(sBean.getName());
            }
            streetName.add(sName);
        }
        street.add(streetName);

        // A selection with any level at -1 is rejected with a toast and leaves the previous
        // areaCode in place.
        cityOptions = new OptionsPickerView.Builder(RegisteredActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 != -1 && option2 != -1 && options3 != -1) {

                    // Indexes map back to the beans: with option2 = 1 and options3 = 2, the code
                    // comes from the third street of the second county.
                    CityAreaStreetBean.CountyListBean countyListBean = cityBean.getCountyList().get(option2);
                    CityAreaStreetBean.CountyListBean.StreetListBean streetListBean = countyListBean.getStreetList().get(options3);
                    String areaCodeChoose = streetListBean.getCode();

                    areaCode = areaCodeChoose;

                    // The label joins the city, county and street names with no separator, read
                    // from the same lists the picker shows.
                    String cityAreaStreet = city.get(options1) + area.get(options1).get(option2) + street.get(options1).get(option2).get(options3);

                    tv_choose_area.setText(cityAreaStreet);

                } else {
                    showToast("当前没有可选的市区街道，请换一个");
                }


            }
        })

                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))
                .build();

        // Three linked levels: the county choices depend on the city index, and the street choices
        // depend on the county index.
        cityOptions.setPicker(city, area, street);
    }

    /**
     * *****************************************http*****************************************************
     */

    /**
     * 获取市区街道
     */
    private void getCityAreaStreet() {
        // The request goes to the node from MyApplication.websiteNode; statusCode "100000" marks
        // success, and any other code shows the server message.
        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getCityCountyStreet(MyApplication.websiteNode()), new Response() {
            @Override
            public void OK(Object obj) {
                BaseResult baseResult = (BaseResult) obj;
                if (baseResult.getStatusCode().equals("100000")) {
                    //成功
                    initCityAreaStreetView((CityAreaStreetBean) baseResult.getData());
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            // A failure is ignored, so cityOptions stays null and the area field cannot be opened.
            @Override
            public void Fail(Throwable t) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * 去注册
     *
     * @param shopName
     * @param contactName
     * @param phone
     * @param address
     * @param recommendCode
     * @param desc
     */
    private void gotoReg(String shopName, String contactName, String phone
            , String address, String recommendCode, String desc) {

        // This local dialog shadows the location dialog field and covers the upload only.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "提交中...");
        // The work image is sent empty; only shopHeadPath carries a file.
        String work_img = "";

        // Uploads all form values with the shop photo path; longitude and latitude may be "0" from
        // checkData.
        RetrofitBuilder.AddShop(shopName, contactName, phone, shopHeadPath, work_img, longitude
                , latitude, areaCode, address, timeCode, recommendCode, desc, new UpLoadResponse() {
                    @Override
                    public void UpLoad(final String result) {
                        // The response is handled on the UI thread, because it shows toasts and
                        // starts an activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    String statusCode = resultObj.optString("statusCode");
                                    String statusMsg = resultObj.optString("statusMsg");
                                    // On success the result screen opens and this one finishes, so
                                    // back does not return to the filled form.
                                    if ("100000".equals(statusCode)) {
                                        showToast("注册成功，请等待审核");
                                        startActvity(RegisteredResultActivity.class);
                                        finish();

                                    } else {
                                        showToast(statusMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("上传头像失败，请重试");
                                }


                            }
                        });
                        dialog.dismiss();
                    }

                    @Override
                    public void UpLoadFail(Call call, IOException e) {
                        dialog.dismiss();
                    }
                });
    }


}
