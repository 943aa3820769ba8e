/*
 * Gives the app's Robolectric tests a local ShopServer and the helpers they share. The server
 * starts once, in a static initializer, so its address is set before any test runs. Before every
 * test, followNewApplication resets the server and rebinds the app's and libraries' static handles
 * to that test's new application. The helpers run the main looper until asynchronous answers
 * arrive, read the shown texts of view trees, report started activities, and log the seeded shop
 * in through the same API call the login screens make.
 */
package com.fennetix.ggguo.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.db.DbUtils;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.Md5Utils;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/**
 * Base of the app's tests: the shop server replacement runs on this machine, and the app's
 * shop.server setting points at it before anything loads RetrofitBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";
    /**
     * Because the field is static, one server serves every test class in the JVM; its per-test
     * state is cleared in followNewApplication instead.
     */
    protected static final ShopServer server = startServer();

    private static ShopServer startServer() {
        try {
            ShopServer s = ShopServer.start(0);
            System.setProperty("shop.server", s.baseUrl());
            return s;
        } catch (IOException e) {
            // A static field initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new UncheckedIOException(e);
        }
    }

    /** Each test has a new application, whose static handles must follow it, and the server's seed. */
    @Before
    public void followNewApplication() throws Exception {
        server.reset();
        // Cleared so that DbUtils does not keep the previous application's handle.
        DbUtils.dbUtils = null;
        SharedPreferences prefs = MyApplication.instance.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE);
        // SpUtils keeps its preferences and editor in static fields, which would otherwise still
        // point at the last test's application.
        setStatic(SpUtils.class, "sharedPreferences", prefs);
        setStatic(SpUtils.class, "editor", prefs.edit());
        // Nor may the libraries keep the last test's screens and folders.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and
     * set(null, ...) works only for static fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper's time pass until the condition holds: answers arrive there from OkHttp's threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // A ten-second real-time deadline, checked only after the condition has failed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advances the paused main looper's clock by 20 ms, runs whatever became due, and then
            // tests the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real sleep lets OkHttp's threads make progress. For example, an answer that
                // takes 100 ms to be posted is seen within about five rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with real view animations and drawing: a swipe spinner's animation calls its refresh listener at its end. */
    public static void animated(Runnable steps) {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        try {
            steps.run();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** The main screen's bottom bar: the cart page has an ll_cart of its own. */
    public static View bar(Activity main) {
        return (View) main.findViewById(R.id.ll_home).getParent();
    }

    /** The class name of the next activity this one started, or null. */
    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of every shown TextView under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is true only when the view and all its ancestors are visible, so hidden branches
        // add nothing, and empty texts are skipped. Texts come out depth first, each parent before
        // its children.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Logs the seeded shop in as the login screens do, and stores the session. */
    public static UserInforBean login() {
        // The password is sent as its MD5 digest, and toBlocking().first() waits on this thread
        // for the answer.
        Object data = RetrofitBuilder.CreateApi().loginToPwd(MOBILE, Md5Utils.GetMD5Code(PASSWORD))
                .toBlocking().first().getData();
        // getData is declared as Object, so the data is written back to JSON and read again as a
        // UserInforBean.
        UserInforBean user = new Gson().fromJson(new Gson().toJson(data), UserInforBean.class);
        SpUtils.saveLoginData(user);
        return user;
    }
}
