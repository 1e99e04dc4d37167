/*
 * Feeds fixed JSON replies straight into the app's response resolvers and checks the Message each
 * one posts to a handler: the what code it picks and the object it attaches. reply clears the last
 * message, calls onResponseSuccess, then drains the main looper so the posted message is handled
 * before it is returned. A resolver that posts nothing gives null. The JSON uses the lenient form
 * org.json accepts, with unquoted keys and single quotes. The final test checks how HttpUtil fills
 * request templates.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norbelia.weishang.bean.VersionUpdate;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.BannerResolver;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.login.LoginJsonResolver;
import com.norbelia.weishang.http.parser.login.LoginOutResolver;
import com.norbelia.weishang.http.parser.sms.SmsCodeResolver;
import com.norbelia.weishang.http.parser.versionupdate.VersionUpdateResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** How the replies' fields are read: a missing retCode is no success, "0" and 0 are alike. */
@RunWith(RobolectricTestRunner.class)
public class ResolverRulesTest {

	/**
	 * Holds a copy made with Message.obtain(msg), because the looper recycles the original once
	 * handleMessage returns.
	 */
	private Message last;
	/**
	 * Bound to the main looper, so posted messages run only when the test idles that looper's
	 * shadow.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}
	};

	private Message reply(HttpJsonResolver<JSONObject> resolver, String json) throws Exception {
		last = null;
		resolver.onResponseSuccess(new JSONObject(json));
		shadowOf(Looper.getMainLooper()).idle();
		return last;
	}

	@Test
	public void smsCodeNeedsRetCodeZeroSuccessAndAMessage() throws Exception {
		SmsCodeResolver sms = new SmsCodeResolver(handler);
		// Numeric 0 and string '0' both count as success. A reply without retCode fails but still
		// carries msg as obj. success false fails even with retCode 0. A missing msg leaves obj
		// null.
		assertEquals(SmsCodeResolver.SMS_CODE_SUCCESS, reply(sms, "{retCode:0,msg:'sent',success:true}").what);
		assertEquals(SmsCodeResolver.SMS_CODE_SUCCESS, reply(sms, "{retCode:'0',msg:'sent',success:true}").what);
		Message noCode = reply(sms, "{msg:'sent',success:true}");
		assertEquals(SmsCodeResolver.SMS_CODE_FAIL, noCode.what);
		assertEquals("sent", noCode.obj);
		assertEquals(SmsCodeResolver.SMS_CODE_FAIL, reply(sms, "{retCode:'0',msg:'sent',success:false}").what);
		assertNull(reply(sms, "{retCode:'0',success:true}").obj);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginReplyCarriesTagsOrTheServersMessage() throws Exception {
		LoginJsonResolver login = new LoginJsonResolver(handler);
		// Success posts the reply's fields as a map, with retObj as a string. A nonzero retCode
		// posts the error code with msg as obj, and an empty reply gives a null obj.
		Message ok = reply(login, "{retCode:0,retObj:'android,4.8.1'}");
		assertEquals(LoginJsonResolver.LOGIN_JSON_VALUE, ok.what);
		assertEquals("android,4.8.1", ((Map<String, String>) ok.obj).get("retObj"));
		Message refused = reply(login, "{retCode:'1',msg:'wrong password'}");
		assertEquals(LoginJsonResolver.LOGIN_ERROR_CODE, refused.what);
		assertEquals("wrong password", refused.obj);
		assertNull(reply(login, "{}").obj);
	}

	@Test
	public void versionReplyTellsANewerVersionFromTheSameOne() throws Exception {
		VersionUpdateResolver version = new VersionUpdateResolver(handler);
		// appVersion 4.9.0 against the app's 4.8.1 is an update, described by versionDesc. retCode
		// -1 with 4.8.1 is no update and reads desc instead. Code 9 fails.
		VersionUpdate newer = (VersionUpdate) reply(version,
				"{retCode:'0',retObj:{appVersion:'4.9.0',appFileUrl:'http://x/a.apk',versionDesc:'new'}}").obj;
		assertTrue(newer.isUpdate());
		assertEquals("new", newer.getDesc());
		VersionUpdate same = (VersionUpdate) reply(version, "{retCode:'-1',retObj:{appVersion:'4.8.1',desc:'now'}}").obj;
		assertFalse(same.isUpdate());
		assertEquals("now", same.getDesc());
		assertEquals(VersionUpdateResolver.VERSION_UPDATE_FAIL, reply(version, "{retCode:'9'}").what);
	}

	@Test
	public void failedRequestsWithABodyAreReportedAsFailures() {
		// A failed request posts each resolver's fail code. For the version resolver, built with
		// the extra true argument, the body text also becomes obj.
		new LoginOutResolver(handler).onResponseFailed(500, "server error", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginOutResolver.LOGIN_OUT_FAIL, last.what);
		new VersionUpdateResolver(handler, true).onResponseFailed(500, "server error", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VersionUpdateResolver.VERSION_UPDATE_FAIL, last.what);
		assertEquals("server error", last.obj);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bannerIsShownOnlyWhenTheServerSaysSo() throws Exception {
		BannerResolver banner = new BannerResolver(handler);
		// With show '0' the map carries the picture URL. Without retObj a map still comes, with
		// show '1'. retCode 3 posts nothing at all.
		Map<String, Object> shown = (Map<String, Object>) reply(banner,
				"{retCode:'0',retObj:{id:'1',show:'0',linkUrl:'http://x',smallPic:'http://x/p.png'}}").obj;
		assertEquals("http://x/p.png", shown.get("smallPic"));
		Map<String, Object> hidden = (Map<String, Object>) reply(banner, "{retCode:'0'}").obj;
		assertEquals("1", hidden.get("show"));
		assertNull(reply(banner, "{retCode:'3'}"));
	}

	@Test
	public void requestTemplatesAreFilledInOrderWithNullsAsEmpty() {
		// @1 and @2 take the arguments in order, and a null argument becomes empty text.
		// replaceGeTen puts its single argument in place of @1 literally, so $1 is not read as a
		// regex group, and leaves @2 untouched.
		assertEquals("{\"telephone\":\"138\",\"version\":\"\"}",
				HttpUtil.replace("{\"telephone\":\"@1\",\"version\":\"@2\"}", "138", null));
		assertEquals("a=$1&b=@2", HttpUtil.replaceGeTen("a=@1&b=@2", "$1"));
	}
}
