/*
 * Wraps Adobe Mobile Analytics for business tracking, keeping shared session facts in static
 * fields. configureAppMeasurement sets version, channel, context and device id, and the login,
 * logout, register and page calls update account, login status and current page. Each tracked
 * state or action copies these facts into its context data through getTrackingContextData or
 * setAdditionalData. Failures are caught and written to the "insight" SharedPreferences through
 * trkInternalException and saveLocalData, which do nothing until configureAppMeasurement has
 * stored a context, so that call must come first.
 */
package com.norbelia.weishang;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;

/**
 * 此类只处理业务的统计，具体实现与技术平台无关。
 */
public class TrackingHelper {

    private static String info_appVersion = "";
    private static String info_appChannel = "";
    private static android.content.Context info_appContext = null;
    private static boolean info_firstStart = true;

    private static String info_deviceId = "";
    /**
     * Sent with every event under the "codeVersion" key.
     */
    private static String info_codeVersion = "20171026";
    private static String info_account = "";
    private static String info_currentPage = "";
    /**
     * Starts as "nonLogin"; the login calls set "logined" and the logout call sets "logout".
     */
    private static String info_loginStatus = "nonLogin";

    private static String event_login = "loginEvent";
    private static String event_logout = "logoutEvent";
    private static String event_reg = "regEvent";
    private static String event_crash = "crashEvent";

    private static String param_exception = "exception";
    private static String param_Internalexception = "internalException";
    private static String param_customEvents = "customEvents";


    /**
     * trkIdentifier初始化
     * @param context
     */
    public static void configureAppMeasurement(String appVersion, String appChannel, Context context) {
        // The SDK receives the context before trkIdentifier runs, because that method may fall
        // back to asking Analytics for an identifier.
        Config.setContext(context);
        info_deviceId = trkIdentifier(context);
        info_appVersion = appVersion;
        info_appChannel = appChannel;
        // Once set, saveLocalData can persist values and internal errors.
        info_appContext = context;
    }

    /**
     * 使用IMEI作为用户标识，标识用户唯一性和持久性
     * @param context
     */
    public static String trkIdentifier(Context context) {
        String ident = getIMEI(context);
        // Falls back to the Analytics tracking identifier when the IMEI is null, empty or begins
        // with "00000".
        if(ident == null || ident.equals("") || ident.startsWith("00000")) {
            ident = Analytics.getTrackingIdentifier();
        }
        return ident;
    }

    /**
     * 开始收集生命周期数据
     * @param activity
     */
    public static void startActivity(Activity activity) {
        try {
            // Builds a fresh snapshot of the shared fields for this lifecycle start.
            HashMap<String,Object> contextData = getTrackingContextData();

            Config.collectLifecycleData(activity,contextData);
        }
        catch(Exception e) {
            trkInternalException("startActivity",e);
        }
    }

    /**
     * 暂停收集生命周期数据
     */
    public static void stopActivity() {
        try {
            Config.pauseCollectingLifecycleData();
        }
        catch(Exception e) {
            trkInternalException("stopActivity",e);
        }
    }

    /**
     * 跟踪统计Activity
     * @param pname
     */
    public static void trkAppState(String pname) {
        try {
            // The page is stored before the data is built, so the tracked state carries its own
            // name as currentPage.
            info_currentPage = pname;
            HashMap<String,Object> trackingContextData = getTrackingContextData();
            Analytics.trackState(pname, trackingContextData);
        }
        catch(Exception e) {
            trkInternalException("stopActivity",e);
        }

    }

    public static void trkAppState(String pname, HashMap<String, Object> ctxData) {
        try {
            info_currentPage = pname;
            // The shared fields are written into the caller's own map, so the caller sees them
            // afterwards, and a non-empty shared value replaces a caller entry with the same key.
            setAdditionalData(ctxData);
            Analytics.trackState(pname, ctxData);
        }
        catch(Exception e) {
            trkInternalException("stopActivity",e);
        }

    }

    /**
     * 片跟踪事件
     * @param state
     */
    public static void trkAppAction(String state) {
        try {
            HashMap<String,Object> trackingContextData = getTrackingContextData();
            Analytics.trackAction(state, trackingContextData);
        }
        catch(Exception e) {
            trkInternalException("trkAppAction",e);
        }
    }

