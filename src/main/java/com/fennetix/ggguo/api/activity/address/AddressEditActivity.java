/*
 * Lets the user add or edit one delivery address for the current shop, or delete it. getView reads
 * the "type" extra, wires the views and builds the location client; getDataTo then fills the form
 * from the passed AddressBean in edit mode, requests the city-county-street tree and builds the
 * time picker. The pickers, the location callback and showAddress write areaCode, timeCode,
 * longitude and latitude into fields. checkData then validates them and editAddress sends them
 * with addressId, which stays empty when adding. Locating runs only after EasyPermissions confirms
 * both location permissions.
 */
package com.fennetix.ggguo.api.activity.address;

import android.Manifest;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.CityAreaStreetBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 编辑收货地址（新增）
 */
public class AddressEditActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private EditText et_account, et_phone, et_address;
    private TextView tv_choose_area, tv_time, tv_location_desc, tv_location, tv_save;
    private Switch switch_default;
    private OptionsPickerView cityOptions, timeOptions;
    private int type;//0新增||1编辑
    /**
     * All start empty so that checkData's isEmpty checks block saving until a picker, a location
     * fix or showAddress fills them; addressId is only set by showAddress, so it stays empty in
     * add mode.
     */
    private String areaCode = "", timeCode = "", addressId = "", longitude = "", latitude = "", addressLocation = "";
    private AddressBean bean;
    /**
     * Only the switch listener changes this; because showAddress calls setChecked after the
     * listener is registered, edit mode picks up the bean's value, and a bean value of 0 needs no
     * event since the field already starts at 0.
     */
    private int isDefault;//0否1是  默认选否
    private ProgressDialog dialog;//加载中弹窗
    private PermissionDialog permissionDialog;//权限申请弹窗

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Shared by the annotation, the request call and the denial check, so EasyPermissions can
     * route the grant back to requestPermissions.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void getView() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras; any
        // value other than 0 gets the edit title, but only exactly 1 loads the bean in getDataTo.
        type = getIntent().getExtras().getInt("type");
        if (type == 0) {
            setTitle("新增收货地址");
        } else {
            setTitle("编辑收货地址");
        }
        setShowTitle(true, true, false);
        // The delete action is shown in both modes; in add mode delAddress stops at its
        // empty-addressId check.
        TextView tv_del = setActionView("删除");
        tv_del.setTextColor(getResources().getColor(R.color.black));
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAddress();
            }
        });
        et_account = (EditText) findViewById(R.id.et_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_choose_area = (TextView) findViewById(R.id.tv_choose_area);//选择地区
        et_address = (EditText) findViewById(R.id.et_address);//详细地址
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_location_desc = (TextView) findViewById(R.id.tv_location_desc);//定位信息[经度,纬度]
        tv_location = (TextView) findViewById(R.id.tv_location);//点击定位
        switch_default = (Switch) findViewById(R.id.switch_default);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_choose_area.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_location.setOnClickListener(this);//点击定位
        tv_save.setOnClickListener(this);

        //默认地址
        switch_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });

        //位置
        initLocation();
    }

    @Override
    protected void getDataTo() {
        //显示编辑的地址信息
        if (type == 1) {
            showAddress();
        }

        //市-区-街道
        getCityAreaStreet();

        //时间
        initTimeView();
    }

    @Override
    protected void getDestroy() {
        // Pairs with initLocation in getView: the client's service and listener go with the screen.
        mLocationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_choose_area:
                DisplayUtils.hintKeyBoard(this);//首先隐藏键盘
                //市-区-街道
                if (cityOptions != null && !cityOptions.isShowing()) {
                    cityOptions.show();
                }
                break;

            case R.id.tv_time:
                DisplayUtils.hintKeyBoard(this);//首先隐藏键盘
                if (timeOptions != null && !timeOptions.isShowing()) {
                    timeOptions.show();
                }
                break;

            case R.id.tv_location://点击定位
                // Locating starts from here only through requestPermissions, either directly when
                // already granted or after the grant callback.
                requestPermissions();//权限申请
                break;

            case R.id.tv_save:
                checkData();
                break;

        }
    }


    /**
     * The annotation makes EasyPermissions call this method again once both permissions are
     * granted, and that second pass takes the else branch and starts locating.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void requestPermissions() {
        String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, permission)) {
            //动态添加模块的方式
            if (SpUtils.getBooleanValue(SpCode.permissionLOCATION, true)) {
                permissionDialog = new PermissionDialog(this)
                        .builder()
                        .setGravity(Gravity.CENTER_HORIZONTAL)
                        .setTitle("获取设备的定位信息说明：")
                        .setMsg("需要您打开位置信息，主要获取经纬度，用于给店铺送货上门");
                permissionDialog.show();
            }
            EasyPermissions.requestPermissions(this, "定位权限", REQUEST_CODE_PERMISSIONS, permission);
        } else {
            request_location();//开始定位
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only closes the explanation dialog; locating is restarted by the annotated
        // requestPermissions, not here.
        showToast("用户授权成功");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败，请前往设置打开定位权限");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            SpUtils.saveValue(SpCode.permissionLOCATION, false);
        }
    }

    /*-------------------定位开始-------------------*/

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。

        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);

        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
    }

    /**
     * Shows a progress dialog kept in dialog, which the listener dismisses, and reapplies the
     * option before each start.
     */
    private void request_location() {
        // 启动定位
        dialog = ProgressDialog.show(this, "", "定位中...");
        //销毁掉定位后，里面的各种设置也就被初始化了，因而ClientOption就需要再次赋值下~
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Dismissed before any check, so it closes on success, failure and a null location; it
            // relies on request_location having created dialog.
            dialog.dismiss();
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    addressLocation = location.getAddress();//详细地址
                    // Coordinates become strings by concatenation, e.g. longitude 113.5 and
                    // latitude 22.3 give "113.5" and "22.3", shown as "[113.5,22.3]" and later
                    // sent as is.
                    longitude = location.getLongitude() + "";
                    latitude = location.getLatitude() + "";

                    tv_location_desc.setText("[" + longitude + "," + latitude + "]");

                } else if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    //12主要是因为没有开启权限，去开启定位
                    showToast("定位权限未开启，前往设置去打开");
                } else {
                    showToast("定位失败，请重试");
                }
            }
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
        }
    };

    /*-------------------定位结束-------------------*/

    /**
     * 显示编辑的地址信息
     */
    private void showAddress() {
        // If no bean was passed, every field stays empty and the form behaves like add mode apart
        // from its title.
        bean = (AddressBean) getIntent().getSerializableExtra("addressBean");
        if (bean != null) {
            et_account.setText(bean.getReceiverName());
            et_phone.setText(bean.getReceiverMobile());
            tv_choose_area.setText(bean.getCityName() + bean.getCountyName() + bean.getStreetName());
            et_address.setText(bean.getAddress());
            tv_time.setText(bean.getReceiverTime());
            tv_location_desc.setText("[" + bean.getLongitude() + "," + bean.getLatitude() + "]");
            if (bean.getIsDefault() == 1) {
                switch_default.setChecked(true);
            } else {
                switch_default.setChecked(false);
            }

            // Stores the street code, the same kind of value the city picker writes, and the
            // stored time text, matching what the time picker writes, so an untouched edit form
            // passes checkData.
            areaCode = bean.getStreet();
            timeCode = bean.getReceiverTime();
            addressId = bean.getId();
            longitude = bean.getLongitude();
            latitude = bean.getLatitude();//如果不传递经纬度坐标，点击切换后就是坐标被传空的情况，只能点击定位
        }
    }

    /**
     * 初始化市-区-街道 三级联动
     */
    private void initCityAreaStreetView(CityAreaStreetBean bean) {
        //选项1
        List<String> cityList = new ArrayList<String>();
        // The response holds a single city, so the first column has one entry and op1 is always 0.
        cityList.add(bean.getName());
        //选项2
        List<List<String>> areaList = new ArrayList<>();
        List<String> area_list = new ArrayList<>();
        List<CityAreaStreetBean.CountyListBean> countyList = bean.getCountyList();
        for (CityAreaStreetBean.CountyListBean county : countyList) {
            area_list.add(county.getName());
        }
        // The columns are parallel: areaList[0][i] is county i and streetList[0][i][j] is street j
        // of county i, in the same order as bean's county and street lists.
        areaList.add(area_list);

        //选项3
        List<List<List<String>>> streetList = new ArrayList<>();
        List<List<String>> street_list = new ArrayList<>();
        for (CityAreaStreetBean.CountyListBean county : countyList) {
            List<String> list = new ArrayList<>();
            List<CityAreaStreetBean.CountyListBean.StreetListBean> streetListBeans = county.getStreetList();
            for (CityAreaStreetBean.CountyListBean.StreetListBean streetListBean : streetListBeans) {
                list.add(streetListBean.getName());
            }
            street_list.add(list);
        }
        streetList.add(street_list);

        //市区县街道
        cityOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int op1, int op2, int op3, View v) {
                // A column index of -1 is treated as nothing selected; areaCode and the shown text
                // then stay as they were.
                if (op1 != -1 && op2 != -1 && op3 != -1) {
                    // Indexing the bean with op2 and op3 works only because the lists above were
                    // built in the same order as the bean's lists.
                    String streetCode = bean.getCountyList().get(op2).getStreetList().get(op3).getCode();
                    areaCode = streetCode;

                    //选中市区街道
                    String city = cityList.get(op1);
                    String area = areaList.get(op1).get(op2);
                    String street = streetList.get(op1).get(op2).get(op3);

                    tv_choose_area.setText(city + area + street);
                } else {
                    showToast("当前没有可选的市区街道，请换一个");
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        //三级联动效果
        cityOptions.setPicker(cityList, areaList, streetList);
    }

    /**
     * 收货时段 list
     */
    private void initTimeView() {
        // Twelve half-hour slots from 06:00 to 12:00; the picker's first-column index maps
        // straight into this list.
        final List<String> times = new ArrayList<String>();
        times.add("06:00-06:30");
        times.add("06:30-07:00");
        times.add("07:00-07:30");
        times.add("07:30-08:00");

        times.add("08:00-08:30");
        times.add("08:30-09:00");
        times.add("09:00-09:30");
        times.add("09:30-10:00");

        times.add("10:00-10:30");
        times.add("10:30-11:00");
        times.add("11:00-11:30");
        times.add("11:30-12:00");

        //时段
        timeOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // timeCode is the slot text itself, e.g. picking index 2 stores "07:00-07:30".
                timeCode = times.get(options1);
                tv_time.setText(timeCode);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_color))//取消按钮文字颜色
                .build();
        //一级联动效果
        timeOptions.setPicker(times);
    }

    /**
     * 保存前校验数据
     */
    private void checkData() {
        // Checks run in order and the first failure shows a toast and returns; only trimmed text
        // is passed on to editAddress.
        String contacts = et_account.getText().toString().trim();//联系人
        if (TextUtils.isEmpty(contacts)) {
            showToast("请输入联系人");
            return;
        }
        String phone = et_phone.getText().toString().trim();//手机号
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(areaCode)) {//areacode
            showToast("请选择市-区-街道");
            return;
        }
        if (TextUtils.isEmpty(timeCode)) {//时间
            showToast("请选择收货时间");
            return;
        }

        String detail = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            showToast("请填写详细地址");
            return;
        }

        // In edit mode the bean's coordinates already satisfy this check, so a new fix is needed
        // only when they are empty.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            showToast("请定位，方便司机快马加鞭配送到店");
            return;
        }

        editAddress(contacts, phone, detail);//新增编辑地址
    }

    /**
     * 获取市-区-街道数据
     */
    private void getCityAreaStreet() {
        Response response = new Response() {
            @Override
            public void OK(Object o) {
                BaseResult baseResult = (BaseResult) o;
                String statusCode = baseResult.getStatusCode();
                // Only status "100000" counts as success; other codes show the server message, and
                // Fail is empty, so a network failure leaves cityOptions null.
                if (statusCode.equals("100000")) {
                    final CityAreaStreetBean bean = (CityAreaStreetBean) baseResult.getData();
                    initCityAreaStreetView(bean);
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {
            }
        };

        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().getCityCountyStreet(MyApplication.websiteNode()), response);
    }

    /**
     * 新增||编辑保存提交数据
     */
    private void editAddress(String contacts, String phone, String detail) {
        Response response = new Response() {
            @Override
            public void OK(Object o) {
                BaseResult baseResult = (BaseResult) o;
                String statusCode = baseResult.getStatusCode();
                // The same request serves add and edit, told apart by addressId; on success the
                // screen closes and the manager screen reloads its list in onResume.
                if (statusCode.equals("100000")) {
                    showToast("保存成功");
                    finish();
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {
            }
        };

        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().editAddress(
                SpUtils.getStringValue(SpCode.shopId),//门店ID
                addressId,

                contacts,//联系人
                phone,//手机号
                timeCode,//时间
                areaCode,//areaCode
                detail,//详细地址

                longitude,//经度
                latitude,//纬度
                isDefault + "",//是否默认
                SpUtils.getStringValue(SpCode.tokenId)), response);
    }

    /**
     * 删除地址
     */
    private void delAddress() {
        // In add mode addressId is empty, so no delete request is sent.
        if (TextUtils.isEmpty(addressId)) {
            showToast("当前没有可删除的地址");
            return;
        }

        Response response = new Response() {
            @Override
            public void OK(Object o) {
                BaseResult baseResult = (BaseResult) o;
                String statusCode = baseResult.getStatusCode();
                if (statusCode.equals("100000")) {
                    showToast("删除成功");
                    // Closing returns to the manager screen, whose onResume refetches the list
                    // without the deleted entry.
                    finish();
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {
            }
        };

        getRetrofit().getHttp(this, RetrofitBuilder.CreateApi().delAddress(addressId,
                SpUtils.getStringValue(SpCode.tokenId)), response);
    }

}
