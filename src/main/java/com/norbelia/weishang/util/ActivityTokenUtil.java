/*
 * Static helpers that build a WebView User-Agent value and read query parameters from URL strings,
 * plus the device MAC and the current time as digits. getAdditionHttpHeader wraps setUrlParams,
 * whose result is built only from a fixed list of entries. getUrlParams, getParam and isInclude
 * split query text on '?', '&' and '='. The methods keep no state between calls.
 */
package com.norbelia.weishang.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 类名 ActivityTokenUtil */
public class ActivityTokenUtil {

	private static String signMD5;
	private static String loginmobile;

	public static String setUrlParams(Context context, String url) {
		// A null or empty url is returned unchanged.
		String urlParams = url;
		if (!TextUtils.isEmpty(url)) {
			List<webParam> list = new ArrayList<webParam>();

			getUrlParams(url);
			String ua = "_dianxiaoer_webview";
			webParam weParam = new webParam("ua", ua);
			list.add(weParam);

			StringBuffer target = new StringBuffer();
			String okey = "";
			String oval = "";
			for (int i = 0; i < list.size(); i++) {
				webParam webParam = list.get(i);
				okey = webParam.getKey();
				oval = webParam.getOval();
				// Only the value is appended, not key=value, so with the single ua entry the
				// joined text is "&_dianxiaoer_webview". substring(1) then drops the leading '&',
				// and double quotes become single quotes.
				target.append("&" + oval);
				System.out.println("ww" + okey + "=" + oval);
			}

			urlParams = target.toString().substring(1).replace("\"", "\'");
		}
		return urlParams;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns "" when WifiInfo reports no MAC.
		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getTime() {
		Date d = new Date();
		// A new SimpleDateFormat is made per call in the default time zone, so getTime yields 14
		// digits and getDate yields 8.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateNowStr = sdf.format(d);

		return dateNowStr;
	}

	public static String getDate() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateNowStr = sdf.format(d);
		return dateNowStr;
	}

	public static Map<String, String> getAdditionHttpHeader(Context context,
			String url) {
		Map<String, String> map = new HashMap<String, String>();
		// The map holds a single User-Agent entry; for an empty url its value is the url itself.
		map.put("User-Agent", setUrlParams(context, url));
		return map;
	}

	private static void addlatlng(String urlParamsStr, StringBuffer target,
			String longitude, String latitude) {
		String objVal = "";
		// Coordinates are appended only when the query has lbs=1 (named lngX and latY) or lbs=2
		// (named lng, lat and poi). Neither coordinate may equal "0.0000", the value Filter
		// rejects.
		if (isInclude(urlParamsStr, "lbs")) {
			objVal = getParam(urlParamsStr, "lbs");
			if ("1".equals(objVal)) {
				if (Filter(longitude) && Filter(latitude)) {
					target.append("&lngX=");
					target.append(longitude);
					target.append("&latY=");
					target.append(latitude);
				}
			} else if ("2".equals(objVal)) {
				if (Filter(longitude) && Filter(latitude)) {
					target.append("&lng=" + longitude);
					target.append("&lat=" + latitude);
					target.append("&poi=" + longitude);

				}
			}
		}
	}

	private static boolean Filter(String vaule) {
		return !"0.0000".equals(vaule);
	}

	public static String getParam(String paramsURL, String key) {
		String param = "";
		String paraValue = "";
		// Fields are split on '&' and then on '='. The first field whose name equals key exactly,
		// case included, wins, and only the text up to a second '=' is returned: for "a=1&lbs=2=3"
		// and key "lbs" the result is "2". A field with no value, or no match, gives "", and
		// paramsURL must not be null.
		String[] arr = paramsURL.split("[&]");
		for (String field : arr) {
			String[] arrSplitEqual = field.split("[=]");
			// 取出带参的字段相应的值
			if ((arrSplitEqual.length > 1) && (arrSplitEqual[0].equals(key))) {
				paraValue = arrSplitEqual[1];
				break;
			}
		}
		param = paraValue;
		return param;
	}

	public static String getUrlParams(String strURL) {
		String strAllParam = null;
		String[] arrSplit = null;
		strURL = strURL.trim().toLowerCase();
		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}

	/** 判断是否含有参数. */
	public static boolean isInclude(String paramsURL, String key) {
		// Unlike getParam, null or empty input returns false here. A key with an empty value such
		// as "lbs=" counts as absent, because split drops the trailing empty part.
		if (TextUtils.isEmpty(paramsURL)) {
			return false;
		}
		boolean paraValue = false;
		String[] arr = paramsURL.split("[&]");
		for (String field : arr) {
			String[] arrSplitEqual = field.split("[=]");
			// 取出带参的字段相应的值
			if ((arrSplitEqual.length > 1) && (arrSplitEqual[0].equals(key))) {
				paraValue = true;
				break;
			}
		}
		return paraValue;
	}
}
