/*
 * Base for the async HTTP client's JSON response handlers. It shows a loading dialog while a
 * request runs, drops results that arrive after the owning Activity has begun finishing, and turns
 * each outcome into a Handler message or a subclass callback. A dialog appears in onStart only
 * when a Context was given, and onFinish dismisses it. Failures are sorted in order: no network
 * gives NET_ERR, a null error body gives NET_TIME_OUT, and anything else goes to onResponseFailed.
 * Each onSuccess overload casts its body to T for onResponseSuccess, so T must match the body type
 * the server sends.
 */
package com.norbelia.weishang.http.parser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.MyLog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpJsonResolver<T> extends JsonHttpResponseHandler {

	protected Handler handler;

	/**
	 * A value of -1 means no custom text, and onStart then uses the default loading dialog.
	 */
	private int dialogTxtId = -1;
	/**
	 * This is created in onStart and stays null when no Context was supplied.
	 */
	protected Dialog httpDialog;
	private Context mContext;
	private HttpDialogBackListener httpDialogBackListener;
	
	/**
	 * These Message.what codes are shared by every subclass, and receivers compare Message.what
	 * against them.
	 */
	public final static int NET_ERR = 88888;
	public final static int NET_TIME_OUT = 99999;
	
	public static final String tag = HttpJsonResolver.class.getSimpleName();

	/**
	 * Without a Context, no dialog is shown and the finishing-Activity checks never apply.
	 */
	public HttpJsonResolver(Handler handler) {
		this.handler = handler;
	}

	public HttpJsonResolver(Handler handler, Context mContext) {
		this.mContext = mContext;
		this.handler = handler;
	}

	/**
	 * 监听对话框返回按钮
	 */
	public void setHttpDialogBackListener(HttpDialogBackListener httpDialogBackListener) {
		this.httpDialogBackListener = httpDialogBackListener;
	}

	/**
	 * Call this before the request starts, since onStart reads the id once to choose the dialog
	 * text.
	 */
	public void setDialogTxt(int val) {
		this.dialogTxtId = val;
	}

	public abstract void onResponseSuccess(T t);

	public abstract void onResponseFailed(int statusCode, String responseString, java.lang.Throwable errThrowable);

	/**
	 * Lets a caller intercept keys on the loading dialog; returning true consumes the key event.
	 */
	public interface HttpDialogBackListener {
		boolean onHttpDialogBackKey(DialogInterface dialog, int keyCode, KeyEvent event);
	}

	@Override
	public void onStart() {
		super.onStart();

		setDialogTxt(dialogTxtId);
		if (mContext != null) {
			if (dialogTxtId == -1) {
				httpDialog = DialogUtil.showLoadingDialog(mContext);
			} else {

				httpDialog = DialogUtil.showLoadingDialog(mContext, dialogTxtId);
			}

			if (httpDialog != null) {
				httpDialog.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// With no listener, returning false leaves the dialog's default key
						// handling in place.
						if (httpDialogBackListener != null) {
							return httpDialogBackListener.onHttpDialogBackKey(dialog, keyCode, event);
						} else {
							return false;
						}
					}
				});
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		DialogUtil.dismiss(httpDialog);
	};

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Results for an Activity that is finishing are dropped silently, and no message reaches
		// the handler.
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onFailure(statusCode, headers, responseString, throwable);
		
		// Order matters: a lost connection reports NET_ERR even if a body arrived. When online, a
		// null body yields NET_TIME_OUT, while a body such as "busy" yields
		// onResponseFailed(status, "busy", throwable).
		if(!HttpUtil.isNetOK()){
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		} else if (responseString == null) {
			handler.sendMessage(handler.obtainMessage(NET_TIME_OUT));
		} else {
			onResponseFailed(statusCode, responseString, throwable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(!HttpUtil.isNetOK()){
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		} else if (errorResponse == null) {
			handler.sendMessage(handler.obtainMessage(NET_TIME_OUT));
		} else {
			// The JSON error body is not passed on, so subclasses receive null text; the shown
			// ones then post a bare NET_ERR.
			onResponseFailed(statusCode, null, throwable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(!HttpUtil.isNetOK()){
			handler.sendMessage(handler.obtainMessage(NET_ERR));
		} else if (errorResponse == null) {
			handler.sendMessage(handler.obtainMessage(NET_TIME_OUT));
		} else {
			// As with the array overload, the JSON object error body is replaced by null text.
			onResponseFailed(statusCode, null, throwable);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onSuccess(statusCode, headers, response);
		MyLog.d("sinner", "response =" + response);
		onResponseSuccess((T) response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onSuccess(statusCode, headers, response);
		MyLog.d("sinner", "response =" + response);
		onResponseSuccess((T) response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if(mContext instanceof Activity){
			Activity activity = (Activity) mContext;
			if(activity.isFinishing()){
				return;
			}
		}
		super.onSuccess(statusCode, headers, responseString);
		MyLog.d("sinner", "response =" + responseString);
		onResponseSuccess((T) responseString);
	}

}
