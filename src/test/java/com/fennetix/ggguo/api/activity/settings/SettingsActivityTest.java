/*
 * Tests for the settings screen and helpers shared by the other settings tests. settings() logs in
 * and builds the screen directly. openFromMine reaches it through the main screen's Mine tab. next
 * checks which screen the last click started and builds that screen from the same intent, so its
 * extras arrive. assertLoggedOutInto checks that the stored session was cleared and which screen
 * was started.
 */
package com.fennetix.ggguo.api.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsActivityTest extends ShopTest {

    /** Logged in, Mine tab → 设置, as the user opens it. */
    private static SettingsActivity openFromMine() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar(main).findViewById(R.id.ll_mine).performClick();
        main.findViewById(R.id.ll_settings).performClick();
        return (SettingsActivity) next(main, SettingsActivity.class);
    }

    /** Logged in, as Mine opens it (a plain intent). */
    static SettingsActivity settings() {
        login();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be taken
     * once. With none pending, the intent is null and this fails.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Document texts load asynchronously; an empty view means not yet loaded.
        idleUntil(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void eachDocumentOfTheSettingsShowsItsOwnText() {
        SettingsActivity settings = openFromMine();
        settings.findViewById(R.id.ll_protocol).performClick();
        ProtocolActivity agreement = (ProtocolActivity) next(settings, ProtocolActivity.class);
        assertEquals("用户协议", agreement.tvTitle.getText().toString());
        assertTrue(shown(agreement, R.id.tv_content).contains("注册并使用本服务"));

        settings.findViewById(R.id.ll_sale_rules).performClick();
        // Agreement and rules use the same ProtocolActivity and differ only in title and content.
        ProtocolActivity rules = (ProtocolActivity) next(settings, ProtocolActivity.class);
        assertEquals("售后规则", rules.tvTitle.getText().toString());
        assertTrue(shown(rules, R.id.tv_content).contains("当面验货"));

        settings.findViewById(R.id.ll_privacy_policy).performClick();
        ProtocolActivity privacy = (ProtocolActivity) next(settings, ProtocolActivity.class);
        // The privacy entry shows a WebView loading a page rather than text.
        WebView page = privacy.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://img.shop.example/download/yszc/app.html", shadowOf(page).getLastLoadedUrl());

        settings.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = (AboutUsActivity) next(settings, AboutUsActivity.class);
        assertTrue(shown(about, R.id.tv_company_desc).contains("水果生鲜"));
        about.findViewById(R.id.iv_company_logo).performClick();
        ShowImageActivity image = (ShowImageActivity) next(about, ShowImageActivity.class);
        assertEquals("查看图片", image.tvTitle.getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // 2048 bytes written before the screen opens make the size read 2.00KB (2048 / 1024 = 2).
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = settings();
        TextView size = settings.findViewById(R.id.tv_clear_number);
        assertEquals("2.00KB", size.getText().toString());

        settings.findViewById(R.id.ll_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(confirm.getWindow().getDecorView()).contains("确定清除缓存吗？"));
        confirm.findViewById(R.id.tv_alert_pos).performClick();
        // After confirming, the file is gone, and the empty size is shown in the shorter "0K"
        // form.
        assertFalse(cached.exists());
        assertEquals("0K", size.getText().toString());
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() {
        SettingsActivity settings = settings();
        // The token is kept so the server can be asked about it after logout.
        String token = SpUtils.getStringValue(SpCode.tokenId);
        settings.findViewById(R.id.tv_logout).performClick();
        idleUntil(settings::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertLoggedOutInto(settings, MainActivity.class);
        assertEquals("100400", RetrofitBuilder.CreateApi().loginAuto(token).toBlocking().first().getStatusCode());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsLoggedOutAnyway() {
        SettingsActivity settings = settings();
        // The token is logged out at the server first, so the screen's own logout meets a token
        // the server no longer knows. The session is still cleared locally, with a different
        // toast.
        RetrofitBuilder.CreateApi().logOut(SpUtils.getStringValue(SpCode.tokenId)).toBlocking().first();
        settings.findViewById(R.id.tv_logout).performClick();
        idleUntil(settings::isFinishing);
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOutInto(settings, MainActivity.class);
    }

    static void assertLoggedOutInto(Activity from, Class<?> target) {
        assertFalse(SpUtils.getBooleanValue(SpCode.isLogin));
        assertEquals("", SpUtils.getStringValue(SpCode.tokenId));
        assertEquals("", SpUtils.getStringValue(SpCode.password));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }
}
