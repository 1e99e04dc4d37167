/*
 * Logs in again with the mobile and password already held by MainApplication, then routes the user
 * by the outcome. login posts the request with a LoginJsonResolver bound to mHandler, whose
 * messages decide what happens next. On success the user is stored, the JPush alias and tags are
 * set, and then either wapHandler is signalled or the home page opens; any failure opens
 * LoginActivity. login sets mobile and encryptPwdStr and mHandler reads them back, so the handler
 * relies on login having run first.
 */
package com.norbelia.weishang.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.db.dao.UserBean;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.login.LoginJsonResolver;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.util.SharePreManager;
import com.norbelia.weishang.util.WapJumpUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginLogic {

	private String mobile;
	private String encryptPwdStr;
	private Context mContext;
	public static final int WAP_LOGIN_SUC = 80008;
	/**
	 * When this is set, a successful login only sends WAP_LOGIN_SUC here and leaves navigation to
	 * its owner.
	 */
	private Handler wapHandler;

	public LoginLogic(Context mContext) {
		this.mContext = mContext;
	}

	public LoginLogic(Context mContext, Handler wapHandler) {
		this.mContext = mContext;
		this.wapHandler = wapHandler;
	}

	public void login() {
		mobile = MainApplication.getIns().getMainAppMobile();
		encryptPwdStr = MainApplication.getIns().getUserPwd();

		// Cookies are cleared on every call, including calls that go straight to the login screen
		// because credentials are missing or the network is down.
		HttpRequestClient.clearAllCookie();

		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(encryptPwdStr)) {
			if (HttpUtil.isNetOK()) {
				try {
					// The @1, @2 and @3 markers are given to HttpUtil.replace with the mobile, the
					// password and the version name, in that order.
					String reqUrl = "[{\"dynamicURI\":\"/login\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"version\":\"@3\"},\"dynamicDataNodeName\":\"login_info\"}]";
					String testbody = HttpUtil.replace(reqUrl, mobile,
							encryptPwdStr, ""+MainApplication.getIns().getVersionName());
					HttpRequestClient.postMyServer(mContext, testbody,
							new LoginJsonResolver(mHandler));
					TrackingHelper.trkLoginAction(mobile, "0");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				jumpLoginActivity();
			}
		} else {
			jumpLoginActivity();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LoginJsonResolver.LOGIN_JSON_VALUE:// 成功
				if (!TextUtils.isEmpty(mobile)
						&& !TextUtils.isEmpty(encryptPwdStr)) {
					// 保存用户名和密码
					UserBean userBean = new UserBean();
					userBean.setMobile(mobile);
					userBean.setSecPwd(encryptPwdStr);
					MainApplication.userBean = userBean;
					SharePreManager.getInstance(mContext).setLoginTime(
							System.currentTimeMillis());
					UserBeanLogic.addUserBeanToDb(userBean);

					CookieManager.getInstance().removeSessionCookie();
					// 此时重新设置登录之后别名
					String alias = MainApplication.getIns().getMainAppMobile();
					// retObj is a comma-separated tag list, so "a,b,a" gives the ordered tags a
					// and b. An empty retObj still sets the alias with no tags, while a missing
					// map or alias skips the JPush call.
					if (msg.obj != null && !TextUtils.isEmpty(alias)) {
						HashMap<String, String> map = (HashMap<String, String>) msg.obj;
						if(map != null){
							Set<String> tagSet = new LinkedHashSet<String>();
							String info = map.get("retObj");
							if(!TextUtils.isEmpty(info)){
								String[] str = info.split(",");
								for(int i = 0 ; i < str.length ; i++){
									tagSet.add(str[i]);
								}
							}
							JPushInterface.setAliasAndTags(mContext.getApplicationContext(), alias, tagSet, mTagsCallback);
						}
					}
					Log.i("setCookie", "ceshi222=");
					if (wapHandler != null) {
						wapHandler.sendEmptyMessage(WAP_LOGIN_SUC);
					} else {
						jumpHomeWapView();
					}

				}
				break;
			// Server rejection, network errors and timeouts all end on the login screen.
			case LoginJsonResolver.LOGIN_ERROR_CODE:// 登录失败
				jumpLoginActivity();
				break;
			case HttpJsonResolver.NET_ERR:// 登录失败
				jumpLoginActivity();
				break;
			case HttpJsonResolver.NET_TIME_OUT:// 登录失败
				jumpLoginActivity();
				break;

			default:
				break;
			}

		}
	};
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				break;

			case 6002:
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}

		}
		
	};

	/**
	 * Finishes the current screen when the context is an Activity, so that pressing back does not
	 * return to it.
	 */
	private void jumpLoginActivity() {

		mContext.startActivity(new Intent(mContext, LoginActivity.class));
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.finish();
		}
	}

	private void jumpHomeWapView() {

		WapJumpUtil.jumpHomeWapView(mContext, "电信微店",
				WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do"));
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.finish();
		}
	}
}
