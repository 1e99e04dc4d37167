/*
 * Holds JSON request templates for the app's own service, plus helpers that fill the templates and
 * check connectivity. Each template is a one-element array naming a dynamicURI, its
 * dynamicParameter fields and a dynamicDataNodeName, with the values marked @1, @2 and so on.
 * replace and replaceGeTen put the n-th argument into @n. isNetOK asks the system connectivity
 * service whether an active network is connected.
 */
package com.norbelia.weishang.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbelia.weishang.MainApplication;

import java.util.regex.Matcher;

public class HttpUtil {

	public static final String VERSION_UPDATE_JSON = "[{\"dynamicURI\":\"/versionUpdate\",\"dynamicParameter\":{\"appType\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"versionUpdate\"}]";	//版本更新查询
	public static final String BANNER_JSON = "[{\"dynamicURI\":\"/ersionUpdate\",\"dynamicParameter\":{},\"dynamicDataNodeName\":\"banner_info\"}]";  //获取广告图片信息
	public static final String LOGIN_JSON = "[{\"dynamicURI\":\"/login\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"version\":\"@3\"},\"dynamicDataNodeName\":\"login_info\"}]"; //手机登陆接口
	public static final String SMS_CODE_JSON = "[{\"dynamicURI\":\"/getCodeByPhone\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\"},\"dynamicDataNodeName\":\"getCodeByPhone\"}]"; //获取的验证
	public static final String SMS_CODE_ECC_JSON = "[{\"dynamicURI\":\"/checkUserCode\",\"dynamicParameter\":{\"telephone\":\"@1\",\"identifyingCode\":\"@2\",\"version\":\"@3\"},\"dynamicDataNodeName\":\"checkUserCode\"}]"; //验证验证码
	public static final String REGISTER_JSON = "[{\"dynamicURI\":\"/register\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"userName\":\"@3\",\"identifyingCode\":\"@4\",\"appType\":\"@5\",\"version\":\"@6\"},\"dynamicDataNodeName\":\"register\"}]"; //注册
	public static final String CHECK_USER_JSON = "[{\"dynamicURI\":\"/checkUser\",\"dynamicParameter\":{\"telephone\":\"@1\"},\"dynamicDataNodeName\":\"checkUser\"}]"; //用户查询
	public static final String MODIFY_PWD_JSON = "[{\"dynamicURI\":\"/modifyPassword\",\"dynamicParameter\":{\"telephone\":\"@1\",\"password\":\"@2\",\"newPassword\":\"@3\"},\"dynamicDataNodeName\":\"modifyPassword\"}]"; //修改密码
	public static final String FORGET_PWD_JSON = "[{\"dynamicURI\":\"/passWordReset\",\"dynamicParameter\":{\"telephone\":\"@1\",\"newPassword\":\"@2\",\"identifyingCode\":\"@3\",\"version\":\"@4\"},\"dynamicDataNodeName\":\"passWordReset\"}]"; //忘记密码
	/**
	 * Templates whose dynamicParameter is empty, such as this one and BANNER_JSON, need no
	 * arguments; replace returns them unchanged.
	 */
	public static final String LOGIN_OUT_JSON = "[{\"dynamicURI\":\"/userLogOff\",\"dynamicParameter\":{},\"dynamicDataNodeName\":\"login_out\"}]";  //用户退出
	public static final String FEED_BACK_JSON = "[{\"dynamicURI\":\"/userFeedBack\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\":\"@2\",\"feedBack\":\"@3\",\"appType\":\"@4\",\"feedBackType\":\"@5\"},\"dynamicDataNodeName\":\"userFeedBack\"}]";  //上报用户反馈
	public static final String GET_URL_JSON = "[{\"dynamicURI\":\"/getUrl\",\"dynamicParameter\":{\"environment\":\"@1\"},\"dynamicDataNodeName\":\"getUrl\"}]";  //获取URL接口
	/**
	 * Uses the same dynamicDataNodeName, login_info, as LOGIN_JSON.
	 */
	public static final String FOX_MAIL_JSON = "[{\"dynamicURI\":\"/userStationLetter\",\"dynamicParameter\":{\"telephone\":\"@1\"},\"dynamicDataNodeName\":\"login_info\"}]";  //拉取私信
	public static final String INSTALL_RECORD_JSON = "[{\"dynamicURI\":\"/addInstallRecord\",\"dynamicParameter\":{\"version\":\"@1\",\"appType\":\"android\",\"channelNum\":\"@2\",\"systemVersion\":\"@3\",\"imei\":\"@4\"},\"dynamicDataNodeName\":\"home_new_info\"}]"; //上报渠道安装记录接口

	public static final String replace(final String model, String... args) {
		if(args == null || args.length == 0){
			return model;
		}

		String newModel = model;
		for (int i = 0; i < args.length; i++) {
			String s = args[i];

			// Keys are numbered from 1, so args[0] fills @1. A key that is absent from the
			// template simply skips that argument.
			String key = "@" + (i + 1);
			if (newModel.indexOf(key) >= 0) {
				newModel = newModel.replace(key, s == null ? "" : s);
			}
		}
		return newModel;
	}
	
	/**
	 * Uses the same numbering as replace, but replaces only the first occurrence of each key.
	 * quoteReplacement keeps any $ or backslash in an argument literal, so it is not read as a
	 * group reference.
	 */
	public static final String replaceGeTen(final String model, String... args) {
		if(args == null || args.length == 0){
			return model;
		}

		String newModel = model;
		for (int i = 0; i < args.length; i++) {
			String s = args[i];

			String key = "@" + (i + 1);
			if (newModel.indexOf(key) >= 0) {
				// replaceFirst treats the key as a regular expression, but @ and digits carry no
				// special meaning there, so the key matches as plain text.
				newModel = newModel.replaceFirst(key, s == null ? "" : Matcher.quoteReplacement(s));
			}
		}
		return newModel;
	}

	/** 判断网络 */
	public static boolean isNetOK() {
		// Returns true only when the connectivity service exists and reports an active network
		// that is connected; any missing piece gives false.
		ConnectivityManager connectivity = (ConnectivityManager) MainApplication
				.getIns().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {

			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
