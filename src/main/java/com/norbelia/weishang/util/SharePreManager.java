/*
 * Keeps a few per-user settings in one private SharedPreferences file named "help_cfg": an
 * entered-home flag, the login time and the login mobile. A single instance is created on the
 * first getInstance call and keeps that first context. The public getters and setters delegate to
 * private helpers that open the preferences lazily into sp and save with commit. Every helper does
 * nothing, or returns its default, when the stored context is null.
 */
package com.norbelia.weishang.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreManager {
	private static SharePreManager manager = null;
	private Context mContext = null;
	private SharedPreferences sp = null;
	/**
	 * Stores the context as given; the preferences object is created only on first use.
	 */
	private SharePreManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static SharePreManager getInstance(Context context) {
		if (manager == null) {
			manager = new SharePreManager(context);
		}
		return manager;
	}

	private void saveHelpState(String key, boolean isDo) {
		if (mContext != null) {
			if (sp == null) {
				sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, isDo);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	
	private void saveLoginMobile(String key, String mobile) {
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, mobile);
			editor.commit();
		}
	}
	
	private String readLoginMobile(String key) {
		String mobile = null;
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			 // Returns null when no mobile is stored.
			 mobile = sp.getString(key, null);
		}
		return mobile;
	}
	
	/*
	 * clear all save user cfg
	 */
	public void clearUserHelpCfgFile() {
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			SharedPreferences.Editor editor = sp.edit();
			// Clears every key in the file, including the login time and mobile, not just the help
			// flags.
			editor.clear().commit();
		}
	}

	/**
	 * 
	 * @param key
	 * @return saved state, false by default
	 */
	private boolean readHelpState(String key) {
		boolean state = false;
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			state = sp.getBoolean(key, false);
		}
		return state;
	}

	/**
	 * @param isEnteredHome
	 */
	public void setEnteredHomeState(boolean isEnteredHome) {
		saveHelpState("isEnteredHome", isEnteredHome);
	}

	/**
	 * False until setEnteredHomeState(true) has been saved.
	 */
	public boolean getEnteredHomeState() {
		return readHelpState("isEnteredHome");
	}
	
	/**
	 * Returns -1 when no login time is stored or when there is no context.
	 */
	private long readLoginTime() {
		long loginTime = -1;
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			loginTime = sp.getLong("login_time", -1l);
		}
		return loginTime;
	}

	/**
	 * Does nothing when there is no context.
	 */
	private void saveLoginTime(long time) {
		if (mContext != null) {
			 if (sp == null) {
			 sp = mContext.getSharedPreferences("help_cfg", Context.MODE_PRIVATE);
			 }
			SharedPreferences.Editor spe = sp.edit();
			spe.putLong("login_time", time);
			spe.commit();
		}
	}
	
	public void setLoginTime(long loginTime) {
		saveLoginTime(loginTime);
	}

	public long getLoginTime(){
		return readLoginTime();
	}
	public void setLoginMobile(String mobile) {
		saveLoginMobile("login_mobile", mobile);
	}
	public String getLoginMobile(){
		return readLoginMobile("login_mobile");
	}
	
}
