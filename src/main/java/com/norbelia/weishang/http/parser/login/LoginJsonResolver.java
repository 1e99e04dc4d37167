/*
 * Turns the login reply into messages for the handler passed at construction. A retCode of "0"
 * sends LOGIN_JSON_VALUE with a map as obj, any other reply sends LOGIN_ERROR_CODE, and transport
 * failures send NET_ERR. The handler, NET_ERR and httpDialog are inherited from HttpJsonResolver.
 */
package com.norbelia.weishang.http.parser.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录时使用
 * 
 */
public class LoginJsonResolver extends HttpJsonResolver<JSONObject> {
	public static final String tag = LoginJsonResolver.class.getSimpleName();
	public static final int LOGIN_JSON_VALUE = 10005;
	public static final int LOGIN_ERROR_CODE = 10006;

	public LoginJsonResolver(Handler handler) {
		super(handler);
	}

	public LoginJsonResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		// Transport failures report NET_ERR. The body
		// goes along as obj only when it is non-empty.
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
			// The map holds only retObj and retCode. The handler never gets msg on success, only
			// on the failure path below.
			HashMap<String, String> map = new HashMap<String, String>();
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String retObj = JsonUtils.getString(jsonObject, "retObj");
			String msg = JsonUtils.getString(jsonObject, "msg");
			map.put("retObj", retObj);
			map.put("retCode", retCode);
			if ("0".equals(retCode)) {
				handler.sendMessage(handler.obtainMessage(LOGIN_JSON_VALUE,
						map));
				return;
			} else {
				// For example, {"retCode":"3","msg":""} skips this branch and falls through to the
				// LOGIN_ERROR_CODE with no obj at the end, the same message a null jsonObject
				// gets.
				if (!TextUtils.isEmpty(msg)) {
					//!!!显示错误码提示
					handler.sendMessage(handler.obtainMessage(LOGIN_ERROR_CODE,
							msg));
					return;
				}
			}

		}
		handler.sendEmptyMessage(LOGIN_ERROR_CODE);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// After the base class's own cancel handling, this also closes the inherited httpDialog.
		DialogUtil.dismiss(httpDialog);
	}
}
