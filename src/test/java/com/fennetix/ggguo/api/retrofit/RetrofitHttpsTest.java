/*
 * Checks RetrofitHttps against an Observable that fails, in both of its forms: built with an
 * activity, and with the activity passed to getHttp, where a loading dialog is shown. Each failure
 * must reach Response.Fail exactly once. The loading dialog must close even when the exception has
 * no message or when no Response is given.
 */
package com.fennetix.ggguo.api.retrofit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.event.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RetrofitHttpsTest extends ShopTest {

    /** An I/O error may come without a message; with or without a callback, the loading dialog goes. */
    @Test
    public void aFailureWithoutAMessageReachesFailAndEndsTheLoadingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Throwable> failed = new ArrayList<>();
        Response response = new Response() {
            public void OK(Object msg) { }
            public void Complete() { }
            public void Fail(Throwable e) { failed.add(e); }
        };
        // new IOException() has a null message; this is the case the failure path must survive.
        new RetrofitHttps(activity).getHttp(Observable.error(new IOException()), response);
        idleUntil(() -> failed.size() == 1);
        new RetrofitHttps().getHttp(activity, Observable.error(new IOException()), response);
        // The dialog is read right after the call, before any idling, so it is the one this call
        // showed.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> failed.size() == 2);
        assertFalse(loading.isShowing());

        // With a null response no callback can run, so only the dialog closing shows that the
        // failure was handled.
        new RetrofitHttps().getHttp(activity, Observable.error(new IOException("timeout")), null);
        Dialog unanswered = ShadowDialog.getLatestDialog();
        // The dialog is still showing right after the call because the error is delivered later;
        // it closes only once the test idles.
        assertTrue(unanswered.isShowing());
        idleUntil(() -> !unanswered.isShowing());
    }
}
