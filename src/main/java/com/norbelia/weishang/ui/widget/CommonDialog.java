/*
 * The getters look up their views through findViewById on every call. They return null until
 * dialog1, which holds those ids, has been set as the content view.
 */
package com.norbelia.weishang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.norbelia.weishang.R;

/**
 * A tip dialog; its views are those of layout dialog1 once that is set as its content.
 */
public class CommonDialog extends Dialog {

	/**
	 * theme is the style resource passed on to Dialog.
	 */
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public TextView getTitleText() {
		return (TextView) findViewById(R.id.ti_shi_text);
	}

	public TextView getMsgText() {
		return (TextView) findViewById(R.id.ti_shi_msg_text);
	}

	public Button getSureBtn() {
		return (Button) findViewById(R.id.ok);
	}

	public Button getCancelBtn() {
		return (Button) findViewById(R.id.quxiao);
	}
}
