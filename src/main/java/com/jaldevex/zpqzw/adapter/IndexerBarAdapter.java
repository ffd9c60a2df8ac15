/*
 * Feeds an index bar from a list of IndexerBarEntry. Each view position is mapped back onto the
 * list by remainder, so entries repeat as the bar scrolls.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.widget.IndexBarItemView;

import java.util.List;

/**
 * @ClassName: IndexerBarAdapter 
 * @Description: 类型选择
 *
 */
public class IndexerBarAdapter extends BaseAdapter{
	private List<IndexerBarEntry> mList;
	private Context mContext; 
	public IndexerBarAdapter(Context context){
		this.mContext = context;
	}
	public void setList(List<IndexerBarEntry> entries) {
		this.mList = entries;
		notifyDataSetChanged();
	}
	public int getRealSize(){
		// The true entry count, for callers that need it despite the inflated getCount.
		return mList == null ? 0 : mList.size();
	}
	// Reports an effectively endless count so the bar scrolls around in a loop
	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, this and getItemId do not wrap: positions at or past the list size give
		// null or 0.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < mList.size() ? mList.get(position).id : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Takes the position modulo the list size; for example, with 3 entries, position 7 shows
		// entry 1.
		IndexerBarEntry entry = mList.get(position % mList.size());
		View convert;
		if(convertView == null){
			// The entry.type == 1 flag is applied only when a view is first created; a recycled
			// view only has its text and tag replaced.
			convert = new IndexBarItemView(mContext, entry.type == 1);
		}else{
			convert = convertView;
		}
		((IndexBarItemView)convert).setText(entry.text);
		convert.setTag(entry);
		return convert;
	}
}
