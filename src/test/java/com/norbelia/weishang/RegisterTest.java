/*
 * Walks the registration and password-reset screens end to end against the backend, which records
 * each SMS code it sends and each user's stored password. smsCode is the shared step: it fills the
 * drawn captcha when the screen has one, presses the send button, and waits until the backend
 * holds a new code for that mobile, which the test then types back. Flows are chained by building
 * the next activity from the Intent the previous one started. A completed flow must open
 * LoginActivity with the mobile as an extra. The last test covers each refusal in turn.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.register.RegeistNewActivity;
import com.norbelia.weishang.ui.register.RegisterActivity;
import com.norbelia.weishang.ui.reinstall.ReinstallPwdActivity;
import com.norbelia.weishang.ui.reinstall.ResetPwdActiity;
import com.norbelia.weishang.ui.reinstall.ResetSubmitActiity;
import com.norbelia.weishang.ui.verify.VerifyCodeActivity;
import com.norbelia.weishang.ui.wap.RegisterWapActivity;
import com.norbelia.weishang.util.SecurityCode;
import com.norbelia.weishang.util.SimpleDesUtil;
import com.norbelia.weishang.util.WapJumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class RegisterTest extends AppTestCase {

	/** Fills the captcha as drawn, asks for the SMS code with the button and gives the code sent. */
	private static String smsCode(Activity screen, int button, final String mobile, boolean captcha) throws Exception {
		// The captcha is typed in lowercase, so the screen's check must ignore case. Passing false
		// skips the field on screens that have none.
		if (captcha) {
			type(screen, R.id.security_code_et, SecurityCode.getInstance().getCode().toLowerCase());
		}
		// The code from before the click is kept so that one left over from an earlier request for
		// the same mobile does not end the wait. Null means none had been sent yet.
		final String before = backend.getSmsCode(mobile);
		click(screen, button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.getSmsCode(mobile) != null && !backend.getSmsCode(mobile).equals(before);
			}
		});
		return backend.getSmsCode(mobile);
	}

	/** RegisterActivity with every field filled, the SMS code asked for and the agreement ticked. */
	private static RegisterActivity fillOnePageRegister(String mobile, String password) throws Exception {
		// This screen has no captcha, so the SMS code is asked for with false. The caller presses
		// the submit button itself.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.mobile_et, mobile);
		type(register, R.id.edit_three, smsCode(register, R.id.afresh_ver_num, mobile, false));
		type(register, R.id.user_et, "张三");
		type(register, R.id.pwd_et, password);
		type(register, R.id.confirm_pwd_et, password);
		click(register, R.id.personal_info_check);
		return register;
	}

	/**
	 * Builds an explicit Intent by package and class name with the mobile and type extras these
	 * screens read. The tests pass 0 for the reset flows and 1 for the registration flow.
	 */
	private static Intent intent(Class<?> screen, String mobile, int type) {
		return new Intent().setClassName("com.norbelia.weishang", screen.getName()).putExtra("mobile", mobile)
				.putExtra("type", type);
	}

	private static void assertOpensLoginWith(Intent next, String mobile) {
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mobile, next.getStringExtra("mobile"));
	}

	@Test
	public void newPhoneRegistersThroughVerifyCodeAndThenSignsIn() throws Exception {
		RegeistNewActivity register = Robolectric.buildActivity(RegeistNewActivity.class).setup().get();
		type(register, R.id.mobile_et, "13900000001");
		type(register, R.id.name_et, "李四");
		type(register, R.id.pwd_et, "secret99");
		click(register, R.id.personal_info_check);
		// Submitting shows a confirm dialog. Its submit button starts VerifyCodeActivity for a
		// result, with type 1.
		click(register, R.id.regeist);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.findViewById(R.id.submit).performClick());
		Intent verifyIntent = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(1, verifyIntent.getIntExtra("type", -1));

		VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, verifyIntent).setup().get();
		type(verify, R.id.viricode_et, smsCode(verify, R.id.yz_bt, "13900000001", true));
		click(verify, R.id.next);
		// On success the verify screen sets result 1002 and finishes. The backend then holds the
		// name typed on the first screen, so the form data travels through the Intent.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return verify.isFinishing();
			}
		});
		assertEquals(1002, shadowOf(verify).getResultCode());
		assertEquals("李四", backend.getUserName("13900000001"));

		// The result is handed back by hand because the two activities are built separately. Code
		// 1002 makes the register screen open login with the mobile.
		shadowOf(register).receiveResult(verifyIntent, 1002, null);
		assertOpensLoginWith(shadowOf(register).getNextStartedActivity(), "13900000001");
		logIn("13900000001", "secret99");
	}

	@Test
	public void resetSetsANewPasswordThatSignsInWhileTheOldIsRefused() throws Exception {
		backend.addUser("13900000002", SimpleDesUtil.encrypt("oldpass11"));
		ResetPwdActiity reset = Robolectric.buildActivity(ResetPwdActiity.class,
				intent(ResetPwdActiity.class, "13900000002", 0)).setup().get();
		type(reset, R.id.viricode_et, smsCode(reset, R.id.verification_code, "13900000002", true));
		click(reset, R.id.next);
		Intent submitIntent = waitForNextStarted(reset);
		assertEquals(ResetSubmitActiity.class.getName(), submitIntent.getComponent().getClassName());

		ResetSubmitActiity submit = Robolectric.buildActivity(ResetSubmitActiity.class, submitIntent).setup().get();
		type(submit, R.id.new_pwd_et, "newpass22");
		click(submit, R.id.submits);
		// After the submit, login must be opened with the mobile, and both the submit and reset
		// screens must be finishing.
		assertOpensLoginWith(waitForNextStarted(reset), "13900000002");
		assertTrue(submit.isFinishing() && reset.isFinishing());

		logIn("13900000002", "newpass22");
		// A fresh login screen comes prefilled with the last mobile, so only the old password is
		// typed, and it must be refused.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.pwd_et, "oldpass11");
		click(login, R.id.login_btn);
		waitForTip("手机号或密码错误");
	}

	@Test
	public void verifyCodeScreenHandsItsCodeOnToTheResetStep() throws Exception {
		backend.addUser("13900000003", SimpleDesUtil.encrypt("oldpass11"));
		VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
				intent(VerifyCodeActivity.class, "13900000003", 0)).setup().get();
		type(verify, R.id.viricode_et, smsCode(verify, R.id.yz_bt, "13900000003", true));
		click(verify, R.id.next);
		// With type 0 the verify screen starts ResetSubmitActiity right away, and that Intent
		// carries what the submit step needs.
		Intent submitIntent = shadowOf(verify).getNextStartedActivity();

		ResetSubmitActiity submit = Robolectric.buildActivity(ResetSubmitActiity.class, submitIntent).setup().get();
		type(submit, R.id.new_pwd_et, "newpass33");
		click(submit, R.id.submits);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return submit.isFinishing();
			}
		});
		// The stored password becomes the encrypted new one.
		assertEquals(SimpleDesUtil.encrypt("newpass33"), backend.getPassword("13900000003"));
	}

	@Test
	public void onePageRegisterAndResetEachDoTheirJob() throws Exception {
		RegisterActivity register = fillOnePageRegister("13900000004", "secret44");
		// content_commit opens the agreement page in RegisterWapActivity while the filled form
		// stays in place for the submit that follows.
		click(register, R.id.content_commit);
		Intent agreement = shadowOf(register).getNextStartedActivity();
		RegisterWapActivity page = Robolectric.buildActivity(RegisterWapActivity.class, agreement).setup().get();
		assertEquals(WapJumpUtil.getWapUrl("/mini/registration/agreement.do"),
				shadowOf((WebView) page.findViewById(R.id.fullWebView)).getLastLoadedUrl());
		click(register, R.id.regiter_btn);
		assertOpensLoginWith(waitForNextStarted(register), "13900000004");
		assertEquals(SimpleDesUtil.encrypt("secret44"), backend.getPassword("13900000004"));

		ReinstallPwdActivity reinstall = Robolectric.buildActivity(ReinstallPwdActivity.class,
				intent(ReinstallPwdActivity.class, "13900000004", 0)).setup().get();
		// ReinstallPwdActivity has no captcha, so the code is asked for with false.
		type(reinstall, R.id.yzm_et, smsCode(reinstall, R.id.yzm_hq, "13900000004", false));
		type(reinstall, R.id.new_pass_et, "secret55");
		type(reinstall, R.id.config_pass_et, "secret55");
		click(reinstall, R.id.subimt);
		assertOpensLoginWith(waitForNextStarted(reinstall), "13900000004");
		assertEquals(SimpleDesUtil.encrypt("secret55"), backend.getPassword("13900000004"));
	}

	@Test
	public void wrongCaptchaWrongCodeShortMobileAndKnownPhoneAreRefused() throws Exception {
		ResetPwdActiity reset = Robolectric.buildActivity(ResetPwdActiity.class,
				intent(ResetPwdActiity.class, "13900000005", 0)).setup().get();
		// The zz prefix makes the captcha wrong in any letter case, so no SMS code may be sent to
		// this mobile.
		type(reset, R.id.security_code_et, "zz" + SecurityCode.getInstance().getCode());
		click(reset, R.id.verification_code);
		waitForTip("亲,输入的图形验证码不正确.");
		assertNull(backend.getSmsCode("13900000005"));

		String code = smsCode(reset, R.id.verification_code, "13900000005", true);
		// Picks six digits that are sure to differ from the code sent: 000000, or 111111 if 000000
		// was the real code.
		type(reset, R.id.viricode_et, code.equals("000000") ? "111111" : "000000");
		click(reset, R.id.next);
		waitForTip("验证码错误");
		assertNull(shadowOf(reset).getNextStartedActivity());

		RegeistNewActivity registerNew = Robolectric.buildActivity(RegeistNewActivity.class).setup().get();
		// The seven digit mobile shows the short tip in the inline text test1. Each later
		// correction moves the error to the next field's text view, in the order mobile, name,
		// password.
		type(registerNew, R.id.mobile_et, "1390000");
		click(registerNew, R.id.regeist);
		assertEquals(tip(R.string.mobile_short), ((TextView) registerNew.findViewById(R.id.test1)).getText().toString());
		type(registerNew, R.id.mobile_et, "13900000007");
		click(registerNew, R.id.regeist);
		assertEquals("姓名不能为空", ((TextView) registerNew.findViewById(R.id.test2)).getText().toString());
		type(registerNew, R.id.name_et, "王五");
		// "short" is five characters, under the eight required.
		type(registerNew, R.id.pwd_et, "short");
		click(registerNew, R.id.regeist);
		assertEquals("请输入8-20位密码", ((TextView) registerNew.findViewById(R.id.test3)).getText().toString());
		type(registerNew, R.id.pwd_et, "secret77");
		// The latest dialog is captured before the submit, so the final assertSame proves no
		// confirm dialog opened while the agreement was unticked.
		Dialog shown = ShadowDialog.getLatestDialog();
		click(registerNew, R.id.regeist);
		waitForTip("请勾选'我已阅读并接受《注册协议和隐私条款》'");
		assertSame(shown, ShadowDialog.getLatestDialog());

		VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
				intent(VerifyCodeActivity.class, "13900000007", 1)).setup().get();
		// With type 1 the verify screen has its own phone field. Three digits must give the
		// short-mobile tip once the code is requested.
		type(verify, R.id.phone_number, "139");
		click(verify, R.id.next);
		type(verify, R.id.security_code_et, SecurityCode.getInstance().getCode());
		click(verify, R.id.yz_bt);
		waitForTip(tip(R.string.mobile_short));

		// The phone already exists, so registering it again is refused and its stored password
		// stays the same.
		backend.addUser("13900000006", SimpleDesUtil.encrypt("secret66"));
		RegisterActivity register = fillOnePageRegister("13900000006", "secret77");
		click(register, R.id.regiter_btn);
		waitForTip("该手机号已注册");
		assertEquals(SimpleDesUtil.encrypt("secret66"), backend.getPassword("13900000006"));
	}
}
