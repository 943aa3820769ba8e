/*
 * A template for fragments. onCreateView inflates getLayoutId, then calls getView with the new
 * root and then getDataTo, and only after that returns the view. onDestroy runs the superclass
 * first and then getDestory. The helper methods give a new RetrofitHttps on each call, along with
 * shortcuts for showing a toast and starting an activity.
 */
package com.fennetix.ggguo.api.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennetix.ggguo.api.retrofit.RetrofitHttps;
import com.fennetix.ggguo.api.utils.ToastUtils;

/**
 * 基础的Fragment
 */
public abstract class BaseFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// Order matters here: getDataTo runs after getView, so any fields assigned in getView are
		// already set when getDataTo starts.
		getView(view);
		getDataTo();
		return view;
	}

	protected RetrofitHttps getRetrofit() {
		// Each call creates a new instance bound to getActivity(), which is null while the
		// fragment is detached.
		return (new RetrofitHttps(getActivity()));
	}

	protected abstract int getLayoutId();

	protected abstract void getView(View view);

	protected abstract void getDataTo();

	protected abstract void getDestory();

	@Override
	public void onDestroy() {
		super.onDestroy();
		getDestory();
	}

	/**
	 * 显示Toast
	 * @param message 字符串
	 */
	protected void showToast(String message) {
		ToastUtils.showShortToast(message);
	}

	/**
	 * 跳转到无传值的活动
	 * @param cls class
	 */
	protected void startActivity(Class<?> cls) {
		// This overloads Fragment.startActivity(Intent) and builds the Intent from getActivity(),
		// so it needs the fragment to be attached.
		startActivity(new Intent(getActivity(), cls));
	}
}
