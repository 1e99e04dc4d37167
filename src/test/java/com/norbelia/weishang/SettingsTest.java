/*
 * Covers the settings screen and the screens it leads to for a signed-in user: the version check
 * against the backend's latest version, logout, feedback and password change. Each test signs in a
 * fresh mobile, builds a screen, clicks, then waits for either the next started activity or a tip
 * text. The backend's latest version is shared state across tests, so the After method resets it
 * after every test.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.ui.feedback.FeedBackActivity;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.pwd.PwdModifyActivity;
import com.norbelia.weishang.ui.set.SetActivity;
import com.norbelia.weishang.ui.update.VersionUpdateActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.norbelia.weishang.util.SimpleDesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestCase {

	@After
	public void sameVersionAgain() {
		// 4.8.1 is the version the app itself reports, which is what
		// sameVersionTipsThatTheAppIsUpToDate needs to see.
		backend.setLatestVersion("4.8.1", "");
	}

	@Test
	public void newerVersionOpensUpdateScreenWhoseButtonViewsTheFile() throws Exception {
		signIn("13800000021", "secret88");
		// Raised after sign-in and before the settings screen checks, so the check finds a newer
		// version.
		backend.setLatestVersion("4.9.0", "修复了一些问题");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("13800000021", ((TextView) set.findViewById(R.id.username)).getText().toString());
		new TitleWidget(set, Robolectric.buildAttributeSet().build()); // a title bar with no title
		click(set, R.id.version_lay);
		// The update screen is started only after the backend has answered, hence the wait.
		Intent update = waitForNextStarted(set);
		assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());

		VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, update).setup().get();
		// The label, two spaces and the version name, followed by the description sent with it.
		assertEquals("微店  4.9.0", ((TextView) screen.findViewById(R.id.versionname)).getText().toString());
		assertEquals("修复了一些问题", ((TextView) screen.findViewById(R.id.desc)).getText().toString());
		click(screen, R.id.update);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The update button views the APK at the backend's base URL plus the file path.
		assertEquals(backend.getBase() + "/weishang.apk", view.getDataString());
	}

	@Test
	public void sameVersionTipsThatTheAppIsUpToDate() throws Exception {
		signIn("13800000022", "secret88");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, R.id.version_lay);
		waitForTip("已经是更新版本!");
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void logoutClearsTheStoredUserAndOpensLogin() throws Exception {
		signIn("13800000023", "secret88");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Logout must remove the stored user and clear the login flag, not only open the login
		// screen.
		click(set, R.id.logout);
		Intent next = waitForNextStarted(set);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(UserBeanLogic.queryUserBean());
		assertFalse(MainApplication.getIns().isLogin());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		signIn("13800000024", "secret88");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Submitting with no text gives the empty-feedback tip, and the screen stays open.
		click(feedback, R.id.subimt_btn);
		waitForTip("请输入您 的反馈意见!");

		// pricetwo selects type 2, which the backend records with the text as its last feedback
		// entry.
		click(feedback, R.id.pricetwo);
		type(feedback, R.id.content_et, "页面打开太慢");
		click(feedback, R.id.subimt_btn);
		waitForTip(tip(R.string.feed_back_suc));
		assertTrue(feedback.isFinishing());
		assertEquals("页面打开太慢", backend.feedback.get(backend.feedback.size() - 1).get("feedBack"));
		assertEquals("2", backend.feedback.get(backend.feedback.size() - 1).get("feedBackType"));
	}

	@Test
	public void passwordIsChangedAndShortOrMismatchedOnesRefused() throws Exception {
		signIn("13800000025", "secret88");
		PwdModifyActivity modify = Robolectric.buildActivity(PwdModifyActivity.class).setup().get();
		// Rows hold a new password, its confirmation and the expected tip. Seven characters is too
		// short, a differing confirmation is refused, and the matching pair succeeds. The old
		// password is typed once and kept for all rows.
		String[][] cases = { { "newpas1", "newpas1", "密码输入过短，请输入8-20位英文加数字！" },
				{ "newpass12", "newpass13", "密码和确认密码不一致,请核对!" }, { "newpass12", "newpass12", "密码修改成功" } };
		type(modify, R.id.pwd_old_et, "secret88");
		for (String[] c : cases) {
			type(modify, R.id.modify_pwd_et, c[0]);
			type(modify, R.id.modify_sec_pwd_et, c[1]);
			click(modify, R.id.confirm_btn);
			waitForTip(c[2]);
		}
		assertTrue(modify.isFinishing());
		assertEquals(SimpleDesUtil.encrypt("newpass12"), backend.getPassword("13800000025"));

		// The password row on settings leads to a web page whose url extra is https.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		click(set, R.id.pass_modify_lay);
		assertTrue(shadowOf(set).getNextStartedActivity().getStringExtra("url").startsWith("https://"));
	}
}
