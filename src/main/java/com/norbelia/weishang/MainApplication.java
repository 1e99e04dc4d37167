/*
 * Sets up the app once per process, but only the process whose name equals the package name
 * records itself as the shared instance and starts push (JPush and Getui), UmsAgent analytics and
 * Bugly crash reporting. Every other process skips all of that, so getIns() stays null there, and
 * the helpers that go through it need the main process. The class also offers screen metrics,
 * version data read once from PackageManager and cached in a static field, and login state taken
 * from a static UserBean or the first row of the local user table.
 */
package com.norbelia.weishang;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.norbelia.weishang.constants.Constant;
import com.norbelia.weishang.db.dao.UserBean;
import com.norbelia.weishang.db.dao.UserBeanDao;
import com.norbelia.weishang.db.logic.LocalDBController;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.wbtech.ums.UmsAgent;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MainApplication extends Application {

    /**
     * Assigned only inside onCreate's main-process branch.
     */
    private static MainApplication instance;
    /**
     * Checked before the database; a non-null value makes the user count as logged in without any
     * query.
     */
    public static UserBean userBean;
    /**
     * Filled lazily by getAppInfo on the first version request; it stays null if the package
     * lookup fails.
     */
    private static PackageInfo packInfo;
    public static final String tag = MainApplication.class.getSimpleName();

    //for push
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.vane.testmain.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static String severWapUrl;

    public static MainApplication getIns() {
        return instance;
    }



    @Override
    public void onCreate() {
        //Bugly
        boolean debug = false;
        // onCreate runs once in every process of the app, so this name check keeps SDK setup to
        // the main process; a null name also skips it.
        String processName = getProcessName(this, android.os.Process.myPid());
        if  (processName != null && processName.equals("com.norbelia.weishang")){
            instance = this;
            debug = true;
            //初始化JPush
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            // Relies on instance having been set just above, because getIns() supplies the context
            // that reads the "channel" meta-data.
            Constant.CHANNEL_NUM = getAppChannel(MainApplication.getIns());
            //个推
            PushManager.getInstance().initialize(this.getApplicationContext());
            //uemng 初始化，调试模式
            UmsAgent.getInstance().init(MainApplication.getIns(),
                    "http://203.0.113.10:9001/index.php?");
            UmsAgent.getInstance().setDebugEnabled(debug);

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            // Bugly receives the numeric version code as text, e.g. "82", rather than the version
            // name.
            strategy.setAppVersion(String.valueOf(BuildConfig.VERSION_CODE));
            String appId = "YOUR_BUGLY_APP_ID";
            CrashReport.initCrashReport(getApplicationContext(), appId, false,strategy);
        }

        super.onCreate();
    }


    public int getScreenWidth() {
        return getIns().getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getIns().getResources().getDisplayMetrics().heightPixels;
    }

    public float getDensity() {
        return getIns().getResources().getDisplayMetrics().density;
    }

    private UserBean getMainAppUserBean(){
        // The database result is not stored back into userBean, so each call without a static user
        // queries again.
        return userBean != null ? userBean : UserBeanLogic.queryUserBean();
    }

    public String getMainAppMobile(){
        // getMainAppUserBean is called twice here, which can mean two database queries.
        return getMainAppUserBean()!=null?getMainAppUserBean().getMobile():null;
    }
    public String getUserPwd(){
        return getMainAppUserBean()!=null?getMainAppUserBean().getSecPwd():null;
    }
    public boolean isLogin(){
        return getMainAppUserBean()!=null;
    }

    /**
     * Returns 0 when the package info could not be loaded.
     */
    public int getVersionCode() {
        if (packInfo == null) {
            getAppInfo();
        }
        return packInfo != null ? packInfo.versionCode : 0;
    }

    public String getVersionName() {
        if (packInfo == null) {
            getAppInfo();
        }
        return packInfo != null ? packInfo.versionName : "";
    }

    /**
     * Returns "" when no telephony service is available.
     */
    public String getMobileIMEI(){
        TelephonyManager telephonyManager=(TelephonyManager)getIns()
                .getSystemService(TELEPHONY_SERVICE);
        return telephonyManager!=null?telephonyManager.getDeviceId():"";
    }

    private void getAppInfo() {
        PackageManager packageManager = getPackageManager();
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the whole user table and returns the first row, or null when the table is empty.
     */
    public static UserBean queryUserBean() {
        UserBeanDao userBeanDao = LocalDBController.getDaoSession().getUserBeanDao();
        QueryBuilder<UserBean> qb = userBeanDao.queryBuilder();
        List<UserBean> userBeanList = qb.list();
        return userBeanList != null && !userBeanList.isEmpty() ? userBeanList.get(0) : null;
    }


    public void tip(String message) {
        Toast.makeText(getIns(), message, Toast.LENGTH_SHORT).show();
    }

    ///获取渠道号
    public static String getAppChannel(Context context) {
        // Reads the "channel" entry of the application meta-data; returns null if the package
        // lookup throws.
        String appchannel = null;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            appchannel = appInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appchannel;
    }


    /**
     * Finds the running process whose pid matches; returns null when the list is null or no entry
     * matches, and onCreate then skips initialisation.
     */
    public static String getProcessName(Context cxt, int pid) {

        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;

            }

        }

        return null;

    }

}
