/*
 * Drives the home WAP screen under Robolectric after signing in a test user. Each test builds
 * HomeWapAcitivty from the Intent that signIn returns, then checks one of three things: what the
 * embedded WebView loaded, which activity the screen started next, or what a background step
 * changed. openHome, page and menu form the shared path: sign in, set up the activity, reach the
 * inner WebView of the pull-to-refresh wrapper, and open the title bar popup to click one entry.
 * Steps that finish later, such as downloads, server replies and autologin, are polled with
 * waitUntil rather than asserted at once.
 */
package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbelia.weishang.ui.set.SetActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.wap.TabWapActivity;
import com.norbelia.weishang.ui.wap.WebViewAcitivty;
import com.norbelia.weishang.ui.widget.scrollView.PullToRefreshWebView;
import com.norbelia.weishang.util.WapJumpUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class HomeTest extends AppTestCase {

	/**
	 * Expected home page URL. It is built through WapJumpUtil itself, so the assertions follow
	 * whatever host that helper is configured with.
	 */
	private static final String HOME_URL = WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do");

	/**
	 * Every caller uses the same password, so the mobile number alone picks the account. setup()
	 * takes the activity through create, start and resume before it is returned.
	 */
	private static HomeWapAcitivty openHome(String mobile) throws Exception {
		Intent home = signIn(mobile, "secret88");
		return Robolectric.buildActivity(HomeWapAcitivty.class, home).setup().get();
	}

	/**
	 * The layout's webview id is the PullToRefreshWebView wrapper, and the shadow URL checks need
	 * the inner WebView that it hands out.
	 */
	private static WebView page(HomeWapAcitivty home) {
		return ((PullToRefreshWebView) home.findViewById(R.id.webview)).getRefreshableView();
	}

	/**
	 * Opens the title bar's more menu, clicks the entry with the given id, and returns the
	 * activity that click started, or null if none. Asserting on performClick fails the test when
	 * the entry has no click listener.
	 */
	private static Intent menu(HomeWapAcitivty home, int entry) {
		click(home, R.id.webview_title_more);
		// Robolectric records shown popup windows on the application shadow, so the latest one is
		// the menu just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(entry).performClick());
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeLoadsWithTheSessionAndItsTabsAndMenuOpenTheirPages() throws Exception {
		HomeWapAcitivty home = openHome("13700000001");
		assertEquals(HOME_URL, shadowOf(page(home)).getLastLoadedUrl());
		// R.id.webView, with a capital V, is a second WebView apart from the home page wrapper,
		// and it must have loaded some https page.
		assertTrue(shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
		// The session cookie must be set for the home URL, so the page is served to the signed-in
		// session.
		assertTrue(CookieManager.getInstance().getCookie(HOME_URL).contains("SESSIONID="));

		// The My tab loads its page into the same home WebView instead of starting a new screen.
		click(home, R.id.tab_my_tv);
		assertEquals(WapJumpUtil.getWapUrl("/o2o/manage/my/goMy.do?upMsgIsShow=1"), shadowOf(page(home)).getLastLoadedUrl());

		Intent stock = menu(home, R.id.popup_stock_layout);
		assertEquals(WebViewAcitivty.class.getName(), stock.getComponent().getClassName());
		String url = stock.getStringExtra("url");
		// The stock URL carries the signed-in mobile as storeID plus the platform and version.
		// startsWith lets further parameters follow, and the next check rules out any unfilled @
		// placeholder.
		assertTrue(url, url.startsWith(WapJumpUtil.getWapUrl("/mini/emall/mini/agent/stockGoodsList.do?storeID=13700000001&platform=android&version=4.8.1")));
		assertFalse(url, url.contains("@"));
		// Building WebViewAcitivty from the same Intent shows that it loads exactly its url extra.
		WebViewAcitivty web = Robolectric.buildActivity(WebViewAcitivty.class, stock).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.fullWebView)).getLastLoadedUrl());

		assertEquals(SetActivity.class.getName(), menu(home, R.id.popup_set_layout).getComponent().getClassName());
	}

	@Test
	public void longPressedQrPictureOpensOutsideHomeAndIsNotSavedUnasked() throws Exception {
		String link = "http://shop.example/mini/qr.do";
		// Draws a 200 by 200 QR code of the link, black where a matrix bit is set and white
		// elsewhere, and serves it as PNG from a local server on a free port (port 0), so the
		// long-press path downloads and reads a real picture.
		BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
			}
		}
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pictures.createContext("/qr.png", exchange -> {
			// The content length is the exact PNG byte count, and close() ends the exchange so the
			// client's read completes.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		pictures.start();
		try {
			HomeWapAcitivty home = openHome("13700000005");
			File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			// The camera folder is created empty beforehand, so the final listing proves nothing
			// was written there. mkdirs returns false if the folder already exists, which fails
			// here.
			assertTrue(camera.mkdirs());
			home.onLongClickCallBack("http://127.0.0.1:" + pictures.getAddress().getPort() + "/qr.png");
			final ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
			// The dialog's item count changes only after the picture has been fetched, so the test
			// polls instead of checking once.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return menu.getAdapter().getCount() == 2; // the code was read: 识别图中二维码
				}
			});
			// Position 1 is the second entry. It must open the decoded link in WebViewAcitivty
			// while the home WebView keeps the home page.
			menu.performItemClick(null, 1, 1);
			Intent web = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewAcitivty.class.getName(), web.getComponent().getClassName());
			assertEquals(link, web.getStringExtra("url"));
			assertEquals(HOME_URL, shadowOf(page(home)).getLastLoadedUrl());
			assertEquals("nothing was saved to the gallery", 0, camera.list().length);
		} finally {
			// Stops the picture server without delay, whether or not an assertion failed.
			pictures.stop(0);
		}
	}

	@Test
	public void lettersIconShowsUnreadAndOpensTheLettersPage() throws Exception {
		// Three unread letters are set before sign-in, so the count is already there when the home
		// screen asks for it.
		backend.setUnreadLetters("13700000002", 3);
		final HomeWapAcitivty home = openHome("13700000002");
		// The unread icon replaces the plain mailbox icon once the count arrives.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.iv_mailbox_message).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, home.findViewById(R.id.iv_mailbox).getVisibility());

		click(home, R.id.rl_mailbox);
		Intent letters = shadowOf(home).getNextStartedActivity();
		assertEquals(TabWapActivity.class.getName(), letters.getComponent().getClassName());
		// The letters URL is checked as a full literal, with the mobile as storeID.
		assertEquals("http://go.example/mini/emall/mini/agent/myMsg.do?storeID=13700000002", letters.getStringExtra("url"));
		TabWapActivity tab = Robolectric.buildActivity(TabWapActivity.class, letters).setup().get();
		assertEquals(letters.getStringExtra("url"), shadowOf((WebView) tab.findViewById(R.id.fullWebView)).getLastLoadedUrl());
	}

	@Test
	public void pageAutologinSignsInAgainAndReloads() throws Exception {
		HomeWapAcitivty home = openHome("13700000003");
		final WebView page = page(home);
		// Clearing the static user stands for a lost session. autologin is then called on the
		// object the page registered as loginObj, the same way the page's JavaScript would reach
		// it.
		MainApplication.userBean = null;
		((HomeWapAcitivty.LoginObject) shadowOf(page).getJavascriptInterface("loginObj")).autologin();
		// The test waits for exactly one reload, after which the user must have been set again.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getReloadInvocations() == 1;
			}
		});
		assertNotNull(MainApplication.userBean);
	}

	@Test
	public void pullDownAtTheTopReloadsThePage() throws Exception {
		HomeWapAcitivty home = openHome("13700000004");
		PullToRefreshWebView pull = (PullToRefreshWebView) home.findViewById(R.id.webview);
		// Down at y 20, moves to y 60 and y 300, up at y 300, all at x 100 and 50 ms apart. This
		// 280 pixel downward drag with the page at its top must trigger exactly one reload.
		long now = SystemClock.uptimeMillis();
		float[] ys = { 20, 60, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 100, ys[i], 0));
		}
		assertEquals(1, shadowOf(pull.getRefreshableView()).getReloadInvocations());
	}
}
