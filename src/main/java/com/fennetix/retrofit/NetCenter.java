/*
 * Runs a Retrofit RxJava Observable on the io scheduler and delivers its item, error and
 * completion to a Response callback on the Android main thread; each of OK, Fail and Complete is
 * skipped when the callback is null. On error, a message containing "Code" is parsed with Gson as
 * a ResultsError and its msg is shown as a toast, unless the message contains "100000"; Fail is
 * called afterwards either way. The Context overload also shows a ProgressDialog before
 * subscribing and dismisses it on error or completion. createLoadingDialog builds a separate
 * non-cancelable dialog for callers to show themselves.
 */
package com.fennetix.retrofit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennetix.retrofit.bean.base.ResultsError;
import com.fennetix.retrofit.event.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetCenter<T> {

    /**
     * Stays null after the no-argument constructor; the first GetNetCenter then never toasts and
     * only forwards errors to Fail.
     */
    private Context mContext = null;

    public NetCenter() {
    }

    public NetCenter(Context context) {
        this.mContext = context;
    }

    public void GetNetCenter(Observable<T> observable, final Response response) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T s) {
                        if (response != null)
                            response.OK(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (response != null) {
                            // String.valueOf turns a null message into the text "null", so these
                            // checks never throw; a null mContext or a message containing "100000"
                            // skips the toast but still reaches Fail.
                            if (mContext == null || String.valueOf(throwable.getLocalizedMessage()).contains("100000")) {

                            } else {
                                if (String.valueOf(throwable.getLocalizedMessage()).contains("Code")) {
                                    // The whole throwable message is parsed as ResultsError JSON,
                                    // and its msg becomes the toast text.
                                    ResultsError error = new Gson().fromJson(throwable.getMessage(), ResultsError.class);
                                    Toast.makeText(mContext, error.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Fail runs on every error, whether or not a toast was shown.
                            response.Fail(throwable);

                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (response != null)
                            response.Complete();
                    }
                });
    }

    public void GetNetCenter(final Context context, Observable<T> observable, final Response response) {
        final ProgressDialog dialog;
        // The dialog is created and shown on the calling thread before subscribing, so this
        // overload must be called from the UI thread.
        dialog = ProgressDialog.show(context, "", "加载中...");
        // Replaces the default spinner with the app's load_progress drawable.
        dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_progress));
        dialog.show();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T s) {
                        // The dialog stays up after the item arrives; it is dismissed only on
                        // completion or error.
                        if (response != null)
                            response.OK(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The isShowing check avoids dismissing a dialog that is already gone.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            // There is no null-context check here, unlike the first overload,
                            // because showing the dialog already required a non-null context.
                            if (!String.valueOf(throwable.getLocalizedMessage()).contains("100000")) {

                                if (String.valueOf(throwable.getLocalizedMessage()).contains("Code")) {
                                    ResultsError error = new Gson().fromJson(throwable.getMessage(), ResultsError.class);
                                    Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
                                }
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


    /**
     * Returns a full-screen dialog built from the loading_dialog layout, with its image already
     * running loading_animation; showing and dismissing it is left to the caller.
     */
    public Dialog createLoadingDialog(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(mContext, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(false);//点击外部无效
        loadingDialog.setCancelable(false); // 不可以用"返回键"取消
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }


}
