/*
 * Builds and shows a bottom sheet listing up to two customer service contacts, each with a name
 * and a phone number, plus a cancel button. builder() inflates the layout, wires the clicks and
 * shows the dialog, so it must run before setAccount1 or setAccount2, which write into the views
 * it finds. Tapping a number opens a confirmation dialog whose positive button passes the number
 * to the system dialer.
 */
package com.fennetix.ggguo.api.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.widget.AlertDialog;

public class CustomerServiceManager implements OnClickListener {
	private Context mContext;
	private Display display;
	private View view;
	private LinearLayout ll_call1,ll_call2;
	private TextView tv_account1,tv_mobile1;
	private TextView tv_account2,tv_mobile2;
	private TextView tv_cancel;
	private Dialog dialog;
	
	public CustomerServiceManager(Context context){
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕，用于设置Dialog宽度
		display = windowManager.getDefaultDisplay();
	}
	
	public void builder() {
		// 获取Dialog布局
        view = LayoutInflater.from(mContext).inflate(R.layout.view_customer_service,null);
		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		ll_call1=(LinearLayout)view.findViewById(R.id.ll_call1);
		tv_account1=(TextView)view.findViewById(R.id.tv_account1);
        tv_mobile1=(TextView)view.findViewById(R.id.tv_mobile1);

        ll_call2=(LinearLayout)view.findViewById(R.id.ll_call2);
        tv_account2=(TextView)view.findViewById(R.id.tv_account2);
        tv_mobile2=(TextView)view.findViewById(R.id.tv_mobile2);

		tv_cancel=(TextView)view.findViewById(R.id.tv_cancel);

        ll_call1.setOnClickListener(this);
        tv_mobile1.setOnClickListener(this);
		ll_call2.setOnClickListener(this);
		tv_mobile2.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		
		tv_mobile1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); // 下划线
		tv_mobile1.getPaint().setAntiAlias(true);// 抗锯齿
		tv_mobile2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); // 下划线
		tv_mobile2.getPaint().setAntiAlias(true);// 抗锯齿
        
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with x and y at 0 pins the sheet to the bottom edge, and with the minimum
        // width set above it spans the screen width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
        // Not cancelable, so the back key does not close the sheet; only the cancel button
        // dismisses it.
        dialog.setCancelable(false);
		dialog.show();

	}
	
	/**
	 * A contact row is shown only when both the name and the number are non-empty. Otherwise it is
	 * set to GONE, so it takes no space.
	 */
	public void setAccount1(String account1,String mobile1){
		if(!TextUtils.isEmpty(account1)&&!TextUtils.isEmpty(mobile1)){
            ll_call1.setVisibility(View.VISIBLE);
			tv_account1.setText(account1);
            tv_mobile1.setText(mobile1);
        }else{
            ll_call1.setVisibility(View.GONE);
        }
	}

	public void setAccount2(String account2,String mobile2){
		if(!TextUtils.isEmpty(account2)&&!TextUtils.isEmpty(mobile2)){
			ll_call2.setVisibility(View.VISIBLE);
			tv_account2.setText(account2);
			tv_mobile2.setText(mobile2);
		}else{
			ll_call2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two number texts and the cancel button are handled. Each number is trimmed
		// before it is shown in the confirmation and dialled.
		switch (v.getId()) {
		case R.id.tv_mobile1:
			callDialog(tv_mobile1.getText().toString().trim());
			break;
			case R.id.tv_mobile2:
				callDialog(tv_mobile2.getText().toString().trim());
				break;
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		}
	}

	private void callDialog(final String mobile){
		new AlertDialog(mContext).builder()
				.setGone()
				.setCanceledOnTouchOutside(false)
				.setMsg(mobile)
				.setNegativeButton("取消", R.color.gray, null)
				.setPositiveButton("呼叫", R.color.theme_color, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself. FLAG_ACTIVITY_NEW_TASK lets startActivity work
						// when mContext is not an Activity.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:"+mobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}).show();
	}

}
