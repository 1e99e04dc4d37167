/*
 * Resets a forgotten password on one screen: the user enters a phone number, asks for an SMS code,
 * types that code and a new password twice, and submits. Both buttons go through onClick. The code
 * button posts a getCodeByPhone request and starts a 60-second countdown that locks the button.
 * Submit checks every field and posts a passWordReset request. Replies arrive on two Handlers,
 * mHandler for the code request and forgetPwdHandler for the reset, which show errors, record
 * UmsAgent events and, on success, open LoginActivity with the submitted number carried in the
 * userMobile field.
 */
package com.norbelia.weishang.ui.reinstall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.pwd.ForgetPwdResolver;
import com.norbelia.weishang.http.parser.sms.SmsCodeResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.wbtech.ums.UmsAgent;

public class ReinstallPwdActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {

    private TitleWidget titleWidget;
    private EditText mobileEt;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    private EditText codeEt;

    private Button afreshVerNumBtn;

    private CountDownTimer timer;

    /**
     * Handles the SMS code request sent by sendSmsCodeReq. Timeouts and network errors show a tip
     * and record sendVerCodeError; every other message code, success included, only records
     * sendVerCodeEnd.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;

                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;


                default:
                    UmsAgent.getInstance().onEvent("sendVerCodeEnd");

                    break;
            }
        }

    };

    /**
     * Handles the reset result from ForgetPwdResolver. On success it opens LoginActivity but does
     * not finish this screen; on failure it shows the server text when msg.obj is a String, and a
     * generic failure text otherwise.
     */
    private Handler forgetPwdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    UmsAgent.getInstance().onEvent("forgetPasswordError");
                    break;

                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    UmsAgent.getInstance().onEvent("forgetPasswordError");
                    break;

                case ForgetPwdResolver.FORGET_PWD_SUC:
                    UmsAgent.getInstance().onEvent("forgetPasswordEnd");

                    Intent intent = new Intent(ReinstallPwdActivity.this, LoginActivity.class);
                    // userMobile was set by dealForgetPwd before the request, so the login screen
                    // gets the same trimmed number that was submitted.
                    if (!TextUtils.isEmpty(userMobile)) {
                        intent.putExtra("mobile", userMobile);
                    }
                    startActivity(intent);
                    break;
                case ForgetPwdResolver.FORGET_PWD_FAIL:
                    if (msg.obj != null && msg.obj instanceof String) {
                        tip((String) msg.obj);
                        UmsAgent.getInstance().onEvent("forgetPasswordError");
                    } else {
                        tip("重置密码失败");
                        UmsAgent.getInstance().onEvent("forgetPasswordError");
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Written only by dealForgetPwd. dealVerCode uses its own local of the same name, so asking
     * for a code does not change what the success branch passes on.
     */
    private String userMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rein_pwd);
        titleWidget = (TitleWidget) findViewById(R.id.rein_pwd_tw);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        pwdEt = (EditText) findViewById(R.id.new_pass_et);
        codeEt = (EditText) findViewById(R.id.yzm_et);
        confirmPwdEt = (EditText) findViewById(R.id.config_pass_et);
        titleWidget.setTitleButtonEvents(this);
        afreshVerNumBtn = (Button) findViewById(R.id.yzm_hq);
        afreshVerNumBtn.setOnClickListener(this);
        // When the extra holds a number, the field is filled in, the cursor is placed after it and
        // the field is disabled, which ties the reset to that number; with no extra the field
        // stays editable.
        if (getIntent() != null) {
            String mobile = getIntent().getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                mobileEt.setText(mobile);
                mobileEt.setSelection(mobile.length());
                mobileEt.setEnabled(false);
            }
        }
        findViewById(R.id.subimt).setOnClickListener(this);
    }

    @Override
    public void doTitleBtnEvent(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.yzm_hq:
                dealVerCode();
                break;
            case R.id.subimt:
                dealForgetPwd();
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure with one tip: number present and
     * at least 11 characters, code present, password present, confirmation present and equal to
     * the password. Values are trimmed, so a password of only spaces counts as empty.
     */
    private void dealForgetPwd() {
        userMobile = mobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(userMobile)) {
            tip(R.string.mobile_empty);
            return;
        } else if (userMobile.length() < 11) {
            tip(R.string.mobile_short);
            return;
        }

        String codeEtStr = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(codeEtStr)) {
            tip("验证码不能为空");
            return;
        }

        String pwdStr = pwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStr)) {
            tip("密码不能为空");
            return;
        }

        if (userMobile.length() < 11) {
            tip(R.string.mobile_short);
            return;
        }

        String secPwdStr = confirmPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(secPwdStr)) {
            tip("确认密码不能为空");
            return;
        }
        if (!pwdStr.equals(secPwdStr)) {
            tip("密码和确认密码不一致,请核对!");
            return;
        }
        try {
            // The phone number, the encrypted confirmation password, the SMS code and the app
            // version name line up in order with @1 to @4 in the template; using the confirmation
            // is the same as using the password after the equality check above.
            if (HttpUtil.isNetOK()) {
                //重置密码网络请求的参数
                String req = HttpUtil.replace("[{\"dynamicURI\":\"/passWordReset\",\"dynamicParameter\":{\"telephone\":\"@1\",\"newPassword\":\"@2\",\"identifyingCode\":\"@3\",\"version\":\"@4\"},\"dynamicDataNodeName\":\"passWordReset\"}]", userMobile, SimpleDesUtil.encrypt(secPwdStr), codeEtStr ,
                        "" + MainApplication.getIns().getVersionName());
                UmsAgent.getInstance().onEvent("forgetPasswordBegin");
                HttpRequestClient.postMyServer(this, req, new ForgetPwdResolver(forgetPwdHandler, this));
            } else {
                tip(R.string.net_error);
            }
        } catch (Exception e) {
            // Any exception from building or sending the request is only printed, so the user sees
            // no tip in that case.
            e.printStackTrace();
        }

    }

    /**
     * Checks the number the same way as dealForgetPwd, then sends the code request and starts the
     * countdown at once without waiting for the reply, so a failed send still locks the button for
     * the full minute.
     */
    private void dealVerCode() {
        String userMobile = mobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(userMobile)) {
            tip(R.string.mobile_empty);
            return;
        } else if (userMobile.length() < 11) {
            tip(R.string.mobile_short);
            return;
        }
        if (!TextUtils.isEmpty(userMobile)) {
            sendSmsCodeReq(userMobile);

            // Runs for 60000 ms with a tick every 1000 ms. The label shows whole seconds left, so
            // 42700 ms left reads 42. onFinish re-enables the button.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    afreshVerNumBtn.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                    afreshVerNumBtn.setEnabled(false);

                }

                @Override
                public void onFinish() {
                    afreshVerNumBtn.setText("点击获取");
                    afreshVerNumBtn.setEnabled(true);
                }
            }.start();

        }

    }

    private void sendSmsCodeReq(String userMobile) {
        
        // The number and the version name fill @1 and @2; the reply reaches mHandler through
        // SmsCodeResolver.
        String req = HttpUtil.replace("[{\"dynamicURI\":\"/getCodeByPhone\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"getCodeByPhone\"}]",
                userMobile, "" + MainApplication.getIns().getVersionName());
        UmsAgent.getInstance().onEvent("sendVerCodeBegin");
        HttpRequestClient.postMyServer(this, req, new SmsCodeResolver(mHandler));
    }

    /**
     * Cancelling stops further onTick and onFinish calls on the button, and clearing the field
     * makes a second call do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();

        afreshVerNumBtn.setEnabled(true);
    }

}
