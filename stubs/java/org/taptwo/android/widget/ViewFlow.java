/*
 * Replacement of the android-viewflow library (not served by any registry): an AdapterView that
 * shows one adapter view at a time, side by side, moved by a horizontal swipe, snapToNextScreen()
 * or setSelection(). Only the members that the app calls.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

public class ViewFlow extends AdapterView<Adapter> {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public interface OnScrollListener {
		void onStartScroll(View v);
		void onScrollFinish(View v);
	}

	private Adapter mAdapter;
	private int mCurrent;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mSwitchListener;
	private OnScrollListener mScrollListener;
	private Scroller mScroller;
	private VelocityTracker mVelocity;
	private float mDownX, mLastX;
	private boolean mDragging;
	private int mTouchSlop;
	private DataSetObserver mObserver = new DataSetObserver() {
		public void onChanged() {
			reload();
		}
		public void onInvalidated() {
			reload();
		}
	};

	/**
	 * The stub reads no viewflow attributes from attrs, so a sidebuffer set in the layout has no
	 * effect here.
	 */
	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		mCurrent = 0;
		reload();
	}

	private void reload() {
		removeAllViewsInLayout();
		int n = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < n; i++) {
			// Unlike android-viewflow, which keeps only a side buffer of views around the current
			// one and recycles them, this stub asks the adapter for a fresh view of every item on
			// each reload. It also never passes a convertView.
			addViewInLayout(mAdapter.getView(i, null, this), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		setSelection(mCurrent);
		requestLayout();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mSwitchListener = l;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public View getSelectedView() {
		return getChildAt(mCurrent);
	}

	public int getSelectedItemPosition() {
		return mCurrent;
	}

	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mCurrent = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(mCurrent * getWidth(), 0);
		switched();
	}

	public void snapToNextScreen() {
		snapTo(mCurrent + 1);
	}

	private void snapTo(int position) {
		position = Math.max(0, Math.min(position, getChildCount() - 1));
		int dx = position * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2));
		postOnAnimation(mStep);
		if (position != mCurrent) {
			mCurrent = position;
			switched();
		}
	}

	private void switched() {
		if (mIndicator != null) mIndicator.onSwitched(mCurrent);
		if (mSwitchListener != null) mSwitchListener.onSwitched(getSelectedView(), mCurrent);
	}

	private Runnable mStep = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
			h = Math.max(h, child.getMeasuredHeight());
		}
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (!mDragging && mScroller.isFinished()) scrollTo(mCurrent * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	// raw coordinates: HeadlineScrollView forwards the events in its own coordinates while a drag goes on
	private void track(MotionEvent ev) {
		float x = ev.getRawX();
		if (mVelocity == null) mVelocity = VelocityTracker.obtain();
		MotionEvent raw = MotionEvent.obtain(ev);
		raw.setLocation(x, ev.getRawY());
		mVelocity.addMovement(raw);
		raw.recycle();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop && getChildCount() > 1) {
				mDragging = true;
				mScroller.forceFinished(true);
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				if (mScrollListener != null) mScrollListener.onStartScroll(this);
			}
			if (mDragging) {
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) (mLastX - x), (getChildCount() - 1) * getWidth())), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mVelocity.computeCurrentVelocity(1000);
				float v = mVelocity.getXVelocity();
				int w = Math.max(1, getWidth());
				snapTo(v > 600 ? mCurrent - 1 : v < -600 ? mCurrent + 1 : (getScrollX() + w / 2) / w);
				if (mScrollListener != null) mScrollListener.onScrollFinish(this);
			}
			mVelocity.recycle();
			mVelocity = null;
			break;
		}
	}
}
