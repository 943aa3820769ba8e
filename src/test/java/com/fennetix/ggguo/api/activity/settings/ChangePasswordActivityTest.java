/*
 * Tests for the change-password screen reached from settings. save fills the old, new and repeat
 * fields and taps save. Each outcome is read from the latest toast and from the server.
 * statusOfLogin asks the server directly, bypassing the UI and the stored login state. The refusal
 * cases run in one loop on a single screen, then a final try is made with no network.
 */
package com.fennetix.ggguo.api.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.Md5Utils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends ShopTest {

    private static void save(ChangePasswordActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_new_password_again)).setText(again);
        screen.findViewById(R.id.tv_save).performClick();
    }

    private static String statusOfLogin(String password) {
        // toBlocking().first() waits for the single response. The password is MD5-hashed with
        // Md5Utils before it is sent.
        return RetrofitBuilder.CreateApi().loginToPwd(MOBILE, Md5Utils.GetMD5Code(password)).toBlocking().first().getStatusCode();
    }

    @Test
    public void newPasswordLogsOutAndAsksForANewLogin() {
        SettingsActivity settings = SettingsActivityTest.settings();
        settings.findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity screen = (ChangePasswordActivity) SettingsActivityTest.next(settings, ChangePasswordActivity.class);
        assertEquals(MOBILE, ((TextView) screen.findViewById(R.id.et_mobile)).getText().toString());

        // A successful save finishes this screen and the settings screen, ends the session, and
        // starts the main screen. The server then takes the new password and answers differently
        // for the old one.
        save(screen, PASSWORD, "654321", "654321");
        idleUntil(screen::isFinishing);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        SettingsActivityTest.assertLoggedOutInto(screen, MainActivity.class);
        assertEquals("100000", statusOfLogin("654321"));
        assertEquals("100002", statusOfLogin(PASSWORD));
    }

    @Test
    public void noNetworkEmptyFieldsADifferentRepeatAndAWrongOldPasswordAreRefusedHere() {
        SettingsActivityTest.settings();
        String token = SpUtils.getStringValue(SpCode.tokenId);
        // settings() is called above only for its login; this screen is built from a plain intent.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds the old password, the new one, the repeat, and the toast expected.
        String[][] cases = {
                {"", "654321", "654321", "旧密码不能为空"},
                {PASSWORD, "", "654321", "新密码不能为空"},
                {PASSWORD, "654321", "", "请再次输入新密码"},
                {PASSWORD, "654321", "654320", "两次输入新密码不一致"},
                {"123457", "654321", "654321", "旧密码输入有误"},
        };
        for (String[] c : cases) {
            save(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the save is refused after the field checks pass. The stored
        // token and the server-side password stay as they were.
        shadowOf(network).setActiveNetworkInfo(null);
        save(screen, PASSWORD, "654321", "654321");
        assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(token, SpUtils.getStringValue(SpCode.tokenId));
        assertEquals("100000", statusOfLogin(PASSWORD));
    }
}
