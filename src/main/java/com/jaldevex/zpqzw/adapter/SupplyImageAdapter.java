/*
 * Adapter that shows one network image per position, taking URLs from imageList and handing each
 * to ImageLoader with the view to fill.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevex.zpqzw.utils.ImageLoader;

import java.util.List;

/** ViewFlow 的图片适配器，每页一张网络图片 */
public class SupplyImageAdapter extends BaseAdapter {
	private Context mContext;
	public List<String> imageList;

	public SupplyImageAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<String> list) {
		// The list is kept by reference, so later changes to the caller's list show after the next
		// notify.
		imageList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast back to ImageView because this adapter only ever creates
		// ImageViews.
		ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(imageList.get(position), image));
		return image;
	}
}
