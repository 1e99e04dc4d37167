/*
 * Turns the version-check reply into a VersionUpdate and posts it to the caller's Handler, so the
 * result reaches the caller on that Handler's thread. Replies with retCode "0" or "-1" both post
 * VERSION_UPDATE_SUC, and the bean's update flag tells them apart. Any other reply, or no reply
 * object at all, posts VERSION_UPDATE_FAIL. Transport failures are posted only when isHint was
 * set, so the two constructors without it report such failures silently.
 */
package com.norbelia.weishang.http.parser.versionupdate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norbelia.weishang.bean.VersionUpdate;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.util.JsonUtils;
import com.norbelia.weishang.util.MyLog;

import org.json.JSONObject;

public class VersionUpdateResolver extends HttpJsonResolver<JSONObject> {

	public static final int VERSION_UPDATE_SUC = 1002;
	public static final int VERSION_UPDATE_FAIL = 1003;
	/**
	 * False unless passed in; read only by onResponseFailed.
	 */
	private boolean isHint;
	
	public VersionUpdateResolver(Handler handler) {
		super(handler);
	}
	
	public VersionUpdateResolver(Handler handler,Context mContext) {
		super(handler,mContext);
	}
	
	public VersionUpdateResolver(Handler handler,boolean isHint) {
		super(handler);
		this.isHint = isHint;
	}
	
	public VersionUpdateResolver(Handler handler,Context mContext,boolean isHint) {
		super(handler,mContext);
		this.isHint = isHint;
	}

	@Override
	public void onResponseSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			MyLog.d(tag, "jsonObject =" + jsonObject);
			String retCode = JsonUtils.getString(jsonObject, "retCode");
			String msg = JsonUtils.getString(jsonObject, "msg");
			// Code "0" means an update is offered: update is true and the description comes from
			// versionDesc. Fields that are absent or empty stay unset, and a missing retObj still
			// posts a bean with only the flag set.
			if ("0".equals(retCode)) {
				VersionUpdate versionUpdate = new VersionUpdate();
				versionUpdate.setUpdate(true);
				JSONObject json = JsonUtils.getJSONObject(jsonObject, "retObj");
				if(json != null){
					String updateTime = JsonUtils.getString(json, "appVersion");
					if (!TextUtils.isEmpty(updateTime)) {
						versionUpdate.setAppVersion(updateTime);
					}
					String downLoadUrl = JsonUtils.getString(json, "appFileUrl");
					if (!TextUtils.isEmpty(downLoadUrl)) {
						versionUpdate.setAppFileUrl(downLoadUrl);
					}
					String description = JsonUtils.getString(json, "versionDesc");
					if (!TextUtils.isEmpty(description)) {
						versionUpdate.setDesc(description);
					}
				}
				handler.sendMessage(handler.obtainMessage(VERSION_UPDATE_SUC, versionUpdate));
			}else if("-1".equals(retCode)){
				VersionUpdate versionUpdate = new VersionUpdate();
				versionUpdate.setUpdate(false);
				JSONObject json = JsonUtils.getJSONObject(jsonObject, "retObj");
				if(json != null){
					String updateTime = JsonUtils.getString(json, "appVersion");
					if (!TextUtils.isEmpty(updateTime)) {
						versionUpdate.setAppVersion(updateTime);
					}
					String downLoadUrl = JsonUtils.getString(json, "appFileUrl");
					if (!TextUtils.isEmpty(downLoadUrl)) {
						versionUpdate.setAppFileUrl(downLoadUrl);
					}
					String description = JsonUtils.getString(json, "desc");
					if (!TextUtils.isEmpty(description)) {
						versionUpdate.setDesc(description);
					}
				}
				handler.sendMessage(handler.obtainMessage(VERSION_UPDATE_SUC, versionUpdate));
			}else if(!TextUtils.isEmpty(msg)){
				handler.sendMessage(handler.obtainMessage(VERSION_UPDATE_FAIL, msg));
			}else{
				handler.sendEmptyMessage(VERSION_UPDATE_FAIL);
			}
		}else{
			handler.sendEmptyMessage(VERSION_UPDATE_FAIL);
		}
	}
	
	@Override
	public void onResponseFailed(int statusCode, String responseString,
			Throwable errThrowable) {
		// Posts the raw response text when there is one and otherwise a message with no object, in
		// both cases only when isHint is true.
		if(!TextUtils.isEmpty(responseString)){
			if(isHint){
				handler.sendMessage(handler.obtainMessage(VERSION_UPDATE_FAIL, responseString));
			}
		}else{
			if(isHint){
				handler.sendMessage(handler.obtainMessage(VERSION_UPDATE_FAIL));
			}
		}
	}
}
