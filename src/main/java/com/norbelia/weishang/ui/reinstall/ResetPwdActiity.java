/*
 * Runs the first step of a password reset: the user proves control of a phone number with a
 * locally drawn image code and then an SMS code. dealVerCode requires the image code to match
 * before it asks the server for an SMS code and starts a 60-second countdown. jumpStep2 hashes the
 * typed SMS code with MD5, asks the server to check it, and on success mCheckCodeHandler opens
 * ResetSubmitActiity with the number and the hash. A BroadcastReceiver registered in onCreate and
 * removed in onDestroy listens on the TAG action and, on a finished reset, moves to LoginActivity
 * and closes this screen.
 */
package com.norbelia.weishang.ui.reinstall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.check.CheckUserResolver;
import com.norbelia.weishang.http.parser.sms.SmsCodeResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.MD5Utils;
import com.norbelia.weishang.util.MyLog;
import com.norbelia.weishang.util.SecurityCode;
import com.wbtech.ums.UmsAgent;

public class ResetPwdActiity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {
    /**
     * Used as the action of the IntentFilter in onCreate, so broadcasts sent with this action
     * reach resetReceiver.
     */
    public static String TAG = "DXE_ResetPwdActiity";

    private TitleWidget titleWidget;
    private AutoCompleteTextView mobile_et;
    private Dialog dialog;
    private Button next;
    private ImageButton delete1;
    private ImageView securityCodeIV;
    private AutoCompleteTextView securityCodeEt;
    private AutoCompleteTextView viricode_et;
    private Button verificationCode;

    private CountDownTimer timer;
    /**
     * Trimmed phone number, written by sendSmsCodeReq and jumpStep2 and read by mCheckCodeHandler
     * and resetReceiver.
     */
    private String mobileStr;
    /**
     * Expected image code, refreshed by updateSecurityCode and compared in dealVerCode.
     */
    private String securityCode;
    private String verify;
    /**
     * MD5 of the typed SMS code plus a fixed suffix; it is sent to checkUserCode and handed on to
     * ResetSubmitActiity.
     */
    private String md5Verify;

