/*
 * Handles the reply to a request for the server's wap address: when retCode is "0" and retObj
 * holds a non-empty string, that string replaces the shared MainApplication.severWapUrl, while
 * every other reply and every failed request leaves the current value as it was.
 */
package com.norbelia.weishang.http.parser.url;

import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

public class GetUrlResolver extends HttpJsonResolver<JSONObject> {

	public static final String tag = GetUrlResolver.class.getSimpleName();

	public GetUrlResolver(Handler handler) {
		super(handler);
	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			if ("0".equals(retCode)) {
				String url = JsonUtils.getString(jsonObject, "retObj");
				if(!TextUtils.isEmpty(url)){
					MainApplication.severWapUrl = url;
				}
			}
		}
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
	}
}
