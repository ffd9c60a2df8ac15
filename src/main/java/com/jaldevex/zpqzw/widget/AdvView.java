/*
 * Shows an advertisement image: bindData keeps the Adv and asks the shared ImageLoader to load its
 * imageUrl into this view at the height given by flow_adv_height, and getData returns the last
 * bound item.
 */
package com.jaldevex.zpqzw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.result.Adv;
import com.jaldevex.zpqzw.utils.ImageLoader;

public class AdvView extends ImageView {
	private final static String TAG = "AdvView";
	private Adv mData;

	public AdvView(Context context) {
		super(context);
	}

	public AdvView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindData(Adv data) {
		// A null argument keeps the previous item and image.
		if(data != null){
			this.mData = data;
			int height = getResources().getDimensionPixelSize(R.dimen.flow_adv_height);
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(mData.imageUrl, AdvView.this, height, 0));
		}
	}

	public Adv getData() {
		return mData;
	}
}
