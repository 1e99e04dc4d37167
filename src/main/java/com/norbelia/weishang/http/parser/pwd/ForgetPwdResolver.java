/*
 * Maps a JSON reply to handler messages as the class comment lists. The two-argument constructor
 * also hands a Context to the base class, and onCancel closes the inherited httpDialog.
 */
package com.norbelia.weishang.http.parser.pwd;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * On retCode "0" the handler gets FORGET_PWD_SUC with no obj. Otherwise it gets FORGET_PWD_FAIL,
 * with msg as obj when msg is non-empty. Transport failures arrive as NET_ERR.
 */
public class ForgetPwdResolver extends HttpJsonResolver<JSONObject>{

	public ForgetPwdResolver(Handler mHandler) {
		super(mHandler);
	}
	public ForgetPwdResolver(Handler mHandler,Context mContext) {
		super(mHandler,mContext);
	}
	/**
	 * These values equal PwdModifyResolver's and MailBoxResolver's codes, so a handler shared by
	 * them cannot tell the replies apart by what alone.
	 */
	public static final int FORGET_PWD_SUC = 10009;
	public static final int FORGET_PWD_FAIL = 10010;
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
			// The test is "0".equals(retCode), so a missing or null retCode counts as failure. For
			// example, retCode "5" with msg "expired" sends FORGET_PWD_FAIL with obj "expired".
			if("0".equals(retCode)){
				handler.sendEmptyMessage(FORGET_PWD_SUC);
				return;
			}else{
				if(!TextUtils.isEmpty(msg)){
					handler.sendMessage(handler.obtainMessage(FORGET_PWD_FAIL, msg));
					return;
				}
			}
		}
		handler.sendEmptyMessage(FORGET_PWD_FAIL);
	}
	@Override
	public void onCancel() {
		super.onCancel();
		// The dialog is closed after the base class's own cancel handling runs.
		DialogUtil.dismiss(httpDialog);
	}
}
