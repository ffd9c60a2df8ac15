/*
 * Shows keyword strings as history rows with one click listener shared by each row and its delete
 * button, whose tag carries that row's keyword. Both paging methods do nothing.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;

public class KeywordAdapter extends ArrayListAdapter<String> {

	private OnClickListener mOnClickListener;

	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public KeywordAdapter(Context cxt) {
		super(cxt);
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		if (v == null) {
			v = inflater.inflate(R.layout.list_item_history, null);
			// The listener is attached only when a row is inflated, so recycled rows keep it; set
			// it before the first getView.
			if (mOnClickListener != null) {
				v.findViewById(R.id.tab_del).setOnClickListener(mOnClickListener);
				v.setOnClickListener(mOnClickListener);
			}
		}

		((TextView) v.findViewById(R.id.tab_tx)).setText(mList.get(position));
		v.findViewById(R.id.tab_del).setTag(mList.get(position));
		return v;
	}

	@Override
	public void moveToNextPage() {

	}

	@Override
	public void moveToFristPage() {

	}
}
