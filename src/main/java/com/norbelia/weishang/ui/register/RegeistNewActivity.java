/*
 * Collects a mobile number, name and password plus agreement to the terms, and checks them in
 * dealRegeist. It then asks the user to confirm the number in a dialog showing it as formatted by
 * getMobile. Confirming starts VerifyCodeActivity for a result with type 1. When that returns the
 * agreed result code, onActivityResult opens LoginActivity with the mobile and finishes. The
 * dialog field is shared by dealRegeist, onKeyDown and onDestroy, and each of them clears it to
 * null after dismissing.
 */
package com.norbelia.weishang.ui.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.verify.VerifyCodeActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.MyLog;
import com.norbelia.weishang.util.WapJumpUtil;

/**
 * 注册
 */
public class RegeistNewActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {
	/** 手机号 */
	private AutoCompleteTextView mobile_et;
	/** 姓名 */
	private AutoCompleteTextView name_et;
	/** 密码 */
	private AutoCompleteTextView pwd_et;
	/**标题*/
	private TitleWidget titleWidget;
	/**
	 * test1, test2 and test3 hold the inline error under the mobile, name and password fields.
	 */
	private TextView test1, test2, test3, content;
	/** 注册 */
	private Button regeist;
	/** ...阅读并接受<<注册协议>> */
	private TextView content_commit;
	/** 删除手机号 */
	private ImageButton delete1;
	/** 删除姓名 */
	private ImageButton delete2;
	/** 眼睛，可以设置文本显示或隐藏 */
	private ImageButton eye;
	/** 勾，表示“已阅读并同意注册协议” */
	private ImageView personal_info_check;
	/** 是否勾选同意注册协议 */
	private boolean isCheck;
	/** 密码显示切换标记，为true时点击显示明文 */
	private boolean isHidden;
	/** 手机号确认Dialog */
	private Dialog dialog;
	/**
	 * Kept as a field so onActivityResult can still pass the number to LoginActivity after
	 * verification returns.
	 */
	private String userMobile;
	/**
	 * request tags the startActivityForResult call. result is the resultCode onActivityResult
	 * waits for before moving on to login.
	 */
	public static final int request = 1001;
	public static final int result = 1002;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete1:
			// 清空后隐藏清除按钮
			delete1.setVisibility(View.GONE);
			mobile_et.setText("");
			break;
		case R.id.delete2:
			// 清空后隐藏清除按钮
			delete2.setVisibility(View.GONE);
			name_et.setText("");
			break;
		case R.id.eye:
			// 点击，控制文本内容显示和隐藏
			if (isHidden) {
				pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eye.setBackgroundResource(R.drawable.red_eye);
			} else {
				pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eye.setBackgroundResource(R.drawable.dark_eye);
			}
			isHidden = !isHidden;
			pwd_et.postInvalidate();
			// 切换后将edittext光标置于末尾
			CharSequence charSequence = pwd_et.getText();
			// Selection.setSelection needs a Spannable, so the cursor move is skipped for any
			// other text type.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		break;
		case R.id.personal_info_check:
			// The selected state mirrors isCheck, and dealRegeist checks isCheck before going any
			// further.
			isCheck = !isCheck;
			personal_info_check.setSelected(isCheck);
			if(mobile_et.getText() != null && mobile_et.getText().toString().length() >= 11 && name_et.getText() != null && !name_et.getText().equals("") && pwd_et.getText() != null && pwd_et.getText().toString().length() >= 8 && pwd_et.getText().toString().length() <= 20 && isCheck){
			}
			
			break;
		case R.id.content_commit:
			WapJumpUtil.jumpRegisterWapView(this, "注册须知" , 
			WapJumpUtil.getWapUrl("/mini/registration/agreement.do")) ;
			
			break;
		case R.id.regeist:
			// 注册，可以下一步了
			dealRegeist();
			
