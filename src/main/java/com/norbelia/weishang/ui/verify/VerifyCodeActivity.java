/*
 * Drives a phone verification screen that serves two flows, chosen by the "type" intent extra.
 * Type 0 forwards the hashed SMS code to a password reset screen, and type 1 posts a registration
 * request. onCreate binds views, reads the intent and then wires clicks, and initData closes the
 * screen early on a bad type or a short number. Requesting an SMS code first requires the typed
 * image captcha to match the one generated locally, then starts a 60-second countdown on the send
 * button. Network results come back as Messages on two Handlers, which show tips and log analytics
 * events.
 */
package com.norbelia.weishang.ui.verify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.register.RegisterResolver;
import com.norbelia.weishang.http.parser.sms.SmsCodeResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.register.RegeistNewActivity;
import com.norbelia.weishang.ui.reinstall.ResetSubmitActiity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.MD5Utils;
import com.norbelia.weishang.util.SecurityCode;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.wbtech.ums.UmsAgent;

/**
 * Listens to its own title button and to clicks on the captcha area, the send button and the next
 * button, all routed through onClick by view id.
 */
public class VerifyCodeActivity extends BaseActivity implements TitleWidget.TitleButtonEvents,
        View.OnClickListener {

    private TitleWidget titleWidget;

    private ImageView securityCodeIV;
    private AutoCompleteTextView securityCodeEt;
    private AutoCompleteTextView phone_number;
    private TextView desc_txt, mobile_txt;
    private AutoCompleteTextView viricodeEt, pwdEt;
    private Button yz_bt, next;
    private CountDownTimer timer;
    /**
     * Set from the SMS_CODE_SUCCESS message object delivered to mHandler.
     */
    private String verify;
    /**
     * Hash of the user's SMS code plus a fixed suffix; assigned only when the code field is
     * non-empty.
     */
    private String md5Verify;
    /**
     * 0 means password reset and 1 means registration; any other value, including the -1 default,
     * closes the screen in initData.
     */
    private int type;
    /**
     * Text of the captcha image currently shown; replaced on every refresh and compared
     * case-insensitively in dealVerCode.
     */
    private String securityCode;
    /**
     * Real, unmasked number from the intent; registration may replace it with the text typed into
     * phone_number.
     */
    private String mobile;
    private String password;

    /**
     * Receives the result of the request sent by sendSmsCodeReq through SmsCodeResolver.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Both network failure kinds log the same sendVerCodeError event but show
                // different tips.
                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;
                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;
                case SmsCodeResolver.SMS_CODE_SUCCESS:
                    verify = (String) msg.obj;
                    UmsAgent.getInstance().onEvent("sendVerCodeEnd");
                    break;
            }
        }
    };

    /**
     * Receives the registration result from RegisterResolver, posted by toStep3 when type is 1.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RegisterResolver.REGISTER_SUC:
                    // Returns RegeistNewActivity.result to the calling screen before closing, so
                    // the caller can react to a finished registration.
                    setResult(RegeistNewActivity.result);
                    UmsAgent.getInstance().onEvent("registerEnd");
                    finish();
                    break;
                case RegisterResolver.REGISTER_FAIL:
                    UmsAgent.getInstance().onEvent("registerError");
                    // Shows the server's own message when the failure carries a String, otherwise
                    // a generic failure text.
                    if(msg.obj!=null&&msg.obj instanceof String) {
                        tip((String) msg.obj);
                    }else {
                        tip("注册失败");
                    }
                    break;
                case HttpJsonResolver.NET_ERR:
                    UmsAgent.getInstance().onEvent("registerError");
                    tip(R.string.net_error);
                    break;
                case HttpJsonResolver.NET_TIME_OUT:
                    UmsAgent.getInstance().onEvent("registerError");
                    tip(R.string.net_time_out);
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_code_ll:
                updateSecurityCode();
                break;
            case R.id.next:
                toStep3();
                break;
            case R.id.yz_bt:
                dealVerCode();
                break;
        }
    }


    /**
     * Completes the flow selected by type; the next button calls it.
     */
    private void toStep3() {
        switch (type) {
            // 重设密码
            case 0:

                String userVerify = viricodeEt.getText().toString();//用户输入的验证码
                if(!TextUtils.isEmpty(userVerify))
                {
                    // Only this hash goes into the intent, never the raw code the user typed.
                    md5Verify = MD5Utils.toMD5(userVerify + "dxe_weidian2017");
                }
                Intent intent = new Intent();
                if(!TextUtils.isEmpty(mobile)) {
                    intent.putExtra("mobile", mobile);
                }
                intent.putExtra("md5Verify", md5Verify);
                intent.setClass(VerifyCodeActivity.this,ResetSubmitActiity.class);
                startActivity(intent);
                // Closing here keeps the back button from returning to the code entry screen.
                finish();
                break;
            // 注册
            case 1:
                try {
                    if (HttpUtil.isNetOK()) {
                        // phone_number shows the masked form of mobile, for example 13812345678 as
                        // 138****5678. If the field still equals that mask the real number is
                        // kept; otherwise the typed text becomes the number to register.
                        String pm = convertPhone(mobile);
                        if (!pm.equals(phone_number.getText().toString().trim())) {
                            mobile = phone_number.getText().toString().trim();
                        }
                        password = pwdEt.getText().toString();
                        // 验证码
                        String vv = viricodeEt.getText().toString();
                        if (!TextUtils.isEmpty(vv))
                        {
                            md5Verify = MD5Utils.toMD5(vv + "dxe_weidian2017");
                        }
                        // HttpUtil.replace fills @1 to @6 in order: phone, DES-encrypted password,
                        // the "name" extra, hashed code, "android" and the app version name.
                        String req = HttpUtil.replace("[{\"dynamicURI\":\"/register\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"userName\":\"@3\",\"identifyingCode\":\"@4\",\"appType\":\"@5\",\"version\":\"@6\"},\"dynamicDataNodeName\":\"register\"}]", mobile,
                            SimpleDesUtil.encrypt(password), getIntent().getStringExtra("name"),md5Verify,"android","" + MainApplication.getIns().getVersionName());
                        UmsAgent.getInstance().onEvent("registerBegin");
                        HttpRequestClient.postMyServer(VerifyCodeActivity.this, req,
                                new RegisterResolver(registerHandler, VerifyCodeActivity.this));
                    } else {
                        tip(R.string.net_error);
                    }
                } catch (Exception e) {
                    // Any exception while building or posting the request ends in the same generic
                    // failure tip.
                    e.printStackTrace();
                    tip("注册失败");
                }
                break;
        }
    }

    @Override
    public void doTitleBtnEvent(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and initEvent both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_code_config);
        initView();
        initData();
        initEvent();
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
        findViewById(R.id.security_code_ll).setOnClickListener(this);
        titleWidget.setTitleButtonEvents(this);
        yz_bt.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void initData() {
        updateSecurityCode();
        if (getIntent() != null) {
            // A missing extra yields -1, which falls into the default branch and closes the
            // screen.
            type = getIntent().getIntExtra("type", -1);
            switch (type) {
                case 0:
                    next.setText("下一步");
                    break;
                case 1:
                    next.setText("确定");
                    break;
                default:
                    tip("抱歉，缺少参数！");
                    finish();
                    return;
            }
            mobile = getIntent().getStringExtra("mobile");
            // Numbers shorter than 11 characters are rejected before any masking or formatting
            // runs.
            if (TextUtils.isEmpty(mobile) || mobile.length() < 11)
            {
                tip("手机号不能为空！");
                finish();
                return;
            }
            mobile_txt.setText(getMobile(mobile));
            // 注册页填写的密码
            pwdEt.setText(getIntent().getStringExtra("password"));
            if (!TextUtils.isEmpty(mobile)
                    && mobile.length() > 6)
                phone_number.setText(convertPhone(mobile));
            // Builds colored description text with inline font tags, gray around a blue word.
            desc_txt.setText(Html.fromHtml("<font color=\"#999999\">"+"我们已发送了" +"</font>"+"<font color=\"#3f9ed8\">"+"验证码"+"</font>"+"<font color=\"#999999\">"+"到您的手机"+"</font>"));
        } else {
            tip("抱歉，缺少参数！");
            finish();
        }

    }

    /**
     * Replaces characters at indexes 3 to 6 with '*' and keeps all others. Input that is empty,
     * null or no longer than 6 characters gives an empty string.
     */
    private String convertPhone(String m) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(m)
                && m.length() > 6) {
            for (int i = 0; i < m.length(); i++) {
                char temp = m.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(temp);
                }
            }
        }
        return sb.toString();
    }

    private void initView() {
        titleWidget = (TitleWidget) findViewById(R.id.rein_pwd_tw);
        securityCodeIV = (ImageView) findViewById(R.id.security_code_iv);
        securityCodeEt = (AutoCompleteTextView) findViewById(R.id.security_code_et);
        viricodeEt = (AutoCompleteTextView) findViewById(R.id.viricode_et);
        pwdEt = (AutoCompleteTextView) findViewById(R.id.pwd_et);
        next = (Button) findViewById(R.id.next);
        yz_bt = (Button) findViewById(R.id.yz_bt);
        desc_txt = (TextView) findViewById(R.id.desc_txt);
        mobile_txt = (TextView) findViewById(R.id.mobile_txt);
        phone_number = (AutoCompleteTextView) findViewById(R.id.phone_number);
    }

    /**
     * Draws a new captcha, records its text, and clears the input so an old entry is not checked
     * against the new code.
     */
    private void updateSecurityCode() {
        securityCodeIV.setImageBitmap(SecurityCode.getInstance().createBitmap());
        securityCode = SecurityCode.getInstance().getCode();
        securityCodeEt.setText("");
    }

    /**
     * Adds a space after indexes 2 and 6 and prefixes the country code, so "13812345678" becomes
     * "+86 138 1234 5678".
     */
    private String getMobile(String mobileStr) {
        char[] mobile = mobileStr.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mobile.length; i++) {
            if (i == 2 || i == 6) {
                sb.append(mobile[i] + " ");
            } else {
                sb.append(mobile[i]);
            }
        }
        String content = "+86 " + sb.toString();
        return content;
    }

    private void sendSmsCodeReq(String m) {
        //请求参数
        String req = HttpUtil.replace("[{\"dynamicURI\":\"/getCodeByPhone\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"getCodeByPhone\"}]", m,
                ""+MainApplication.getIns().getVersionName());
        UmsAgent.getInstance().onEvent("sendVerCodeBegin");
        // The response reaches mHandler, which stores the SMS result or shows a network error tip.
        HttpRequestClient.postMyServer(this,req, new SmsCodeResolver(mHandler));
    }

    /**
     * Picks the target number the same way as registration: the real mobile if the field still
     * shows its mask, otherwise the typed text. Checks length and then the captcha before sending.
     */
    private void dealVerCode() {
        String m;
        String pm = convertPhone(mobile);
        if (pm.equals(phone_number.getText().toString().trim())) {
            m = mobile;
        } else {
            m = phone_number.getText().toString().trim();
        }
        if (TextUtils.isEmpty(m)) {
            tip(R.string.mobile_empty);
        } else if (m.length() < 11) {
            tip(R.string.mobile_short);
        } else {
            String securityCodeStr = securityCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(securityCodeStr)) {
                tip("亲,输入图形验证码不能为空.");
            } else if (!securityCodeStr.equalsIgnoreCase(securityCode)) {
                tip("亲,输入的图形验证码不正确.");
            } else {
                if (!TextUtils.isEmpty(m))
                    sendSmsCodeReq(m);
                // Cancelling any running countdown first keeps two timers from writing to the same
                // button.
                stopTimer();
                // Counts down from 60 seconds in 1-second ticks. Integer division shows 42500 ms
                // as "42s", and the button stays disabled until onFinish enables it again.
                timer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        yz_bt.setText(millisUntilFinished / 1000 + "s");
                        yz_bt.setTextColor(Color.parseColor("#999999"));
                        yz_bt.setBackgroundResource(R.drawable.verfi_bt_disable);
                        yz_bt.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        yz_bt.setText("重新获取");
                        yz_bt.setBackgroundResource(R.drawable.verfi_bt_normal);
                        yz_bt.setTextColor(Color.parseColor("#ff5a2b"));
                        yz_bt.setEnabled(true);
                    }
                }.start();
            }
        }

    }

    /**
     * Stops the countdown so no further ticks update the button after the screen is destroyed,
     * then puts the button back in its enabled state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        yz_bt.setText("重发验证码");
        yz_bt.setBackgroundResource(R.drawable.verfi_bt_normal);
        yz_bt.setTextColor(Color.parseColor("#ffffff"));
        yz_bt.setEnabled(true);
    }

    /**
     * The null check lets this be called when no countdown exists, and clearing the field marks
     * that none is running.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
