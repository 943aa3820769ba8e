/*
 * Shows short toast messages through one reused Toast, so rapid calls update the visible text
 * instead of queuing new toasts.
 */
package com.fennetix.ggguo.api.utils;

import android.widget.Toast;

import com.fennetix.ggguo.api.MyApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showShortToast(String string) {
        // Does nothing before the application instance exists.
        if (MyApplication.instance != null) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.instance, string, Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(string);
            }
            toast.show();
        }
    }
}
