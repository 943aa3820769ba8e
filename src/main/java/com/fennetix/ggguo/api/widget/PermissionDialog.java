/*
 * Shows a dialog that explains a permission request, with a title, a message and a panel 85% of
 * the screen wide. The constructor only keeps the context and the default display. builder() must
 * run next, because it inflates the layout and creates the Dialog and the views that every other
 * method uses; calling them before it throws a NullPointerException. Every setter returns this, so
 * calls chain as new PermissionDialog(context).builder().setTitle(title).setMsg(msg).show().
 */
package com.fennetix.ggguo.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;

/**
 * 申请权限时的说明弹窗
 */
public class PermissionDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout ll_permission_bg;
    private TextView tv_permission_title;
    private TextView tv_permission_msg;

    public PermissionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PermissionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_permission_dialog, null);
        ll_permission_bg = (LinearLayout) view.findViewById(R.id.ll_permission_bg);
        tv_permission_title = (TextView) view.findViewById(R.id.tv_permission_title);
        tv_permission_msg = (TextView) view.findViewById(R.id.tv_permission_msg);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width comes from the display kept by the constructor. On a screen 1080 pixels wide,
        // (int) (1080 * 0.85) gives 918 pixels, and the height follows the content.
        ll_permission_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 弹窗在屏幕中的位置，如 Gravity.CENTER_HORIZONTAL
     */
    public PermissionDialog setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    public PermissionDialog setTitle(String title) {
        tv_permission_title.setText(title);
        return this;
    }

    public PermissionDialog setMsg(String msg) {
        tv_permission_msg.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
