/*
 * Inflates R.layout.widget_title into itself and exposes a title bar with a back button, an
 * optional refresh area and an optional menu button. When the widget is created from XML,
 * TitleLayout attributes decide which buttons are shown and wired; the one-argument constructor
 * only inflates, so nothing is wired until the setters run. Every button click goes to the single
 * TitleButtonEvents callback, which receives the clicked View and must tell the buttons apart by
 * id. The callback is stored but never checked, so setTitleButtonEvents has to run before the
 * first click on a wired button.
 */
package com.norbelia.weishang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelia.weishang.R;

/**
 * 文件名 TitleWidget 描述 标题栏
 */
public class TitleWidget extends RelativeLayout {

	private ImageButton backImageButton;
	private ImageView refreshImageButton;
	private ImageButton menuImageButton;
	private RelativeLayout title_rlayout;

	private LinearLayout refreshLinearLayout;

	private TextView titleTv;

	private TitleButtonEvents titleBtnEvents;

	public void setTitleButtonEvents(TitleButtonEvents title_btn_event) {
		this.titleBtnEvents = title_btn_event;
	}

	/**
	 * 方法 构造函数初始化
	 */
	public TitleWidget(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 方法 AttributeSat 初始化（引入layout xml文件时使用）
	 */
	public TitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initParams(context, attrs);
	}

	/**
	 * 方法 AttributeSat 初始化（引入layout xml文件时使用）
	 */
	public TitleWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initParams(context, attrs);
	}

	/** 私有方法 initTitle　初始化title */
	private void initView(Context context) {
		// Passing this as root attaches the inflated children to the widget, so the findViewById
		// calls below search them. Every later method relies on these references being set here.
		LayoutInflater.from(context).inflate(R.layout.widget_title, this);

		title_rlayout = (RelativeLayout) findViewById(R.id.title_rlayout);
		titleTv = (TextView) findViewById(R.id.title_tv);

		backImageButton = (ImageButton) findViewById(R.id.title_btn_back);
		refreshLinearLayout = (LinearLayout) findViewById(R.id.title_btn_refresh);
		refreshImageButton = (ImageView) findViewById(R.id.refresh_ib);

		menuImageButton = (ImageButton) findViewById(R.id.title_btn_menu);//设置

	}

	/** 私有方法 initParams　初始化自定义属性 */
	private void initParams(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleLayout);
		// Attributes are read by index in TitleLayout order: 0 is the title text resource, then 1
		// back, 2 refresh and 3 menu. -1 marks a missing title, so the layout's own text stays.
		int titleTextRes = typeArray.getResourceId(0, -1);

		// Defaults: back is shown unless turned off, while refresh and menu stay hidden unless
		// turned on.
		boolean isBackBtn = typeArray.getBoolean(1, true);
		boolean isRefreshBtn = typeArray.getBoolean(2, false);
		boolean isMenuBtn = typeArray.getBoolean(3, false);
		// recycle comes only after every value is copied to locals, because the TypedArray must
		// not be read afterwards.
		typeArray.recycle();

		// 设置标题文字（未设置titleText时不设）
		if (titleTextRes != -1) {
			titleTv.setText(titleTextRes);
		}

		// 设置back按钮点击事件
		if (isBackBtn) {
			backImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titleBtnEvents.doTitleBtnEvent(v);
				}
			});
		} else {
			// With back disabled the button is GONE and gets no listener; setBackIconVisable and
			// setBackListener can restore it later.
			backImageButton.setVisibility(View.GONE);
		}

		// 是否显示刷新按钮
		if (isRefreshBtn) {
			refreshLinearLayout.setVisibility(View.VISIBLE);
			refreshLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titleBtnEvents.doTitleBtnEvent(v);
				}
			});
		}

		// 是否显示menu按钮
		if (isMenuBtn) {
			setMenuClickEvent();
		}
	}

	/**
	 * 方法 setBackBtnDrawable　设置返回键图标
	 */
	public void setBackBtnDrawable(int resId) {
		backImageButton.setImageResource(resId);
	}

	/**
	 * 方法 setRefreshBtnDrawable　设置刷新图标
	 */
	public void setRefreshBtnDrawable(int resId) {
		refreshImageButton.setBackgroundResource(resId);
		// Setting an icon also makes the refresh area visible and binds its click to the shared
		// callback, so this works even when the XML left refresh off.
		refreshLinearLayout.setVisibility(VISIBLE);

		refreshLinearLayout.setOnClickListener(new View.OnClickListener() { // 传出去刷新

					@Override
					public void onClick(View v) {
						titleBtnEvents.doTitleBtnEvent(v);
					}
				});
	}

	/**
	 * 方法 setMenuBtnDrawable　设置menu图标
	 */
	public void setMenuBtnDrawable(int resId) {
		menuImageButton.setImageResource(resId);
		// A GONE menu button is treated as not yet wired, so it is shown and bound. A VISIBLE or
		// INVISIBLE one only gets the new image and keeps its current listener.
		if (menuImageButton.getVisibility() == View.GONE) {
			setMenuClickEvent();
		}
	}

	public void hideMenuBtn() {
		if (menuImageButton != null) {
			// Only VISIBLE is changed to GONE, and INVISIBLE is left alone. Once it is GONE, a
			// later setMenuBtnDrawable shows it again and rebinds it.
			if (menuImageButton.getVisibility() == View.VISIBLE)
				menuImageButton.setVisibility(View.GONE);
		}
	}

	/** 私有方法 setMenuClickEvent　显示menu按钮并添加监听事件 */
	private void setMenuClickEvent() {
		menuImageButton.setVisibility(VISIBLE);
		menuImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleBtnEvents.doTitleBtnEvent(v);
			}
		});
	}

	/**
	 * 方法 setTitle　设置标题
	 */
	public void setTitle(String title) {
		titleTv.setText(title);
	}

	public void setBackListener(OnClickListener listener) {
		// Replaces the listener set in initParams, so back clicks then bypass TitleButtonEvents.
		backImageButton.setOnClickListener(listener);
	}

	// ====================用于控制按钮的显示隐藏===========================
	public void setBackIconVisable(int flag) {
		// flag is a View visibility constant: VISIBLE, INVISIBLE or GONE.
		backImageButton.setVisibility(flag);
	}

	public void setMenuIconVisable(int flag) {
		menuImageButton.setVisibility(flag);
	}

	public void setRefreshIconVisable(int flag) {
		refreshLinearLayout.setVisibility(flag);
	}

	/** 设置titleBar的背景 */
	public void setTitleBackground(int id) {
		// id goes to setBackgroundColor, so it is taken as a color value, not a resource id.
		title_rlayout.setBackgroundColor(id);
	}

	/** 接口　TitleButtonEvents */
	public interface TitleButtonEvents {
		public void doTitleBtnEvent(View view);
	}
}
