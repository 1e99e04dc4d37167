/*
 * Handles an install-record reply by only logging the parsed body. Failures post NET_ERR, with the
 * server text when there is any.
 */
package com.norbelia.weishang.http.parser.install;

import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.MyLog;

import org.json.JSONObject;

/**
 * 应用安装记录解析
 * 
 */
public class InstallRecordResolver extends HttpJsonResolver<JSONObject> {

	public static final String tag = InstallRecordResolver.class.getSimpleName();

	/**
	 * With only a Handler constructor, no Context reaches the base class, so no loading dialog is
	 * shown and the finishing-Activity check is skipped.
	 */
	public InstallRecordResolver(Handler handler) {
		super(handler);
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
	public void onResponseSuccess(JSONObject t) {
		MyLog.d(tag, "t =" + t);
	}
}
