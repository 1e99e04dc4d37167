/*
 * Stand-in for the Getui push SDK's PushManager (no registry serves the SDK, and its push server
 * can't be had here): it logs the start and sends nothing.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.d("GetuiStandIn", "initialize " + context.getPackageName());
	}
}
