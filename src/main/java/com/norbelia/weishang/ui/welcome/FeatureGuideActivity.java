/*
 * page indexes PAGES and starts at 0. Each tap advances it, and once it passes the last index the
 * login screen starts and the guide closes.
 */
package com.norbelia.weishang.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norbelia.weishang.R;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.login.LoginActivity;

/**
 * First-run guide: a tap shows the next page; a tap on the last one opens LoginActivity.
 */
public class FeatureGuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] PAGES = { R.drawable.guide_one, R.drawable.guide_two,
			R.drawable.guide_three, R.drawable.guide_four };

	private ImageView pageIv;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		pageIv = (ImageView) findViewById(R.id.guide_first_iv);
		pageIv.setImageResource(PAGES[page]);
		pageIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trace: taps 1 to 3 make page 1, 2 and 3 and show pages two to four. Tap 4 makes page 4,
		// equal to PAGES.length, so login opens.
		if (++page < PAGES.length) {
			pageIv.setImageResource(PAGES[page]);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