    /**
     * Handles the SMS code request result: on success it keeps msg.obj in verify, and on timeout
     * or network error it shows a tip and records sendVerCodeError.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SmsCodeResolver.SMS_CODE_SUCCESS:
                    verify = (String) msg.obj;
                    UmsAgent.getInstance().onEvent("sendVerCodeEnd");

                    break;

                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;

                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;


                default:
                    break;
            }
        }

    };
    private ProgressDialog mProgress;
    private Handler mCheckCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Called before any branch, so the progress dialog opened by jumpStep2 closes on every
            // outcome, including codes that fall to default.
            closeProgress();
            super.handleMessage(msg);
            switch (msg.what) {

                case HttpJsonResolver.NET_ERR:
                    tip(R.string.net_error);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;

                case CheckUserResolver.CHECK_USER_SUC:
                    Intent intent = new Intent();
                    // Both extras are added only when the number is non-empty; jumpStep2 rejects
                    // an empty number before sending, so normally both are passed.
                    if (!TextUtils.isEmpty(mobileStr)) {
                        intent.putExtra("mobile", mobileStr);
                        intent.putExtra("md5Verify", md5Verify);
                    }
                    intent.setClass(ResetPwdActiity.this, ResetSubmitActiity.class);
                    startActivity(intent);
                    break;

                case HttpJsonResolver.NET_TIME_OUT:
                    tip(R.string.net_time_out);
                    UmsAgent.getInstance().onEvent("sendVerCodeError");
                    break;
                case CheckUserResolver.CHECK_USER_FAIL:
                    // A failure without a String message shows nothing to the user.
                    if (msg.obj != null && msg.obj instanceof String) {
                        tip(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the number also hides the clear button itself.
            case R.id.delete1:
                delete1.setVisibility(View.GONE);
                mobile_et.setText("");
                break;
            // Tapping the image area draws a new code and empties the typed one.
            case R.id.security_code_ll:
                updateSecurityCode();
                break;
            case R.id.verification_code:
                //点击获取验证码
                dealVerCode();
                break;
            case R.id.next:
                jumpStep2();
                break;

            default:
                break;
        }

    }

    private void sendSmsCodeReq() {
        mobileStr = mobile_et.getText().toString().trim();
        if (TextUtils.isEmpty(mobileStr)) {
            tip(R.string.mobile_empty);
            return;
        } else if (mobileStr.length() < 11) {
            tip(R.string.mobile_short);
            return;
        }
        String req = HttpUtil.replace("[{\"dynamicURI\":\"/getCodeByPhone\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"getCodeByPhone\"}]",
                mobileStr, "" + MainApplication.getIns().getVersionName());
        UmsAgent.getInstance().onEvent("sendVerCodeBegin");
        HttpRequestClient.postMyServer(this, req, new SmsCodeResolver(mHandler));
    }

    @Override
    public void doTitleBtnEvent(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_pwd_new_step1);
        // The receiver is registered before the views are built and unregistered in onDestroy; the
        // two calls must stay paired, because unregistering a receiver that was never registered
        // throws.
        IntentFilter filter = new IntentFilter(TAG);
        registerReceiver(resetReceiver, filter);
        // initView must run first: initData draws the image code into securityCodeIV, and
        // initEvent attaches listeners to the views found there.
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
        titleWidget.setTitleButtonEvents(this);
        next.setOnClickListener(this);
        delete1.setOnClickListener(this);
        verificationCode.setOnClickListener(this);
        findViewById(R.id.security_code_ll).setOnClickListener(this);
    }

    private void initData() {
        if(getIntent() != null){
            String mobile = getIntent().getStringExtra("mobile");
            // Fills in the number but, unlike ReinstallPwdActivity, leaves the field editable.
            mobile_et.setText(mobile);
        }
        updateSecurityCode();
    }

    private void initView() {
        verificationCode = (Button) findViewById(R.id.verification_code);
        titleWidget = (TitleWidget) findViewById(R.id.rein_pwd_tw);
        mobile_et = (AutoCompleteTextView) findViewById(R.id.mobile_et);
        securityCodeIV = (ImageView) findViewById(R.id.security_code_iv);
        securityCodeEt = (AutoCompleteTextView) findViewById(R.id.security_code_et);
        viricode_et = (AutoCompleteTextView) findViewById(R.id.viricode_et);
        next = (Button) findViewById(R.id.next);
        delete1 = (ImageButton) findViewById(R.id.delete1);
    }

    private void updateSecurityCode() {
        // The code is read after the bitmap is made and kept for dealVerCode. The typed field is
        // cleared so an entry made for the old image cannot be checked against the new one.
        securityCodeIV.setImageBitmap(SecurityCode.getInstance().createBitmap());
        securityCode = SecurityCode.getInstance().getCode();
        securityCodeEt.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a dialog open, Back only dismisses it and consumes the event; otherwise the screen
        // finishes and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dialog != null){
                DialogUtil.dismiss(dialog);
                dialog = null;
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty SMS code only shows a tip. Otherwise the number is checked, a progress dialog opens
     * and the check request is posted; mCheckCodeHandler closes the dialog when the reply arrives.
     */
    private void jumpStep2() {
        String userVerify = viricode_et.getText().toString().trim();
        if (TextUtils.isEmpty(userVerify)) {
            tip("亲,短信验证码不能为空.");
        } else {
            mobileStr = mobile_et.getText().toString().trim();
            if (TextUtils.isEmpty(mobileStr)) {
                tip(R.string.mobile_empty);
                return;
            } else if (mobileStr.length() < 11) {
                tip(R.string.mobile_short);
                return;
            }
            showProgress();
            // Only the hash of the typed code plus a fixed suffix leaves this screen, and the same
            // value is later passed to ResetSubmitActiity.
            md5Verify = MD5Utils.toMD5(userVerify +  "<VERIFY_CODE_SALT>");

            //短信验证码MD5后的校验请求
            String req = HttpUtil.replace("[{\"dynamicURI\":\"/checkUserCode\",\"dynamicParameter\":{\"telephone\":\"@1\",\"identifyingCode\":\"@2\",\"version\":\"@3\"},\"dynamicDataNodeName\":\"checkUserCode\"}]",
                    mobileStr, md5Verify, "" + MainApplication.getIns().getVersionName());
            UmsAgent.getInstance().onEvent("checkUserCode");
            HttpRequestClient.postMyServer(this, req, new CheckUserResolver(mCheckCodeHandler));
        }
    }
    void showProgress() {
        // The dialog is cancelable, so Back can close it before the reply arrives.
        mProgress = showProgress(this, null, "正在加载...", false, true);
    }
    /**
     * The null check and clearing mProgress make repeated calls do nothing; an exception from
     * dismiss is printed and ignored.
     */
    public void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds, configures and shows the dialog in one call, and returns it so the caller can
     * dismiss it later.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Checks run in order: number present and at least 11 characters, image code typed, image code
     * equal to securityCode ignoring case, so "aB3x" matches "AB3X". The number is checked
     * untrimmed here, and sendSmsCodeReq checks the trimmed value again.
     */
    private void dealVerCode() {
        String userMobile = mobile_et.getText().toString();
        if (TextUtils.isEmpty(userMobile)) {
            tip(R.string.mobile_empty);
            return;
        } else if (userMobile.length() < 11) {
            tip(R.string.mobile_short);
            return;
        }
        String imageCode = securityCodeEt.getText().toString().trim();
        if(TextUtils.isEmpty(imageCode)){
            tip("亲,输入图形验证码不能为空.");
            return;
        }else if(!imageCode.equalsIgnoreCase(securityCode)){
            tip("亲,输入的图形验证码不正确.");
            return;
        }
        if (!TextUtils.isEmpty(userMobile)) {
            sendSmsCodeReq();
            // Any running countdown is cancelled first, so two timers never write to the button at
            // once.
            stopTimer();
            // Runs 60 seconds in 1-second ticks. Each tick shows the whole seconds left (30400 ms
            // gives "30s") in grey on the disabled background; onFinish restores the normal look
            // and re-enables the button.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    verificationCode.setText((millisUntilFinished / 1000) + "s");
                    verificationCode.setTextColor(Color.parseColor("#999999"));
                    verificationCode.setBackgroundResource(R.drawable.verfi_bt_disable);
                    verificationCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    verificationCode.setText("重新获取");
                    verificationCode.setBackgroundResource(R.drawable.verfi_bt_normal);
                    verificationCode.setTextColor(Color.parseColor("#ff5a2b"));
                    verificationCode.setEnabled(true);
                }
            }.start();

        }

    }

    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on type 1; a missing extra reads as 0 and is ignored. On type 1 it opens
            // LoginActivity with the stored number, finishes this screen and then shows the
            // success tip.
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                Intent loginIntent = new Intent(ResetPwdActiity.this, LoginActivity.class);
                MyLog.d("RegeistNewActivity", "userMobile =" + mobileStr);
                if (!TextUtils.isEmpty(mobileStr)) {
                    loginIntent.putExtra("mobile", mobileStr);
                }
                startActivity(loginIntent);
                finish();
                tip("重置密码成功！");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            DialogUtil.dismiss(dialog);
            dialog = null;
        }
        // This matches the registration in onCreate; the timer is stopped afterwards so no tick
        // reaches the button once the screen is gone.
        unregisterReceiver(resetReceiver);
        stopTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
