/*
 * Reports a feedback-submission reply to the handler as FEED_BACK_SUC or FEED_BACK_FAIL. Transport
 * failures become NET_ERR, and cancelling the request closes the loading dialog.
 */
package com.norbelia.weishang.http.parser.feedback;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.DialogUtil;
import com.norbelia.weishang.util.JsonUtils;

import org.json.JSONObject;

/**
 * 意见反馈解析
 */
public class FeedBackResolver extends HttpJsonResolver<JSONObject> {

	public static final String tag = FeedBackResolver.class.getSimpleName();

	/**
	 * Receivers tell the outcome apart by Message.what; the failure text, if any, is in obj.
	 */
	public final static int FEED_BACK_FAIL = 1001;
	public final static int FEED_BACK_SUC = 1000;

	public FeedBackResolver(Handler handler) {
		super(handler);
	}

	public FeedBackResolver(Handler handler, Context mContext) {
		super(handler, mContext);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		// Cancellation closes the loading dialog as well.
		DialogUtil.dismiss(httpDialog);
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
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {

			// 判断后台返回数据code情况
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");

			// A retCode of "0" is success; any other code posts FEED_BACK_FAIL with msg as obj
			// when msg is non-empty.
			if ("0".equals(retCode)) {
				handler.sendEmptyMessage(FEED_BACK_SUC);
				return;
			} else {
				if (!TextUtils.isEmpty(msg)) {
					handler.sendMessage(handler.obtainMessage(FEED_BACK_FAIL, msg));
					return;
				}
			}
		}
		// A null reply, or a failure with an empty msg, ends here as a FEED_BACK_FAIL with no obj.
		handler.sendEmptyMessage(FEED_BACK_FAIL);
	}

}
