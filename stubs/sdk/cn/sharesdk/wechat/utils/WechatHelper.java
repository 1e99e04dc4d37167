/*
 * Stand-in for ShareSDK's WechatHelper (no registry serves the SDK): the share parameters common
 * to WeChat friends and moments.
 */
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {
	public static class ShareParams extends Platform.ShareParams {
	}
}
