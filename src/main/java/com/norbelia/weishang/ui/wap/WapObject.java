/*
 * Bridges page JavaScript to native actions: the @JavascriptInterface methods either open a URL in
 * an external viewer or turn a numeric channel code into a call on the ShareUtil singleton. share
 * parses the code and hands off to one private helper per channel. Every helper passes the stored
 * Context and Handler plus the constant 4 through to ShareUtil. Both fields are set once in the
 * constructor and never changed.
 */
package com.norbelia.weishang.ui.wap;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.norbelia.weishang.util.ShareUtil;

/** 类名 WapObject 描述 系统分享 */
public class WapObject {
	private Context context;
	private Handler mHandler;

	/**
	 * 方法 context Activity对象 mHandler handler对象
	 * */
	public WapObject(Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@JavascriptInterface
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void openBrowser(String url) {
		// Uri.parse does not validate the text. The ACTION_VIEW intent goes to whatever activity
		// handles the scheme, and startActivity throws if none does.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * 方法 分享类型参数 0 微信好友 1微信朋友圈 2qq好友 3qq空间 4新浪微博 5其它渠道 6 易信好友 7易信朋友圈
	 * */
	@JavascriptInterface
	public void share(String type, String title, String content, String urlLink,
			String image) {
		try {
			// type arrives as a string from JavaScript. A non-numeric value throws
			// NumberFormatException, which is caught and printed below, and a number outside 0 to
			// 7 matches no case, so in both cases nothing is shared.
			int typeInt = Integer.parseInt(type);
			switch (typeInt) {
			case 0:
				weixinShare(title, content, urlLink, image);
				break;
			case 1:
				weixinQuanShare(title, content, urlLink, image);
				break;
			case 2:
				qqShare(title, content, urlLink, image);
				break;
			case 3:
				qzoneShare(title, content, urlLink, image);
				break;
			case 4:
				weiboShare(title, content, urlLink, image);
				break;
			case 5:
				moreShare(title, content, urlLink, image);
				break;
			case 6:
				yixinShare(title, content, urlLink, image);
				break;
			case 7:
				yixinMomentsShare(title, content, urlLink, image);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void yixinShare(String title, String shareContent, String shareUrl,
			String image) {
		ShareUtil.getInstance().yixinShare(true, mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void yixinMomentsShare(String title, String shareContent,
			String shareUrl, String image) {
		ShareUtil.getInstance().yixinMomentsShare(true, mHandler, context, 4,
				title, shareContent, image, shareUrl);
	}

	private void weixinShare(String title, String shareContent,
			String shareUrl, String image) {
		// weixinShare and weixinQuanShare call the same ShareUtil method and differ only in the
		// leading boolean, which is true here and false for code 1.
		ShareUtil.getInstance().weiXinShare(true, mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void weixinQuanShare(String title, String shareContent,
			String shareUrl, String image) {
		ShareUtil.getInstance().weiXinShare(false, mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void qqShare(String title, String shareContent, String shareUrl,
			String image) {
		ShareUtil.getInstance().qqShare(false, mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void qzoneShare(String title, String shareContent, String shareUrl,
			String image) {
		ShareUtil.getInstance().qZoneShare(false, mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void weiboShare(String title, String shareContent, String shareUrl,
			String image) {
		ShareUtil.getInstance().weiBoShare(mHandler, context, 4, title,
				shareContent, image, shareUrl);
	}

	private void weiboShareTxt(String title, String shareContent,
			String shareUrl, String image) {
		ShareUtil.getInstance().weiBoShare(mHandler, context, 1,
				shareContent + shareUrl);
	}

	private void moreShare(String title, String shareContent, String shareUrl,
			String image) {
		String shareTxt = shareContent + shareUrl;
		ShareUtil.getInstance().systemShare(title, shareTxt, context);
	}
}
