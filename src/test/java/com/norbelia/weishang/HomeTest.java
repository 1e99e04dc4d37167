package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.norbelia.weishang.ui.set.SetActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.wap.TabWapActivity;
import com.norbelia.weishang.ui.wap.WebViewAcitivty;
import com.norbelia.weishang.ui.widget.scrollView.PullToRefreshWebView;
import com.norbelia.weishang.util.WapJumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class HomeTest extends AppTestCase {

	private static final String HOME_URL = WapJumpUtil.getWapUrl("/mini/oto/dxe/myFirstPage.do");

	private static HomeWapAcitivty openHome(String mobile) throws Exception {
		Intent home = signIn(mobile, "secret88");
		return Robolectric.buildActivity(HomeWapAcitivty.class, home).setup().get();
	}

	private static WebView page(HomeWapAcitivty home) {
		return ((PullToRefreshWebView) home.findViewById(R.id.webview)).getRefreshableView();
	}

	private static Intent menu(HomeWapAcitivty home, int entry) {
		click(home, R.id.webview_title_more);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(entry).performClick());
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeLoadsWithTheSessionAndItsTabsAndMenuOpenTheirPages() throws Exception {
		HomeWapAcitivty home = openHome("13700000001");
		assertEquals(HOME_URL, shadowOf(page(home)).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(HOME_URL).contains("SESSIONID="));

		click(home, R.id.tab_my_tv);
		assertEquals(WapJumpUtil.getWapUrl("/o2o/manage/my/goMy.do?upMsgIsShow=1"), shadowOf(page(home)).getLastLoadedUrl());

		Intent stock = menu(home, R.id.popup_stock_layout);
		assertEquals(WebViewAcitivty.class.getName(), stock.getComponent().getClassName());
		String url = stock.getStringExtra("url");
		assertTrue(url, url.startsWith(WapJumpUtil.getWapUrl("/mini/emall/mini/agent/stockGoodsList.do?storeID=13700000001&platform=android&version=4.8.1")));
		assertFalse(url, url.contains("@"));
		WebViewAcitivty web = Robolectric.buildActivity(WebViewAcitivty.class, stock).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.fullWebView)).getLastLoadedUrl());

		assertEquals(SetActivity.class.getName(), menu(home, R.id.popup_set_layout).getComponent().getClassName());
	}

	@Test
	public void lettersIconShowsUnreadAndOpensTheLettersPage() throws Exception {
		backend.setUnreadLetters("13700000002", 3);
		final HomeWapAcitivty home = openHome("13700000002");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.iv_mailbox_message).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, home.findViewById(R.id.iv_mailbox).getVisibility());

		click(home, R.id.rl_mailbox);
		Intent letters = shadowOf(home).getNextStartedActivity();
		assertEquals(TabWapActivity.class.getName(), letters.getComponent().getClassName());
		assertEquals("http://go.example/mini/emall/mini/agent/myMsg.do?storeID=13700000002", letters.getStringExtra("url"));
		TabWapActivity tab = Robolectric.buildActivity(TabWapActivity.class, letters).setup().get();
		assertEquals(letters.getStringExtra("url"), shadowOf((WebView) tab.findViewById(R.id.fullWebView)).getLastLoadedUrl());
	}

	@Test
	public void pageAutologinSignsInAgainAndReloads() throws Exception {
		HomeWapAcitivty home = openHome("13700000003");
		final WebView page = page(home);
		MainApplication.userBean = null;
		((HomeWapAcitivty.LoginObject) shadowOf(page).getJavascriptInterface("loginObj")).autologin();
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
		long now = SystemClock.uptimeMillis();
		float[] ys = { 20, 60, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 100, ys[i], 0));
		}
		assertEquals(1, shadowOf(pull.getRefreshableView()).getReloadInvocations());
	}
}
