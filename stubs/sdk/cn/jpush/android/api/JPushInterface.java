/*
 * Stand-in for the JPush SDK's JPushInterface (no registry serves the SDK, and its push server
 * can't be had here). It keeps the alias and tags it is given and answers with code 0 on the main
 * thread; it sends nothing. Notifications are the push service's part: a test or run sends
 * jpush.MyReceiver its broadcast itself.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPushStandIn";
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
		Log.d(TAG, "alias " + alias + ", tags " + tags);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, newAlias, newTags);
			}
		});
	}
}
