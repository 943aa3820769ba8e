/*
 * Same screen scaffold as BaseActivity, but built on AppCompatActivity. onCreate shows
 * base_activity, binds the title bar, registers with MyApplication and calls getLayoutId, getView
 * and getDataTo in order, and subclass layouts land in the container under the bar. Its static
 * context and current-screen fields are separate from BaseActivity's, so each class tracks only
 * its own subclasses. showToast here runs on the caller's thread instead of posting.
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

import androidx.appcompat.app.AppCompatActivity;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.ToastUtils;

/**
 * 继承AppCompatActivity的基础Activity
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Separate from BaseActivity's statics; each onCreate and onResume here points activity at its
	 * screen, and onDestroy clears it when it still points there.
	 */
	private static Context context;
	/**
	 * Set in onCreate and onResume, and cleared in onDestroy only while it still refers to the
	 * destroyed screen.
	 */
	private static Activity activity;
	private Bundle savedInstanceState;

	public LinearLayout llBaseLayout;

	public RelativeLayout rlBaseTitle;
	public LinearLayout llBack;
	public ImageView ivBack;
	public TextView tvCancel;
	public TextView tvTitle;
	public TextView tvAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bypasses the override, which would hand the base layout to the not-yet-found
		// llBaseLayout and lose it.
		super.setContentView(R.layout.base_activity);
		this.savedInstanceState = savedInstanceState;

		context = getApplicationContext();
		activity = this;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// These lookups are valid only once base_activity is installed above.
		llBaseLayout = (LinearLayout) this.findViewById(R.id.ll_base_layout);
		rlBaseTitle  = (RelativeLayout) this.findViewById(R.id.rl_base_title);
		llBack       = (LinearLayout) this.findViewById(R.id.ll_back);
		ivBack       = (ImageView) this.findViewById(R.id.iv_back);
		tvCancel     = (TextView) this.findViewById(R.id.tv_cancel);
		tvTitle      = (TextView) this.findViewById(R.id.tv_title);
		tvAction     = (TextView) this.findViewById(R.id.tv_action);

		llBack.setOnClickListener(this);
		// Action clicks arrive at onClick too; the base switch lets them fall through and leaves
		// them to subclasses.
		tvAction.setOnClickListener(this);
		changeStatusBarTextColor(true);

		MyApplication.addToStackList(this);

		// getView runs after the subclass layout is in the container, and getDataTo runs after
		// getView.
		setContentView(getLayoutId());
		getView();
		getDataTo();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent; the View overload supplies match-parent layout params.
		setContentView(View.inflate(this, layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		if (null != llBaseLayout)
			llBaseLayout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Returns a fresh instance on every call.
	 */
	protected RetrofitHttps getRetrofit() {
		return (new RetrofitHttps(BaseAppCompatActivity.this));
	}

	/**
	 * Null unless this screen was rebuilt from saved state.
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
		// Subclass cleanup runs after the framework's onDestroy has returned.
		getDestroy();
		MyApplication.removeFromStackList(this);
		// For example, with screen X open on top, destroying an older screen leaves activity
		// pointing at X.
		if (activity == this) {
			activity = null;
		}
	}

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
	 * Hides or shows the icon only; llBack stays clickable.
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

	/**
	 * Changes the cancel text only; setShowCancel makes it visible.
	 */
	protected void setLeftCncel(String title) {
		tvCancel.setText(title);
	}

	/**
	 * A String overload that targets tvTitle, not the Activity's own title.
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
		// API 23 and above only; setSystemUiVisibility overwrites the decor view's other UI flags.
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
		// Back closes this screen; other ids do nothing here.
		switch (v.getId()) {
			case R.id.ll_back :
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 在当前线程中显示Toast
	 * @param message 字符串
	 */
	protected void showToast(String message) {
        // There is no runOnUiThread here, so the toast call happens on whatever thread calls this.
        ToastUtils.showShortToast(message);
	}


	/**
	 * 跳转到有传递值的活动
	 * @param intent intent
	 * @param cls class
	 */
	protected void startActvity(Intent intent, Class<?> cls) {
		// Keeps the intent's extras and replaces its target with cls.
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
		// May be null, so check before use.
		return activity;
	}

}
