/*
 * Subscribes to a Retrofit RxJava Observable on the IO scheduler and delivers its result, error
 * and completion to a Response callback on the main thread. Errors whose message looks like a
 * server error body are parsed with Gson into BaseResultErr and shown as a toast before Fail runs.
 * One overload works silently; the other shows a blocking progress dialog for the length of the
 * request.
 */
package com.fennetix.ggguo.api.retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseResultErr;
import com.fennetix.ggguo.api.event.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RetrofitHttps<T> {
    /**
     * Needed only for error toasts; with the no-argument constructor, errors go straight to Fail.
     */
    private Context mContext = null;

    public RetrofitHttps() {
    }

    public RetrofitHttps(Context context) {
        mContext = context;
    }

    public void getHttp(Observable<T> o, final Response response) {
        // Work runs on the IO scheduler and callbacks run on the main thread, so Response handlers
        // may touch views.
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (response != null) {
                            response.OK(t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (response != null) {

                            // Shows a toast only when the message contains "Code" and not
                            // "100000"; the message must then be JSON for BaseResultErr.
                            // String.valueOf turns a null message into "null", which matches
                            // neither.
                            if (mContext != null && !String.valueOf(throwable.getLocalizedMessage()).contains("100000") && String.valueOf(throwable.getLocalizedMessage()).contains("Code")) {
                                Gson gson = new Gson();
                                BaseResultErr baseResultErr = gson.
                                        fromJson(throwable.getMessage(), BaseResultErr.class);
                                Toast.makeText(mContext, baseResultErr.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            response.Fail(throwable);
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // RxJava calls either the error action or the completion action, never
                        // both, so Complete does not follow Fail.
                        if (response != null) {
                            response.Complete();
                        }
                    }
                });
    }

    /**
     * Same flow with a loading dialog on context. The dialog is dismissed in both the error and
     * the completion actions, because only one of them runs.
     */
    public void getHttp(final Context context, Observable<T> o, final Response response) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "加载中...");
        dialog.setIndeterminateDrawable(context.getResources()
                .getDrawable(R.drawable.load_progress));
        dialog.show();
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (response != null) {
                            // The dialog stays up here; it closes when the Observable completes.
                            response.OK(t);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            if (!String.valueOf(throwable.getLocalizedMessage()).contains("100000") && String.valueOf(throwable.getLocalizedMessage()).contains("Code")) {
                                Gson gson = new Gson();
                                BaseResultErr baseResultErr = gson.
                                        fromJson(throwable.getMessage(), BaseResultErr.class);
                                Toast.makeText(context, baseResultErr.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            response.Fail(throwable);
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            response.Complete();
                        }
                    }
                });
    }


}
