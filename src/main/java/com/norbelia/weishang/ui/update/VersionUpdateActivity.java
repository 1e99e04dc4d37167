/*
 * Shows a new version's number and description, taken from the serialized "versionUpdate" intent
 * extra. The user can close the screen or open the version's file URL in whatever app handles an
 * ACTION_VIEW link. The title button and the cancel button both just finish the activity.
 */
package com.norbelia.weishang.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbelia.weishang.R;
import com.norbelia.weishang.bean.VersionUpdate;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;

public class VersionUpdateActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener{

	private VersionUpdate versionUpdate;

	private TitleWidget titleWidget;
	private TextView versionNameTv;
	private TextView descTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		// Without the extra, versionUpdate stays null: the layout's default texts remain and the
		// update button does nothing.
		if(getIntent() != null ){
			versionUpdate = (VersionUpdate) getIntent().getSerializableExtra("versionUpdate");
		}
		
		
		
		titleWidget = (TitleWidget)findViewById(R.id.version_update_tw);
		titleWidget.setTitleButtonEvents(this);
		
		versionNameTv = (TextView)findViewById(R.id.versionname);
		descTv = (TextView)findViewById(R.id.desc);
		
		if(versionUpdate != null ){
			// Empty fields are skipped, so the layout's placeholder text is kept.
			if(!TextUtils.isEmpty(versionUpdate.getAppVersion())){
				versionNameTv.setText("微店  "+versionUpdate.getAppVersion());
			}
			
			if(!TextUtils.isEmpty(versionUpdate.getDesc())){
				descTv.setText(versionUpdate.getDesc());
			}
		}
		
		findViewById(R.id.update_cancel).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
	}
	
	@Override
	public void doTitleBtnEvent(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancel:
			finish();
			break;
		case R.id.update:
			// The download itself is left to the app that handles the URL, and this screen stays
			// open after launching it.
			if(versionUpdate != null && !TextUtils.isEmpty(versionUpdate.getAppFileUrl())){
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionUpdate.getAppFileUrl()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
}
