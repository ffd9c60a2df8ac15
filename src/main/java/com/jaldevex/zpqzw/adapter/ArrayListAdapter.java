/*
 * Base list adapter holding the item list, an optional ListView and at most one loading dialog;
 * subclasses supply paging through moveToFristPage and moveToNextPage and build their rows. Data
 * enters through setList or addItems, each ending in notifyDataSetChanged. refenceComplete ends a
 * load started with showProgress: it closes the dialog and updates the pull-to-refresh list's
 * footer.
 */
package com.jaldevex.zpqzw.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据列表、分页、加载对话框和下拉刷新列表的状态。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater inflater;
	protected List<T> mList = new ArrayList<T>();
	protected ListView mListView;
	private ProgressDialog mProgress;

	public ArrayListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setList(List<T> list) {
		// Replaces the contents; a null list leaves the adapter empty and still notifies.
		mList = new ArrayList<T>();
		addItems(list);
	}

	public void addItems(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void showProgress() {
		Context context = mContext;
		// For an activity nested in a parent, the dialog is attached to the parent activity.
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		// Only one dialog at a time: a second call before refenceComplete does nothing, and a
		// non-Activity context shows none.
		if (mProgress == null && context instanceof Activity) {
			mProgress = ProgressDialog.show(context, null, context.getString(R.string.loading), true, true);
		}
	}

	public void refenceComplete(List<?> list) {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
		if (mListView instanceof PullRefenceList) {
			PullRefenceList prl = (PullRefenceList) mListView;
			prl.onRefreshComplete();
			// The footer is shown only when the last load returned items; an empty or null page
			// hides it.
			if (list != null && list.size() > 0) {
				prl.showFoot();
			} else {
				prl.hiddenFoot();
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are added or removed.
		return position;
	}

	public abstract void moveToNextPage();

	public abstract void moveToFristPage();
}
