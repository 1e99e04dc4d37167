/*
 * Stand-in for ShareSDK's YixinMoments platform (no registry serves the SDK): its name and share parameters.
 */
package cn.sharesdk.yixin.moments;

import cn.sharesdk.framework.Platform;

public class YixinMoments {
	public static final String NAME = "YixinMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
