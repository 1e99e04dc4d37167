package com.norbelia.weishang.http.parser.mail;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports through the same what codes, 10009 and 10010, as ForgetPwdResolver.
 */
public class MailBoxResolver extends HttpJsonResolver<JSONObject>{

	public MailBoxResolver(Handler mHandler) {
		super(mHandler);
	}
	public MailBoxResolver(Handler mHandler,Context mContext) {
		super(mHandler,mContext);
	}
	public static final int MAIL_BOX_SUC = 10009;
	public static final int MAIL_BOX_FAIL = 10010;
	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		// Transport failures use NET_ERR, as the other resolvers do, with the body as obj only when
		// it is non-empty.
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
		// The map is built before the null check but is sent only on success, carrying retCode,
		// msg and retObj as the message obj.
		HashMap<String, String> map = new HashMap<String, String>();

		if(jsonObject!=null){
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String retObj = JsonUtils.getString(jsonObject, "retObj");
			String msg = JsonUtils.getString(jsonObject, "msg");
			map.put("retCode", retCode);
			map.put("msg",msg);
			map.put("retObj",retObj);
			if("0".equals(retCode)){
				handler.sendMessage(handler.obtainMessage(MAIL_BOX_SUC, map));
				return;
			}else{
				// A failure with a non-empty msg sends that text. Otherwise the line below sends
				// MAIL_BOX_FAIL with no obj.
				if(!TextUtils.isEmpty(msg)){
					handler.sendMessage(handler.obtainMessage(MAIL_BOX_FAIL, msg));
					return;
				}
			}
		}
		handler.sendEmptyMessage(MAIL_BOX_FAIL);
	}
	@Override
	public void onCancel() {
		super.onCancel();
		DialogUtil.dismiss(httpDialog);
	}
}
