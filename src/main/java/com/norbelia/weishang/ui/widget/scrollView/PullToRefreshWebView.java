/*
 * Supplies a WebView as the refreshable child and allows a pull only when it is scrolled to its
 * very top.
 */
package com.norbelia.weishang.ui.widget.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reloads on a pull down from its top.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Any scroll offset, even 1 pixel, blocks the pull.
		return getRefreshableView().getScrollY() == 0;
	}
}
