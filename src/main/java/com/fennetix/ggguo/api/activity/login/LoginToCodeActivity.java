/*
 * Logs a user in with a phone number and an SMS code. getView binds the inputs, wires the focus
 * underlines, shows a clear icon only while the phone field has text, and keeps the agreement
 * toggle in isAgree; all other clicks go through onClick. Sending a code checks the phone, calls
 * sendMsg and, on success, starts a Handler countdown that keeps the send button disabled until
 * the countdown re-enables it. Login needs agreement, a valid phone and a non-empty code. It then
 * saves the returned user data, starts push setup and opens MainActivity, unless the shop is
 * marked as logged off.
 */
package com.fennetix.ggguo.api.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.reg.RegisteredActivity;
import com.fennetix.ggguo.api.activity.settings.ProtocolActivity;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.UserInforBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpUtils;

public class LoginToCodeActivity extends BaseActivity implements View.OnClickListener
{

	private EditText		et_account_phone;
	private EditText		et_code;
	private TextView		tv_send_code;
	private TextView		tv_login;
	private TextView		tv_goto_pwd;
	private TextView		tv_apply_account;
	private ImageView		iv_account_phone_clean;
	private TextView		tv_protocol;              // 同意并接受协议
	private TextView		tv_protocol2;              // 同意并接受协议
	private ImageView    		iv_agree;                  // 是否同意并接受协议
	/**
	 * Starts false, so the user must tap iv_agree once before tv_login goes ahead; each tap flips
	 * both the flag and the check icon.
	 */
	private boolean                 isAgree = false;
	private View view_account_phone;
	private View view_account_code;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_login_code;
	}

	@Override
	protected void getView()
	{
		setShowTitle(true, true, false);

		et_account_phone = (EditText) findViewById(R.id.et_account_phone);
		iv_account_phone_clean = (ImageView) findViewById(R.id.iv_account_phone_clean);
		view_account_phone = (View) findViewById(R.id.view_account_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_send_code = (TextView) findViewById(R.id.tv_send_code);
		view_account_code = (View) findViewById(R.id.view_account_code);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_goto_pwd = (TextView) findViewById(R.id.tv_goto_pwd);
		tv_apply_account = (TextView) findViewById(R.id.tv_apply_account);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_protocol2 = (TextView) findViewById(R.id.tv_protocol2);

		et_account_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the clear icon depends on text length; an empty field hides it with GONE so
				// it takes no space in the layout.
				if (s.toString().length()>0){
					iv_account_phone_clean.setVisibility(View.VISIBLE);
				}else {
					iv_account_phone_clean.setVisibility(View.GONE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_account_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// The underline turns the theme color while the field has focus and gray
				// otherwise; the code field below does the same with its own underline.
				if (hasFocus){
					view_account_phone.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}else {
					view_account_phone.setBackgroundColor(getResources().getColor(R.color.gray));
				}

			}
		});


		et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus){
					view_account_code.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}else {
					view_account_code.setBackgroundColor(getResources().getColor(R.color.gray));
				}

			}
		});

		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isAgree)
				{
					iv_agree.setImageResource(R.mipmap.icon_choose_a);
					isAgree = false;
				} else
				{
					iv_agree.setImageResource(R.mipmap.icon_choose_b);
					isAgree = true;
				}
			}
		});

		iv_account_phone_clean.setOnClickListener(this);
		tv_send_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_goto_pwd.setOnClickListener(this);
		tv_apply_account.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		tv_protocol2.setOnClickListener(this);
	}

	@Override
	protected void getDataTo()
	{

	}

	@Override
	public void onClick(View view)
	{
		// The base class handles the click first, then the id switch handles this screen's own
		// views.
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.iv_account_phone_clean:
				et_account_phone.setText("");
				break;
			case R.id.tv_send_code:
				// Trimmed before validation, so spaces around the number do not fail the phone
				// check.
				String phone2 = et_account_phone.getText().toString().trim();
				if (DisplayUtils.isPhoneNumber(phone2)){
					sendCode(phone2);
				} else {
					showToast(getResources().getString(R.string.input_phone_number_prompt));
				}

				break;
			case R.id.tv_login:
				String phone = et_account_phone.getText().toString().trim();
				String code = et_code.getText().toString().trim();
				// Checks run in a fixed order and stop at the first failure: agreement, then phone
				// format, then a non-empty code, so each tap shows at most one toast.
				if (!isAgree)
				{
					showToast("请阅读并同意用户协议和隐私政策");
					return;
				}
				if (!DisplayUtils.isPhoneNumber(phone)){
					showToast(getResources().getString(R.string.input_phone_number_prompt));
					return;
				}
				if (TextUtils.isEmpty(code)) {
					showToast(getResources().getString(R.string.input_sms_code_prompt));
					return;
				}
				loginToCode(phone, code);
				break;
			case R.id.tv_goto_pwd:
				// Switching to password login finishes this screen, while registration below
				// leaves it on the back stack.
				startActvity(LoginToPwdActivity.class);
				finish();
				break;
			case R.id.tv_apply_account:
				startActvity(RegisteredActivity.class);

				break;
			case R.id.tv_protocol:
				// Type 1 goes with the user agreement title and type 3 with the privacy title;
				// ProtocolActivity receives both extras.
				Intent intent=new Intent();
				intent.putExtra("type",1);
				intent.putExtra("title","用户服务协议");
				startActvity(intent,ProtocolActivity.class);
				break;
			case R.id.tv_protocol2:
				Intent intent2=new Intent();
				intent2.putExtra("type",3);
				intent2.putExtra("title","隐私协议");
				startActvity(intent2,ProtocolActivity.class);
				break;
		}
	}
	private void sendCode(String phone) {
		getRetrofit().getHttp(RetrofitBuilder.CreateApi().sendMsg(phone), new Response() {
			@Override
			public void OK(Object dataBean) {
				BaseResult baseBean = (BaseResult) dataBean;
				// Only on this status does the countdown start and the button get disabled; any
				// other status shows the server message and leaves the button usable.
				if (baseBean.getStatusCode().equals("100000")) {
					showToast("验证码发送成功");
					// The Handler was created on the main thread, so this tick is queued and the
					// button is disabled on the next line before the first tick runs.
					handler.sendEmptyMessage(0);
					// 发消息，启动定时器，
					tv_send_code.setEnabled(false);
				} else {
					showToast(baseBean.getStatusMsg());
				}
			}

			@Override
			public void Complete() {

			}

			@Override
			public void Fail(Throwable e) {

			}
		});
	}
	private void loginToCode(String phone,String msgCode) {
		getRetrofit().getHttp(this,RetrofitBuilder.CreateApi().loginToDynamic(phone,msgCode), new Response() {
			@Override
			public void OK(Object dataBean) {
				BaseResult baseBean = (BaseResult) dataBean;
				if (baseBean.getStatusCode().equals("100000")) {
					// getData is serialized back to JSON and parsed as UserInforBean, which turns
					// whatever object the response holds into the typed bean.
					String dataJson = new Gson().toJson(baseBean.getData());
					UserInforBean bean = new Gson().fromJson(dataJson, UserInforBean.class);
					// A logoff value of 1 stops the login with a toast and saves nothing;
					// getShopInfo is dereferenced here, so a response without shop info would
					// throw.
					if (bean.getShopInfo().getLogoff() == 1)
					{
						showToast("此账号已注销");
					} else
					{
						// Push setup and saving the login data run before MainActivity starts, so
						// the saved data is already in place when it opens; finish then removes
						// the login screen.
						MyApplication.initJPush();
						SpUtils.saveLoginData(bean);
						startActvity(MainActivity.class);
						showToast("登录成功");
						finish();
					}
				} else {
					showToast(baseBean.getStatusMsg());
				}
			}

			@Override
			public void Complete() {

			}

			@Override
			public void Fail(Throwable e) {

			}
		});
	}
	@Override
	protected void getDestroy()
	{
		// The countdown's delayed messages go with the screen.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Seconds left in the countdown, shared across ticks; the reset branch sets it back to 60 for
	 * the next send.
	 */
	int time=60;
	private Handler handler = new Handler() {
		// 每隔1s发送一次，倒计时结束后恢复“重新获取”
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 is a tick: it shows the current count, then either decrements and
			// reposts itself after 1000 ms or, at zero, posts message 1. Starting from 60, the
			// label reads 60, 59, … 0, which is 61 labels over about 60 seconds, and then 重新获取
			// appears.
			if (msg.what == 0) {
				et_account_phone.setEnabled(true);
				tv_send_code.setText("(" + time + "s后可重试)");
				if (time == 0) {
					handler.sendEmptyMessage(1);
				}else {
					time--;
					handler.sendEmptyMessageDelayed(0,1000);

				}
			}else  {
				// Any other what ends the countdown by restoring time to 60 and enabling the send
				// button again.
				time=60;
				tv_send_code.setText("重新获取");
				tv_send_code.setEnabled(true);
			}

			super.handleMessage(msg);
		}

	};
}
