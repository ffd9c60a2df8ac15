/*
 * Lets scrolling be switched off while touches go to one chosen child. setScrollDisable stores
 * that child and the flag, and while both are set, onTouchEvent forwards each event to the child
 * and consumes it instead of scrolling.
 */
package com.jaldevex.zpqzw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可阻止滑动View下的子控件滑动而ScrollView不滚动
 * 
 * 
 */
public class HeadlineScrollView extends ScrollView {
	private boolean isScrollDisable;
	private View fouceView;

	public HeadlineScrollView(Context context) {
		this(context, null);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Scrolling stays normal unless both conditions hold, so a null focus view re-enables it
		// even when disable is true.
		if (isScrollDisable && fouceView != null) {
			fouceView.onTouchEvent(ev);
			return true; // 这里终止ScrollView的滑动行为
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 是否阻止滑动行为而交于某一个View来处理
	 * 
	 * @param focus
	 *            焦点View
	 * @param disable
	 *            是否阻止ScrollView
	 */
	public void setScrollDisable(View focus, boolean disable) {
		this.fouceView = focus;
		this.isScrollDisable = disable;
	}
}
