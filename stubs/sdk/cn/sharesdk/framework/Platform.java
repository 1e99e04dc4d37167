/*
 * Stand-in for ShareSDK's Platform (no registry serves the SDK, and the WeChat, QQ, Weibo and
 * Yixin services can't be had here). share() hands the content to the platform's own app: when
 * that app is installed it is started with an ACTION_SEND of the title, text and link and the
 * listener hears onComplete; when it is not, onError.
 */
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_MUSIC = 5;

	private static final int ACTION_SHARE = 9;

	private final String name;
	private final String appPackage;
	private PlatformActionListener listener;

	Platform(String name, String appPackage) {
		this.name = name;
		this.appPackage = appPackage;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		Context context = ActivityThread.currentApplication();
		try {
			context.getPackageManager().getPackageInfo(appPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(this, ACTION_SHARE, name.startsWith("Wechat")
					? new WechatClientNotExistException() : new Throwable(name + " client is not installed"));
			return;
		}
		String link = sp.url != null ? sp.url : sp.titleUrl;
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(appPackage)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(Intent.EXTRA_SUBJECT, sp.title)
				.putExtra(Intent.EXTRA_TEXT, link == null ? sp.text : sp.text + " " + link);
		context.startActivity(intent);
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** What a share carries; each platform's ShareParams extends it. */
	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String imageUrl;
		public Bitmap imageData;
		public String url;
		public String titleUrl;
		public String musicUrl;
		public String address;
		private int shareType;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setMusicUrl(String musicUrl) {
			this.musicUrl = musicUrl;
		}
	}
}
