/*
 * Web screens create a LoginLogic bound to wapLoginHandler, and when it posts WAP_LOGIN_SUC the
 * subclass's refreshWapActivity runs. The class also holds the cookie suffix for the web host, a
 * progress dialog helper taken from ResetPwdActiity, and a dialog base on layout custom_dialog.
 */
package com.norbelia.weishang.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbelia.weishang.R;
import com.norbelia.weishang.logic.LoginLogic;
import com.norbelia.weishang.ui.reinstall.ResetPwdActiity;
import com.norbelia.weishang.util.WapJumpUtil;

/**
 * Base of the web shell: signs in again for a page (loginLogic) and reloads it once that succeeded.
 */
public abstract class BaseWebActivity extends BaseActivity {

	/** Cookie attributes that tie the backend's session cookies to the web pages' host. */
	protected static final String domainAndPath = "; domain="
			+ Uri.parse(WapJumpUtil.getWapUrl("/")).getHost() + "; path=/";

	protected LoginLogic loginLogic;

	/**
	 * An inner Handler built in a field initializer binds to the looper of the thread that
	 * constructs the activity, so refreshWapActivity runs there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler wapLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LoginLogic.WAP_LOGIN_SUC) {
				refreshWapActivity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, so loginLogic is null before that point.
		loginLogic = new LoginLogic(this, wapLoginHandler);
	}

	public abstract void refreshWapActivity();

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ResetPwdActiity.showProgress(context, title, message, indeterminate, cancelable);
	}

	/** A dialog of layout custom_dialog; its subclass binds the views in initViews. */
	public static abstract class CustomDialog extends Dialog {

		public CustomDialog(Context context) {
			super(context, R.style.CustomDialog);
			setContentView(R.layout.custom_dialog);
			// Called from this constructor, before a subclass's field initializers and constructor
			// body run, so initViews must not rely on them.
			initViews();
		}

		public abstract void initViews();

		public void closeDialog() {
			dismiss();
		}
	}
}
