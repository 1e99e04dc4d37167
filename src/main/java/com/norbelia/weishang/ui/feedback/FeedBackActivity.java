/*
 * Collects a feedback message and an optional category from six check boxes and posts it to the
 * server as a JSON request. onCreate inflates the layout, binds the views in initView, then wires
 * the listeners in initListener. onClick keeps at most one category checked, and the submit button
 * leads to dealFeedBack, which checks the text, the network and the login before it sends.
 * FeedBackResolver delivers the outcome to mHandler, which logs a UmsAgent event and then either
 * shows a tip or closes the page on success.
 */
package com.norbelia.weishang.ui.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;
import com.norbelia.weishang.http.HttpRequestClient;
import com.norbelia.weishang.http.HttpUtil;
import com.norbelia.weishang.http.parser.HttpJsonResolver;
import com.norbelia.weishang.http.parser.feedback.FeedBackResolver;
import com.norbelia.weishang.ui.BaseActivity;
import com.norbelia.weishang.ui.widget.TitleWidget;
import com.wbtech.ums.UmsAgent;

public class FeedBackActivity extends BaseActivity implements TitleWidget.TitleButtonEvents, View.OnClickListener {

	private TitleWidget titleWidget;

	private EditText contentEt;

	private Button subimtBtn;

	// 意见反馈页面选择价钱的控件
	private CheckBox priceone, pricetwo, pricethree, pricefour, pricefive, pricesix;
	private TextView numberofwords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		// initView must run first, because initListener sets listeners on the fields it assigns.
		initView();
		initListener();
	}

	private void initView() {
		titleWidget = (TitleWidget) findViewById(R.id.feed_back_tw);
		contentEt = (EditText) findViewById(R.id.content_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		subimtBtn = (Button) findViewById(R.id.subimt_btn);

		priceone = (CheckBox) findViewById(R.id.priceone);
		pricetwo = (CheckBox) findViewById(R.id.pricetwo);
		pricethree = (CheckBox) findViewById(R.id.pricethree);
		pricefour = (CheckBox) findViewById(R.id.pricefour);
		pricefive = (CheckBox) findViewById(R.id.pricefive);
		pricesix = (CheckBox) findViewById(R.id.pricesix);
		numberofwords = (TextView) findViewById(R.id.numberofwords);
	}

	private void initListener() {

		subimtBtn.setOnClickListener(this);
		titleWidget.setTitleButtonEvents(this);

		priceone.setOnClickListener(this);
		pricetwo.setOnClickListener(this);
		pricethree.setOnClickListener(this);
		pricefour.setOnClickListener(this);
		pricefive.setOnClickListener(this);
		pricesix.setOnClickListener(this);
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s != null) {

					// Shows the current length against 500, so typing 12 characters shows
					// "12/500"; this code only displays the count and does not limit the text.
					numberofwords.setText(s.length() + "/500");
				}
			}
		});

	}

	@Override
	public void doTitleBtnEvent(View v) {

		// Any title button closes the page without submitting.
		finish();

	}

	@Override
	public void onClick(View v) {
		// The clicked box has already toggled its own state, so each case clears only the other
		// five; clicking a checked box unchecks it and leaves no category selected.
		switch (v.getId()) {
		case R.id.priceone:
			pricetwo.setChecked(false);
			pricethree.setChecked(false);
			pricefour.setChecked(false);
			pricefive.setChecked(false);
			pricesix.setChecked(false);
			break;
		case R.id.pricetwo:
			priceone.setChecked(false);
			pricethree.setChecked(false);
			pricefour.setChecked(false);
			pricefive.setChecked(false);
			pricesix.setChecked(false);
			break;
		case R.id.pricethree:
			priceone.setChecked(false);
			pricetwo.setChecked(false);
			pricefour.setChecked(false);
			pricefive.setChecked(false);
			pricesix.setChecked(false);
			break;
		case R.id.pricefour:
			priceone.setChecked(false);
			pricetwo.setChecked(false);
			pricethree.setChecked(false);
			pricefive.setChecked(false);
			pricesix.setChecked(false);
			break;
		case R.id.pricefive:
			priceone.setChecked(false);
			pricetwo.setChecked(false);
			pricethree.setChecked(false);
			pricefour.setChecked(false);
			pricesix.setChecked(false);
			break;
		case R.id.pricesix:
			priceone.setChecked(false);
			pricetwo.setChecked(false);
			pricethree.setChecked(false);
			pricefour.setChecked(false);
			pricefive.setChecked(false);
			break;

		case R.id.subimt_btn:

			dealFeedBack();

			break;
		default:
			break;
		}
	}

	private void dealFeedBack() {
		// Reset on every submit so an earlier choice does not carry over; later checks overwrite
		// earlier ones, so the highest-numbered checked box would win.
		feedBackType = "";
		if (priceone.isChecked()) {
			feedBackType = "1";
		}
		if (pricetwo.isChecked()) {
			feedBackType = "2";
		}
		if (pricethree.isChecked()) {
			feedBackType = "3";
		}
		if (pricefour.isChecked()) {
			feedBackType = "4";
		}
		if (pricefive.isChecked()) {
			feedBackType = "5";
		}
		if (pricesix.isChecked()) {
			feedBackType = "6";
		}
		String feedBackStr = contentEt.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(feedBackStr)) {
			tip("请输入您 的反馈意见!");
		} else {
			if (HttpUtil.isNetOK()) {

				String mobile = MainApplication.getIns().getMainAppMobile();
				// A logged-in mobile from MainApplication is required; this is checked after the
				// network test, so an offline user sees the network error first.
				if (TextUtils.isEmpty(mobile)) {
					tip("请您先登录!");
				} else {
					if (TextUtils.isEmpty(feedBackType)) {
						feedBackType = "";
					}
					// The arguments passed to HttpUtil.replace follow the placeholder order @1 to
					// @5: mobile, version name, feedback text, "android", then the category, which
					// is empty when none is chosen.
					String req = "[{\"dynamicURI\":\"/userFeedBack\",\"dynamicParameter\":{\"telephone\":\"@1\",\"version\""
							+ ":\"@2\",\"feedBack\":\"@3\",\"appType\":\"@4\",\"feedBackType\":\"@5\"},\"dynamicDataNodeName\":"
							+ "\"userFeedBack\"}]";
					req = HttpUtil.replace(req, mobile, MainApplication.getIns().getVersionName() + "", feedBackStr, "android",
							feedBackType);
					// The begin event is logged before the post; every branch of mHandler logs a
					// matching end or error event.
					UmsAgent.getInstance().onEvent("UserfeedbackBegin");
					// 发送意见反馈请求
					HttpRequestClient.postMyServer(this, req, new FeedBackResolver(mHandler, this));
				}
			} else {
				tip(R.string.net_error);
			}
		}

	}

	/**
	 * Written only by dealFeedBack and read only while it builds the request.
	 */
	private String feedBackType = "";


	// //////////////请求//////////////
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpJsonResolver.NET_ERR:
				UmsAgent.getInstance().onEvent("UserfeedbackError");
				tip(R.string.net_error);
				break;

			case HttpJsonResolver.NET_TIME_OUT:
				UmsAgent.getInstance().onEvent("UserfeedbackError");
				tip(R.string.net_time_out);
				break;

			case FeedBackResolver.FEED_BACK_SUC:
				tip(R.string.feed_back_suc);
				UmsAgent.getInstance().onEvent("UserfeedbackEnd");
				finish();
				break;
			case FeedBackResolver.FEED_BACK_FAIL:
				UmsAgent.getInstance().onEvent("UserfeedbackError");
				// A message string from the server is preferred; otherwise the generic failure
				// text is shown.
				if (msg.obj != null && msg.obj instanceof String) {
					tip((String) msg.obj);
				} else {
					tip(R.string.feed_back_fail);
				}
				break;
			default:
				break;
			}
		}
	};
}