    /**
     * 事件跟踪，有自定义的变量.
     * @param state
     * @param ctxData
     */
    public static void trkAppAction(String state,HashMap<String,Object> ctxData) {
        try {
            setAdditionalData(ctxData);
            // The caller's map is sent after the shared fields are merged in, as in the page
            // variant above.
            Analytics.trackAction(state, ctxData);

        }
        catch(Exception e) {
            trkInternalException("trkAppAction",e);
        }
    }

    /**
     * 统计登陆事件
     * @param account
     * @param loginType
     */
    public static void trkLoginAction(String account, String loginType) {
        try {
            // Account and status are set before the action is sent, so the shared fields that
            // trkAppAction adds match the explicit ones. Unlike trkLoginActionEx, the account is
            // not saved locally.
            info_account = account;
            info_loginStatus = "logined";
            HashMap<String,Object> ctxData = new HashMap<String,Object>();
            ctxData.put(param_customEvents, event_login);
            ctxData.put("account", account);
            ctxData.put("loginStatus", info_loginStatus);
            ctxData.put("loginType", loginType);
            trkAppAction("trkLoginAction",ctxData);
        }
        catch(Exception e) {
            trkInternalException("trkActionContextData",e);
        }
    }

    /**
     * 统计登陆事件
     * @param account
     * @param loginType
     * @param ctxData
     */
    public static void trkLoginActionEx(String account,  String loginType,HashMap<String,Object> ctxData) {
        try {
            info_account = account;
            info_loginStatus = "logined";
            // Saves the account to local storage. The event goes straight to Analytics without
            // setAdditionalData, so only these keys and the caller's own keys are sent.
            saveLocalData("account", account);
            if(ctxData == null) {
                ctxData = new HashMap<String, Object>();
            }
            ctxData.put(param_customEvents, event_login);
            ctxData.put("account", account);
            ctxData.put("loginStatus", info_loginStatus);
            ctxData.put("loginType", loginType);
            Analytics.trackAction("trkLoginAction",ctxData);

        }
        catch(Exception e) {
            trkInternalException("trkActionContextData",e);
        }
    }

    /**
     * 登出事件
     * @param account
     * @param ctxData
     */
    public static void trkLogoutAction(String account, HashMap<String,Object> ctxData) {
        try {
            // Only the status changes; info_account keeps the previous account. The action name
            // matches the login event, and only the customEvents value "logoutEvent" tells them
            // apart.
            info_loginStatus = "logout";
            if(ctxData == null) {
                ctxData = new HashMap<String, Object>();
            }
            ctxData.put(param_customEvents, event_logout);
            ctxData.put("account", account);
            ctxData.put("loginStatus", info_loginStatus);
            Analytics.trackAction("trkLoginAction",ctxData);

        }
        catch(Exception e) {
            trkInternalException("trkActionContextData",e);
        }
    }

    /**
     * 统计注册事件
     * @param account
     * @param ctxData
     */
    public static void trkRegAction(String account, HashMap<String,Object> ctxData) {
        try {
            info_account = account;
            // Registration saves the account but leaves the login status as it was.
            saveLocalData("account",account);
            if(ctxData == null) {
                ctxData = new HashMap<String, Object>();
            }
            ctxData.put(param_customEvents, event_reg);
            ctxData.put("account", account);
            Analytics.trackAction("trkRegAction",ctxData);
        }
        catch(Exception e) {
            trkInternalException("trkActionContextData",e);
        }
    }

    /**
     * 保存跟踪统计异常值
     * @param errorStr
     */
    public static void trkTrackingException(String errorStr) {
        try {
            // Blank or whitespace-only text is ignored. Each save overwrites the single
            // "exception" key, so only the latest value is kept.
            if (isNotEmptyString(errorStr)) {
                saveLocalData(param_exception, errorStr);
            }
        }
        catch (Exception exp) {
            trkInternalException("trkTrackingException",exp);
        }

    }

