/*
 * onCreate sets up the view from the intent. Both the title bar's back button and the system Back
 * go through onBackPressed.
 */
package com.norbelia.weishang.ui.wap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbelia.weishang.R;
import com.norbelia.weishang.ui.BaseActivity;

/**
 * A web page: shows the "title" extra and loads the "url" extra with the signed-in cookies. Back
 * goes back in the page's history, or closes the screen.
 */
public class WebViewAcitivty extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity_layout);
		((TextView) findViewById(R.id.webview_title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.webview_title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.fullWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Runs before loadUrl, so the cookies are in place when the first request goes out.
		HomeWapAcitivty.setCookie(url);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Steps back through pages first; only an empty history closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
