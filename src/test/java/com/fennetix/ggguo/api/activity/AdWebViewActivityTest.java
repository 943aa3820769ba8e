package com.fennetix.ggguo.api.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.manager.HomeJumpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdWebViewActivityTest extends ShopTest {

    @Test
    public void aHomeJumpOfType3ShowsItsPageUnderItsTitleAndAnEmptyOneIsIgnored() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeJumpManager jumps = new HomeJumpManager(home);
        jumps.jump(3, "", "空链接");
        assertNull(shadowOf(home).getNextStartedActivity());

        jumps.jump(3, "http://shop.example/ad/cherry.html", "进口樱桃上市");
        Intent intent = shadowOf(home).getNextStartedActivity();
        AdWebViewActivity page = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
        assertEquals("进口樱桃上市", page.tvTitle.getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://shop.example/ad/cherry.html", shadowOf(web).getLastLoadedUrl());
    }
}
