/*
 * Settings screen that shows the logged-in mobile number, checks for app updates, and offers
 * feedback, password change and logout. A version check is posted quietly from onCreate and again,
 * with user-facing tips, when the version row is tapped. Both checks report to mHandler, which
 * reads isHint and isSendVersionUpdateReq to decide whether to show tips and whether to open the
 * update screen. Logout goes through LoginOutResolver to loginOutHandler; on success it clears the
 * cached and stored user before opening the login screen. Back, from the title button or the
 * hardware key, opens the home web page and closes this screen.
 */
package com.norbelia.weishang.ui.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.bean.VersionUpdate;
import com.norbelia.weishang.constants.Constant;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.login.LoginOutResolver;
import com.norbelia.weishang.http.parser.versionupdate.VersionUpdateResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.feedback.FeedBackActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.pwd.PwdModifyActivity;
import com.norbelia.weishang.ui.update.VersionUpdateActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.WapJumpUtil;
import com.wbtech.ums.UmsAgent;

public class SetActivity extends BaseActivity implements TitleWidget.TitleButtonEvents,
		View.OnClickListener {

	private TitleWidget titleWidget;
	private ImageView newStateIv;
	private TextView versionnameTv;
	private TextView usernameTv;
	/**
	 * Set only by tapping the version row; cleared after the update screen has been opened once.
	 */
	private boolean isSendVersionUpdateReq;
	/**
	 * False until the first tap on the version row, then true for the rest of this activity, so
	 * every later result can show tips.
	 */
	private boolean isHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set);
		titleWidget = (TitleWidget) this.findViewById(R.id.set_tw);
		titleWidget.setTitleButtonEvents(this);
		newStateIv = (ImageView) this.findViewById(R.id.new_state_ic);

		versionnameTv = (TextView) this.findViewById(R.id.versionname);

		this.findViewById(R.id.feedback_lay).setOnClickListener(this);
		this.findViewById(R.id.logout).setOnClickListener(this);
		this.findViewById(R.id.pass_modify_lay).setOnClickListener(this);
		this.findViewById(R.id.version_lay).setOnClickListener(this);
		usernameTv = (TextView) this.findViewById(R.id.username);
		if (MainApplication.getIns().isLogin()) {
			String username = MainApplication.getIns().getMainAppMobile();
			if (!TextUtils.isEmpty(username)) {
				usernameTv.setText(username);
			}
		}

		// When offline at startup, the check is skipped without a tip, and with isHint still false
		// any failure reply also stays silent.
		if (HttpUtil.isNetOK()) {
			String httpParams = HttpUtil.replace(
					"[{\"dynamicURI\":\"/versionUpdate\",\"dynamicParameter\":{\"appType\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"versionUpdate\"}]", "android","" + MainApplication.getIns().getVersionName());
			// The resolver receives the current value of isHint at construction, which is false
			// here.
			HttpRequestClient.postMyServer(this, httpParams,
					new VersionUpdateResolver(mHandler, isHint));
		}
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

	@Override
	public void doTitleBtnEvent(View view) {
		// The username falls back to "" when the user is not logged in or the stored mobile is
		// empty.
		String username = null;
		if (MainApplication.getIns().isLogin()) {
			username = MainApplication.getIns().getMainAppMobile();
		}
		if (TextUtils.isEmpty(username)) {
			username = "";
		}
		String vs = MainApplication.getIns().getVersionName();
		TelephonyManager telephonyManager = (TelephonyManager) MainApplication
				.getIns().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String imsi = telephonyManager.getSubscriberId();
		// imei and devid both come from getDeviceId; the five values go to HttpUtil.replace in the
		// order username, version, imei, imsi, devid.
		String devid = telephonyManager.getDeviceId();

		String urlOld = WapJumpUtil
				.getWapUrl("/mini/oto/dxe/myFirstPage.do");
		String url = HttpUtil.replace(urlOld, username, vs, imei, imsi, devid);
		// The web screen gets url, title and flag "1", and this activity finishes so it leaves the
		// back stack.
		Intent intent = new Intent(this, HomeWapAcitivty.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", "电信微店");
		bundle.putString("flag", "1");
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_lay:
			jumpFeedBackView();
			break;
		case R.id.version_lay:
			// The flag is set before the network check, so if offline it stays true, and a later
			// result that reports an update will still open the update screen.
			isSendVersionUpdateReq = true;
			if(HttpUtil.isNetOK()){
				String httpParams = HttpUtil.replace(
						"[{\"dynamicURI\":\"/versionUpdate\",\"dynamicParameter\":{\"appType\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"versionUpdate\"}]", "android","" + MainApplication.getIns().getVersionName());
				// isHint is set before the resolver is built, so this request and every later
				// result show tips.
				isHint=true;
				HttpRequestClient.postMyServer(this, httpParams,
						new VersionUpdateResolver(mHandler, isHint));
			}else{
				tip(R.string.net_error);
			}
			
			break;
		case R.id.pass_modify_lay:
			// Password change opens the web settings page at Constant.SETTINGURL with the title
			// 修改密码.
			WapJumpUtil.jumpWapSettingView(this, "修改密码", Constant.SETTINGURL);
			break;
		case R.id.logout:
			dealLoginOut();
			break;
		}
	}

	private void jumpPwdModify() {
		startActivity(new Intent(this, PwdModifyActivity.class));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			super.handleMessage(msg);
			switch (msg.what) {
			case VersionUpdateResolver.VERSION_UPDATE_SUC:
				// When an update exists, the icon and the "有新版本可用:" label are shown. Only a
				// tap-started request opens VersionUpdateActivity, and the flag is then cleared so
				// a repeat result does not open it again.
				if (msg.obj != null && msg.obj instanceof VersionUpdate) {
					VersionUpdate versionUpdate = (VersionUpdate) msg.obj;
					if(versionUpdate.isUpdate()){
						newStateIv.setVisibility(View.VISIBLE);
						versionnameTv.setVisibility(View.VISIBLE);
						if (versionUpdate.getAppVersion() != null) {
							versionnameTv.setText("有新版本可用:" + versionUpdate.getAppVersion());
						}
						if (isSendVersionUpdateReq) {
							jumpVersionUpdateView(versionUpdate);
							isSendVersionUpdateReq = false;
						}
					} else {
						// With no update, the "already latest" tip appears only after a tap, and
						// the label shows the installed version name.
						if(isHint){
							tip("已经是更新版本!");
						}
						newStateIv.setVisibility(View.GONE);
						versionnameTv.setVisibility(View.VISIBLE);
						versionnameTv.setText("版本号:"+MainApplication.getIns().getVersionName());
					}
				}

				break;
			case VersionUpdateResolver.VERSION_UPDATE_FAIL:
				// Failures, network errors and timeouts are shown only after a tap; the automatic
				// check in onCreate fails silently.
				if (isHint) {
					if (msg.obj != null && msg.obj instanceof String) {
						tip((String) msg.obj);
					} else {
						tip("版本更新调用失败!");
					}
				}

				break;
			case HttpJsonResolver.NET_ERR:
				if (isHint) {
					tip(R.string.net_error);
				}

				break;
			case HttpJsonResolver.NET_TIME_OUT:
				if (isHint) {
					tip(R.string.net_time_out);
				}

				break;

			}

		}
	};

	private void dealLoginOut() {

		if (HttpUtil.isNetOK()) {
			UmsAgent.getInstance().onEvent("loginOutBegin");
			// The logoff template has no @ slots, so replace is called with the template alone.
			String httpParams = HttpUtil
					.replace("[{\"dynamicURI\":\"/userLogOff\",\"dynamicParameter\":{},\"dynamicDataNodeName\":\"login_out\"}]");
			HttpRequestClient.postMyServer(this, httpParams,
					new LoginOutResolver(loginOutHandler, this));
		} else {
			tip(R.string.net_error);
		}

	}

	private void jumpFeedBackView() {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	private Handler loginOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LoginOutResolver.LOGIN_OUT_SUC:
				UmsAgent.getInstance().onEvent("loginOutEnd");
				jumpLoginView();
				break;
			case LoginOutResolver.LOGIN_OUT_FAIL:
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String) msg.obj);
					UmsAgent.getInstance().onEvent("loginOutError");
				} else {
					tip("登出注销失败");
					UmsAgent.getInstance().onEvent("loginOutError");
				}
				break;
			case HttpJsonResolver.NET_ERR:
				tip(R.string.net_error);
				UmsAgent.getInstance().onEvent("loginOutError");
				break;
			case HttpJsonResolver.NET_TIME_OUT:
				tip(R.string.net_time_out);
				UmsAgent.getInstance().onEvent("loginOutError");
				break;
			}
		};
	};

	private void jumpLoginView() {
		// The in-memory user is cleared and the stored record deleted before the login screen
		// opens; then this screen finishes.
		MainApplication.userBean = null;
		UserBeanLogic.delUserBeanFromDb();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isStoped = false;
		// Back is consumed by returning true and routed to doTitleBtnEvent with a null view, which
		// that method never reads.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isStoped = true;
			doTitleBtnEvent(null);
		} else {
			isStoped = super.onKeyDown(keyCode, event);
		}
		return isStoped;
	}

	private void jumpVersionUpdateView(VersionUpdate versionUpdate) {
		Intent intent = new Intent(this, VersionUpdateActivity.class);
		// Passing VersionUpdate as an extra relies on a putExtra overload, so it must be
		// Serializable or Parcelable.
		intent.putExtra("versionUpdate", versionUpdate);
		startActivity(intent);
	}
}
