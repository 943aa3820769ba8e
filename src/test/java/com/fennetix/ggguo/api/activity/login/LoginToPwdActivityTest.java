/*
 * Tests password login, opened as the login gates open it. login fills both fields, clears earlier
 * toasts, taps the button and returns the toast that answers it. The first test checks what a
 * successful login stores and that the stored token works on the server. The second test walks the
 * refusals in the order the screen checks them, then deregisters the shop through the API.
 */
package com.fennetix.ggguo.api.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginToPwdActivityTest extends ShopTest {

    private LoginToPwdActivity screen;

    /** The password screen as every "needs login" gate opens it: a plain intent. */
    private void open() {
        screen = Robolectric.buildActivity(LoginToPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginToPwdActivity.class)).setup().get();
    }

    private String login(String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_account_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_account_pwd)).setText(password);
        // Without the reset, the wait could end at once on the toast from the previous attempt.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_login).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void seededShopLogsInStoresTheSessionAndOpensMain() {
        open();
        screen.findViewById(R.id.iv_agree).performClick();
        // The agreement is ticked first, since login is refused without it.
        assertEquals("登录成功", login(MOBILE, PASSWORD));

        assertTrue(SpUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("1", SpUtils.getStringValue(SpCode.shopId));
        assertEquals(MOBILE, SpUtils.getStringValue(SpCode.userMobile));
        // The stored token is a live one: the server answers the address list with it.
        assertEquals("100000", RetrofitBuilder.CreateApi().getAddress("1", SpUtils.getStringValue(SpCode.tokenId))
                .toBlocking().first().getStatusCode());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesInTheOrderOfTheChecksThenAWrongPasswordAndADeregisteredShop() {
        open();
        assertEquals("请阅读并同意用户协议和隐私政策", login(MOBILE, PASSWORD));
        screen.findViewById(R.id.iv_agree).performClick();
        // With the agreement given, a ten-digit number is refused before the password is checked.
        assertEquals(screen.getString(R.string.input_phone_number_prompt), login("1380000000", PASSWORD));
        // A single space counts as no password.
        assertEquals(screen.getString(R.string.input_pwd), login(MOBILE, " "));
        // A well-formed but wrong password reaches the server, and the server's message is shown.
        assertEquals("账号或密码错误", login(MOBILE, "654321"));
        // A second tap on the tick takes the agreement back.
        screen.findViewById(R.id.iv_agree).performClick();
        assertEquals("请阅读并同意用户协议和隐私政策", login(MOBILE, PASSWORD));
        screen.findViewById(R.id.iv_agree).performClick();
        // The shop deregisters (from another session): its right password no longer logs it in.
        RetrofitBuilder.CreateApi().delAccount("1", ShopTest.login().getTokenId()).toBlocking().first();
        SpUtils.clear();
        // The deregistered shop is refused: nothing is marked logged in, MainActivity is not
        // started and the screen stays open.
        assertEquals("此账号已注销", login(MOBILE, PASSWORD));
        assertFalse(SpUtils.getBooleanValue(SpCode.isLogin));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
