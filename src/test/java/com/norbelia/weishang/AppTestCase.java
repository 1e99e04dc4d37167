/*
 * Each test's @Before starts BackendServer once and resets the app's singletons. Subclasses then
 * drive screens with type and click and wait with the waitFor helpers. All waiting runs the main
 * looper, since backend replies reach the screens as messages there. signIn and logIn chain these
 * steps into a full sign-in that ends at the home intent.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norbelia.weishang.db.logic.LocalDBController;
import com.norbelia.weishang.server.BackendServer;
import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.util.SharePreManager;
import com.norbelia.weishang.util.SimpleDesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs the app's real screens against the backend stand-in, which the setting weishang.server
 * points at. Robolectric keeps the app's static fields from one test to the next, so the
 * singletons that hold the previous test's application are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so one server on one port serves every test in the JVM; it is not stopped between
	 * tests.
	 */
	protected static BackendServer backend;

	@Before
	public void startBackendAndResetApp() throws Exception {
		if (backend == null) {
			String server = System.getProperty("weishang.server");
			backend = new BackendServer(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
		}
		// Granted each time so the screens find the phone-state permission held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainApplication.userBean = null;
		clearStatic(SharePreManager.class, "manager");
		clearStatic(LocalDBController.class, "daoMasterMsg");
		clearStatic(LocalDBController.class, "daoSessionMsg");
	}

	protected static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// set(null, null) requires a static field. The null lets the owning class build a fresh
		// object bound to this test's application.
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds (replies of the backend arrive there). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 10 s of wall time; the assert fails the test once that has passed.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			// Gives backend threads time to answer between looper runs.
			Thread.sleep(10);
		}
	}

	/** Waits for the activity to start another one and gives its intent. */
	protected static Intent waitForNextStarted(final Activity activity) throws Exception {
		// An array cell, because the anonymous Callable cannot assign a local.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Taking the intent removes it from the shadow's queue, so each started screen is
				// returned once.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until the latest tip is the given one. */
	protected static void waitForTip(final String tip) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tip.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static String tip(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// performClick is true only if a click listener ran, so a button with no listener fails
		// the test.
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Registers the phone on the backend and signs in on LoginActivity; gives home's intent. */
	protected static Intent signIn(String mobile, String password) throws Exception {
		// Stores the SimpleDesUtil form of the password, not the clear text.
		backend.addUser(mobile, SimpleDesUtil.encrypt(password));
		return logIn(mobile, password);
	}

	/** Signs in on LoginActivity and gives home's intent. */
	protected static Intent logIn(String mobile, String password) throws Exception {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop the screens started before: the queue is the whole app's
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile_et, mobile);
		type(login, R.id.pwd_et, password);
		click(login, R.id.login_btn);
		Intent home = waitForNextStarted(login);
		// Fails when login starts any screen other than home.
		assertEquals(HomeWapAcitivty.class.getName(), home.getComponent().getClassName());
		return home;
	}
}
