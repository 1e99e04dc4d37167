/*
 * A one-screen registration with SMS verification. The refresh button runs dealVerCode, which
 * posts a getCodeByPhone request answered to mHandler and starts a 60-second countdown that locks
 * the button. The register button runs dealRegiter, which checks every field and agreement, then
 * posts a register request whose RegisterResolver answers to registerHandler. dealRegiter stores
 * userMobile so the success branch can pass it to LoginActivity. stopTimer keeps at most one
 * countdown alive and is also called from onDestroy.
 */
package com.norbelia.weishang.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.register.RegisterResolver;
import com.norbelia.weishang.http.parser.sms.SmsCodeResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.norbelia.weishang.util.WapJumpUtil;
import com.wbtech.ums.UmsAgent;

/**
 * 注册界面
 * */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {
	private TitleWidget titleWidget;
	/**手机号*/
	private EditText mobileEt;
	/**用户名*/
	private EditText userNameEt;
	/**密码*/
	private EditText pwdEt;
	/**确认密码*/
	private EditText confirmPwdEt;
	/**验证码输入框*/
	private EditText codeEt;
	/**重新获取验证码按钮*/
	private Button afreshVerNum;
	/**勾选框*/
	private ImageView infoCheckIv;
	/**是否勾选*/
	private boolean isCheck;
	/**
	 * Only one countdown exists at a time: dealVerCode cancels the old one through stopTimer
	 * before creating a new one.
	 */
	private CountDownTimer timer;
	/**
	 * Set by dealRegiter and read by registerHandler on success to fill in the login screen.
	 */
	private String userMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		titleWidget = (TitleWidget) findViewById(R.id.register_tw);
		titleWidget.setTitleButtonEvents(this);
		
		this.mobileEt = (EditText) findViewById(R.id.mobile_et); 
		this.userNameEt = (EditText) findViewById(R.id.user_et);
		this.pwdEt = (EditText) findViewById(R.id.pwd_et);
		this.confirmPwdEt = (EditText) findViewById(R.id.confirm_pwd_et);
		this.codeEt = (EditText) findViewById(R.id.edit_three); 
		this.afreshVerNum = (Button) findViewById(R.id.afresh_ver_num);
		this.afreshVerNum.setOnClickListener(this);
		
		findViewById(R.id.regiter_btn).setOnClickListener(this);
		findViewById(R.id.content_commit).setOnClickListener(this);
		
		this.infoCheckIv = (ImageView) findViewById(R.id.personal_info_check);
		this.infoCheckIv.setOnClickListener(this);
	}
	
	@Override
	public void doTitleBtnEvent(View v) {
		this.finish();
	}
	
	/**重新获取验证码*/
	private void dealVerCode() {
		// This local shadows the field, so asking for a code never changes the number that
		// registerHandler passes on.
		String userMobile = this.mobileEt.getText().toString().trim();
		
		if (TextUtils.isEmpty(userMobile)) {
			this.tip(R.string.mobile_empty);
			return;//如果手机为空,退出
		}
		
		if(userMobile.length() < 11) {
			this.tip(R.string.mobile_short);
			return ; //如果手机小于11位,退出
		}
		
		if (!TextUtils.isEmpty(userMobile)) { // 输入手机合法，执行数据请求
			// The countdown starts whatever the request's outcome, so the button stays locked for
			// 60 s even after a network error.
			sendSmsCodeReq(userMobile) ;
			
			/**
             * 第一个参数:总时长,
             * 如果设置1分钟 60*1000;
             * 第二个参数:countDownInterval 间隔多少秒回调一次方法onTick;
             * */
            this.stopTimer();
            // With a 1000 ms interval over 60000 ms, onTick runs about once a second until
            // onFinish re-enables the button.
            timer = new CountDownTimer(60 * 1000, 1000) {
                /**当前剩余时间,millisUntilFinished转换成秒就是当前剩余秒*/
                public void onTick(long millisUntilFinished) {
                	// Integer division drops the fraction, so 45500 ms left shows as "重新获取(45s)".
                	afreshVerNum.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                	afreshVerNum.setEnabled(false);
                }
                /**倒计时时间为0的时候执行onFinish*/
                public void onFinish() {
                	afreshVerNum.setText("点击获取");
                	afreshVerNum.setEnabled(true);
                }
            }.start() ;
		}
	}
	
	/**请求验证码*/
	private void sendSmsCodeReq(String userMobile) {
		String req = "[{\"dynamicURI\":\"/getCodeByPhone\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"getCodeByPhone\"}]" ;
		
		// The phone number and the version name fill @1 and @2 in order. The "" + turns the
		// version name into a String.
		req = HttpUtil.replace(
			req, 
			userMobile,
			"" + MainApplication.getIns().getVersionName()
		) ;
		
		UmsAgent.getInstance().onEvent("sendVerCodeBegin");
		HttpRequestClient.postMyServer(this, req, 
			new SmsCodeResolver(this.mHandler)) ;
	}

	/**
	 * Only the two network codes count as errors. Every other what, including any failure code
	 * from SmsCodeResolver, is logged as sendVerCodeEnd and shows no tip.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case HttpJsonResolver.NET_ERR://网络错误
				tip(R.string.net_error);
				UmsAgent.getInstance().onEvent("sendVerCodeError");
				break;
			case HttpJsonResolver.NET_TIME_OUT://网络超时
				tip(R.string.net_time_out);
				UmsAgent.getInstance().onEvent("sendVerCodeError");
				break;
			default:
				UmsAgent.getInstance().onEvent("sendVerCodeEnd");
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.regiter_btn: //注册按钮
			//注册，可以下一步了
			dealRegiter();
			
			break;
		case R.id.personal_info_check: //同意注册
			// isCheck starts false and each tap flips it; the selected state of the image mirrors
			// it.
			isCheck = !isCheck;
			this.infoCheckIv.setSelected(isCheck);
			
			break;
		case R.id.content_commit: //注册须知
			dealContentCommit();
			
			break;
		case R.id.afresh_ver_num: //重新获取验证码
			//重新获取验证码
			dealVerCode();
			
			break;
		}		
	}
	
	private void dealContentCommit() {
		WapJumpUtil.jumpRegisterWapView(this, "注册须知" , 
		WapJumpUtil.getWapUrl("/mini/registration/agreement.do")) ;
	}
	
	private Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case RegisterResolver.REGISTER_SUC: 
				//注册成功
				tip("注册成功");
				UmsAgent.getInstance().onEvent("registerEnd");
				
				Intent intent = new Intent(RegisterActivity.this, 
						LoginActivity.class);//进入到登录界面
				// userMobile here is the value dealRegiter stored when it sent the request.
				if(!TextUtils.isEmpty(userMobile)){
					intent.putExtra("mobile", userMobile);
				}
				startActivity(intent);
				break;
			case RegisterResolver.REGISTER_FAIL://注册失败
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String)msg.obj);
				} else {
					tip("注册失败");
				}
				UmsAgent.getInstance().onEvent("registerError");
				break;
			case HttpJsonResolver.NET_ERR://网络错误
				tip(R.string.net_error);
				UmsAgent.getInstance().onEvent("registerError");
				break;
			case HttpJsonResolver.NET_TIME_OUT://网络超时
				tip(R.string.net_time_out);
				UmsAgent.getInstance().onEvent("registerError");
				break;
			default:
				break;
			}
		}
	};
	
	/**注册*/
	private void dealRegiter() {
		
		// Stored on the field, not a local, so registerHandler can read it when the answer
		// arrives.
		this.userMobile = this.mobileEt.getText().toString().trim();
		if(TextUtils.isEmpty(userMobile)) {
			this.tip(R.string.mobile_empty);
			return;//如果手机为空,退出
			
		} else if(userMobile.length() < 11) {
			this.tip(R.string.mobile_short);
			return ; //如果手机小于11位,退出
			
		}
		
		// 姓名
		String userNameStr = this.userNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(userNameStr)) {
			this.tip("姓名不能为空");
			return;
		}
		
		// 密码
		String pwdStr = this.pwdEt.getText().toString().trim();
		if(TextUtils.isEmpty(pwdStr)) {
			this.tip("密码不能为空");
			return;
		}
		
		// The check applies after trim, so "12345" and "  12345 " are both rejected.
		if(pwdStr.length() < 6) {
			this.tip("亲,输入密码不能小于6位");
			return;
		}
		
		// 确认密码
		String secPwdStr = this.confirmPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(secPwdStr)) {
			this.tip("确认密码不能为空");
			return;
		}
		
		if(secPwdStr.length() < 6) {
			this.tip("亲,输入确定密码不能小于6位");
			return;
		}
		
		// The passwords are compared after both are trimmed, so trailing spaces do not cause a
		// mismatch.
		if(!pwdStr.equals(secPwdStr)) {
			this.tip("密码和确认密码不一致,请核对!");
			return;
		}
		
		// 验证码
		String codeEtStr = this.codeEt.getText().toString().trim();
		if(TextUtils.isEmpty(codeEtStr)) {
			this.tip("验证码不能为空");
			return;
		}
		
		// 同意注册
		if(!this.isCheck) {
			this.tip("请勾选'我已阅读并接爱《注册协议和隐私条款》'");
			return;
		}
		
		// 当前网络状态ok时，注册
		try {
			if(HttpUtil.isNetOK()) { // 网络情况ok
				String req = "[{\"dynamicURI\":\"/register\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"userName\":\"@3\",\"identifyingCode\":\"@4\",\"appType\":\"@5\",\"version\":\"@6\"},\"dynamicDataNodeName\":\"register\"}]" ;
				// The values fill @1..@6 in order: mobile, encrypted password, name, code,
				// platform "android" and version name.
				req = HttpUtil.replace(
					req, 
					//手机号
					userMobile, 
					//密码
					SimpleDesUtil.encrypt(pwdStr),
					//姓名
					userNameStr, 
					//验证码
					codeEtStr,
					//平台类型
					"android",
					//版本号
					"" + MainApplication.getIns().getVersionName()
					
				) ;
				// The Begin event is logged only when a request is sent, and registerHandler pairs
				// it with End or Error.
				UmsAgent.getInstance().onEvent("registerBegin");
				HttpRequestClient.postMyServer(this, req, 
					new RegisterResolver(this.registerHandler, this)) ;
			} else {
				this.tip(R.string.net_error);
			}
		} catch(Exception e) {
			// A failure while building or posting is only printed, and no tip is shown.
			e.printStackTrace();
		}			
	}
	
	/**停止倒计时*/
	private void stopTimer() {
		if (timer != null) {
			// Nulling after cancel makes repeated calls no-ops and lets dealVerCode create a fresh
			// timer.
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling here stops onTick and onFinish from writing to the button after the activity
		// is gone.
		this.stopTimer();
		this.afreshVerNum.setEnabled(true);
	}
}
