/*
 * Lets a logged-in user change their password. onCreate binds the old, new and confirm fields and
 * routes the confirm button to dealPwdModity. dealPwdModity checks the input locally and, when the
 * network is up, posts a modifyPassword request whose PwdModifyResolver reports back to
 * pwdModifyHandler. The handler shows a tip for each result code, logs a UmsAgent event, and
 * closes the screen only on success.
 */
package com.norbelia.weishang.ui.pwd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.pwd.PwdModifyResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.wbtech.ums.UmsAgent;

/**
 * 密码修改
 */
@SuppressLint("HandlerLeak")
public class PwdModifyActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {
	/**旧密码*/
	private EditText oldPwdEt;
	/**密码*/
	private EditText pwdEt;
	/**确认密码*/
	private EditText confirmPwdEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_modity);
		
		TitleWidget tw = (TitleWidget) findViewById(R.id.pwd_modify_tw);
		tw.setTitleButtonEvents(this);
		
		this.oldPwdEt = ((EditText) findViewById(R.id.pwd_old_et));
		this.pwdEt = ((EditText) findViewById(R.id.modify_pwd_et));
		this.confirmPwdEt = ((EditText) findViewById(R.id.modify_sec_pwd_et));
		
		// Only the confirm button is sent to onClick; every other id falls into the default
		// branch.
		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}
	
	@Override
	public void doTitleBtnEvent(View v) {
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.confirm_btn://点击确认按钮
			// 密码修改
			dealPwdModity();
			
			break;
		default:
			break;
		}
	}

	
	/**
	 * Built while the activity is constructed, so it is bound to that thread's Looper. It receives
	 * PwdModifyResolver result codes and HttpJsonResolver network codes.
	 */
	private Handler pwdModifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			super.handleMessage(msg);
			
			switch (msg.what) {
			case PwdModifyResolver.PWD_MODIFY_SUC: //密码修改成功
				tip("密码修改成功");
				UmsAgent.getInstance().onEvent("changePasswordEnd");
				// Only success finishes the screen; on every failure the entered text stays so the
				// user can retry.
				finish();
				break;
			case PwdModifyResolver.PWD_MODIFY_FAIL://密码修改失败
				UmsAgent.getInstance().onEvent("changePasswordError");
				// A String in msg.obj is shown as the failure message; any other obj falls back to
				// the generic text.
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String)msg.obj);
					
				} else {
					tip("密码修改失败");
					
				}
				
				break;
			case HttpJsonResolver.NET_ERR://网络错误
				tip(R.string.net_error);
				UmsAgent.getInstance().onEvent("changePasswordError");
				break;
			case HttpJsonResolver.NET_TIME_OUT://网络超时
				tip(R.string.net_time_out);
				UmsAgent.getInstance().onEvent("changePasswordError");
				break;
			default:
				break;
			}
		}
	};
	
	/**密码修改*/
	private void dealPwdModity() {
		// 旧密码
		String oldPwdEtStr = this.oldPwdEt.getText().toString().trim();
		// Checks run in order (old, new, length, confirm, match, login) and the first failure
		// returns, so only one tip ever shows.
		if (TextUtils.isEmpty(oldPwdEtStr)) {
			this.tip("输入的旧密码不能为空");
			return;
		}
		
		// 密码
		String pwdStr = this.pwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(pwdStr)) {
			this.tip("密码不能为空");
			return;
		}
		
		// The length is taken after trim, so "  1234567 " counts as 7 characters and is rejected.
		if (pwdStr.length() < 8) {
			this.tip("密码输入过短，请输入8-20位英文加数字！");
			return;
		}
		
		// 确认密码
		String secPwdStr = this.confirmPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(secPwdStr)) {
			this.tip("确认密码不能为空");
			return;
		}
		
		if (!pwdStr.equals(secPwdStr)) {
			this.tip("密码和确认密码不一致,请核对!");
			
			return;
		}
		
		// An empty stored mobile is treated as not logged in, and nothing is sent.
		String u = MainApplication.getIns().getMainAppMobile() ;
		if (TextUtils.isEmpty(u)) {
			this.tip("请您先登录!");
			
			return;
		}
		
		// 当前网络状态ok时，提交修改
		try {
			
			if (HttpUtil.isNetOK()) { // 网络情况ok
				String req = "[{\"dynamicURI\":\"/modifyPassword\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"newPassword\":\"@3\"},\"dynamicDataNodeName\":\"modifyPassword\"}]" ;
				// The values after req are given in the order of the @1..@3 markers: mobile,
				// encrypted old password, encrypted new password. secPwdStr equals pwdStr by the
				// check above.
				req = HttpUtil.replace(
					req, 
					MainApplication.getIns().getMainAppMobile(),
					SimpleDesUtil.encrypt(oldPwdEtStr),
					SimpleDesUtil.encrypt(secPwdStr)
				) ;
				// The Begin event is logged only when a request is actually sent, and the handler
				// pairs it with End or Error.
				UmsAgent.getInstance().onEvent("changePasswordBegin");
				HttpRequestClient.postMyServer(this, req, 
					new PwdModifyResolver(this.pwdModifyHandler, this)) ;
			} else {
				this.tip(R.string.net_error);
			}
		} catch(Exception e) {
			// A failure while building or posting the request is only printed; the user sees no
			// tip.
			e.printStackTrace();
		}
	}
}
