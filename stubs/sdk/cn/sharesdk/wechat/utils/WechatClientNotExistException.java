/*
 * Stand-in for ShareSDK's WechatClientNotExistException (no registry serves the SDK): a WeChat
 * share failed because WeChat is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
	private static final long serialVersionUID = 1L;
}
