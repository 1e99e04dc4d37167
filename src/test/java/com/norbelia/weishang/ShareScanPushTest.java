package com.norbelia.weishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbelia.weishang.ui.qrcode.QrCodeActivity;
import com.norbelia.weishang.ui.wap.HomeWapAcitivty;
import com.norbelia.weishang.ui.wap.WapObject;
import com.norbelia.weishang.ui.wap.WebViewAcitivty;
import com.norbelia.weishang.ui.widget.scrollView.PullToRefreshWebView;
import com.norbelia.weishang.util.AesEncodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ShareScanPushTest extends AppTestCase {

	private static final String LINK = "http://go.example/mini/item.do?id=7";

	private static void install(String appPackage) {
		PackageInfo info = new PackageInfo();
		info.packageName = appPackage;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void share(WapObject page, String type) {
		page.share(type, "好物推荐", "快来看看", LINK, "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageSharesToWechatAndQqThroughTheirAppsOrTheChooser() throws Exception {
		HomeWapAcitivty home = Robolectric.buildActivity(HomeWapAcitivty.class, signIn("13600000001", "secret88"))
				.setup().get();
		WebView page = ((PullToRefreshWebView) home.findViewById(R.id.webview)).getRefreshableView();
		WapObject nativeObj = (WapObject) shadowOf(page).getJavascriptInterface("native");
		Application app = RuntimeEnvironment.getApplication();

		share(nativeObj, "0");
		assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());
		share(nativeObj, "2");
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		share(nativeObj, "0");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Intent wechat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", wechat.getPackage());
		assertEquals("快来看看 " + LINK, wechat.getStringExtra(Intent.EXTRA_TEXT));
		ShadowToast.reset();
		share(nativeObj, "2");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("com.tencent.mobileqq", shadowOf(app).getNextStartedActivity().getPackage());

		share(nativeObj, "5");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("快来看看" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("好物推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void previewFrameWithALinkOpensItAndAPictureWithoutCodeIsReported() throws Exception {
		QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scan.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Field field = QrCodeActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();

		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertNull(shadowOf(scan).getNextStartedActivity());

		BitMatrix code = new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		Intent web = shadowOf(scan).getNextStartedActivity();
		assertEquals(WebViewAcitivty.class.getName(), web.getComponent().getClassName());
		assertEquals(LINK, web.getStringExtra("url"));
		assertTrue(scan.isFinishing());

		QrCodeActivity gallery = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		click(gallery, R.id.choose_from_pic);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picture, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
		assertTrue(!gallery.isFinishing());
	}

	@Test
	public void openedNotificationOpensItsPageForTheStoreOrHome() throws Exception {
		signIn("13600000002", "secret88");
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop the screens the sign-in started
		}
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"url\":\"http://go.example/mini/notice.do\",\"msgtype\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewAcitivty.class.getName(), page.getComponent().getClassName());
		assertEquals("http://go.example/mini/notice.do?storeId=13600000002", page.getStringExtra("url"));

		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"url\":\"http://go.example/n.do?a=1\",\"msgtype\":\"3\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://go.example/n.do?a=1&storeId=13600000002",
				shadowOf(app).getNextStartedActivity().getStringExtra("url"));

		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"url\":\"http://go.example/x.do?a=1\",\"msgtype\":\"4\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeWapAcitivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aesDecryptGivesBackWhatWasEncrypted() {
		String text = "电信微店 shop 4.8.1";
		String encrypted = AesEncodeUtil.encrypt(text);
		assertTrue(encrypted.matches("[0-9A-F]{32,}"));
		assertEquals(text, AesEncodeUtil.decrypt(encrypted));
	}
}
