/*
 * Lets callers share text, images, web pages or music to QQ, QZone, WeChat, Yixin, Sina Weibo and
 * SMS through ShareSDK, and plain text through the Android system chooser. Each public dispatcher
 * stores the caller's Handler in mHandler and then picks a private builder by Platform share type.
 * The builder checks the positional String args, fills that SDK's ShareParams and calls
 * Platform.share with the shared listener. The listener relays each SDK result as a local message
 * to callback, which either sends THIRD_SHARE_SUCCESS, THIRD_SHARE_FAIL or THIRD_SHARE_CANNEL to
 * mHandler or shows a tip instead. mHandler and context live on the one instance, so the most
 * recent dispatch decides where the result of any share still pending is reported.
 */
package com.norbelia.weishang.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.mob.tools.utils.UIHandler;
import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;

import java.util.HashMap;

/**
 * Instances come only from getInstance, and the only per-call state it keeps is mHandler and
 * context, which every share overwrites.
 */
public class ShareUtil {

	/**
	 * These are the what codes sent to the caller's Handler for success, failure and cancel. A
	 * failure that ends in a tip sends none of them.
	 */
	public static final int THIRD_SHARE_SUCCESS = 1000;
	public static final int THIRD_SHARE_FAIL = 1001;
	public static final int THIRD_SHARE_CANNEL = 1002;
	/**
	 * This what code marks messages the listener passes to callback. In those messages arg1 is 1
	 * for complete, 2 for error and 3 for cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 111;

	private static final int WEIBO_SHARE_ARGS_MIN_LEN = 1;
	/**
	 * These are minimum args counts. The count is 2 for (title, text) or (title, image), 4 for
	 * (title, text, image, url), and 5 for music, which puts musicUrl before url.
	 */
	private static final int SHARE_ARGS_MIN_LEN = 2;
	private static final int SHARE_WEB_MIN_LEN = 4;
	private static final int SHARE_MUSIC_MIN_LEN = 5;
	/**
	 * Log tag used when callback records an SDK error message.
	 */
	public static final String tag = ShareUtil.class.getSimpleName();

