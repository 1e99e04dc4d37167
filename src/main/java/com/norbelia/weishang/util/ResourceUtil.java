/*
 * Reads screen size and density from the application's display metrics and converts dp values to
 * pixels.
 */
package com.norbelia.weishang.util;

import com.norbelia.weishang.MainApplication;

public class ResourceUtil {
	public static final String tag = ResourceUtil.class.getSimpleName();

	public static int getScreenWidth() {
		return MainApplication.getIns().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return MainApplication.getIns().getResources().getDisplayMetrics().heightPixels;
	}
	
	public static float getDensity() {
		return MainApplication.getIns().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 * @param dpValue 
	 * @return dpValue * scale + 0.5f
	 */
	public static int dip2px(float dpValue) {
		final float scale = MainApplication.getIns().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
