/*
 * Turns a banner JSON reply into a HashMap and posts it to the handler as a BANNER_SUCCESS
 * message. Failures that carry a body become NET_ERR messages with that text as the message
 * object.
 */
package com.norbelia.weishang.http.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norbelia.weishang.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Banner 信息解析
 * 
 */
public class BannerResolver extends HttpJsonResolver<JSONObject> {

	/**
	 * This is the Message.what code for a parsed banner; the map travels in Message.obj.
	 */
	public final static int BANNER_SUCCESS = 10205;

	public BannerResolver(Handler handler) {
		super(handler);
	}

	public BannerResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onResponseFailed(int statusCode, String responseString, java.lang.Throwable errThrowable) {
		// The server text is attached as Message.obj only when it is non-empty, so receivers must
		// allow obj to be null.
		if (!TextUtils.isEmpty(responseString)) {
			handler.sendMessage(handler.obtainMessage(NET_ERR, responseString));
		} else {
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		}
	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			HashMap<String, Object> bannerResultMap = new HashMap<String, Object>();

			// 判断后台返回数据code情况
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			JsonUtils.getString(jsonObject, "msg");

			// Only retCode "0" produces a message; any other code, or a null reply, sends nothing
			// to the handler.
			if ("0".equals(retCode)) {
				JSONObject resultJson = JsonUtils.getJSONObject(jsonObject, "retObj");
				Log.i("xsy", resultJson  + "==========");

				String id = JsonUtils.getString(resultJson, "id");
				String show = JsonUtils.getString(resultJson, "show");
				String linkUrl = JsonUtils.getString(resultJson, "linkUrl");
				String smallPic = JsonUtils.getString(resultJson, "smallPic");
				
				// A show value of "0" keeps the banner fields. Any other value, including an empty
				// one, reduces the map to show alone: show "2" yields {show=1}.
				if(!TextUtils.isEmpty(show) && show.equals("0")){
					bannerResultMap.put("show", "0");
					bannerResultMap.put("id", id);
					bannerResultMap.put("linkUrl", linkUrl);
					bannerResultMap.put("smallPic", smallPic);
				}else {
					bannerResultMap.put("show", "1");
				}

				handler.sendMessage(handler.obtainMessage(BANNER_SUCCESS, bannerResultMap));
			}
		}

	}
}
