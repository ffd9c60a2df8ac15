/*
 * Turns a list of Adv entries into image rows. Each row's AdvView carries its Adv as a tag and
 * shares one optional click listener set through setAdClick. Both paging hooks do nothing.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.result.Adv;
import com.jaldevex.zpqzw.widget.AdvView;

/**
 * @ClassName: AdvListAdapter 
 * @Description: 广告适配器
 *
 */
public class AdvListAdapter extends ArrayListAdapter<Adv>{
	private LayoutInflater mInflater;
	private View.OnClickListener adClick;
	public AdvListAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is ignored, so each position
		// gets a new AdvView.
		View v = mInflater.inflate(R.layout.view_image, null);
		AdvView view = (AdvView) v.findViewById(R.id.image);
		view.setTag(getItem(position));
		view.bindData(getItem(position));
		if(adClick != null) view.setOnClickListener(adClick);
		return v;
	}
	public void setAdClick(View.OnClickListener v){
		adClick = v;
	}
	@Override
	public void moveToNextPage() {
		
	}
	@Override
	public void moveToFristPage() {
		
	}

}
