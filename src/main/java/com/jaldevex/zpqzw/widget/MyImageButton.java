/*
 * A Button that, after setIsLogin(true), draws the weibo_logined bitmap over its normal content.
 * setIsLogin invalidates the button so the change shows at once.
 */
package com.jaldevex.zpqzw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.jaldevex.zpqzw.R;

//已绑定微博时在右上角显示标记
public class MyImageButton extends Button {

	private boolean isLogin = false;
	private Bitmap mMark;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMark = BitmapFactory.decodeResource(getResources(), R.drawable.weibo_logined);
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The x position puts the mark's right edge on the button's right edge: a width of 120
		// with a mark 24 wide gives 96.
		if (isLogin && mMark != null)
			canvas.drawBitmap(mMark, getWidth() - mMark.getWidth(), 0, null);
	}
}
