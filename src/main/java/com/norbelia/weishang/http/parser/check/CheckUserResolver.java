/*
 * Reports a user-check reply to the handler as CHECK_USER_SUC or CHECK_USER_FAIL, and also closes
 * the loading dialog when the request is cancelled.
 */
package com.norbelia.weishang.http.parser.check;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * 检测用户的解析
 * 
 */
public class CheckUserResolver extends HttpJsonResolver<JSONObject> {

	public final static int CHECK_USER_FAIL = 125;
	public final static int CHECK_USER_SUC = 250;

	@Override
	public void onCancel() {
		// Cancellation closes the loading dialog as well.
		super.onCancel();
		DialogUtil.dismiss(httpDialog);
	}
	
	public CheckUserResolver(Handler handler) {
		super(handler);
	}

	public CheckUserResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString, java.lang.Throwable errThrowable) {
		if (!TextUtils.isEmpty(responseString)) {
			handler.sendMessage(handler.obtainMessage(NET_ERR, responseString));
		} else {
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		}
	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			// 判断后台返回数据code情况
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");

			// A retCode of "0" is success. Otherwise a non-empty msg is sent as Message.obj; for
			// example, retCode "3" with msg "no user" posts CHECK_USER_FAIL carrying that text.
			if ("0".equals(retCode)) {
				handler.sendEmptyMessage(CHECK_USER_SUC);
				return;
			} else {
				if (!TextUtils.isEmpty(msg)) {
					handler.sendMessage(handler.obtainMessage(CHECK_USER_FAIL, msg));
					return;
				}
			}
		}
		// This is reached for a null reply or a failure without msg, and CHECK_USER_FAIL then
		// carries no obj.
		handler.sendEmptyMessage(CHECK_USER_FAIL);
	}

}
