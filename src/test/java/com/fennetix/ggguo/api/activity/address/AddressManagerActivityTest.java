/*
 * Drives the address list screen and its edit screen end to end under Robolectric, against the
 * server that the ShopTest base works with. The list controller, the edit controller and the list
 * view are fields that the helpers share. open builds the list and waits for the one seeded row.
 * edit follows a tap into a newly built edit screen and pauses and stops the list behind it. back
 * requires the edit screen to have finished, then restarts and resumes the list so it reloads.
 * rows waits for that reload before it reads the row texts.
 */
package com.fennetix.ggguo.api.activity.address;

import static com.fennetix.ggguo.api.activity.reg.RegisteredActivityTest.locate;
import static com.fennetix.ggguo.api.activity.reg.RegisteredActivityTest.pick;
import static com.fennetix.ggguo.api.activity.reg.RegisteredActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.reg.RegisteredActivityTest;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class AddressManagerActivityTest extends ShopTest {
    /**
     * The seeded account's only address as the list row shows it: area and detail joined with no
     * separator. The edit screen splits it back into area and detail, as the assertion after the
     * first edit shows.
     */
    private static final String SEEDED = "示例市东城区东湖街道示例路1号";

    private ActivityController<AddressManagerActivity> manager;
    private ActivityController<AddressEditActivity> editing;
    private ListView list;

    /**
     * Runs RegisteredActivityTest's AMap service setup before every test, because the edit
     * screen's locate step depends on it.
     */
    @Before
    public void amapDevice() {
        RegisteredActivityTest.amapService();
    }

    /**
     * Clears robolectric.bindRealServices after each test so that a value set during one test does
     * not carry into the next test in the same JVM.
     */
    @After
    public void bindNoRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Opened as Mine opens it (logged in), or with the extra SubmitOrder adds. */
    private void open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class);
        // A null from opens the list the way Mine does, with no extra. "SubmitOrder" makes an item
        // tap hand the address back, as checkoutPicksAnAddressMineDoesNot shows.
        if (from != null) {
            intent.putExtra("from", from);
        }
        manager = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup();
        list = manager.get().findViewById(R.id.list_address);
        // Waiting for exactly one row assumes the server holds only the seeded address when the
        // screen is first opened.
        idleUntil(() -> list.getChildCount() == 1);
    }

    /** The texts of the rows, after the list answer on resume has been shown. */
    private String rows(int count) {
        // Also waits for the latest dialog to close, so the rows are the reloaded ones. This needs
        // some dialog to have been shown already, because getLatestDialog has nothing to return
        // before that.
        idleUntil(() -> list.getChildCount() == count && !ShadowDialog.getLatestDialog().isShowing());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each row's texts are joined with "|", and rows are separated by " / " with nothing
            // after the last one. For example, two rows give "a|b / c|d", the form the assertions
            // compare against.
            rows.append(String.join("|", shownTexts(list.getChildAt(i)))).append(i < count - 1 ? " / " : "");
        }
        return rows.toString();
    }

    /** Follows the tap into the edit screen, the list staying behind it until that screen is done. */
    private AddressEditActivity edit(View tapped) {
        tapped.performClick();
        // getNextStartedActivity consumes the intent the tap started, so the edit screen is built
        // from exactly what the list sent.
        Intent intent = shadowOf(manager.get()).getNextStartedActivity();
        // Pausing and stopping the list puts it behind the edit screen, as on a device. Without
        // this step, back's restart().resume() would not run the list's resume-time reload.
        manager.pause().stop();
        editing = Robolectric.buildActivity(AddressEditActivity.class, intent).setup();
        AddressEditActivity edit = editing.get();
        // Waits for the edit screen's dialog to close before the test types into the form.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return edit;
    }

    private void back(Activity edit) {
        // Save and delete must both close the edit screen themselves. Only then is the list
        // brought back to the front.
        assertTrue(edit.isFinishing());
        manager.restart().resume();
    }

    private static String texts(Activity screen, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Every text is followed by "|", so three ids give "a|b|c|" with a trailing bar, which
            // is why the edit-form assertion ends in "|".
            texts.append(((TextView) screen.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addsEditsMakesDefaultAndDeletesThroughTheEditScreen() {
        // The user is kept for its token, which is used at the end to read the addresses straight
        // from the server.
        UserInforBean user = login();
        open(null);
        assertEquals("张三|13800000000|默认|" + SEEDED + "|编辑", rows(1));

        AddressEditActivity add = edit(manager.get().findViewById(R.id.tv_add));
        type(add, R.id.et_account, "李四");
        type(add, R.id.et_phone, "13900000001");
        // Chooses index 0, 1, 0 in the area picker's three columns. The new row later shows this
        // choice as its city, district and street.
        pick(add, R.id.tv_choose_area, 0, 1, 0);
        pick(add, R.id.tv_time, 11);
        type(add, R.id.et_address, "西溪路9号");
        locate(add, R.id.tv_location, 120.1, 30.2);
        // Turning the switch on makes the new address the default. It then heads the list, and the
        // old address loses its 默认 mark.
        add.findViewById(R.id.switch_default).performClick();
        assertEquals("保存成功", tap(add, R.id.tv_save));
        back(add);
        assertEquals("李四|13900000001|默认|示例市西城区西溪街道西溪路9号|编辑 / 张三|13800000000|" + SEEDED + "|编辑", rows(2));

        AddressEditActivity old = edit(list.getChildAt(1).findViewById(R.id.tv_address_edit));
        assertEquals("张三|13800000000|示例市东城区东湖街道|示例路1号|07:00-07:30|[120.123456,30.123456]|",
                texts(old, R.id.et_account, R.id.et_phone, R.id.tv_choose_area, R.id.et_address, R.id.tv_time, R.id.tv_location_desc));
        type(old, R.id.et_account, "张三丰");
        // Making the old address the default again moves it back to the top in the next rows
        // check.
        old.findViewById(R.id.switch_default).performClick();
        assertEquals("保存成功", tap(old, R.id.tv_save));
        back(old);
        assertEquals("张三丰|13800000000|默认|" + SEEDED + "|编辑 / 李四|13900000001|示例市西城区西溪街道西溪路9号|编辑", rows(2));

        AddressEditActivity gone = edit(list.getChildAt(1).findViewById(R.id.tv_address_edit));
        // tv_action deletes an existing address. On a new address it only refuses, as the next
        // test shows.
        assertEquals("删除成功", tap(gone, R.id.tv_action));
        back(gone);
        assertEquals("张三丰|13800000000|默认|" + SEEDED + "|编辑", rows(1));

        // Saved unchanged, the edited address keeps the street code and the coordinates it came with.
        AddressBean kept = RetrofitBuilder.CreateApi().getAddress("1", user.getTokenId()).toBlocking().first().getData().get(0);
        assertEquals("330101001", kept.getStreet());
        assertEquals("120.123456", kept.getLongitude());
        assertEquals("30.123456", kept.getLatitude());
    }

    @Test
    public void aNewAddressIsCheckedInOrderAndCannotBeDeleted() {
        login();
        open(null);
        AddressEditActivity add = edit(manager.get().findViewById(R.id.tv_add));
        assertEquals("当前没有可删除的地址", tap(add, R.id.tv_action));
        assertEquals("请输入联系人", tap(add, R.id.tv_save));
        type(add, R.id.et_account, "李四");
        assertEquals("请输入手机号", tap(add, R.id.tv_save));
        // A seven-digit number gets past the form, which only checks that the phone field is
        // filled. The refusal comes later from the server.
        type(add, R.id.et_phone, "1390000");
        assertEquals("请选择市-区-街道", tap(add, R.id.tv_save));
        pick(add, R.id.tv_choose_area, 0, 0, 0);
        assertEquals("请选择收货时间", tap(add, R.id.tv_save));
        pick(add, R.id.tv_time, 2);
        assertEquals("请填写详细地址", tap(add, R.id.tv_save));
        type(add, R.id.et_address, "东湖路3号");
        assertEquals("请定位，方便司机快马加鞭配送到店", tap(add, R.id.tv_save));
        locate(add, R.id.tv_location, 120.2, 30.3);
        // No phone format check here; the server's refusal is shown and the form stays.
        assertEquals("手机号格式不正确", tap(add, R.id.tv_save));
        assertFalse(add.isFinishing());
        // Destroying the edit screen must unbind AMap's location service. The wait ends only once
        // the application has no bound service connections left.
        editing.pause().stop().destroy(); // leaving the form lets go of AMap's location service
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void checkoutPicksAnAddressMineDoesNot() {
        login();
        open("SubmitOrder");
        // Opened from checkout, an item tap finishes the list with RESULT_OK and puts the tapped
        // AddressBean in the "address" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(manager.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager.get()).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(manager.get()).getResultIntent().getSerializableExtra("address");
        assertEquals("1", picked.getId());
        assertEquals(SEEDED, picked.getAllAddr());

        // Opened without the extra, the same tap leaves the list open.
        open(null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(manager.get().isFinishing());
    }
}
