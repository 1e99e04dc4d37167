/*
 * Stand-in for ShareSDK's ShareSDK (no registry serves the SDK): the platforms by name, each with
 * the package of the app it shares through.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	static {
		add(Wechat.NAME, "com.tencent.mm");
		add(WechatMoments.NAME, "com.tencent.mm");
		add(QQ.NAME, "com.tencent.mobileqq");
		add(QZone.NAME, "com.tencent.mobileqq");
		add(SinaWeibo.NAME, "com.sina.weibo");
		add(Yixin.NAME, "im.yixin");
		add(YixinMoments.NAME, "im.yixin");
		add(ShortMessage.NAME, "com.android.mms");
	}

	private static void add(String name, String appPackage) {
		PLATFORMS.put(name, new Platform(name, appPackage));
	}

	public static Platform getPlatform(String name) {
		return PLATFORMS.get(name);
	}
}
