/*
 * Base for plain-text response handlers. It posts NET_ERR when the network is down and otherwise
 * hands failures to onResponseFailed. It shows no dialog and has no finishing-Activity check.
 */
package com.norbelia.weishang.http.parser;

import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;
import com.norbelia.weishang.http.HttpUtil;

import org.apache.http.Header;

public abstract class HttpTextResolver extends TextHttpResponseHandler{

	protected Handler handler;
	
	/**
	 * These values match HttpJsonResolver's codes, so one handler can read messages from both
	 * bases.
	 */
	public final static int NET_ERR = 88888;
	public final static int NET_TIME_OUT = 99999;
	
	public HttpTextResolver(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if(!HttpUtil.isNetOK()){
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		} else {
			onResponseFailed(statusCode, responseString, throwable);
		}
	}
	
	
	public abstract void onResponseFailed(int statusCode, String responseString, java.lang.Throwable errThrowable);
	
}
