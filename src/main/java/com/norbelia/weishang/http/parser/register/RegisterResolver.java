/*
 * Maps a registration reply to handler messages. A retCode of "0" sends REGISTER_SUC with no obj.
 * Any other reply, or a null one, sends REGISTER_FAIL, with msg as obj only when msg is non-empty,
 * and transport failures send NET_ERR.
 */
package com.norbelia.weishang.http.parser.register;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * 注册时使用
 */
public class RegisterResolver extends HttpJsonResolver<JSONObject> {
	public static final String tag = RegisterResolver.class.getSimpleName();
	public static final int REGISTER_SUC = 10007;
	public static final int REGISTER_FAIL = 10008;

	/**
	 * The only constructor takes a Context, which the base class receives.
	 */
	public RegisterResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		// An empty body still reports NET_ERR, just without obj, so the handler hears of every
		// transport failure.
		if (!TextUtils.isEmpty(responseString)) {
			handler.sendMessage(handler.obtainMessage(
					NET_ERR, responseString));
		} else {
			handler.sendMessage(handler
					.obtainMessage(NET_ERR));
		}

	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");
			// A null retCode fails this equals test and so counts as failure. For example, retCode
			// "1" with msg "taken" sends REGISTER_FAIL with obj "taken".
			if ("0".equals(retCode)) {
				handler.sendEmptyMessage(REGISTER_SUC);
				return;
			} else {
				if (!TextUtils.isEmpty(msg)) {
					handler.sendMessage(handler.obtainMessage(REGISTER_FAIL,
							msg));
					return;
				}
			}
		}
		handler.sendEmptyMessage(REGISTER_FAIL);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// The base class's cancel runs first, then the inherited httpDialog is closed.
		DialogUtil.dismiss(httpDialog);
	}
}