	/**
	 * Created lazily by getInstance and reused afterwards, so every caller shares the mHandler and
	 * context fields below.
	 */
	private static ShareUtil instance = null;
	/**
	 * Each builder sets this before sharing. The web builders read it, not their mContext
	 * parameter, to load the default logo bitmap when no image is given.
	 */
	private Context context;
	/**
	 * Holds the Handler from the latest dispatch call whose handler was non-null. callback
	 * delivers THIRD_SHARE_* results here. The field is replaced before validation, so it changes
	 * even when that share then fails its arg checks.
	 */
	private Handler mHandler;



	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private ShareUtil() {

	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	/**
	 * Offers title and content as a plain-text send to any app that accepts one, through the
	 * system chooser. title is also the chooser heading. Results never reach mHandler.
	 */
	public void systemShare(String title, String content, Context mContext) {
		// A null context, or an empty title or content, only shows the failure tip, and no chooser
		// opens.
		if (mContext == null) {
			MainApplication.getIns().tip("分享失败");
			return;
		}

		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title)) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		mContext.startActivity(Intent.createChooser(intent, title));

	}

	/**
	 * Routes a QQ share by Platform share type. Text takes (title, text), image takes (title,
	 * image), web page takes (title, text, image, url) and music takes (title, text, image,
	 * musicUrl, url). A null handler or any other type does nothing, not even a tip. Otherwise
	 * mHandler is replaced before the builder runs.
	 */
	public void qqShare(boolean isWeiXin, Handler handler, Context mContext,
			int type, String... args) {
		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				qqTxtShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				qqImgShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				qqWebShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_MUSIC:
			if (handler != null) {
				mHandler = handler;
				qqMusicShare(isWeiXin, mContext, args);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a QZone share with the same per-type args layout and null-handler rule as qqShare.
	 */
	public void qZoneShare(boolean isWeiXin, Handler handler, Context mContext,
			int type, String... args) {
		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				qZoneTxtShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				qZoneImgShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				qZoneWebShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_MUSIC:
			if (handler != null) {
				mHandler = handler;
				qZoneMusicShare(isWeiXin, mContext, args);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For WeChat, isWeiXin true targets the Wechat chat platform and false targets WechatMoments.
	 * The per-type args layout matches qqShare, and a null handler does nothing.
	 */
	public void weiXinShare(boolean isWeiXin, Handler handler, Context mContext,
			int type, String... args) {
		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				weixinTxtShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				weiXinImgShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				weiXinWebShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_MUSIC:
			if (handler != null) {
				mHandler = handler;
				weixinMusicShare(isWeiXin, mContext, args);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Routes a Yixin share by type with the qqShare args layout. A null handler leaves both
	 * mHandler and the share untouched.
	 */
	public void yixinShare(boolean isWeiXin, Handler handler, Context mContext,
			int type, String... args) {

		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				yixinTxtShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				yixinImgShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				yixinWebShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_MUSIC:
			if (handler != null) {
				mHandler = handler;
				yixinMusicShare(isWeiXin, mContext, args);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a YixinMoments share by type with the qqShare args layout. A null handler skips the
	 * share entirely.
	 */
	public void yixinMomentsShare(boolean isWeiXin, Handler handler,
			Context mContext, int type, String... args) {
		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				yixinMomentsTxtShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				yixinMomentsImgShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				yixinMomentsWebShare(isWeiXin, mContext, args);
			}
			break;
		case Platform.SHARE_MUSIC:
			if (handler != null) {
				mHandler = handler;
				yixinMomentsMusicShare(isWeiXin, mContext, args);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * A text SMS takes (title, text, address), and the image type goes to shortMsgPicShare.
	 * handler is never stored, and the listener drops ShortMessage results, so SMS shares never
	 * report back to any Handler.
	 */
	public void shortMsgShare(Handler handler, Context mContext, int type,
			String... args) {

		switch (type) {
		case Platform.SHARE_TEXT:
			shortMsgTxtShare(mContext, args);
			break;
		case Platform.SHARE_IMAGE:
			shortMsgPicShare(mContext, args);
			break;
		default:
			break;
		}
	}

	/**
	 * Weibo args differ from the other platforms. Text takes only (text), image takes (text,
	 * image), and web page takes (title, text, image, url). Music has no case and falls to the
	 * default branch, which does nothing.
	 */
	public void weiBoShare(Handler handler, Context mContext, int type,
			String... args) {

		switch (type) {
		case Platform.SHARE_TEXT:
			if (handler != null) {
				mHandler = handler;
				weiboTextShare(mContext, args);
			}
			break;
		case Platform.SHARE_IMAGE:
			if (handler != null) {
				mHandler = handler;
				weiboImgShare(mContext, args);
			}
			break;
		case Platform.SHARE_WEBPAGE:
			if (handler != null) {
				mHandler = handler;
				weiboWebShare(mContext, args);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Every arg is checked for emptiness, not only the two that are read, so a third empty arg
	 * also stops the share with the failure tip.
	 */
	private void weiboImgShare(Context mContext, String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String text = args[0];// 正文
		String image = args[1];// 图片
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.text = text;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);

		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(listener);
		plat.share(sp);
	}

	/**
	 * Only args[0] is sent, yet every extra arg must also be non-empty. For example, ("hi", "")
	 * shows the failure tip and nothing is posted.
	 */
	private void weiboTextShare(Context mContext, String... args) {
		if (mContext == null || args.length < 1) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String text = args[0];
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	private void weiboWebShare(Context mContext, String... args) {
		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		// context must be assigned before the logo is loaded below, because that load goes through
		// this field.
		context = mContext;
		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.setTitle(title);
		// The drawable is cast to BitmapDrawable, so R.drawable.icon_logo has to resolve to a
		// bitmap resource or this line throws ClassCastException.
		if (TextUtils.isEmpty(image)) {
			sp.setImageData(((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.icon_logo)).getBitmap());// 默认图标
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * Uses the same validation and image fallback as weiboWebShare, with the link stored in the
	 * WeChat url field. isWeixin chooses both the params class and the platform, so the two always
	 * match.
	 */
	private void weiXinWebShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		// Both Wechat and WechatMoments params are assignable to WechatHelper.ShareParams, which
		// lets one variable hold either before the common fields are filled.
		WechatHelper.ShareParams sp = null;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}

		sp.title = title;
		if (TextUtils.isEmpty(image)) {
			sp.imageData = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.icon_logo)).getBitmap();
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.url = url;
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	public void shortMsgTxtShare(Context mContext, String... args) {

		// title, text and the recipient address
		if (mContext == null || args.length < 3) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		// The loop stops before the last arg. With exactly three args the address is never
		// checked, so an empty address is still sent. With four args the address at index 2 is
		// checked and index 3 is not.
		for (int i = 0; i < args.length - 1; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.address = args[2];
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = ShareSDK.getPlatform(ShortMessage.NAME);
		// The listener is attached here too, but it ignores ShortMessage results, so nothing
		// reaches mHandler from this share.
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	public void shortMsgPicShare(Context mContext, String... args) {

	}

	private void weiXinImgShare(boolean isWeixin, Context mContext,
			String... args) {

		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		context = mContext;

		String title = args[0];
		String image = args[1];

		WechatHelper.ShareParams sp = null;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	private void weixinMusicShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_MUSIC_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String musicUrl = args[3];
		String url = args[4];

		WechatHelper.ShareParams sp = null;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}

		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.text = text;
		if (musicUrl.contains("http://") || musicUrl.contains("https://")) {
			sp.musicUrl = musicUrl;
		} else {
			// This return comes after validation passed, so mHandler hears nothing about this
			// failure. The caller sees only the tip.
			MainApplication.getIns().tip("分享失败");
			return;
		}

		// url is optional in practice. Without a web scheme it is left unset and the music share
		// still proceeds.
		if (url.contains("http://") || url.contains("https://")) {
			sp.url = url;
		}

		sp.setShareType(Platform.SHARE_MUSIC);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * Sends title and text as a WeChat text share. Both must be non-empty, and so must any extra
	 * args passed after them.
	 */
	private void weixinTxtShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		WechatHelper.ShareParams sp = null;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * Uses the same args, empty-image logo fallback and skipping of non-web images as the other
	 * web builders. The image goes through setImageUrl and the link is stored in titleUrl, not
	 * url.
	 */
	private void qqWebShare(boolean isWeixin, Context mContext, String... args) {
		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		QQ.ShareParams sp = null;
		if (isWeixin) {
			sp = new QQ.ShareParams();
		} else {
			sp = new QQ.ShareParams();
		}

		sp.title = title;
		if (TextUtils.isEmpty(image)) {
			sp.setImageData(((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.icon_logo)).getBitmap());// 默认图标
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.setImageUrl(image);// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.titleUrl = url;
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		} else {
			plat = ShareSDK.getPlatform(QQ.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * QQ music needs five non-empty args. musicUrl must contain a web scheme or the share stops
	 * with the tip. url without one is simply not set through setUrl.
	 */
	private void qqMusicShare(boolean isWeixin, Context mContext, String... args) {
		if (mContext == null || args.length < SHARE_MUSIC_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String musicUrl = args[3];
		String url = args[4];

		QQ.ShareParams sp = null;
		if (isWeixin) {
			sp = new QQ.ShareParams();
		} else {
			sp = new QQ.ShareParams();
		}

		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.text = text;
		if (musicUrl.contains("http://") || musicUrl.contains("https://")) {
			sp.musicUrl = musicUrl;
		} else {
			MainApplication.getIns().tip("分享失败");
			return;
		}

		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}

		sp.setShareType(Platform.SHARE_MUSIC);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		} else {
			plat = ShareSDK.getPlatform(QQ.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A QQ text share of title and text. Any empty arg, including ones past index 1, shows the
	 * failure tip.
	 */
	private void qqTxtShare(boolean isWeixin, Context mContext, String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		QQ.ShareParams sp = null;
		if (isWeixin) {
			sp = new QQ.ShareParams();
		} else {
			sp = new QQ.ShareParams();
		}
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		} else {
			plat = ShareSDK.getPlatform(QQ.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	private void qqImgShare(boolean isWeixin, Context mContext, String... args) {

		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		context = mContext;

		String title = args[0];
		String image = args[1];

		QQ.ShareParams sp = null;
		if (isWeixin) {
			sp = new QQ.ShareParams();
		} else {
			sp = new QQ.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QQ.NAME);
		} else {
			plat = ShareSDK.getPlatform(QQ.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * Works like qqWebShare for QZone. The link lands in titleUrl, an empty image gives the app
	 * logo, and a non-web image is dropped.
	 */
	private void qZoneWebShare(boolean isWeixin, Context mContext,
			String... args) {

		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		QZone.ShareParams sp = null;
		if (isWeixin) {
			sp = new QZone.ShareParams();
		} else {
			sp = new QZone.ShareParams();
		}

		sp.title = title;
		if (TextUtils.isEmpty(image)) {
			sp.setImageData(((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.icon_logo)).getBitmap());// 默认图标
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.setImageUrl(image);// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.titleUrl = url;
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		} else {
			plat = ShareSDK.getPlatform(QZone.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * QZone music sets musicUrl through setMusicUrl. A musicUrl without a web scheme ends with the
	 * failure tip and no SDK call.
	 */
	private void qZoneMusicShare(boolean isWeixin, Context mContext,
			String... args) {

		if (mContext == null || args.length < SHARE_MUSIC_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String musicUrl = args[3];
		String url = args[4];

		QZone.ShareParams sp = null;
		if (isWeixin) {
			sp = new QZone.ShareParams();
		} else {
			sp = new QZone.ShareParams();
		}

		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.text = text;
		if (musicUrl.contains("http://") || musicUrl.contains("https://")) {
			sp.setMusicUrl(musicUrl);
		} else {
			MainApplication.getIns().tip("分享失败");
			return;
		}

		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}

		sp.setShareType(Platform.SHARE_MUSIC);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		} else {
			plat = ShareSDK.getPlatform(QZone.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A QZone text share. title and text are required, and extra args are checked too.
	 */
	private void qZoneTxtShare(boolean isWeixin, Context mContext,
			String... args) {

		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		QZone.ShareParams sp = null;
		if (isWeixin) {
			sp = new QZone.ShareParams();
		} else {
			sp = new QZone.ShareParams();
		}
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		} else {
			plat = ShareSDK.getPlatform(QZone.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A QZone image share with the same URL-or-path rule as the other image builders.
	 */
	private void qZoneImgShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		context = mContext;

		String title = args[0];
		String image = args[1];

		QZone.ShareParams sp = null;
		if (isWeixin) {
			sp = new QZone.ShareParams();
		} else {
			sp = new QZone.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(QZone.NAME);
		} else {
			plat = ShareSDK.getPlatform(QZone.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A Yixin text share of title and text. context is set before the check loop, though only the
	 * web builders read it.
	 */
	private void yixinTxtShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		Yixin.ShareParams sp = null;
		if (isWeixin) {
			sp = new Yixin.ShareParams();
		} else {
			sp = new Yixin.ShareParams();
		}
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		} else {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * Yixin web share. The image may be empty and then becomes the app logo, and the link goes
	 * through setUrl only when it holds a web scheme.
	 */
	private void yixinWebShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		Yixin.ShareParams sp = null;
		if (isWeixin) {
			sp = new Yixin.ShareParams();
		} else {
			sp = new Yixin.ShareParams();
		}

		sp.title = title;
		if (TextUtils.isEmpty(image)) {
			sp.setImageData(((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.icon_logo)).getBitmap());// 默认图标
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.setImageUrl(image);// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		} else {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	private void yixinMusicShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_MUSIC_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String musicUrl = args[3];
		String url = args[4];

		Yixin.ShareParams sp = null;
		if (isWeixin) {
			sp = new Yixin.ShareParams();
		} else {
			sp = new Yixin.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.text = text;
		if (musicUrl.contains("http://") || musicUrl.contains("https://")) {
			sp.musicUrl = musicUrl;
		} else {
			MainApplication.getIns().tip("分享失败");
			return;
		}

		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}

		sp.setShareType(Platform.SHARE_MUSIC);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		} else {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A Yixin image share. The first arg is the title and the second is a web image address or a
	 * local path.
	 */
	private void yixinImgShare(boolean isWeixin, Context mContext,
			String... args) {

		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		context = mContext;

		String title = args[0];
		String image = args[1];

		Yixin.ShareParams sp = null;
		if (isWeixin) {
			sp = new Yixin.ShareParams();
		} else {
			sp = new Yixin.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		} else {
			plat = ShareSDK.getPlatform(Yixin.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A YixinMoments text share. Its rules match yixinTxtShare, with the YixinMoments params and
	 * platform.
	 */
	private void yixinMomentsTxtShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		YixinMoments.ShareParams sp = null;
		if (isWeixin) {
			sp = new YixinMoments.ShareParams();
		} else {
			sp = new YixinMoments.ShareParams();
		}
		sp.title = title;
		sp.text = text;
		sp.setShareType(Platform.SHARE_TEXT);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		} else {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * YixinMoments web share. Index 2 may be empty and then uses the app logo, which is why
	 * context is assigned before the loop.
	 */
	private void yixinMomentsWebShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_WEB_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;

		for (int i = 0; i < args.length; i++) {
			String str = args[i];
			if (TextUtils.isEmpty(str) && i != 2) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		YixinMoments.ShareParams sp = null;
		if (isWeixin) {
			sp = new YixinMoments.ShareParams();
		} else {
			sp = new YixinMoments.ShareParams();
		}

		sp.title = title;
		if (TextUtils.isEmpty(image)) {
			sp.setImageData(((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.icon_logo)).getBitmap());// 默认图标
		} else if (image.contains("http://") || image.contains("https://")) {
			sp.setImageUrl(image);// 网络图
		}
		sp.text = text;
		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		} else {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * YixinMoments music share. musicUrl must contain a web scheme, while url is optional and set
	 * only when it has one.
	 */
	private void yixinMomentsMusicShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_MUSIC_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		context = mContext;
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}

		String title = args[0];
		String text = args[1];
		String image = args[2];
		String musicUrl = args[3];
		String url = args[4];

		YixinMoments.ShareParams sp = null;
		if (isWeixin) {
			sp = new YixinMoments.ShareParams();
		} else {
			sp = new YixinMoments.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.text = text;
		if (musicUrl.contains("http://") || musicUrl.contains("https://")) {
			sp.musicUrl = musicUrl;
		} else {
			MainApplication.getIns().tip("分享失败");
			return;
		}

		if (url.contains("http://") || url.contains("https://")) {
			sp.setUrl(url);
		}

		sp.setShareType(Platform.SHARE_MUSIC);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		} else {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * A YixinMoments image share. Both args must be non-empty before context is stored.
	 */
	private void yixinMomentsImgShare(boolean isWeixin, Context mContext,
			String... args) {
		if (mContext == null || args.length < SHARE_ARGS_MIN_LEN) {
			MainApplication.getIns().tip("分享失败");
			return;
		}
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				MainApplication.getIns().tip("分享失败");
				return;
			}
		}
		context = mContext;

		String title = args[0];
		String image = args[1];

		YixinMoments.ShareParams sp = null;
		if (isWeixin) {
			sp = new YixinMoments.ShareParams();
		} else {
			sp = new YixinMoments.ShareParams();
		}
		sp.title = title;
		if (image.contains("http://") || image.contains("https://")) {
			sp.imageUrl = image;// 网络图
		} else {
			sp.imagePath = image;// sdCard绝对路径
		}

		sp.setShareType(Platform.SHARE_IMAGE);
		Platform plat = null;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		} else {
			plat = ShareSDK.getPlatform(YixinMoments.NAME);
		}
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

	/**
	 * This listener is attached to every SDK platform above. Each result, except those from
	 * ShortMessage, becomes a MSG_ACTION_CCALLBACK message handed to UIHandler for callback, with
	 * arg2 holding the SDK action code.
	 */
	PlatformActionListener listener = new PlatformActionListener() {

		public void onError(Platform platform, int action, Throwable t) {
			// The platform is identified by comparing names, looking up the ShortMessage platform
			// each time to read its name.
			if (!platform.getName().equals(
					ShareSDK.getPlatform(ShortMessage.NAME).getName())) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 2;
				msg.arg2 = action;
				// The Throwable travels in obj so callback can inspect both its class name and its
				// message.
				msg.obj = t;
				UIHandler.sendMessage(msg, callback);
			}
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			if (!platform.getName().equals(
					ShareSDK.getPlatform(ShortMessage.NAME).getName())) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 1;
				msg.arg2 = action;
				// obj carries the platform here, but callback reads obj only in the error branch.
				msg.obj = platform;
				UIHandler.sendMessage(msg, callback);
			}

		}

		public void onCancel(Platform platform, int action) {
			if (!platform.getName().equals(
					ShareSDK.getPlatform(ShortMessage.NAME).getName())) {
				Message msg = new Message();
				msg.what = MSG_ACTION_CCALLBACK;
				msg.arg1 = 3;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, callback);
			}
		}

	};

	/**
	 * Turns each relayed result into THIRD_SHARE_SUCCESS, THIRD_SHARE_FAIL or THIRD_SHARE_CANNEL
	 * on mHandler, or into a tip instead. It returns false in every branch.
	 */
	Handler.Callback callback = new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			if (msg.what == MSG_ACTION_CCALLBACK) {
				if (msg.arg1 == 1) {
					// If no dispatch has stored a handler yet, mHandler is null and the success is
					// dropped without any tip.
					if (mHandler != null) {
						mHandler.sendMessage(mHandler
								.obtainMessage(THIRD_SHARE_SUCCESS));
					}

				} else if (msg.arg1 == 2) {
					// The error is matched by simple class name alone. The three WeChat client
					// exceptions below show the install tip, and mHandler gets no FAIL message for
					// them.
					String expName = msg.obj.getClass().getSimpleName();

					if ("WechatClientNotExistException".equals(expName)
							|| "WechatTimelineNotSupportedException"
									.equals(expName)
							|| "WechatFavoriteNotSupportedException"
									.equals(expName)) {

						MainApplication
								.getIns()
								.tip("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
					} else {
						if (mHandler != null) {
							// throwStr stays empty when obj is not a Throwable, and that case goes
							// straight to the FAIL message below.
							String throwStr = "";
							if (msg.obj != null && msg.obj instanceof Throwable) {
								final Throwable throwable = (Throwable) msg.obj;
								throwStr = throwable.getMessage();
								MyLog.e(tag, "throwStr =" + throwStr);
								// Only a message containing both "repeat content!" and "20019"
								// takes this branch. It shows a separate tip and sends nothing, so
								// the caller sees neither success nor failure.
								if (!TextUtils.isEmpty(throwStr)
										&& throwStr.contains("repeat content!")
										&& throwStr.contains("20019")) {
									MainApplication.getIns().tip("亲,分享频率太快,休息休息一会!");
								} else {
									mHandler.sendMessage(mHandler
											.obtainMessage(THIRD_SHARE_FAIL));
								}
							} else {
								// A non-Throwable obj also ends as THIRD_SHARE_FAIL.
								mHandler.sendMessage(mHandler
										.obtainMessage(THIRD_SHARE_FAIL));
							}

						}
					}

				} else if (msg.arg1 == 3) {
					// A cancel is passed on as THIRD_SHARE_CANNEL when a handler is stored, and
					// otherwise dropped.
					if (mHandler != null) {
						mHandler.sendMessage(mHandler
								.obtainMessage(THIRD_SHARE_CANNEL));
					}

				}

			}

			// false is returned whether or not the message was recognised, including when msg.what
			// is some other code.
			return false;
		}
	};

}
