/*
 * Tests login by SMS code. open reaches the screen as the app does, through the password screen's
 * link, which must finish the password screen. The screen field is then shared by tap and type.
 * The tests cover the send countdown on the main looper's clock, a successful login and what it
 * stores, and the refusals in the order the screen checks them.
 */
package com.fennetix.ggguo.api.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginToCodeActivityTest extends ShopTest {

    private LoginToCodeActivity screen;

    /** Taps the view and waits for the toast that answers it. */
    private String tap(int id) {
        // Clears earlier toasts so the wait ends only on a toast raised by this click.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Reached from the password screen's "use a code" link, as that screen starts it. */
    private void open() {
        LoginToPwdActivity pwd = Robolectric.buildActivity(LoginToPwdActivity.class).setup().get();
        pwd.findViewById(R.id.tv_goto_code).performClick();
        Intent next = shadowOf(pwd).getNextStartedActivity();
        assertTrue(pwd.isFinishing());
        screen = Robolectric.buildActivity(LoginToCodeActivity.class, next).setup().get();
    }

    @Test
    public void sendsTheCodeCountsDownAndLogsInWithIt() {
        open();
        TextView send = screen.findViewById(R.id.tv_send_code);
        type(R.id.et_account_phone, MOBILE);
        assertEquals("验证码发送成功", tap(R.id.tv_send_code));
        assertFalse(send.isEnabled());
        // The countdown starts at 60s. After 30s of idle the button is still disabled. After
        // another 40s, 70s in all, the countdown has ended and the button shows 重新获取 again.
        assertEquals("(60s后可重试)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        // The agreement tick is needed before login. Without it the screen refuses, as the next
        // test shows.
        screen.findViewById(R.id.iv_agree).performClick();
        // lastSmsCode returns the code the server sent to this number, so the login uses the real
        // code.
        type(R.id.et_code, server.lastSmsCode(MOBILE));
        assertEquals("登录成功", tap(R.id.tv_login));
        assertTrue(SpUtils.getBooleanValue(SpCode.isLogin));
        assertEquals(MOBILE, SpUtils.getStringValue(SpCode.userMobile));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesABadPhoneAMissingOrWrongCode() {
        open();
        // A ten-digit number starting with 2 is refused on the screen. lastSmsCode being null
        // proves no code was sent.
        type(R.id.et_account_phone, "2380000000");
        assertEquals(screen.getString(R.string.input_phone_number_prompt), tap(R.id.tv_send_code));
        assertNull(server.lastSmsCode("2380000000"));

        type(R.id.et_account_phone, MOBILE);
        assertEquals("验证码发送成功", tap(R.id.tv_send_code));
        // A code was sent but the agreement is checked first. After ticking, the empty code field
        // is what is refused.
        assertEquals("请阅读并同意用户协议和隐私政策", tap(R.id.tv_login));
        screen.findViewById(R.id.iv_agree).performClick();
        assertEquals(screen.getString(R.string.input_sms_code_prompt), tap(R.id.tv_login));
        String sent = server.lastSmsCode(MOBILE);
        // Types whichever of 000000 and 000001 differs from the sent code, so the wrong-code
        // answer is certain.
        type(R.id.et_code, sent.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", tap(R.id.tv_login));
        assertFalse(SpUtils.getBooleanValue(SpCode.isLogin));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
