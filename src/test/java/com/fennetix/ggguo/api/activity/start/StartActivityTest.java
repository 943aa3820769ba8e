/*
 * Tests for the launcher screen, found through the package manager so they follow the manifest. On
 * a first run, isFirst is unset and shows the policy panel. "now" stores false and opens the main
 * screen; "later" just finishes. Later runs skip the panel and count down 3, 2, 1 over the ad into
 * the main screen. Tapping the counter skips ahead, and back leaves without opening anything.
 * startFirstRun is public so other tests can begin from a first run.
 */
package com.fennetix.ggguo.api.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.settings.ProtocolActivity;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartActivityTest extends ShopTest {
    /**
     * TABS and LABELS run in parallel: index i is the same tab in both, in the pager's page order.
     */
    private static final int[] TABS = {R.id.ll_home, R.id.ll_category, R.id.ll_cart, R.id.ll_mine};
    private static final int[] LABELS = {R.id.tv_home, R.id.tv_category, R.id.tv_cart, R.id.tv_mine};

    /** Starts the manifest's launcher on a fresh install and takes "now" into MainActivity. */
    public static MainActivity startFirstRun() throws Exception {
        Activity start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_policy).getVisibility());

        start.findViewById(R.id.now).performClick();
        // The default of true is returned only while nothing is stored, so false here means "now"
        // stored it.
        assertFalse(SpUtils.getBooleanValue(SpCode.isFirst, true));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Activity launch() throws Exception {
        return launching().get();
    }

    private static ActivityController<? extends Activity> launching() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(StartActivity.class, launcher);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    @Test
    public void policyLinksOpenTheAgreementsAndLaterClosesUntilTheNextLaunch() throws Exception {
        Activity start = launch();
        TextView introduce = start.findViewById(R.id.tv_introduce);
        Spanned text = (Spanned) introduce.getText();
        // Each row holds the link text, the type extra expected, and the title expected.
        String[][] links = {{"《用户协议》", "1", "用户协议"}, {"《隐私政策》", "3", "隐私协议"}};
        for (String[] link : links) {
            // The span is looked up at the link text's first character, and exactly one clickable
            // span must cover it.
            ClickableSpan[] spans = text.getSpans(text.toString().indexOf(link[0]), text.toString().indexOf(link[0]) + 1, ClickableSpan.class);
            assertEquals(link[0], 1, spans.length);
            spans[0].onClick(introduce);
            Intent protocol = shadowOf(start).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
            assertEquals(Integer.parseInt(link[1]), protocol.getIntExtra("type", 0));
            assertEquals(link[2], protocol.getStringExtra("title"));
            // Only the agreement's content is loaded and checked.
            if (link[1].equals("1")) {
                ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, protocol).setup().get();
                TextView content = page.findViewById(R.id.tv_content);
                idleUntil(() -> content.getText().toString().startsWith("欢迎使用本应用"));
            }
        }

        start.findViewById(R.id.later).performClick();
        assertTrue(start.isFinishing());
        assertNull(started(start));
        // "later" stores nothing, so the next launch shows the panel again.
        assertTrue(SpUtils.getBooleanValue(SpCode.isFirst, true));
        assertEquals(View.VISIBLE, launch().findViewById(R.id.ll_policy).getVisibility());
    }

    @Test
    public void laterRunsShowTheServersAdCountingDownIntoMainOrSkipped() throws Exception {
        // A stored false skips the policy panel.
        SpUtils.saveValue(SpCode.isFirst, false);
        Activity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.ll_policy).getVisibility());
        TextView count = start.findViewById(R.id.tv_countTime);
        List<String> seen = new ArrayList<>();
        // Each distinct countdown label is collected while waiting for the screen to finish, so
        // their order shows the count running down.
        idleUntil(() -> {
            if (count.isShown() && !seen.contains(count.getText().toString())) {
                seen.add(count.getText().toString());
            }
            return start.isFinishing();
        });
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_start).getVisibility());
        assertEquals(List.of("3 跳过", "2 跳过", "1 跳过"), seen);
        assertEquals(MainActivity.class.getName(), started(start));

        // The first pass taps the counter, which skips into the main screen. The second presses
        // back, which starts nothing.
        for (boolean back : new boolean[]{false, true}) {
            ActivityController<? extends Activity> skipping = launching();
            Activity skipped = skipping.get();
            idleUntil(() -> skipped.findViewById(R.id.tv_countTime).isShown());
            if (back) {
                skipped.onBackPressed();
            } else {
                skipped.findViewById(R.id.tv_countTime).performClick();
            }
            assertTrue(skipped.isFinishing());
            assertEquals(back ? null : MainActivity.class.getName(), started(skipped));
            // Once the start screen is skipped or left its countdown ends: MainActivity is not started
            // (again), even before the screen is destroyed.
            long end = System.currentTimeMillis() + 4000;
            idleUntil(() -> System.currentTimeMillis() > end);
            assertNull(started(skipped));
            // The skipped screen is torn down before the next pass launches a new one.
            skipping.pause().stop().destroy();
        }
    }

    @Test
    public void laterRunWithoutNetworkSaysSoAndOpensMain() throws Exception {
        SpUtils.saveValue(SpCode.isFirst, false);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is removed before launch, so the screen starts without one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity start = launch();
        assertFalse(start.isFinishing()); // the splash is up; the check waits on the looper, not in onCreate
        idleUntil(start::isFinishing);
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // Even without a network, the screen goes on to the main screen after its toast.
        assertEquals(MainActivity.class.getName(), started(start));
    }

    @Test
    public void firstRunShowsThePolicyThenMainWithFourTabsEachHighlightedAlone() throws Exception {
        MainActivity main = startFirstRun();
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertSelected(main, 0);
        // Ending on tab 0 checks the return to the first page too.
        for (int tab : new int[]{1, 2, 3, 0}) {
            bar(main).findViewById(TABS[tab]).performClick();
            assertEquals(tab, pager.getCurrentItem());
            assertSelected(main, tab);
        }
    }

    private static void assertSelected(Activity main, int selected) {
        // A label counts as highlighted when its colour equals the theme colour; only the selected
        // tab may match.
        int theme = main.getResources().getColor(R.color.theme_color);
        for (int i = 0; i < LABELS.length; i++) {
            int color = ((TextView) bar(main).findViewById(LABELS[i])).getCurrentTextColor();
            assertEquals("tab " + i, i == selected, color == theme);
        }
    }
}