			break;
		default:
			break;
		}
	}

	/**注册*/
	private void dealRegeist() {
		// When a check passes, its label is made INVISIBLE rather than GONE, which keeps the
		// layout fixed. Because of the early returns, labels for later fields keep their earlier
		// state.
		userMobile = mobile_et.getText().toString().trim();
		if (TextUtils.isEmpty(userMobile)) {
			this.test1.setVisibility(View.VISIBLE);
			this.test1.setText(getResources().getString(R.string.mobile_empty));
			return;// 如果手机为空,退出
		} else {
			this.test1.setVisibility(View.INVISIBLE);
		}

		// Only a minimum applies to the trimmed text: a 10-character entry is rejected, while 11
		// or more passes.
		if (userMobile.length() < 11) {
			this.test1.setVisibility(View.VISIBLE);
			this.test1.setText(getResources().getString(R.string.mobile_short));
			return;// 如果手机小于11位,退出
		} else {
			this.test1.setVisibility(View.INVISIBLE);
		}

		final String userName = name_et.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			this.test2.setVisibility(View.VISIBLE);
			this.test2.setText("姓名不能为空");
			return;
		} else {
			this.test2.setVisibility(View.INVISIBLE);
		}

		// Unlike mobile and name, the password is not trimmed, so spaces count toward the 8–20
		// range and are sent as typed.
		final String password = pwd_et.getText().toString();
		if (password.length() < 8 || password.length() > 20) {
			this.test3.setVisibility(View.VISIBLE);
			this.test3.setText("请输入8-20位密码");
			return;
		} else {
			this.test3.setVisibility(View.INVISIBLE);
		}

		if (!isCheck) {
			tip("请勾选'我已阅读并接受《注册协议和隐私条款》'");
			return;
		}
		final String content = getMobile(userMobile);
		// Both buttons dismiss the dialog and null the field. The first then sends the final name
		// and password locals to verification.
		dialog = DialogUtil.createTickDialog(RegeistNewActivity.this, "", "", content, new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtil.dismiss(dialog);
				dialog = null;
				
				Intent intent = new Intent();
				if(!TextUtils.isEmpty(userMobile)){
					intent.putExtra("mobile", userMobile);
				}
				intent.putExtra("name", userName);
				intent.putExtra("password", password);
				//type值为1代表注册
				intent.putExtra("type", 1);
				intent.setClass(RegeistNewActivity.this, VerifyCodeActivity.class);
				// Using request here ties the answer to the check in onActivityResult.
				startActivityForResult(intent, request);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtil.dismiss(dialog);
				dialog = null;
			}
		});
		dialog.show();
	}

	/**
	 * 设置手机号空格
	 * */
	private String getMobile(String mobile) {
		// Inserts a space after the chars at index 2 and 6. For example, "13800138000" becomes
		// "138 0013 8000" and is returned as "+86 138 0013 8000". Input shorter than 3 chars gets
		// no spaces.
		char[] s = mobile.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length; i++) {
			if (i == 2 || i == 6) {
				sb.append(s[i] + " ");
			} else {
				sb.append(s[i]);
			}
		}
		String content = "+86 " + sb.toString();
		return content;
	}

	/** 标题返回按钮，关闭页面 */
	public void doTitleBtnEvent(View v) {
		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regeist_new);
		// initView must run first because initData and initEvent use the views it finds.
		initView();
		initData();
		initEvent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking starts in onResume and stops in onPause, so only the visible period is
		// recorded.
		TrackingHelper.startActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackingHelper.stopActivity();
	}
	/**
	 * 注册的点击事件
	 */
	private void initEvent() {
		//添加标题事件的监听
		this.titleWidget.setTitleButtonEvents(this) ;
		//点击后可显示和隐藏密码明文的事件
		this.eye.setOnClickListener(this) ;
		//同意注册协议的事件
		this.personal_info_check.setOnClickListener(this) ;
		//点击注册 去验证
		this.regeist.setOnClickListener(this) ;
		//删除电话号码
		this.delete1.setOnClickListener(this) ;
		//删除姓名
		this.delete2.setOnClickListener(this) ;
		//查看注册协议
		this.content_commit.setOnClickListener(this) ;
	}
	/**
	 * 注册数据
	 */
	private void initData() {
		//默认删除手机号和姓名都是隐藏的
		this.delete1.setVisibility(View.GONE) ;
		this.delete2.setVisibility(View.GONE) ;
	}
	/**
	 * 注册页面初始化页面
	 */
	private void initView() {
		titleWidget = (TitleWidget) findViewById(R.id.register_tw);
		//将注册  手机号  姓名  密码  与布局文件中的控件id相绑定
		mobile_et = (AutoCompleteTextView) findViewById(R.id.mobile_et);
		name_et = (AutoCompleteTextView) findViewById(R.id.name_et);
		pwd_et = (AutoCompleteTextView) findViewById(R.id.pwd_et);
		//手机号输入提示
		test1 = (TextView) findViewById(R.id.test1);
		//提示文本
		test2 = (TextView) findViewById(R.id.test2);
		//提示文本
		test3 = (TextView) findViewById(R.id.test3);
		content = (TextView) findViewById(R.id.content);
		//查看注册协议  TextView
		content_commit = (TextView) findViewById(R.id.content_commit);
		//同意注册协议勾选框
		personal_info_check = (ImageView) findViewById(R.id.personal_info_check);
		//显示密码的 眼睛
		eye = (ImageButton) findViewById(R.id.eye);
		//注册按钮
		regeist = (Button) findViewById(R.id.regeist);
		//删除号码
		delete1 = (ImageButton) findViewById(R.id.delete1);
		//删除姓名
		delete2 = (ImageButton) findViewById(R.id.delete2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the agreed request and result pair leads to login; any other return leaves this
		// screen open.
		if (requestCode == request && resultCode == result) {	
			Intent intent = new Intent(RegeistNewActivity.this, LoginActivity.class);
			
			MyLog.d("RegeistNewActivity", "userMobile =" + userMobile);
			
			// If userMobile is empty, LoginActivity is started without a mobile extra.
			if(!TextUtils.isEmpty(userMobile)){
				intent.putExtra("mobile", userMobile);
			}
			
			 startActivity(intent);
			 finish();
			 tip("恭喜您,注册成功!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the confirm dialog is open, Back only closes it and consumes the key;
			// otherwise the screen finishes.
			if (dialog != null) {
				DialogUtil.dismiss(dialog);
				dialog = null;
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to the destroyed activity's
		// window.
		if(dialog!=null){
			DialogUtil.dismiss(dialog);
			dialog = null;
		}
	}

}
