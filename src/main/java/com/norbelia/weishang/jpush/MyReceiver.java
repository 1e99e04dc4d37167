/*
 * Receives the JPush broadcasts and dispatches on the intent action. Custom messages are
 * re-broadcast to the app while it is in the foreground, and a tapped notification is turned into
 * a page to open. The other actions (registration, notification arrival, rich-push callbacks and
 * connection changes) are only logged. Every branch first logs the extras through printBundle,
 * which reads each key with the getter that matches its stored type.
 */
package com.norbelia.weishang.jpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.ui.wap.WebViewAcitivty;
import com.norbelia.weishang.util.ActivityTokenUtil;
import com.norbelia.weishang.util.WapJumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(context, bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		}
		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);

		}
		else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		}
		else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Opening a notification is the only action that starts a screen.
			msgJudge(context, bundle);
		}
		else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK"
				.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Context context, Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int and the connection flag as a boolean, so
			// they need getInt and getBoolean; every other key is read as a string.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if(key.equals("cn.jpush.android.EXTRA")){
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Only while MainApplication.isForeground is true is the message forwarded, as a broadcast
	 * carrying the message text. The raw extras string is added only when it parses as a non-empty
	 * JSON object; extras that fail to parse are dropped, but the broadcast is still sent.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		if (MainApplication.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent(
					"com.vane.testmain.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * Needs an extras JSON with both url and msgtype; if either is missing or empty, the tap does
	 * nothing.
	 */
	private void msgJudge(Context context, Bundle bundle) {
        if(bundle.containsKey("cn.jpush.android.EXTRA")){
        	if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                Log.i(TAG, "This message has no Extra data");
            }
            try {
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String url = null;
                String msgtype = null;
                if(json.has("url")){
                	url = json.getString("url");
                }
                if(json.has("msgtype")){
                	msgtype = json.getString("msgtype");
                }
				if(TextUtils.isEmpty(url) || TextUtils.isEmpty(msgtype))
					return;
				String mobile = null;
				StringBuffer tarURL = new StringBuffer(url);
				if(MainApplication.getIns().isLogin()){
					mobile = MainApplication.getIns().getMainAppMobile();
				}
				// Appends the logged-in user's mobile as storeId and picks the separator from the
				// url: with no "?", url "/p" and mobile "123" become "/p?storeId=123". With a "?",
				// the separator is "&" when ActivityTokenUtil.getUrlParams returns text, and none
				// otherwise. When nobody is logged in, mobile stays null and the url is unchanged.
				if(url.contains("?")) {
					if(!TextUtils.isEmpty(ActivityTokenUtil.getUrlParams(url))){
						url = tarURL.append(mobile == null ? "" : "&storeId=" + mobile).toString();
					}else{
						url = tarURL.append(mobile == null ? "" : "storeId=" + mobile).toString();
					}
				} else {
					url = tarURL.append(mobile == null ? "" : "?storeId=" + mobile).toString();
				}
				Log.v("pushUrl", url + "");
                // Types 1 to 3 open WebViewAcitivty on the built url and copy all of the
                // notification's extras into the intent; NEW_TASK is needed because a receiver's
                // context has no activity task.
                if(msgtype.equals("1") || msgtype.equals("2")||msgtype.equals("3")){
                	Intent i = new Intent(context, WebViewAcitivty.class);
                	i.putExtra("url", url);
                	i.putExtras(bundle);
                	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	context.startActivity(i);
                }else if(msgtype.equals("4")){
					WapJumpUtil.jumpHomeWapView(context, "电信微店", WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do"));
                }
            } catch (JSONException e) {
                Log.e(TAG, "Get message extra JSON error!");
            }
        }
        
    }

}
