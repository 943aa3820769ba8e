/*
 * Builds a centred confirmation dialog from a fixed layout through a fluent chain. The constructor
 * only captures the display, so builder must run next: it inflates the views and creates the
 * Dialog that every setter uses, and calling a setter first throws NullPointerException. Each
 * setter makes its part visible, and show adds the separator when both buttons are present before
 * displaying the dialog. A button tap runs the optional listener and then always dismisses.
 */
package com.fennetix.ggguo.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennetix.ggguo.api.R;

/**
 * 提示对话框：标题、内容、取消和确定按钮
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout ll_alert_bg;
    private TextView tv_alert_title;
    private TextView tv_alert_msg;
    private TextView tv_alert_neg;
    private TextView tv_alert_pos;
    private ImageView iv_alert_line;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once here so that builder can size the dialog to 85% of its width.
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        ll_alert_bg = (LinearLayout) view.findViewById(R.id.ll_alert_bg);
        tv_alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        tv_alert_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        tv_alert_neg = (TextView) view.findViewById(R.id.tv_alert_neg);
        tv_alert_pos = (TextView) view.findViewById(R.id.tv_alert_pos);
        iv_alert_line = (ImageView) view.findViewById(R.id.iv_alert_line);
        // Every part starts hidden, so parts the caller never sets stay out of view.
        setGone();

        // Each builder call creates a new Dialog and views, replacing those held in the fields.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕的85%
        ll_alert_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 隐藏所有部分，之后只显示设置过的部分
     */
    public AlertDialog setGone() {
        // Can also be called after builder to reset parts. The separator is hidden too, and only
        // show turns it back on.
        tv_alert_title.setVisibility(View.GONE);
        tv_alert_msg.setVisibility(View.GONE);
        tv_alert_neg.setVisibility(View.GONE);
        tv_alert_pos.setVisibility(View.GONE);
        iv_alert_line.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        tv_alert_title.setVisibility(View.VISIBLE);
        tv_alert_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tv_alert_msg.setVisibility(View.VISIBLE);
        tv_alert_msg.setText(msg);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        // Requires builder to have run, because the dialog is created there.
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 确定按钮，点击后关闭对话框
     * @param color 颜色资源id
     * @param listener 可以为null
     */
    public AlertDialog setPositiveButton(String text, int color, final View.OnClickListener listener) {
        setButton(tv_alert_pos, text, color, listener);
        return this;
    }

    /**
     * 取消按钮，点击后关闭对话框
     * @param color 颜色资源id
     * @param listener 可以为null
     */
    public AlertDialog setNegativeButton(String text, int color, final View.OnClickListener listener) {
        setButton(tv_alert_neg, text, color, listener);
        return this;
    }

    /**
     * Shared by both buttons. color must be a color resource id, because it is resolved through
     * ContextCompat.getColor, which throws if the id is not found.
     */
    private void setButton(TextView button, String text, int color, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(context, color));
        // This replaces any earlier listener on the same button, so the last set call for that
        // button wins.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the callback, so the listener runs while the
                // dialog is still showing.
                dialog.dismiss();
            }
        });
    }

    /**
     * Call this after all setters: the separator check reads the current visibility, so a button
     * added after show gets no line.
     */
    public void show() {
        // 两个按钮都有时显示中间的分隔线
        if (tv_alert_pos.getVisibility() == View.VISIBLE && tv_alert_neg.getVisibility() == View.VISIBLE) {
            iv_alert_line.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }
}
