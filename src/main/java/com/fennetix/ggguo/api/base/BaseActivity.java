/*
 * Abstract base for screens built on FragmentActivity. onCreate shows the shared base_activity
 * layout, binds its title-bar views, registers with MyApplication, then calls the subclass hooks
 * getLayoutId, getView and getDataTo in that order. onDestroy calls getDestroy and unregisters.
 * Any layout a subclass sets is added to the container below the title bar. Two static fields,
 * shared by all subclasses, expose the application context and the current screen.
 */
package com.fennetix.ggguo.api.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.ToastUtils;

/**
 * 基础的Activity
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {


	/**
	 * Shared by every subclass: each onCreate and onResume points activity at its screen, so
	 * getActivity returns the screen shown last; onDestroy clears it when it still points there.
	 */
	private static Context context;
	private static Activity activity;
	private Bundle savedInstanceState;

	/**
	 * Container that receives subclass content. It is null until onCreate looks it up, so
	 * setContentView calls made earlier add nothing.
	 */
	public LinearLayout llBaseLayout;

	/**
	 * Title-bar views, bound in onCreate and public so code outside the subclass can restyle them.
	 */
	public RelativeLayout rlBaseTitle;
	public LinearLayout llBack;
	public ImageView ivBack;
	public TextView tvCancel;
	public TextView tvTitle;
	public TextView tvAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super so base_activity becomes the window content. The overridden setContentView
		// would try to add it to llBaseLayout, which is still null here, and drop it.
		super.setContentView(R.layout.base_activity);
		this.savedInstanceState = savedInstanceState;

		context = getApplicationContext();
		activity = this;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		llBaseLayout = (LinearLayout) this.findViewById(R.id.ll_base_layout);
		rlBaseTitle  = (RelativeLayout) this.findViewById(R.id.rl_base_title);
		llBack       = (LinearLayout) this.findViewById(R.id.ll_back);
		ivBack       = (ImageView) this.findViewById(R.id.iv_back);
		tvCancel     = (TextView) this.findViewById(R.id.tv_cancel);
		tvTitle      = (TextView) this.findViewById(R.id.tv_title);
		tvAction     = (TextView) this.findViewById(R.id.tv_action);

		// tv_action clicks also reach onClick, whose switch ignores them. A subclass overrides
		// onClick to react, calling super to keep the back handling.
		llBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		changeStatusBarTextColor(true);

		// Paired with removeFromStackList in onDestroy.
		MyApplication.addToStackList(this);

		// The subclass layout goes in first so getView can find its views with findViewById;
		// getDataTo runs once those views are bound.
		setContentView(getLayoutId());
		getView();
		getDataTo();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(View.inflate(this, layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// Each call appends another child, and earlier content stays in place.
		if (null != llBaseLayout)
			llBaseLayout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected RetrofitHttps getRetrofit() {
		return (new RetrofitHttps(BaseActivity.this));
	}

	/**
	 * Null on a fresh start; holds the saved state when the screen is recreated.
	 */
	protected Bundle getThisActivitySavedInstanceState() {
		return savedInstanceState;
	}

	protected abstract int getLayoutId();

	protected abstract void getView();

	protected abstract void getDataTo();

	protected abstract void getDestroy();

	@Override
	protected void onResume() {
		super.onResume();
		// The screen the user is back on is the current one again, not one closed above it.
		activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDestroy();
		MyApplication.removeFromStackList(this);
		// Clears only its own reference: if A opens B and A is destroyed later, activity still
		// points at B.
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * Back and cancel visibility is applied even when the bar is hidden, so it holds once the bar
	 * is shown again.
	 */
	protected void setShowTitle(boolean isShowTitle, boolean isShowBack, boolean isShowCancel) {
		if (isShowTitle) {
			rlBaseTitle.setVisibility(View.VISIBLE);
		} else {
			rlBaseTitle.setVisibility(View.GONE);
		}

		setShowBack(isShowBack);
		setShowCancel(isShowCancel);
	}

	/**
	 * Only the icon changes; the llBack container keeps its click listener.
	 */
	protected void setShowBack(boolean isShowBack) {
		if (isShowBack) {
			ivBack.setVisibility(View.VISIBLE);
		} else {
			ivBack.setVisibility(View.GONE);
		}
	}

	protected void setShowCancel(boolean isShowCancel) {
		if (isShowCancel) {
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
	}

	protected void setLeftCncel(String title) {
		tvCancel.setText(title);
	}

	/**
	 * A String overload that writes to tvTitle and leaves Activity.setTitle(CharSequence) alone.
	 * String arguments resolve to this overload.
	 */
	protected void setTitle(String title) {
		tvTitle.setText(title);
	}

	protected TextView setActionView(String action) {
		this.tvAction.setVisibility(View.VISIBLE);
		this.tvAction.setText(action);
		return this.tvAction;
	}

	/**
	 * 改变状态栏字体颜色
	 * @param lightStatusBar 是否使用黑色字体
	 */
	private void changeStatusBarTextColor(boolean lightStatusBar) {
		// From M (API 23), where the light status bar flag exists; the call replaces every other
		// system UI flag on the decor view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (lightStatusBar) {
				//设置状态栏黑色字体
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				//恢复状态栏白色字体
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	/** 按钮的点击事件 */
	@Override
	public void onClick(View v) {
		// Only ll_back is handled, and finish then leads to onDestroy.
		switch (v.getId()) {
			case R.id.ll_back :
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 在UI线程中显示Toast
	 * @param message 字符串
	 */
	protected void showToast(String message) {
		final String showMessage = message;
		// runOnUiThread runs the action at once on the UI thread and posts it otherwise, so
		// background callbacks may call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShortToast(showMessage);
			}
		});
	}


	/**
	 * 跳转到有传递值的活动
	 * @param intent intent
	 * @param cls class
	 */
	protected void startActvity(Intent intent, Class<?> cls) {
		// setClass replaces any component already on the intent and keeps its extras.
		intent.setClass(this, cls);
		this.startActivity(intent);
	}

	/**
	 * 跳转到无传值的活动
	 * @param cls class
	 */
	protected void startActvity(Class<?> cls) {
		this.startActivity(new Intent(this, cls));
	}

	/**
	 * 获取全局的Context
	 * @return Context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 获取全局的Activity
	 * @return Activity
	 */
	public static Activity getActivity() {
		// Null before the first screen is created, and after the current one is destroyed without
		// another resuming.
		return activity;
	}

}
