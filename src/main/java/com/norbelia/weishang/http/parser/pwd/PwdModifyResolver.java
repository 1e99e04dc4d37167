/*
 * Maps a JSON reply to handler messages. A retCode of "0" sends PWD_MODIFY_SUC with no obj. Any
 * other reply sends PWD_MODIFY_FAIL, with msg as obj when msg is non-empty, and transport failures
 * send NET_ERR.
 */
package com.norbelia.weishang.http.parser.pwd;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

public class PwdModifyResolver extends HttpJsonResolver<JSONObject>{

	/**
	 * This is the only constructor, so a Context always reaches the base class.
	 */
	public PwdModifyResolver(Handler mHandler,Context mContext) {
		super(mHandler,mContext);
	}
	public static final int PWD_MODIFY_SUC = 10009;
	public static final int PWD_MODIFY_FAIL = 10010;
	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		if(!TextUtils.isEmpty(responseString)){
			handler.sendMessage(handler
					.obtainMessage(NET_ERR,
							responseString));
		}
		else{
			handler.sendMessage(handler
					.obtainMessage(NET_ERR));
		}
	}
	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if(jsonObject!=null){
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");
			// For example, {"retCode":"2"} with no msg skips both sends and ends at the
			// PWD_MODIFY_FAIL with no obj below.
			if("0".equals(retCode)){
				handler.sendEmptyMessage(PWD_MODIFY_SUC);
				return;
			}else{
				if(!TextUtils.isEmpty(msg)){
					handler.sendMessage(handler.obtainMessage(PWD_MODIFY_FAIL, msg));
					return;
				}
			}
		}
		handler.sendEmptyMessage(PWD_MODIFY_FAIL);
	}
	@Override
	public void onCancel() {
		super.onCancel();
		// Cancelling also closes the inherited httpDialog.
		DialogUtil.dismiss(httpDialog);
	}
}
