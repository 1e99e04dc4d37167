/*
 * Stand-in for the UMS analytics SDK's UmsAgent (no registry serves the SDK, and its analytics
 * server can't be had here): it logs each call and sends nothing.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {

	private static final String TAG = "UmsStandIn";
	private static final UmsAgent INSTANCE = new UmsAgent();

	public static UmsAgent getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String url) {
		Log.d(TAG, "init " + context.getPackageName() + " (nothing is sent to " + url + ")");
	}

	public void setDebugEnabled(boolean debug) {
		Log.d(TAG, "setDebugEnabled " + debug);
	}

	public void onEvent(String event) {
		Log.d(TAG, "onEvent " + event);
	}

	public void bindUserIdentifier(String id) {
		Log.d(TAG, "bindUserIdentifier " + id);
	}

	public void postWebPage(String url) {
		Log.d(TAG, "postWebPage " + url);
	}
}
