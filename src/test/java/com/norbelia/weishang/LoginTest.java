/*
 * Exercises LoginActivity against the backend. The first test checks what a good sign-in leaves
 * behind: the login flag, the tracking context, the stored user and the prefilled form. Other
 * tests cover the tips shown for bad input, a wrong password, a stopped backend and no network,
 * plus the back key closing every open screen. Each case types into the form, clicks the login
 * button and waits for the tip text, so every tip check follows the click that produced it.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norbelia.weishang.db.logic.UserBeanLogic;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.register.RegeistNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

	@Test
	public void registeredUserSignsInAndIsRemembered() throws Exception {
		clearStatic(TrackingHelper.class, "info_appContext"); // no start screen configured tracking
		// Registration tracking runs before the sign-in, and afterwards the tracking context must
		// hold both the account and the logged-in status.
		TrackingHelper.trkRegAction("13800000001", null);
		signIn("13800000001", "secret88");

		assertTrue(MainApplication.getIns().isLogin());
		assertEquals("13800000001", TrackingHelper.getTrackingContextData().get("account"));
		assertEquals("logined", TrackingHelper.getTrackingContextData().get("loginStatus"));
		assertEquals("13800000001", UserBeanLogic.queryUserBean().getMobile());
		// A fresh LoginActivity must prefill both fields from what the first sign-in saved.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.mobile_et)).getText().toString());
		assertEquals("secret88", ((EditText) again.findViewById(R.id.pwd_et)).getText().toString());
		// The saved password under pwd_code must exist but must not contain the plain text; the
		// empty default means nothing was stored.
		String stored = again.getSharedPreferences("login_state", Context.MODE_PRIVATE).getString("pwd_code", "");
		assertFalse(stored, stored.isEmpty() || stored.contains("secret88"));
	}

	@Test
	public void badInputAndWrongPasswordShowTheirTipAndStay() throws Exception {
		// The backend keeps passwords in SimpleDesUtil's encrypted form.
		backend.addUser("13800000002", com.norbelia.weishang.util.SimpleDesUtil.encrypt("right123"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a mobile, a password and the expected tip: empty mobile, a 7 digit
		// mobile, empty password, then a wrong password that only the server can reject. The same
		// activity is reused, so each row overwrites the previous row's fields.
		String[][] cases = { { "", "x", tip(R.string.mobile_empty) }, { "1380000", "x", tip(R.string.mobile_short) },
				{ "13800000002", "", tip(R.string.pwd_empty) }, { "13800000002", "wrong123", "手机号或密码错误" } };
		for (String[] c : cases) {
			type(login, R.id.mobile_et, c[0]);
			type(login, R.id.pwd_et, c[1]);
			click(login, R.id.login_btn);
			waitForTip(c[2]);
		}
		// After all four failures no screen was started, the activity stays open and no user is
		// logged in.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(MainApplication.getIns().isLogin());
	}

	@Test
	public void unreachableBackendAndNoNetworkGiveTheirTips() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_et, "13800000003");
		type(login, R.id.pwd_et, "secret88");
		// With the backend stopped the request cannot complete, which must produce the timeout
		// tip.
		backend.stop();
		try {
			click(login, R.id.login_btn);
			waitForTip(tip(R.string.net_time_out));
		} finally {
			backend = null;
		}
		// With no active network info the app sees no connection, and this gives a tip different
		// from the timeout.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(login, R.id.login_btn);
		waitForTip(tip(R.string.net_error));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backOnLoginClosesEveryOpenScreen() {
		// The register screen is opened first to show that back on the login screen finishes other
		// open activities too, not only itself.
		RegeistNewActivity register = Robolectric.buildActivity(RegeistNewActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
	}
}
