/*
 * Each screen adds itself to AppManager in onCreate and removes itself in onDestroy, so
 * finishAllActivity sees exactly the live screens. tip shows a short toast, from text or from a
 * string resource.
 */
package com.norbelia.weishang.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of every screen: registers with AppManager while it lives and shows tips.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void tip(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void tip(int resId) {
		tip(getString(resId));
	}
}
