/*
 * Replacement of the android-viewflow library (not served by any registry): a row of dots, one a
 * page of the ViewFlow it is set on, the current page filled; the flow tells it when it switches.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private ViewFlow mFlow;
	private int mCurrent;
	private float mRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(0xFFFFFFFF);
	}

	void setViewFlow(ViewFlow flow) {
		mFlow = flow;
		onSwitched(flow.getSelectedItemPosition());
	}

	void onSwitched(int position) {
		mCurrent = position;
		requestLayout();
		invalidate();
	}

	private int count() {
		return mFlow == null || mFlow.getAdapter() == null ? 0 : mFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (count() * 3 * mRadius) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (2 * mRadius + 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float x = (getWidth() - (n - 1) * 3 * mRadius) / 2, y = getHeight() / 2f;
		for (int i = 0; i < n; i++) {
			mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * 3 * mRadius, y, mRadius, mPaint);
		}
	}
}
