/*
 * Signs a user in with a mobile number and password, keeps the remember-password and auto-login
 * choices, and opens registration, password reset or the home web page. onCreate fills in the
 * mobile from the intent extra, or else from SharePreManager, then restores both check boxes from
 * the "login_state" preferences and the saved password through AesEncodeUtil. dealLogin validates
 * the input, encrypts the password with SimpleDesUtil and posts the request. On success, mHandler
 * stores the user, records the mobile and login time, clears WebView session cookies, registers
 * JPush alias and tags, saves or clears the password, then opens the home page.
 */
package com.norbelia.weishang.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.db.dao.UserBean;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.login.LoginJsonResolver;
import com.norbelia.weishang.ui.AppManager;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.register.RegeistNewActivity;
import com.norbelia.weishang.ui.reinstall.ResetPwdActiity;
import com.norbelia.weishang.util.AesEncodeUtil;
import com.norbelia.weishang.util.SharePreManager;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.norbelia.weishang.util.WapJumpUtil;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private AutoCompleteTextView mobileEt;
	private EditText pwdEt;
	private ImageButton delete1;
	private ImageButton delete2;
	private CheckBox rememberPwd;
	private CheckBox auto_login;
	/**
	 * Both are created in init, and every preference change goes through this one editor followed
	 * by commit.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// init must run before the preference reads further down in onCreate, or sharedPreferences
		// and editor are still null.
		init();
		mobileEt = (AutoCompleteTextView) findViewById(R.id.mobile_et);
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		bt = (Button) findViewById(R.id.login_btn);

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.regiter_btn).setOnClickListener(this);
		findViewById(R.id.forget_pwd_tv).setOnClickListener(this);

		delete1 = (ImageButton) findViewById(R.id.delete1);
		delete1.setOnClickListener(this);
		delete2 = (ImageButton) findViewById(R.id.delete2);
		delete2.setOnClickListener(this);
		rememberPwd = (CheckBox) findViewById(R.id.rememberPwd);
		auto_login = (CheckBox) findViewById(R.id.auto_login);
		rememberPwd.setOnClickListener(this);
		auto_login.setOnClickListener(this);
		// The intent extra takes priority; the remembered mobile below fills the field only while
		// it is still empty.
		if (getIntent() != null) {
			String mobile = getIntent().getStringExtra("mobile");
			if (!TextUtils.isEmpty(mobile)) {
				mobileEt.setText(mobile);
				mobileEt.setSelection(mobile.length());
			}
		}
		if (TextUtils.isEmpty(mobileEt.getText()) && !TextUtils.isEmpty(SharePreManager.getInstance(this).getLoginMobile())) {
			mobileEt.setText(SharePreManager.getInstance(this).getLoginMobile());
			mobileEt.setSelection(SharePreManager.getInstance(this).getLoginMobile().length());
		}

		// The clear buttons show only while their field holds text.
		mobileEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString())) {
					delete1.setVisibility(View.VISIBLE);
				} else {
					delete1.setVisibility(View.GONE);
				}
			}

		});
		pwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString())) {
					delete2.setVisibility(View.VISIBLE);
				} else {
					delete2.setVisibility(View.GONE);
				}
			}

		});
		// The watchers fire only on later edits, so the initial visibility is set here; the
		// password set further down goes through the watcher that is registered by then.
		if (mobileEt.getText() != null && !mobileEt.getText().toString().equals("")) {
			delete1.setVisibility(View.VISIBLE);
		} else {
			delete1.setVisibility(View.GONE);
		}
		if (pwdEt.getText() != null && !pwdEt.getText().toString().equals("")) {
			delete2.setVisibility(View.VISIBLE);
		} else {
			delete2.setVisibility(View.GONE);
		}

		boolean rememberPasswordState = sharedPreferences.getBoolean(REMEMBER_PASSWORD, false);
		int autoLoginState = sharedPreferences.getInt(AUTO_LOGIN, AUTO_LOGIN_DEFAULT);

		// AUTO_LOGIN_DEFAULT means nothing has been stored yet, so on first launch both options
		// are saved as on. The checked-change listeners are attached only after this block, so
		// these setChecked calls do not trigger them.
		if (autoLoginState == AUTO_LOGIN_DEFAULT) {
			// 设置默认为选中
			editor.putInt(AUTO_LOGIN, AUTO_LOGIN_YES);
			editor.putBoolean(REMEMBER_PASSWORD, true);
			editor.commit();
			rememberPwd.setChecked(true);
			auto_login.setChecked(true);
		} else {
			rememberPwd.setChecked(rememberPasswordState);
			if (AUTO_LOGIN_YES == autoLoginState) {
				auto_login.setChecked(true);
			} else if (AUTO_LOGIN_NOTABLE == autoLoginState) {
				auto_login.setChecked(false);
			}
		}

		// Turning remember-password off also turns auto-login off and stores AUTO_LOGIN_NOTABLE,
		// so auto-login is never left on without a remembered password.
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor.putBoolean(REMEMBER_PASSWORD, true);
				} else {
					editor.putBoolean(REMEMBER_PASSWORD, false);
					if (auto_login.isChecked()) {
						// setChecked here also fires auto_login's own listener, which writes
						// AUTO_LOGIN_NOTABLE again and commits.
						auto_login.setChecked(false);
						editor.putInt(AUTO_LOGIN, AUTO_LOGIN_NOTABLE);
					}
				}
				editor.commit();
			}
		});

		try {

			auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Turning auto-login on also turns remember-password on, and
					// rememberPwd.setChecked fires that box's listener, which stores true again.
					if (isChecked) {
						editor.putInt(AUTO_LOGIN, AUTO_LOGIN_YES);

						editor.putBoolean(REMEMBER_PASSWORD, true);
						rememberPwd.setChecked(true);

					} else {
						editor.putInt(AUTO_LOGIN, AUTO_LOGIN_NOTABLE);
					}

					editor.commit();
				}
			});

			// 记住的密码以密文保存
			String pwd = AesEncodeUtil.decrypt(sharedPreferences.getString("pwd_code", ""));
			String mobile = SharePreManager.getInstance(this).getLoginMobile();
			if (!"".equals(mobile) && TextUtils.isEmpty(mobileEt.getText())) {
				mobileEt.setText(mobile);
			}
			if (!"".equals(pwd)) {
				pwdEt.setText(pwd);
			} else {
				pwdEt.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记密码
	 */
	private static final String REMEMBER_PASSWORD = "remember_password";
	/**
	 * 自动登录
	 */
	private static final String AUTO_LOGIN = "auto_login";

	/**
	 * Integer states stored under AUTO_LOGIN: 0 means never set, 1 means on, 2 means off.
	 */
	private static final int AUTO_LOGIN_YES = 1;
	private static final int AUTO_LOGIN_NOTABLE = 2;
	private static final int AUTO_LOGIN_DEFAULT = 0;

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

	private void init() {
		// A private preference file that holds both option flags and pwd_code.
		sharedPreferences = this.getSharedPreferences("login_state", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent, and a reused instance
		// gets its mobile field refilled here.
		setIntent(intent);
		if (intent != null) {
			String mobile = intent.getStringExtra("mobile");
			if (!TextUtils.isEmpty(mobile)) {
				mobileEt.setText(mobile);
				mobileEt.setSelection(mobile.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete1:
			mobileEt.setText("");
			delete1.setVisibility(View.GONE);
			break;
		case R.id.delete2:
			pwdEt.setText("");
			delete2.setVisibility(View.GONE);
			break;
		case R.id.login_btn:

			dealLogin();

			break;
		case R.id.forget_pwd_tv:

			dealReinstallPwd();

			break;
		case R.id.regiter_btn:
			// 注册
			dealRegiter();
			break;

		default:
			break;
		}
	}

	/**
	 * 找回密码
	 */
	private void dealReinstallPwd() {
		// The trimmed mobile is forwarded to the reset screen only when it is non-empty.
		mobileStr = mobileEt.getText().toString().trim();
		jumpRePwdView();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes every activity that AppManager tracks, then normal key handling goes
			// on.
			AppManager.getAppManager().finishAllActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册
	 */
	private void dealRegiter() {
		Intent intent = new Intent();
		intent.setClass(this, RegeistNewActivity.class);
		startActivity(intent);
	}

	/**
	 * Kept in fields because mHandler reads them when the response arrives.
	 */
	private String mobileStr;

	private String encryptPwdStr;

	/** 处理登录 **/
	private void dealLogin() {
		// Only the length is checked: a 10-character entry is rejected, while 11 or more
		// characters pass, whatever they contain.
		mobileStr = mobileEt.getText().toString().trim();
		if (TextUtils.isEmpty(mobileStr)) {
			tip(R.string.mobile_empty);
		} else if (mobileStr.length() < 11) {
			tip(R.string.mobile_short);
		} else {
			String pwdStr = pwdEt.getText().toString().trim();
			if (TextUtils.isEmpty(pwdStr)) {
				tip(R.string.pwd_empty);
			} else {

				// Cookies are cleared on every attempt, even when the network check then fails.
				HttpRequestClient.clearAllCookie();

				if (HttpUtil.isNetOK()) {
					String req = "[{\"dynamicURI\":\"/login\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\","
							+ "\"version\":\"@3\"},\"dynamicDataNodeName\":\"login_info\"}]";
					try {

						// The server receives the DES ciphertext, and the same value is stored as
						// SecPwd after a successful login.
						encryptPwdStr = SimpleDesUtil.encrypt(pwdStr);

						req = HttpUtil.replace(req, mobileStr, encryptPwdStr, MainApplication.getIns().getVersionName() + "");
						UmsAgent.getInstance().onEvent("loginBegin");
						HttpRequestClient.postMyServer(this, req, new LoginJsonResolver(mHandler, this));

						TrackingHelper.trkLoginAction(mobileStr, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					tip(R.string.net_error);
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpJsonResolver.NET_ERR:
				UmsAgent.getInstance().onEvent("loginError");
				tip(R.string.net_error);
				break;

			case HttpJsonResolver.NET_TIME_OUT:
				UmsAgent.getInstance().onEvent("loginError");
				tip(R.string.net_time_out);
				break;

			case LoginJsonResolver.LOGIN_JSON_VALUE:

				// Continues only if dealLogin has set both fields; otherwise a success message
				// does nothing.
				if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(encryptPwdStr)) {
					UmsAgent.getInstance().onEvent("loginEnd");
					UserBean user = new UserBean();
					user.setMobile(mobileStr);
					user.setSecPwd(encryptPwdStr);
					MainApplication.userBean = user;
					SharePreManager.getInstance(LoginActivity.this).setLoginTime(System.currentTimeMillis());

					UserBeanLogic.addUserBeanToDb(user);

					// 登录的手机号做记录登陆
					SharePreManager.getInstance(LoginActivity.this).setLoginMobile(mobileStr);
					// Removes WebView session cookies so the web pages opened next do not reuse an
					// older session.
					CookieSyncManager.createInstance(LoginActivity.this);
					CookieManager.getInstance().removeSessionCookie();
					CookieSyncManager.getInstance().sync();
					tip(R.string.login_suc);
					UmsAgent.getInstance().bindUserIdentifier(mobileStr);

					initJpush(msg);

					// The password saved is re-read from the field when the response arrives,
					// AES-encrypted, and stored as pwd_code; when the box is unchecked it is
					// cleared instead.
					if (rememberPwd.isChecked()) {
						String pwd = pwdEt.getText().toString().trim();
						editor.putString("pwd_code", AesEncodeUtil.encrypt(pwd)).commit();
					} else {
						editor.putString("pwd_code", "").commit();
					}

					jumpMainActivity();

				}
				break;
			case LoginJsonResolver.LOGIN_ERROR_CODE:
				UmsAgent.getInstance().onEvent("loginError");
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String) msg.obj);
				} else {
					tip(R.string.login_fail);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Uses the mobile held by MainApplication, not mobileStr, and on success expects msg.obj to be
	 * a map. Tags come from the comma-separated retObj value, so "a,b,a" gives tags a and b in
	 * that order, because the LinkedHashSet drops duplicates.
	 */
	private void initJpush(Message msg) {
		// 启用极光监听
		String mobile = MainApplication.getIns().getMainAppMobile();
		if (msg.obj != null && !TextUtils.isEmpty(mobile)) {
			HashMap<String, String> result = (HashMap<String, String>) msg.obj;

			if (result != null) {
				Set<String> tags = new LinkedHashSet<String>();

				String retObj = result.get("retObj");
				if (!TextUtils.isEmpty(retObj)) {
					String[] tsgStr = retObj.split(",");
					for (String string : tsgStr) {
						tags.add(string);
					}
				}
				// 调用JPush API设置Alias和Tags
				JPushInterface.setAliasAndTags(getApplicationContext(), mobile, tags, mTagsCallback);

			}
		}
	}

	/**
	 * Codes 0 and 6002 are passed over, and any other code only builds a message string; no retry
	 * is made.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:

				break;

			default:
				logs = "Failed with errorCode = " + code;

				break;

			}
		}

	};

	/** 跳主界面 **/
	private void jumpMainActivity() {
		// Opens the home web page through WapJumpUtil, then finishes so that back does not return
		// to the login page.
		String murl = WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do");
		WapJumpUtil.jumpHomeWapView(this, "电信微店", murl);
		finish();

	}

	private void jumpRePwdView() {
		Intent intent = new Intent();
		// The mobile is forwarded only when non-empty, so the reset page otherwise starts blank.
		if (!TextUtils.isEmpty(mobileStr)) {
			intent.putExtra("mobile", mobileStr);
		}
		intent.setClass(this, ResetPwdActiity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
