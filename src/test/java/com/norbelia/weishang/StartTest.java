package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbelia.weishang.ui.login.LoginActivity;
import com.norbelia.weishang.ui.start.AppStartActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.welcome.FeatureGuideActivity;
import com.norbelia.weishang.util.SharePreManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

public class StartTest extends AppTestCase {

	@After
	public void dropBanner() {
		backend.setBanner(null);
		backend.bannerStatus = 200;
	}

	/** Starts the launcher as Android does and gives the screen it opens after the splash. */
	private static Intent start() throws Exception {
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = waitForNextStarted(start);
		assertTrue(start.isFinishing());
		return next;
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideWhichEndsOnLogin() throws Exception {
		Intent guide = start();
		assertEquals(FeatureGuideActivity.class.getName(), screen(guide));

		FeatureGuideActivity activity = Robolectric.buildActivity(FeatureGuideActivity.class, guide).setup().get();
		for (int page = 0; page < 3; page++) {
			click(activity, R.id.guide_first_iv);
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		click(activity, R.id.guide_first_iv);
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
		assertTrue(activity.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !backend.installs.isEmpty();
			}
		});
		assertEquals(BuildConfig.FLAVOR, backend.installs.get(0).get("channelNum"));
	}

	@Test
	public void laterStartOpensLoginWithoutUserAndHomeWithRecentLogin() throws Exception {
		start();
		assertEquals(LoginActivity.class.getName(), screen(start()));

		signIn("13800000011", "secret88");
		assertEquals(HomeWapAcitivty.class.getName(), screen(start()));
	}

	@Test
	public void staleLoginSignsInAgainBeforeHome() throws Exception {
		start();
		signIn("13800000012", "secret88");
		SharePreManager.getInstance(RuntimeEnvironment.getApplication())
				.setLoginTime(System.currentTimeMillis() - 4 * 60 * 60 * 1000L);
		MainApplication.userBean = null;
		clearStatic(SharePreManager.class, "manager"); // a cold start

		assertEquals(HomeWapAcitivty.class.getName(), screen(start()));
		assertNotNull("signed in again through LoginLogic", MainApplication.userBean);
		assertTrue(SharePreManager.getInstance(RuntimeEnvironment.getApplication()).getLoginTime()
				> System.currentTimeMillis() - 60000);
	}

	@Test
	public void bannerIsFetchedOnOneStartAndShownOnHomeAfterTheNext() throws Exception {
		backend.setBanner("http://go.example/promo");
		backend.bannerStatus = 404;
		final int requests = backend.bannerRequests;
		start();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.bannerRequests > requests;
			}
		});
		backend.bannerStatus = 200;
		start();
		final String pic = backend.getBase() + "/banner.png";
		final File image = new File(AppStartActivity.SDCARD_IMAGE_ROOT_PATH + pic.hashCode() + ".png");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.length() > 0;
			}
		});
		signIn("13800000013", "secret88");

		Intent home = start();
		SharedPreferences banner = RuntimeEnvironment.getApplication().getSharedPreferences("is_show_banner", 0);
		assertEquals(image.getName(), banner.getString("image_name", null));

		HomeWapAcitivty activity = Robolectric.buildActivity(HomeWapAcitivty.class, home).setup().get();
		View bannerView = activity.findViewById(R.id.banner_rel);
		assertEquals(View.VISIBLE, bannerView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse("5s".equals(((TextView) activity.findViewById(R.id.second_tv)).getText().toString()));
		assertEquals(View.VISIBLE, bannerView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, bannerView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
	}
}
