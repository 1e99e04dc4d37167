/*
 * Opens web pages in the app's web activities, passing the URL and title as "url" and "title"
 * extras. Most entry points first rewrite the URL through HttpUtil.replace. They pass it the
 * logged-in mobile (empty when logged out), the app version name, and the device and subscriber
 * ids read from TelephonyManager. Each jump method targets a different activity. transToMyUrl
 * applies the same rewrite without opening anything, and getWapUrl prefixes a fixed base address.
 */
package com.norbelia.weishang.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.wap.RegisterWapActivity;
import com.norbelia.weishang.ui.wap.TabWapActivity;
import com.norbelia.weishang.ui.wap.WebViewAcitivty;

public class WapJumpUtil {
    public static final String tag = WapJumpUtil.class.getSimpleName();

    /**
     * 直接打开 wapUrl，不做参数替换
     * 
     * @param context
     * @param title
     * @param wapUrl
     */
    public static void jumpWapSettingView(Context context, String title, String wapUrl) {
        // A null or empty URL opens nothing and gives no feedback.
        if (!TextUtils.isEmpty(wapUrl)) {
            Intent intent = new Intent(context, WebViewAcitivty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", wapUrl);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            // No NEW_TASK flag is set here, so context should be an activity; only jumpHomeWapView
            // adds the flag.
            context.startActivity(intent);
        }

    }

    /**
     * Targets WebViewAcitivty like jumpWapSettingView, but rewrites the URL first.
     */
    public static void jumpWapView(Context context, String title, String wapUrl) {
        if (!TextUtils.isEmpty(wapUrl)) {

            String mobile = null;
            if (MainApplication.getIns().isLogin()) {
                mobile = MainApplication.getIns().getMainAppMobile();
            }
            // Both a logged-out user and a logged-in user with no stored mobile pass an empty
            // string, never null, to HttpUtil.replace.
            if (TextUtils.isEmpty(mobile)) {
                mobile = "";
            }
            String version = MainApplication.getIns().getVersionName();
            // getDeviceId and getSubscriberId need the READ_PHONE_STATE permission; without it the
            // platform throws SecurityException.
            TelephonyManager tm = (TelephonyManager) MainApplication.getIns().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            // The rewritten URL replaces the argument, so the extras carry the substituted value.
            wapUrl = HttpUtil.replace(wapUrl, mobile, version, imei, imsi);

            // Logged at debug level, which reaches logcat only when MyLog's developing switch is
            // on.
            MyLog.d(tag, "wapUrl =" + wapUrl);
            Intent intent = new Intent(context, WebViewAcitivty.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", wapUrl);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }

    /**
     * Unlike jumpWapView, this method sends the URL to RegisterWapActivity exactly as passed in
     * and does not call HttpUtil.replace.
     */
    public static void jumpRegisterWapView(Context context, String title, String wapUrl) {
        if (!TextUtils.isEmpty(wapUrl)) {

            String mobile = null;
            if (MainApplication.getIns().isLogin()) {
                mobile = MainApplication.getIns().getMainAppMobile();
            }
            if (TextUtils.isEmpty(mobile)) {
            }
            String version = MainApplication.getIns().getVersionName();
            TelephonyManager tm = (TelephonyManager) MainApplication.getIns().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();

            MyLog.d(tag, "wapUrl =" + wapUrl);
            Intent intent = new Intent(context, RegisterWapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", wapUrl);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }

    /**
     * Uses the six-argument overload of HttpUtil.replace and opens HomeWapAcitivty.
     */
    public static void jumpHomeWapView(Context context, String title, String wapUrl) {
        if (!TextUtils.isEmpty(wapUrl)) {

            String mobile = null;
            if (MainApplication.getIns().isLogin()) {
                mobile = MainApplication.getIns().getMainAppMobile();
            }
            if (TextUtils.isEmpty(mobile)) {
                mobile = "";
            }
            String version = MainApplication.getIns().getVersionName();
            TelephonyManager tm = (TelephonyManager) MainApplication.getIns().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            String ver = tm.getDeviceId();
            wapUrl = HttpUtil.replace(wapUrl, mobile, version, imei, imsi, ver);
            MyLog.d(tag, "wapUrl =" + wapUrl);
            Intent intent = new Intent(context, HomeWapAcitivty.class);
            // a push notification starts home from a receiver's context, outside any task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("url", wapUrl);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for a null or empty URL; otherwise returns the rewritten URL without starting
     * any activity.
     */
    public static String transToMyUrl(String wapUrl) {
        if (TextUtils.isEmpty(wapUrl)) {
            return null;
        }
        String mobile = null;
        if (MainApplication.getIns().isLogin()) {
            mobile = MainApplication.getIns().getMainAppMobile();
        }
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        String version = MainApplication.getIns().getVersionName();
        TelephonyManager tm = (TelephonyManager) MainApplication.getIns().getSystemService(
                Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        wapUrl = HttpUtil.replace(wapUrl, mobile, version, imei, imsi);

        // The logged text includes the substituted mobile and device ids.
        MyLog.d(tag, "wapUrl =" + wapUrl);
        return wapUrl;
    }

    /**
     * Applies the same rewrite as jumpWapView, but opens TabWapActivity.
     */
    public static void jumpTabWapView(Context context, String title, String wapUrl) {
        if (!TextUtils.isEmpty(wapUrl)) {

            String mobile = null;
            if (MainApplication.getIns().isLogin()) {
                mobile = MainApplication.getIns().getMainAppMobile();
            }
            if (TextUtils.isEmpty(mobile)) {
                mobile = "";
            }
            String version = MainApplication.getIns().getVersionName();
            TelephonyManager tm = (TelephonyManager) MainApplication.getIns().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String imsi = tm.getSubscriberId();
            wapUrl = HttpUtil.replace(wapUrl, mobile, version, imei, imsi);

            MyLog.d(tag, "wapUrl =" + wapUrl);
            Intent intent = new Intent(context, TabWapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", wapUrl);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }

    /**
     * Plain concatenation with no separator, so wapUrl should begin with its path, e.g. "/a" gives
     * the base followed by "/a".
     */
    public static String getWapUrl(String wapUrl) {
        String mUrl = "http://go.example";
        return mUrl + wapUrl;
    }
}
