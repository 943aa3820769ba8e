/*
 * Builds a bottom sheet of tappable text items with a cancel entry. builder must be called first:
 * it inflates the layout, wires cancel to dismiss, and creates a Dialog pinned to the bottom left
 * with zero offset, and every later call uses the fields it sets. addSheetItem appends rows in
 * call order, each row knowing its own index, and show displays the sheet.
 */
package com.fennetix.ggguo.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.utils.DisplayUtils;

/**
 * 底部弹出的选项菜单
 */
public class CreamDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout ll_sheet_content;
    private TextView tv_sheet_cancel;

    public CreamDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CreamDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_cream_dialog, null);
        // 宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        ll_sheet_content = (LinearLayout) view.findViewById(R.id.ll_sheet_content);
        tv_sheet_cancel = (TextView) view.findViewById(R.id.tv_sheet_cancel);
        // dialog is only read when the tap happens, and by then builder has already assigned it
        // further down.
        tv_sheet_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y of 0 places the window flush with the bottom and left
        // edges of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public CreamDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CreamDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项，点击后关闭菜单
     * @param listener 回调的which为选项的序号（从0开始）
     */
    public CreamDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the child count before this row is added, so items are numbered 0, 1, 2 in
        // the order added, as long as the content layout holds only these items.
        final int which = ll_sheet_content.getChildCount();
        TextView textView = new TextView(context);
        textView.setText(strItem);
        // With a single argument, setTextSize uses sp units.
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        // The colour comes from the enum's hex string.
        textView.setTextColor(Color.parseColor(color.getName()));
        textView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, 45));
        // 选项之间留1px的分隔线
        params.topMargin = which > 0 ? 1 : 0;
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so every item needs one; the menu
                // closes after the callback returns.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        ll_sheet_content.addView(textView);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Each constant stores a #RRGGBB string for Color.parseColor; Blue is the only one.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Receives the zero-based index of the tapped item.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
