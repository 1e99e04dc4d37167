/*
 * Reports a logout reply to the handler: a retCode of "0" sends LOGIN_OUT_SUC with no obj, and
 * every other outcome sends LOGIN_OUT_FAIL. Transport failures also come out as LOGIN_OUT_FAIL,
 * not NET_ERR, with the body as obj when it is non-empty.
 */
package com.norbelia.weishang.http.parser.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * 登出时使用
 * 
 */
public class LoginOutResolver extends HttpJsonResolver<JSONObject> {
	public static final String tag = LoginOutResolver.class.getSimpleName();
	public static final int LOGIN_OUT_SUC = 1004;
	public static final int LOGIN_OUT_FAIL = 1005;

	public LoginOutResolver(Handler handler) {
		super(handler);
	}

	public LoginOutResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		// A String obj on LOGIN_OUT_FAIL can be either a raw error body from here or a server msg
		// from onResponseSuccess. No obj can mean an empty body, a null reply or a failure without
		// msg.
		if (!TextUtils.isEmpty(responseString)) {
			handler.sendMessage(handler.obtainMessage(
					LOGIN_OUT_FAIL, responseString));
		} else {
			handler.sendMessage(handler
					.obtainMessage(LOGIN_OUT_FAIL));
		}

	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");
			if ("0".equals(retCode)) {
				handler.sendEmptyMessage(LOGIN_OUT_SUC);
				return;
			} else {
				if (!TextUtils.isEmpty(msg)) {
					handler.sendMessage(handler.obtainMessage(LOGIN_OUT_FAIL,
							msg));
					return;
				}
			}
		}
		handler.sendEmptyMessage(LOGIN_OUT_FAIL);
	}
}
