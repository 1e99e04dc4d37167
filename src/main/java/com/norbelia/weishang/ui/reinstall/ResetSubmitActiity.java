/*
 * Second step of a password reset: it takes a new password, checks its length, and posts it with
 * the mobile number and verification code that arrive in the launch Intent. onCreate must run
 * initView before initData and initEvent, because both use the view fields it fills. The submit
 * button calls dealReset, which sends the request with a ForgetPwdResolver bound to
 * forgetPwdHandler. The handler then turns the resolver's result codes into analytics events,
 * tips, or a success broadcast followed by finish.
 */
package com.norbelia.weishang.ui.reinstall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.pwd.ForgetPwdResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.wbtech.ums.UmsAgent;

public class ResetSubmitActiity extends BaseActivity implements
		TitleWidget.TitleButtonEvents, View.OnClickListener {

	private TitleWidget titleWidget;
	private AutoCompleteTextView new_pwd_et;
	private Button submit;
	private TextView test1;
	private TextView test2;
	private ImageButton delete1;
	private ImageButton delete2;
	private String mobile;
	private String verifyCode;

	@Override
	public void onClick(View v) {
		// delete1 hides itself and clears the password field, while delete2 only hides itself.
		switch (v.getId()) {
		case R.id.delete1:
			delete1.setVisibility(View.GONE);
			new_pwd_et.setText("");
			break;
		case R.id.delete2:
			delete2.setVisibility(View.GONE);
			break;
		case R.id.submits:
			dealReset();
			break;
		}
	}

	private void dealReset() {
		// Only a lower bound is enforced here: "abc12" (5 characters) shows the error, and any
		// entry of 6 or more characters is sent whatever its content.
		if (new_pwd_et.getText().toString().length() < 6) {
			test1.setVisibility(View.VISIBLE);
			test1.setText("密码输入过短，请输入6-20位英文加数字！");
		} else {
			test1.setVisibility(View.INVISIBLE);
			// Any exception while building or posting the request is printed and swallowed, so the
			// screen stays unchanged and shows no tip.
			try {
				if (HttpUtil.isNetOK()) {
					// The four arguments go to the @1 to @4 slots in order: mobile, the password
					// after SimpleDesUtil.encrypt, verifyCode, and the version name, which is
					// concatenated with "" to make it a String.
					String httpParams = HttpUtil
							.replace("[{\"dynamicURI\":\"/passWordReset\",\"dynamicParameter\":{\"telephone\":\"@1\",\"newPassword\":\"@2\",\"identifyingCode\":\"@3\",\"version\":\"@4\"},\"dynamicDataNodeName\":\"passWordReset\"}]",
									mobile, SimpleDesUtil.encrypt(new_pwd_et
											.getText().toString()), verifyCode,
									"" + MainApplication.getIns().getVersionName());
					// The begin event is logged only once the network check has passed, so offline
					// taps are not counted as attempts.
					UmsAgent.getInstance().onEvent("forgetPasswordBegin");
					HttpRequestClient.postMyServer(this, httpParams,
							new ForgetPwdResolver(forgetPwdHandler, this));
				} else {
					tip(R.string.net_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates it, here the activity's main
	 * thread, so tips and finish run on the UI thread.
	 */
	private Handler forgetPwdHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ForgetPwdResolver.FORGET_PWD_SUC:
				UmsAgent.getInstance().onEvent("forgetPasswordEnd");
				// On success, a broadcast with action ResetPwdActiity.TAG and the extra type=1
				// goes out before this screen closes.
				Intent intent = new Intent(ResetPwdActiity.TAG);
				intent.putExtra("type", 1);
				sendBroadcast(intent);
				finish();
				break;
			case ForgetPwdResolver.FORGET_PWD_FAIL:
				UmsAgent.getInstance().onEvent("forgetPasswordError");
				// A String in msg.obj is shown as the tip; any other payload, including null,
				// falls back to the fixed message.
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String) msg.obj);

				} else {
					tip("重置密码失败");
				}
				break;
			case HttpJsonResolver.NET_ERR:
				tip(R.string.net_error);
				UmsAgent.getInstance().onEvent("forgetPasswordError");
				break;
			case HttpJsonResolver.NET_TIME_OUT:
				tip(R.string.net_time_out);
				UmsAgent.getInstance().onEvent("forgetPasswordError");
				break;
			}
		}
	};

	@Override
	public void doTitleBtnEvent(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reset_pwd_new_step2);
		this.initView();
		this.initData();
		this.initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackingHelper.stopActivity();
	}

	private void initEvent() {
		titleWidget.setTitleButtonEvents(this);
		submit.setOnClickListener(this);
		delete1.setOnClickListener(this);
		delete2.setOnClickListener(this);
	}

	private void initData() {
		// Both values come only from the launch extras "mobile" and "md5Verify", and are later
		// placed unchanged into the reset request.
		mobile = getIntent().getStringExtra("mobile");
		verifyCode = getIntent().getStringExtra("md5Verify");
		delete1.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
	}

	private void initView() {
		titleWidget = (TitleWidget) this.findViewById(R.id.rein_pwd_tw);
		new_pwd_et = (AutoCompleteTextView) this
				.findViewById(R.id.new_pwd_et);
		test1 = (TextView) this.findViewById(R.id.test1);
		test2 = (TextView) this.findViewById(R.id.test2);
		submit = (Button) this.findViewById(R.id.submits);
		delete1 = (ImageButton) this.findViewById(R.id.delete1);
		delete2 = (ImageButton) this.findViewById(R.id.delete2);
	}
}
