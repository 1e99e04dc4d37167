/*
 * Checks the reply to an SMS code request and posts SMS_CODE_SUCCESS with retObj, or
 * SMS_CODE_FAIL, to the handler. Transport failures post NET_ERR. Unlike the other resolvers, it
 * reads retCode as an integer and also requires a true success flag.
 */
package com.norbelia.weishang.http.parser.sms;

import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * There is no constructor that takes a Context and no onCancel override, so this class never
 * touches httpDialog.
 */
public class SmsCodeResolver extends HttpJsonResolver<JSONObject> {

    public SmsCodeResolver(Handler mHandler) {
        super(mHandler);
    }

    public static final int SMS_CODE_SUCCESS = 11116;
    public static final int SMS_CODE_FAIL = 5558;

    @Override
    public void onResponseFailed(int statusCode, String responseString, Throwable errThrowable) {
        if (!TextUtils.isEmpty(responseString)) {
            handler.sendMessage(handler
                    .obtainMessage(NET_ERR,
                            responseString));
        } else {
            handler.sendMessage(handler
                    .obtainMessage(NET_ERR));
        }

    }

    @Override
    public void onResponseSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            String msg = JsonUtils.getString(jsonObject, "msg");
            int errorCode = JsonUtils.getInteger(jsonObject, "retCode");
            boolean success = JsonUtils.getBoolean(jsonObject, "success");
            // Success needs all three tests. For example, retCode 0 with success true but an empty
            // msg still fails here, and it then ends at the SMS_CODE_FAIL with no obj below.
            if (!TextUtils.isEmpty(msg) && errorCode==0 && success) {
                String verify = JsonUtils.getString(jsonObject, "retObj");
                // The handler gets retObj as a String obj.
                handler.sendMessage(handler.obtainMessage(SMS_CODE_SUCCESS, verify));
                return;
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    // When retCode is nonzero or success is false, a non-empty msg goes as obj.
                    handler.sendMessage(handler.obtainMessage(SMS_CODE_FAIL, msg));
                    return;
                }
            }
        }
        handler.sendEmptyMessage(SMS_CODE_FAIL);
    }
}
