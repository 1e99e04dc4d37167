/*
 * Stand-in for ShareSDK's PlatformActionListener (no registry serves the SDK): the outcome of
 * Platform.share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
