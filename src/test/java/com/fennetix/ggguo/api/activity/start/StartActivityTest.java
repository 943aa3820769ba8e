package com.fennetix.ggguo.api.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends ShopTest {
    private static final int[] TABS = {R.id.ll_home, R.id.ll_category, R.id.ll_cart, R.id.ll_mine};
    private static final int[] LABELS = {R.id.tv_home, R.id.tv_category, R.id.tv_cart, R.id.tv_mine};

    /** Starts the manifest's launcher on a fresh install and takes "now" into MainActivity. */
    public static MainActivity startFirstRun() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(StartActivity.class, launcher);
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_policy).getVisibility());

        start.findViewById(R.id.now).performClick();
        assertFalse(SpUtils.getBooleanValue(SpCode.isFirst, true));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void firstRunShowsThePolicyThenMainWithFourTabsEachHighlightedAlone() throws Exception {
        MainActivity main = startFirstRun();
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertSelected(main, 0);
        for (int tab : new int[]{1, 2, 3, 0}) {
            bar(main).findViewById(TABS[tab]).performClick();
            assertEquals(tab, pager.getCurrentItem());
            assertSelected(main, tab);
        }
    }

    /** The bottom bar: the cart page has an ll_cart of its own. */
    private static View bar(Activity main) {
        return (View) main.findViewById(R.id.ll_home).getParent();
    }

    private static void assertSelected(Activity main, int selected) {
        int theme = main.getResources().getColor(R.color.theme_color);
        for (int i = 0; i < LABELS.length; i++) {
            int color = ((TextView) bar(main).findViewById(LABELS[i])).getCurrentTextColor();
            assertEquals("tab " + i, i == selected, color == theme);
        }
    }
}
