/*
 * Drives the shop registration form from the login screen to a successful submit, then checks on
 * the server what was registered. Before each test, Robolectric is set to bind real services and
 * the app gets a package signature, so AMap's location client can use its service; after each test
 * the property is cleared again. The form is filled through its pickers, the photo sheet and the
 * locate button, and each submit is answered by a toast that tap waits for. The registration is
 * then verified by logging in as the new mobile with an SMS code and reading the shop info, its
 * address and the uploaded photo. The static helpers are public for use by other screens' tests.
 */
package com.fennetix.ggguo.api.activity.reg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.retrofit.ServiceInterface;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RegisteredActivityTest extends ShopTest {
    /**
     * A mobile that is not yet registered; the validation test first submits with MOBILE to get
     * the already-registered answer.
     */
    private static final String NEW_MOBILE = "13700000001";
    /**
     * The three permissions granted before the photo sheet opens the album or the camera.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by open(); every other instance helper reads it.
     */
    private RegisteredActivity screen;

    /**
     * AMap's client as on a device: after a process's first request it asks its APSService, which Robolectric
     * binds for real only when told, and which answers only a signed app.
     */
    @Before
    public void amapDevice() {
        amapService();
    }

    public static void amapService() {
        // Without this property Robolectric does not bind the service for real; it is cleared
        // after each test so other tests keep the default.
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        // Sets the package info's signatures, because the service answers only an app that has a
        // signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01})};
    }

    @After
    public void bindNoRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The form as the login screen's "apply for an account" opens it, with the site config MainActivity stores. */
    private void open() {
        // Stores the site config the way MainActivity does, since the form reads it for its
        // pickers and the hotline.
        SpUtils.saveSysConfigData(RetrofitBuilder.CreateApi().getSysConfig(MyApplication.websiteNode()).toBlocking().first().getData());
        LoginToPwdActivity login = Robolectric.buildActivity(LoginToPwdActivity.class).setup().get();
        login.findViewById(R.id.tv_apply_account).performClick();
        // The form is built from the intent the login screen started, so its extras are the real
        // ones.
        screen = Robolectric.buildActivity(RegisteredActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The street picker is built once the city-county-street answer is in.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String submit() {
        return tap(screen, R.id.tv_submit);
    }

    /** Taps the view and waits for the toast that answers it. */
    public static String tap(Activity screen, int id) {
        // Reset first, so that a toast from an earlier step cannot count as this tap's answer.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a picker, scrolls each wheel to its row as a finger would, and confirms. */
    public static void pick(Activity screen, int field, int... rows) {
        screen.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = views(picker.getWindow().getDecorView(), null);
        for (int i = 0; i < rows.length; i++) {
            // Calls NumberPicker's private setValueInternal with true so that its value-change
            // listener fires, as after a scroll; wheel i gets rows[i], and wheels are taken in
            // layout order.
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, rows[i]), ClassParameter.from(boolean.class, true));
        }
        // Confirms with the 确定 button of the same dialog.
        tapInLatestDialog("确定");
    }

    /** The NumberPickers under root (text null) or the views showing the text. */
    private static List<View> views(View root, String text) {
        List<View> found = new ArrayList<>();
        // With text null only NumberPickers match; otherwise only TextViews whose text equals text
        // exactly.
        if (text == null ? root instanceof NumberPicker
                : root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // A matched view's children are not searched, so a match is never counted twice.
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    public static void tapInLatestDialog(String text) {
        // Clicks the first match in depth-first order; it throws IndexOutOfBoundsException when
        // the dialog has no view with that text.
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).get(0).performClick();
    }

    /** Taps the locate button (permission granted) and lets the device's GPS report a fix to AMap's client. */
    public static void locate(Activity screen, int button, double longitude, double latitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(button).performClick();
        LocationManager device = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Waits until the client has registered a listener with the LocationManager, since a
        // location pushed before that is delivered to no one.
        idleUntil(() -> !shadowOf(device).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        // A fresh, 5 m accurate GPS reading.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(device).simulateLocation(fix);
        TextView located = screen.findViewById(R.id.tv_location_desc);
        // Returns once the loading dialog is gone and the location line has text, which the tests
        // show as "[longitude,latitude]".
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && located.getText().length() > 0);
    }

    /** The new shop logs in with an SMS code (registration sets no password), as the code screen does. */
    private static UserInforBean loginAs(String mobile) {
        ServiceInterface api = RetrofitBuilder.CreateApi();
        api.sendMsg(mobile).toBlocking().first();
        // lastSmsCode returns the code the server sent for this mobile, so the login needs no real
        // SMS.
        Object data = api.loginToDynamic(mobile, server.lastSmsCode(mobile)).toBlocking().first().getData();
        // getData is typed as Object here, so it is written to JSON and read back with Gson to
        // turn it into a UserInforBean.
        return new Gson().fromJson(new Gson().toJson(data), UserInforBean.class);
    }

    /** The user answers the system's request that the screen made. */
    private void answerPermissions(int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer, as in a single allow or deny.
        Arrays.fill(answers, answer);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
    }

    /** The result as EasyPhotos delivers it. */
    private void pickerAnswers(Intent request, String path) {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(path));
        // The result carries a one-item list of Photo under the extra key that the screen reads.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
    }

    private static AddressBean firstAddress(UserInforBean shop) {
        return RetrofitBuilder.CreateApi().getAddress(shop.getShopInfo().getId(), shop.getTokenId()).toBlocking().first().getData().get(0);
    }

    private static byte[] download(String url) throws Exception {
        // Returns the raw body, so the bytes can be compared with a local file.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void registersAShopWithPhotoLocationStreetAndTimeThenShowsTheHotline() throws Exception {
        open();
        type(R.id.et_shop_name, "新开小店");
        type(R.id.et_account, "王五");
        type(R.id.et_phone, NEW_MOBILE);
        // Rows 0, 1, 1 give this city, district and street, registered as street code 330102002.
        pick(screen, R.id.tv_choose_area, 0, 1, 1);
        assertEquals("示例市西城区文新街道", ((TextView) screen.findViewById(R.id.tv_choose_area)).getText().toString());
        type(R.id.et_address, "文二路8号");
        // Time row 3 is 07:30-08:00; in the next test row 0 is 06:00-06:30.
        pick(screen, R.id.tv_time, 3);
        type(R.id.et_recommend_code, "INV001");
        type(R.id.et_desc, "夫妻店");

        // The photo: the explanation and the system request first, then the sheet, then the album.
        screen.findViewById(R.id.iv_shop_head).performClick();
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("读取设备上的照片和图片说明："));
        // Granting first means the screen's own check finds the permissions held once the request
        // is answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        tapInLatestDialog("本地相册");
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 40×30 PNG written to the cache directory acts as the album's picked photo.
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickerAnswers(album, picked.getPath());

        // The location: AMap's one-shot fix, from a GPS fix of the device.
        locate(screen, R.id.iv_location, 120.15, 30.27);
        TextView located = screen.findViewById(R.id.tv_location_desc);

        assertEquals("注册成功，请等待审核", submit());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisteredResultActivity.class.getName(), result.getComponent().getClassName());
        // A successful submit starts RegisteredResultActivity and closes the form.
        assertTrue(screen.isFinishing());

        UserInforBean shop = loginAs(NEW_MOBILE);
        UserInforBean.ShopInfoBean info = shop.getShopInfo();
        assertEquals("新开小店 王五 INV001", info.getShopName() + " " + info.getLinkMan() + " " + info.getInvitedCode());
        // What is uploaded is the copy that saveBitmapP wrote, not the picked file.
        File[] saved = screen.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        // saved[0] is the first .jpg file in the cache directory; the uploaded photo must match it
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), download(info.getFaceImgUrl()));
        AddressBean address = firstAddress(shop);
        assertEquals("330102002 文二路8号 07:30-08:00", address.getStreet() + " " + address.getAddress() + " " + address.getReceiverTime());
        assertEquals("[" + address.getLongitude() + "," + address.getLatitude() + "]", located.getText().toString());
        // The stored coordinates are strings; they are parsed and compared with the GPS values to
        // within 0.01.
        assertEquals(120.15, Double.parseDouble(address.getLongitude()), 0.01);
        assertEquals(30.27, Double.parseDouble(address.getLatitude()), 0.01);

        RegisteredResultActivity done = Robolectric.buildActivity(RegisteredResultActivity.class, result).setup().get();
        // The hotline comes from the site config stored in open().
        assertEquals("服务热线：400-000-0000", ((TextView) done.findViewById(R.id.tv_service_time)).getText().toString());
        done.findViewById(R.id.tv_call).performClick();
        tapInLatestDialog("呼叫");
        // Confirming the call dialog starts an intent for the hotline as a tel: URI.
        assertEquals("tel:400-000-0000", shadowOf(done).getNextStartedActivity().getDataString());
        done.findViewById(R.id.ll_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksTheFormInOrderAndSendsTheBundledPhotoAndZeroCoordinatesWithoutThem() throws Exception {
        open();
        // Each submit checks the first empty field only, so filling one field at a time walks the
        // checks in their fixed order.
        assertEquals("请输入店铺名称", submit());
        type(R.id.et_shop_name, "新开小店");
        assertEquals("请输入联系人", submit());
        type(R.id.et_account, "王五");
        assertEquals("请输入手机号", submit());
        type(R.id.et_phone, MOBILE);
        assertEquals("请选择市-区-街道", submit());
        pick(screen, R.id.tv_choose_area, 0, 0, 1);
        assertEquals("请填写详细地址", submit());
        type(R.id.et_address, "长安路2号");
        assertEquals("请选择收货时间", submit());
        pick(screen, R.id.tv_time, 0);
        // MOBILE is already registered, so the submit fails and the form stays open.
        assertEquals("该手机号已注册", submit());
        assertFalse(screen.isFinishing());

        type(R.id.et_phone, NEW_MOBILE);
        assertEquals("注册成功，请等待审核", submit());
        UserInforBean shop = loginAs(NEW_MOBILE);
        File bundled = new File(screen.getCacheDir(), "store.png");
        // Without a picked photo, the store.png in the cache directory is uploaded.
        assertArrayEquals(Files.readAllBytes(bundled.toPath()), download(shop.getShopInfo().getFaceImgUrl()));
        AddressBean address = firstAddress(shop);
        // Without a location both coordinates are stored as 0.
        assertEquals("330101002 06:00-06:30 0 0", address.getStreet() + " " + address.getReceiverTime() + " "
                + address.getLongitude() + " " + address.getLatitude());
    }

    @Test
    public void cameraPhotoWithoutPathThenLocationRefusedAndNoFix() {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen.findViewById(R.id.iv_shop_head).performClick();
        tapInLatestDialog("照相机");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera is asked to write to a URI of the app's own file provider.
        assertEquals("com.fennetix.ggguo.api.fileProvider", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getAuthority());
        // An empty path stands for a camera result that came back without a file, and the screen
        // answers it with the error toast.
        pickerAnswers(camera, "");
        assertEquals("图片没有拿到，可反馈技术部", ShadowToast.getTextOfLatestToast());

        // Location refused, then granted on a device without a fix: AMap answers with an error.
        screen.findViewById(R.id.iv_location).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(explanation.getWindow().getDecorView()).contains("获取设备的定位信息说明："));
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("用户授权失败，请前往设置打开定位权限", ShadowToast.getTextOfLatestToast());
        // Denying the request dismisses the explanation dialog as well as showing the toast.
        assertFalse(explanation.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowToast.reset();
        screen.findViewById(R.id.iv_location).performClick();
        // AMap's own thread runs on the looper clock: let its wait for a fix time out.
        idleUntil(() -> {
            // Each round advances the looper clock by one second, so the client's wait for a
            // location can time out and produce its toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("定位失败，请重试", ShadowToast.getTextOfLatestToast());
        // A failed location leaves the location line empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_location_desc)).getText().toString());
    }
}
