/*
 * Checks the server for a newer app version, shows an update dialog, and downloads and launches
 * the installer for the new APK. checkVersion fetches a VersionBean, and parseCheckResult
 * validates it, stores the url, version and notes in fields, compares the version against the
 * installed one, and opens either an optional or a non-cancelable dialog. Pressing the update
 * button hands off to UpdateListener.reqPermissions. downloadAPK is never called from this class
 * and reads the stored url and version, so it depends on an earlier successful check. The download
 * runs on a worker thread and reports to the UI thread through a Handler.
 */
package com.fennetix.ggguo.api.manager;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.VersionBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.DeviceUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

    private Context mContext;
    /**
     * Set by parseCheckResult; shown in the dialog and used in the downloaded file name.
     */
    private String appVersion;// 版本号

    /**
     * Trimmed in parseCheckResult; downloadAPK opens it directly, so it is null until a check has
     * passed validation.
     */
    private String appUrl;// 下载地址
    private String appUpdateContent = "";
    /**
     * Kept in fields so the button listeners created in noticeUpdate and mustUpdate can dismiss
     * the dialog they belong to.
     */
    private AlertDialog noticeUpdateDialog;
    private AlertDialog mustUpdateDialog;
    /**
     * Optional; while it is null, the update button in either dialog does nothing and the dialog
     * stays open.
     */
    private UpdateListener updateListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public UpdateManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Sends "Android_APP" to the checkVersion endpoint and passes the result to parseCheckResult
     * on the main thread. RetrofitHttps is built without a Context and Fail is empty, so a failed
     * check shows nothing and leaves the fields untouched.
     */
    public void checkVersion() {
        RetrofitHttps retrofitHttps = new RetrofitHttps<>();
        retrofitHttps.getHttp(RetrofitBuilder.CreateApi().checkVersion("Android_APP"), new Response() {
            @Override
            public void OK(Object o) {
                // The result must be a BaseResult whose data is a VersionBean; anything else
                // throws ClassCastException here.
                BaseResult responseBean = (BaseResult) o;
                VersionBean versionBean = (VersionBean) responseBean.getData();
                parseCheckResult(versionBean);
            }

            @Override
            public void Fail(Throwable e) {

            }

            @Override
            public void Complete() {

            }
        });
    }

    /**
     * Every field must be non-empty, or the method returns silently without touching any state.
     * The fields are stored before the version test, so they hold the server values even when no
     * dialog follows.
     */
    private void parseCheckResult(VersionBean versionBean) {
        if (TextUtils.isEmpty(versionBean.getAppUrl())) {
            return;
        }
        if (TextUtils.isEmpty(versionBean.getVersion())) {
            return;
        }
        if (TextUtils.isEmpty(versionBean.getContent())) {
            return;
        }
        if (TextUtils.isEmpty(versionBean.getIsForce())) {
            return;
        }
        if (TextUtils.isEmpty(versionBean.getIsShow())) {
            return;
        }
        appUrl = versionBean.getAppUrl().trim();
        appVersion = versionBean.getVersion();
        appUpdateContent = versionBean.getContent();

        // Part by part, each by its leading digits: "1.1" is newer than "1.0.0".
        String[] newParts = versionBean.getVersion().split("\\."), oldParts = DeviceUtils.getVersionName(mContext).split("\\.");
        // Starts at 0, meaning equal. The loop stops at the first part that differs, and a missing
        // part counts as 0, so "1.0" against "1.0.0" stays 0 and no dialog shows.
        int newer = 0;
        for (int i = 0; newer == 0 && i < Math.max(newParts.length, oldParts.length); i++) {
            // Each part keeps only its leading digits and gets a "0" prefix so that an empty
            // result parses as 0. For example, "10-beta" becomes "010", which is 10, so
            // "2.10-beta" beats an installed "2.9": 2 equals 2, then 10 beats 9.
            newer = Integer.compare(i < newParts.length ? Integer.parseInt("0" + newParts[i].replaceAll("\\D.*", "")) : 0,
                    i < oldParts.length ? Integer.parseInt("0" + oldParts[i].replaceAll("\\D.*", "")) : 0);
        }
        // A server version that is the same or older ends the check here.
        if (newer <= 0) {
            return;
        }
        // isShow and isForce must be exactly "1". Any other non-empty value means hidden and
        // optional, respectively.
        if (!versionBean.getIsShow().equals("1")) {
            return;
        }
        if (!versionBean.getIsForce().equals("1")) {
            noticeUpdate();
        } else {
            mustUpdate();
        }
    }

    /**
     * Optional prompt: the dialog can be cancelled, and "later" only dismisses it.
     */
    private void noticeUpdate() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_to_updata, null);
        noticeUpdateDialog = new AlertDialog.Builder(mContext).setView(inflate).show();
        TextView content = inflate.findViewById(R.id.content);
        TextView number = inflate.findViewById(R.id.number);
        Button now = inflate.findViewById(R.id.now);
        Button later = inflate.findViewById(R.id.later);

        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    // Dismisses only when a listener exists, so without one the dialog stays up.
                    noticeUpdateDialog.dismiss();
                    updateListener.reqPermissions();
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeUpdateDialog.dismiss();
            }
        });
        content.setText(appUpdateContent);
        number.setText(appVersion);
    }

    /**
     * Forced variant: the dialog is non-cancelable, so back presses and outside taps cannot close
     * it, and the second button ends the app instead of postponing the update.
     */
    private void mustUpdate() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_to_updata, null);
        mustUpdateDialog = new AlertDialog.Builder(mContext).setCancelable(false).setView(inflate).show();
        TextView content = inflate.findViewById(R.id.content);
        TextView number = inflate.findViewById(R.id.number);
        Button now = inflate.findViewById(R.id.now);
        Button later = inflate.findViewById(R.id.later);
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    mustUpdateDialog.dismiss();
                    updateListener.reqPermissions();
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mustUpdateDialog.dismiss();
                Process.killProcess(Process.myPid());

                ActivityManager service = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                service.restartPackage(mContext.getPackageName());
            }
        });
        // Relabels the shared layout's second button to "退出" (exit), because here it ends the app.
        later.setText("退出");
        content.setText(appUpdateContent);
        number.setText(appVersion);
    }

    /**
     * Downloads the APK from appUrl into the app's external files directory and installs it when
     * done. It shows a determinate 0–100 progress dialog that the user cannot dismiss. The worker
     * thread never touches the dialog; it posts codes to the Handler below.
     */
    public void downloadAPK() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("新版本下载中");
        dialog.setMessage("正在下载中，请稍等");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this method must be called from
        // the main thread for handleMessage to update the dialog. Codes: 0 is progress in arg1, 1
        // is download failure, 2 is a storage problem, and 3 is finished, with the File in obj.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dialog.setProgress(msg.arg1);
                        break;
                    case 1:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            ToastUtils.showShortToast("下载失败，请稍后再试");
                        }

                        break;
                    case 2:
                        ToastUtils.showShortToast("请检查存储设置");
                        break;
                    case 3:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Uri.fromFile is used only below API 24; on newer versions installApk
                        // builds a content URI itself.
                        File file = (File) msg.obj;
                        Uri uri = Uri.fromFile(file);
                        installApk(uri, file);
                        break;
                }
            }
        };
        //启动线程下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdCardDir = mContext.getExternalFilesDir(null);
                    File file = null;
                    if (sdCardDir != null) {
                        //获取这个文件
                        file = new File(sdCardDir, "FenneTix_V" + appVersion + ".apk");
                        try {
                            //创建这个文件
                            file.createNewFile();
                        } catch (IOException e) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    }
                    //开始下载
                    try {
                        URL url = new URL(appUrl);
                        try {
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.connect();
                            //获取下载大小
                            long max = connection.getContentLength();
                            //如果成功建立链接获取下载的输入流
                            FileOutputStream fos = new FileOutputStream(file);
                            InputStream is = connection.getInputStream();
                            //定义缓存变量记录当前下载的数据的大小
                            long now = 0;
                            //定义字节数组作为缓存
                            byte[] bys = new byte[1024];
                            //定义一个变量表示循环读取的长度
                            int len = 0;
                            //如果输入流的读取的长度等于-1表示已经没有数据可以读取
                            while ((len = is.read(bys)) != -1) {
                                now += len;
                                //写入这个数据进行缓存
                                fos.write(bys, 0, len);
                                fos.flush();
                                //向外部发送数据，发送当前的下载进度
                                Message message = handler.obtainMessage();
                                message.what = 0;
                                // Percent of Content-Length received: 512000 of 1024000 bytes
                                // gives 50. The multiplication runs in long, so large files do not
                                // overflow before the division.
                                message.arg1 = (int) (now * 100 / max);
                                // Every progress message has the same 1000 ms delay as the final
                                // one. The Handler therefore receives them in send order, and the
                                // install message arrives after the last progress update.
                                handler.sendMessageDelayed(message, 1000);
                            }
                            //关闭输入和输出流
                            fos.close();
                            is.close();
                            //如果下载成功，发送下载成功代码
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = file;
                            handler.sendMessageDelayed(message, 1000);
                        } catch (Exception e) {
                            //如果请求有异常，发送下载异常信息
                            handler.sendEmptyMessage(1);
                        }
                    } catch (MalformedURLException e) {
                        //如果请求有异常，发送下载异常信息
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    //如果手机内存卡不存在或不可用发送该信息
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Opens the system package installer for the downloaded file, then kills the app's own
     * process. From API 24, file URIs cannot be shared with other apps, so the file is exposed
     * through FileProvider under this authority. The authority must match a provider declared in
     * the manifest, and the installer is granted read permission on it.
     */
    private void installApk(Uri uri, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.fennetix.ggguo.api.fileProvider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because mContext need not be an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(install);
        }
        Process.killProcess(Process.myPid());
        ActivityManager service = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        service.restartPackage(mContext.getPackageName());
    }

    /**
     * Single hook, called when the user accepts an update from either dialog, just after that
     * dialog is dismissed.
     */
    public interface UpdateListener {
        void reqPermissions();
    }
}
