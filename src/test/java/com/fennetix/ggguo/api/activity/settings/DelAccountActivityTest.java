/*
 * Goes from settings to the deregistration screen and waits for its description to load. It
 * confirms in the dialog, then checks that the session ended and the main screen started. Logging
 * in again afterwards returns shop info whose getLogoff reads 1.
 */
package com.fennetix.ggguo.api.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DelAccountActivityTest extends ShopTest {

    @Test
    public void confirmedDeregistrationClosesTheAccountAndTheSession() {
        SettingsActivity settings = SettingsActivityTest.settings();
        settings.findViewById(R.id.ll_del).performClick();
        DelAccountActivity screen = (DelAccountActivity) SettingsActivityTest.next(settings, DelAccountActivity.class);
        TextView desc = screen.findViewById(R.id.tv_desc);
        // The description arrives asynchronously, so the check waits for non-empty text.
        idleUntil(() -> desc.getText().length() > 0);
        assertTrue(desc.getText().toString().startsWith("注销后账号将无法登录"));

        screen.findViewById(R.id.tv_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(confirm.getWindow().getDecorView()).contains("确认注销此账号？"));
        // tv_alert_pos is the confirming button of the dialog just shown.
        confirm.findViewById(R.id.tv_alert_pos).performClick();
        idleUntil(() -> !SpUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("申请注销已成功", ShadowToast.getTextOfLatestToast());
        SettingsActivityTest.assertLoggedOutInto(screen, MainActivity.class);

        UserInforBean again = login();
        assertEquals(1, again.getShopInfo().getLogoff());
    }
}