    /**
     * 报告跟踪统计的内部异常
     * @param methodName
     * @param exp
     */
    public static void trkInternalException(String methodName, Exception exp)
    {
        try
        {
            if (isNotEmptyString(methodName))
            {
                // Stored as "method-message", e.g. "saveLocalData-null" when the exception has no
                // message. The empty catch keeps a failure in reporting from reaching the tracking
                // call.
                saveLocalData(param_Internalexception,methodName + "-" + exp.getMessage());
            }
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * 获取IMEI
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure while reading the IMEI leaves the result as "".
            imei = tm.getDeviceId();
        }
        catch(Exception e) {
        }
        return imei;
    }

    public static boolean isNotEmptyString(String val) {
        try
        {

            // Trimming makes text with only spaces count as empty.
            if (val != null && (!val.trim().equals("")))
            {

                return true;
            }
        }
        catch(Exception exp) {
            trkInternalException("isNotEmptyString",exp);
        }

        return false;
    }

    /**
     * 保存数据到本地存储
     * @param dkey
     * @param val
     */
    public static void saveLocalData(String dkey,String val) {
        // Before configureAppMeasurement there is nowhere to store; reporting that failure would
        // come back here.
        if (info_appContext == null) {
            return;
        }
        try
        {
            // Mode 0 is private, and commit writes the value synchronously before returning.
            SharedPreferences sp = info_appContext.getSharedPreferences("insight",0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(dkey,val);
            editor.commit();
        }
        catch(Exception exp) {
            trkInternalException("saveLocalData",exp);
        }

    }

    /**
     * 从本地存储获取数据
     * @param dkey
     * @return
     */
    public static String getLocalData(String dkey){
        String value = "";
        try
        {
            // Before a context exists, the failure is caught and reported, and the method returns
            // "".
            SharedPreferences sp = info_appContext.getSharedPreferences("insight",0);
            value = sp.getString(dkey,"");
        }
        catch (Exception exp)
        {
            trkInternalException("getLocalData",exp);
        }
        return value;
    }

    /**
     * 增加track数据到context存储中
     * @param dkey
     * @param val
     * @param trkContextData
     */
    public static void setTrackingContextData(String dkey,String val, HashMap<String,Object> trkContextData) {
        try
        {
            // Empty values are left out, so before login the data has no account key while
            // loginStatus "nonLogin" is still present.
            if (isNotEmptyString(dkey) && isNotEmptyString(val) && trkContextData != null)
            {
                trkContextData.put(dkey,val);

            }
        }
        catch(Exception exp) {
            trkInternalException("setTrackingContextData",exp);
        }
    }

    /**
     * 获取tracking数据
     * @return
     */
    public static HashMap<String,Object> getTrackingContextData() {
        // Each call returns a new map holding the same seven keys that setAdditionalData adds.
        HashMap<String,Object> trackingContextData = new HashMap<String, Object>();
        try
        {

            setTrackingContextData("codeVersion",info_codeVersion,trackingContextData);
            setTrackingContextData("appVersion",info_appVersion,trackingContextData);
            setTrackingContextData("deviceId",info_deviceId,trackingContextData);
            setTrackingContextData("appChannel",info_appChannel,trackingContextData);
            setTrackingContextData("account",info_account,trackingContextData);
            setTrackingContextData("currentPage",info_currentPage,trackingContextData);
            setTrackingContextData("loginStatus",info_loginStatus,trackingContextData);

        }
        catch(Exception exp)
        {
            trkInternalException("getTrackingContextData",exp);
        }
        return trackingContextData;
    }

    /**
     * 设置跟踪context 内部参数
     * @param trackingContextData
     */
    public static void setAdditionalData(HashMap<String,Object> trackingContextData)
    {
        try
        {
            // A null map is skipped key by key, so nothing is added and nothing is thrown.
            setTrackingContextData("codeVersion",info_codeVersion,trackingContextData);
            setTrackingContextData("appVersion",info_appVersion,trackingContextData);
            setTrackingContextData("deviceId",info_deviceId,trackingContextData);
            setTrackingContextData("appChannel",info_appChannel,trackingContextData);
            setTrackingContextData("account",info_account,trackingContextData);
            setTrackingContextData("currentPage",info_currentPage,trackingContextData);
            setTrackingContextData("loginStatus",info_loginStatus,trackingContextData);

        }
        catch(Exception exp)
        {
            trkInternalException("getTrackingContextData",exp);
        }
    }
}
