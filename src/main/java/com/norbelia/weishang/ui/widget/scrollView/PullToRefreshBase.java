/*
 * The constructor builds the subclass's view and adds it as the only full-size child. Touch events
 * pass through trackPull twice: onInterceptTouchEvent leaves the gesture to the child until a pull
 * down starts, and after that onTouchEvent gets the rest. mIsRefreshing is set when the listener
 * is called and stays set until onRefreshComplete, which blocks new pulls.
 */
package com.norbelia.weishang.ui.widget.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a refreshable view; a pull down that starts while that view is at its top calls the
 * listener's onPullDownToRefresh when the finger lifts.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener2<T> mOnRefreshListener;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mIsRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Minimum travel in pixels, for this display, before a move counts as a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mIsRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return trackPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackPull(event);
		// Always true, so once this view holds a gesture the rest of it keeps coming here.
		return true;
	}

	/** Follows a gesture; true while it is a pull down (then this view takes the gesture). */
	private boolean trackPull(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example with a slop of 8: a down at y 100 followed by a move to 109 gives 9 > 8 and
			// starts the pull. Moving up never starts one.
			if (!mIsRefreshing && isReadyForPullStart() && event.getY() - mInitialY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged && mOnRefreshListener != null) {
				// With no listener nothing is set, so the next pull is not blocked.
				// onPullDownToRefresh is the only listener method this class ever calls.
				mIsRefreshing = true;
				mOnRefreshListener.onPullDownToRefresh(this);
			}
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}
}
