/*
 * Declares setters for the state labels, loading drawable, last-updated and delay text, and
 * typeface, so callers can restyle an implementing loading layout without depending on its
 * concrete class.
 */
package com.norbelia.weishang.ui.widget.scrollView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置下拉刷新时间
	 * */
	public void setDelayLabel(CharSequence label, int flag);

	/**
	 * 设置文字字体
	 * */
	public void setTextTypeface(Typeface tf);
}
