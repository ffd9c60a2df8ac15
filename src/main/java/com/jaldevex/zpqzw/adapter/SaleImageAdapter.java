/*
 * Shows image items as sale_view_image views, parsing each item's iconURL as a drawable resource
 * id. loadData fetches the items with the getImageItems action and replaces the whole list on
 * success. Both paging methods do nothing.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.ImageItemsAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.result.ImageItem;
import com.jaldevex.zpqzw.protocol.result.ImageItemsResult;

public class SaleImageAdapter extends ArrayListAdapter<SoapItem> {

	private LayoutInflater mInflater;

	public SaleImageAdapter(Context cxt) {
		super(cxt);
		mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new view is inflated on every call and convertView is ignored.
		View v = mInflater.inflate(R.layout.sale_view_image, null);
		ImageView imv = (ImageView) v.findViewById(R.id.image);
		ImageItem item = (ImageItem) this.mList.get(position);
		// iconURL holds a drawable resource id here
		imv.setImageResource(Integer.parseInt(item.iconURL));
		return v;
	}

	public void loadData() {
		// A new action is built on each call, so no parameters or page state carry over between
		// loads.
		ImageItemsAction mAction = new ImageItemsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getImageItems");
		mAction.setActionListener(new ActionListener<ImageItemsResult>() {

			@Override
			public void onSucceed(ImageItemsResult result) {
				setList(result.getList());
			}

			@Override
			public void onError(int resultCode) {
			}
		});
		ProtocolManager.getProtocolManager().submitAction(mAction);
	}

	@Override
	public void moveToNextPage() {
	}

	@Override
	public void moveToFristPage() {
	}
}
