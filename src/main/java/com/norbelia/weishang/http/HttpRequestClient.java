/*
 * Wraps one shared AsyncHttpClient that a static block configures once: no Expect-continue, no
 * retries, a 30-second timeout, a fixed user agent and a cookie store that persists across
 * restarts. post and get put the request text into a single jsonParam field. postMyServer always
 * targets the service URL from Constant, and getMyServer fetches any URL with an empty jsonParam.
 * Cookies set by the server are replayed on later calls until clearAllCookie is called.
 */
package com.norbelia.weishang.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.constants.Constant;
import com.norbelia.weishang.util.MyLog;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestClient {
	public static final String tag = HttpRequestClient.class.getSimpleName();
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static PersistentCookieStore cookieStore;
	
	static {
		// Turns off the Expect: 100-continue handshake, so POST bodies are sent without first
		// waiting for the server to accept them.
		HttpProtocolParams.setUseExpectContinue(client.getHttpClient().getParams(), false);
		// Zero retries and a 30000 ms timeout, so a failing request is reported once rather than
		// repeated.
		client.setMaxRetriesAndTimeout(0, 30000);
		client.addHeader("user-agent", "_dianxiaoer_httpclient");
		/**
		 * 内存保存cookie:
		 * BasicCookieStore
		 * 
		 * 文件:
		 * PersistentCookieStore
		 * */
		cookieStore = new PersistentCookieStore(MainApplication.getIns());
		// The store is built from MainApplication.getIns() when this class first loads, so nothing
		// may touch this class before the application instance exists.
		client.setCookieStore(cookieStore);
	}

	/** 获取cookie集合    */
	public static List<Cookie> getCookies() {
		return cookieStore.getCookies();
	}
	/** 清空cookie */
	public static void clearAllCookie() {
		cookieStore.clear();
	}

	/**
	 * 根据POST方式向服务端请求数据
	 * @param context
	 *            上下文
	 * @param url
	 *            调用的服务端的URL
	 * @param reqParam
	 *            请求报文，不能为空.
	 * @param responseHandler
	 *            接收返回结果，不能为空.
	 * @return 发起此次服务请求的RequestHandle对象, URL为空时返回null.
	 */
	private static RequestHandle post(Context context, final String url,
			final String reqParam,
			final AsyncHttpResponseHandler responseHandler) {
		// A null or blank URL sends nothing and returns null, so callers must check the handle
		// before using it.
		if (url != null && !"".equals(url.trim())) {
			RequestParams params = new RequestParams();
			params.put("jsonParam", reqParam);

			RequestHandle call = client.post(context, url, params,
					responseHandler);

			return call;
		} else {
			return null;
		}
	}

	/** 请求我们自己的服务器  */
	public static RequestHandle postMyServer(Context context, final String reqParam,
			final AsyncHttpResponseHandler responseHandler) {
		MyLog.d(tag, "postMyServer request sent");
		return post(context, Constant.UrlTool.WY_SERVICE_URL, reqParam, responseHandler);
	}
	
	private static RequestHandle get(Context context, final String url,
			final String reqParam,
			final AsyncHttpResponseHandler responseHandler) {
		if (url != null && !"".equals(url.trim())) {
			RequestParams params = new RequestParams();
			params.put("jsonParam", reqParam);

			RequestHandle call = client.get(context, url, params,
					responseHandler);

			return call;
		} else {
			return null;
		}
	}
	/** 请求指定URL的服务器  */
	public static RequestHandle getMyServer(Context context, final String url,
			final AsyncHttpResponseHandler responseHandler) {
		// Passes an empty string, so the request still carries a jsonParam parameter, with no
		// value.
		return get(context, url, "", responseHandler);
	}
}
