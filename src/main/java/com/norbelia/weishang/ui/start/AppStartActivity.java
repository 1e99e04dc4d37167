/*
 * Runs the launch screen. It sends an install record, a banner query and, on each resume, a URL
 * query to the server, then waits two seconds and chooses where to go. A stored version code
 * decides whether this is the first launch after an install or upgrade. In that case saved
 * preferences and the stored user are wiped and the feature guide is shown. Otherwise the
 * "auto_login" flag and the login state choose between the login screen, a fresh login and the
 * home page. Banner replies are kept in the "is_show_banner" preferences, and the banner picture
 * is cached as a PNG on external storage.
 */
package com.norbelia.weishang.ui.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.TrackingHelper;
import com.norbelia.weishang.constants.Constant;
import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.BannerResolver;
import com.norbelia.weishang.http.parser.install.InstallRecordResolver;
import com.norbelia.weishang.http.parser.url.GetUrlResolver;
import com.norbelia.weishang.logic.LoginLogic;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.welcome.FeatureGuideActivity;
import com.norbelia.weishang.util.FileUtil;
import com.norbelia.weishang.util.SharePreManager;
import com.norbelia.weishang.util.WapJumpUtil;
import com.wbtech.ums.UmsAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AppStartActivity extends BaseActivity {

	/**
	 * True when this launch should show the feature guide. It is set in onCreate before the
	 * delayed runnable reads it, and saveIsFirst clears it.
	 */
	private boolean isFirst;
	private SharedPreferences isFirstLuncherPre;
	private SharedPreferences versionCodePre;
	private LoginLogic loginLogic;
	/**
	 * Holds the "login_state" preferences opened by init(). The delayed runnable reads
	 * "auto_login" from it, so init() has to run first.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences isShowBanner;
    private SharedPreferences.Editor  isShowBanner_Edt;
    
	
	
	/**
	 * Runs on the main thread when BannerResolver posts a result; it only acts on BANNER_SUCCESS
	 * with a non-null map.
	 */
	private Handler bannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			HashMap<String, Object> userInfoMap = new HashMap<String, Object>();
			switch (msg.what) {

			case BannerResolver.BANNER_SUCCESS:
				if (obj != null) {
					HashMap<String, Object> bannerResultMap = (HashMap<String, Object>) obj;
					String show = (String) bannerResultMap.get("show");
					// "show" is stored on every success, even when empty, so later readers always
					// see the latest server answer.
					isShowBanner = getSharedPreferences("is_show_banner",
							MODE_PRIVATE);
					isShowBanner_Edt = isShowBanner.edit();
					isShowBanner_Edt.putString("show", show);
					isShowBanner_Edt.commit();
					if (!TextUtils.isEmpty(show)) {
						// Only "0" stores the banner details and fetches the picture; any other
						// value leaves earlier id, link and picture entries in place.
						if (show.equals("0")) {
							String id = (String) bannerResultMap.get("id");
							String linkUrl = (String) bannerResultMap
									.get("linkUrl");
							final String smallPic = (String) bannerResultMap
									.get("smallPic");
							isShowBanner_Edt.putString("id", id);
							isShowBanner_Edt.putString("linkUrl", linkUrl);
							isShowBanner_Edt.putString("smallPic", smallPic);
						    isShowBanner_Edt.commit();
							// The cache file name comes from the picture URL's hash, so the same
							// URL always maps to the same file and is downloaded only once.
							String name = smallPic.hashCode() + ".png";
							
			                File dirFile = new File(SDCARD_IMAGE_ROOT_PATH);  
			                if(!dirFile.exists()){  
			                   dirFile.mkdir();  
			                }  
			                
							final File myCaptureFile = new File(SDCARD_IMAGE_ROOT_PATH + name);
							
							// "image_name" is recorded only when the file is already on disk, so a
							// picture downloaded now becomes usable from the next launch on.
							if (myCaptureFile.exists()) {
								isShowBanner_Edt.putString("image_name", name);
								isShowBanner_Edt.commit();
							}
							else {
								// The network read and the file write run off the main thread; any
								// exception is only printed.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											InputStream in = getImageStream(smallPic);
											Bitmap bm = BitmapFactory.decodeStream(in);
											if (in != null) {
												in.close();
											}
											if (bm == null) {
												// 未下载到图片时不建文件，下次启动再下载
												return;
											}
									        BufferedOutputStream bos = new BufferedOutputStream(
									                new FileOutputStream(myCaptureFile));
									        // PNG is lossless, so the quality value 80 does not
									        // change the output.
									        bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
									        bos.flush();
									        bos.close();
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	} ;
	
	/**
	 * Opens a GET with a ten-second connect timeout and returns the body stream on HTTP 200, or
	 * null for any other status.
	 */
	protected InputStream getImageStream(String path) throws Exception {  
        URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        conn.setConnectTimeout(10 * 1000);  
        conn.setRequestMethod("GET");  
        if (conn.getResponseCode() == 200)  
            return conn.getInputStream();  
        return null;  
    } 
	
	/**
	 * Banner pictures are cached in a "tiantian" folder under the external storage root. The
	 * trailing slash lets file names be appended directly.
	 */
	public static final String SDCARD_IMAGE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/tiantian/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		TrackingHelper.configureAppMeasurement(MainApplication.getIns().getVersionName(), MainApplication.getAppChannel(this), getApplicationContext());
		init();
		UmsAgent mUmsAgent = UmsAgent.getInstance();
		mUmsAgent.init(getApplicationContext(),"http://203.0.113.10:9001/index.php?");
		// Reports the version, channel, system version and IMEI to the server. The reply goes to a
		// plain Handler with no overrides, so the answer is not used here.
		sendAppInstallRecordReq();
		
		loginLogic = new LoginLogic(this);
		versionCodePre = getSharedPreferences("version_code",
				MODE_PRIVATE);
		isFirstLuncherPre = getSharedPreferences("is_first",
				MODE_PRIVATE);
		String jSon_Banner_Req = HttpUtil.replace("[{\"dynamicURI\":\"/ersionUpdate\","
				+ "\"dynamicParameter\":{},"
				+ "\"dynamicDataNodeName\":\"banner_info\"}]");
		HttpRequestClient.postMyServer(this, jSon_Banner_Req, new BannerResolver(bannerHandler, this));
		// On a fresh install the stored code defaults to 0, so any real version code compares
		// greater and this branch runs.
		if (compareVersionCode()) {
			// 首次安装或版本升级后，清空之前的信息
			FileUtil.cleanSharedPreference(this);
			
			UserBeanLogic.delUserBeanFromDb();
			isFirst = true;
		} else {
			initPreferences();
		}
		
		// The decision waits 2000 ms so the start layout stays on screen.
		new Handler().postDelayed(new Runnable() {
			private int autoLogin;

			@Override
			public void run() {

				// Saving the version code here is what makes compareVersionCode return false on
				// the next launch.
				if (isFirst) {
					saveVersionCode();
					saveIsFirst();
					jumpWelComeView();
				} else {
					autoLogin = sharedPreferences.getInt(
							"auto_login", 0);

					if (autoLogin == 1) {
						if (MainApplication.getIns().isLogin()) {
							long cacheTime = SharePreManager.getInstance(
									AppStartActivity.this).getLoginTime();
							long intervalTime = System.currentTimeMillis()
									- cacheTime;
							// 距上次登录超过3小时则重新登录
							if (cacheTime > -1 && intervalTime >= 3*60*60*1000) {
								loginLogic.login();
							} else {
									jumpHomeWapView();
							}
						} else {
							jumpLoginActivity();
						}

					} else {
						jumpLoginActivity();
					}
				}

			}
		}, 2000);

	}

	private void init() {
		sharedPreferences = getSharedPreferences(
				"login_state", MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	
	
	private void sendAppInstallRecordReq(){
		String jSon_AppInstallRecord_Req = HttpUtil.replace("[{\"dynamicURI\":\"/addInstallRecord\",\"dynamicParameter\":"
						+ "{\"version\":\"@1\",\"appType\":\"android\",\"channelNum\":\"@2\",\"systemVersion\":\"@3\",\"imei\":\"@4\"},"
						+ "\"dynamicDataNodeName\":\"home_new_info\"}]",
				        MainApplication.getIns().getVersionName(),Constant.CHANNEL_NUM,Build.VERSION.RELEASE,MainApplication.getIns().getMobileIMEI());
		HttpRequestClient.postMyServer(this, jSon_AppInstallRecord_Req,
				new InstallRecordResolver(new Handler()) );
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Asks for the URL set of the "dev" environment on every resume, not only when the
		// activity is created.
		String json_Geturl_Req = HttpUtil.replace("[{\"dynamicURI\":\"/getUrl\",\"dynamicParameter\":{\"environment\":\"@1\"},"
        					  + "\"dynamicDataNodeName\":\"getUrl\"}]", "dev");
		HttpRequestClient.postMyServer(this, json_Geturl_Req, new GetUrlResolver(new Handler()));
	}

	/**
	 * 跳到登录页面
	 */
	private void jumpLoginActivity() {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳到欢迎页面
	 */
	private void jumpWelComeView() {

		Intent intent = new Intent(this, FeatureGuideActivity.class);
		startActivity(intent);
		finish();
	}
	
		/**
		 * 跳到主页面
		 */
		private void jumpHomeWapView() {
			WapJumpUtil.jumpHomeWapView(this, "电信微店",
					WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do"));

			finish();

		}

	/**
	 * 比较版本号，看当前版本号是否大于已保存的版本号
	 */
	private boolean compareVersionCode() {
		boolean ret = true;
		int vesionCode = MainApplication.getIns().getVersionCode();
		int apk_version_code = versionCodePre.getInt("apk_version_code", 0);
		// The comparison is strict, so reinstalling the same version code counts as a normal
		// launch.
		ret = vesionCode > apk_version_code;
		return ret;
	}

	/**
	 * 保存版本号到SharedPreference
	 */
	private void saveVersionCode() {

		SharedPreferences.Editor verscode_editor = versionCodePre.edit();
		verscode_editor.putInt("apk_version_code", MainApplication.getIns()
				.getVersionCode());
		verscode_editor.commit();
	}

	/**
	 * 保存是否为第一次启动到SharedPreference
	 */
	private void saveIsFirst() {

		// The flag is cleared in memory before it is written, so the field and the stored
		// "first_launcher" agree.
		isFirst = false;
		SharedPreferences.Editor verscode_editor = isFirstLuncherPre.edit();
		verscode_editor.putBoolean("first_launcher", isFirst);
		verscode_editor.commit();
	}

	/**
	 * 获取是否首次启动信息
	 */
	private void initPreferences() {

		// If the stored value is not a boolean, getBoolean throws and the launch is treated as not
		// first.
		try {
			isFirst = isFirstLuncherPre.getBoolean("first_launcher",
					true);
		} catch (Exception e) {

			isFirst = false;
		}
	}
}
