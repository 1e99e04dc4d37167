/*
 * launch opens AppStartActivity. Each round of the loop builds the screen named by the last
 * intent, prints it, saves its picture and waits for the next intent that screen starts. It stops
 * after 5 screens or when a screen starts nothing, and it stops BackendServer in all cases.
 */
package com.norbelia.weishang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norbelia.weishang.server.BackendServer;
import com.norbelia.weishang.ui.start.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does (MainApplication, then the launcher) against the backend
 * stand-in, and for each screen that opens prints its class and writes a picture of it under
 * target/screenshots/. Not part of the test run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String server = System.getProperty("weishang.server");
		// The port is the text after the last colon of weishang.server, so a value ending in :8080
		// gives 8080. The property must be set.
		BackendServer backend = new BackendServer(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
		try {
			Intent next = new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class);
			for (int screens = 0; next != null && screens < 5; screens++) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				// setup runs create, start and resume, so the screen is fully shown before its
				// picture is taken.
				Activity activity = Robolectric.buildActivity(screen, next).setup().get();
				System.out.println("screen: " + activity.getClass().getName());
				picture(activity, screens);
				// Up to 50 rounds, each moving the main looper 100 ms and sleeping 20 ms so
				// backend replies can arrive: about 5 s of app time per screen.
				for (int i = 0; i < 50 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(20);
				}
			}
		} finally {
			backend.stop();
		}
	}

	private static void picture(Activity activity, int index) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size comes from the qualifiers: 360 x 640 dp at mdpi is 360 x 640 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + file.getPath());
	}
}
