/*
 * Shows shops for tab 3 of the application's model, filtered by the category picked in a scrolling
 * index bar. initGallery builds the bar from that tab's entries, and each bar click clears the
 * list and reloads it for that entry's id. On start the bar is positioned at the first entry whose
 * type is 2, and that entry's id picks the first load. Tapping a shop opens its details, and the
 * search box opens the search screen.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.adapter.IndexerBarAdapter;
import com.jaldevex.zpqzw.adapter.InfoListAdatper;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.protocol.result.ModelResult;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.protocol.result.TabItem;
import com.jaldevex.zpqzw.widget.IndexBarItemView;
import com.jaldevex.zpqzw.widget.IndexerBarGallery;

public class ShopActivity extends Activity implements View.OnClickListener{

	private IndexerBarGallery indexerBar;
	private IndexerBarAdapter mGalleryAdapter;
	private ListView mListView;
	private InfoListAdatper headlineShop;
	private TabItem tab;

	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop);
		findViewById(R.id.title_back).setVisibility(View.GONE);
		findViewById(R.id.search_input).setOnClickListener(this);

		TextView backtitle = (TextView)findViewById(R.id.activity_title);
		backtitle.setText(R.string.shop_text);

		// The gallery is built before headlineShop exists; its click handler reads the field only
		// when a user taps, after onCreate has finished.
		initGallery(WiseSiteApplication.getContext().getModelResult());

		headlineShop = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_TYPE, this);
		mListView = (ListView)findViewById(R.id.list);
		headlineShop.setListView(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				ShopItem item = (ShopItem) v.getTag();
				if (item != null) {
					Intent intent = new Intent(getApplicationContext(), ShopsDetailsActivity.class);
					intent.putExtra("info.entry", item);
					startActivity(intent);
				}
			}

		});

		// With no bar entries the gallery is never set up, so no category is chosen and no shops
		// load.
		if (indexerBar == null) {
			return;
		}
		// Positions near the middle of a large range, aligned to the entry count; with 5 entries,
		// 1073741823 % 5 = 3 gives 1073741820.
		indexerBar.setSelection((Integer.MAX_VALUE/2)-(Integer.MAX_VALUE/2)%tab.indexBarList.size());

		// Starts from the first entry's id, then looks for the first entry of type 2; i counts the
		// entries before it. If none match, typeId stays the first id and i equals the list size.
		int typeId = WiseSiteApplication.getContext().getModelResult().getTabItem(3).indexBarList.get(0).id;
		int i= 0;
		for(IndexerBarEntry e : WiseSiteApplication.getContext().getModelResult().getTabItem(3).indexBarList) {
			if(e.type == 2) {
				typeId = e.id;
				break;
			}
			i++;	
		}	
		indexerBar.toIndex(i);

		// The list loads for the chosen category from its first page.
		headlineShop.setType(typeId);
		headlineShop.moveToFristPage();
		headlineShop.loadData();
	}

	private void initGallery(ModelResult result){
		tab = result.getTabItem(3);
		if(tab.indexBarList == null || tab.indexBarList.size() == 0){

		}else{
			indexerBar = (IndexerBarGallery)findViewById(R.id.index_gallery);
			indexerBar.setTabId(tab.id);
			mGalleryAdapter = new IndexerBarAdapter(this);
			mGalleryAdapter.setList(tab.indexBarList);
			indexerBar.setAdapter(mGalleryAdapter);
			indexerBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int arg2,
						long arg3) {
					// Old rows are cleared before the new category loads, and the previously
					// selected label is reset to white.
					headlineShop.removeAll();
					IndexBarItemView select = indexerBar.getSelected();
					if(select != null){
						select.setTextColor(Color.WHITE);
					}
					indexerBar.setSelector(v);
					IndexerBarEntry entry = (IndexerBarEntry)v.getTag();
					headlineShop.setType(entry.id);
					headlineShop.moveToFristPage();
					headlineShop.loadData();
				}

			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_input:
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			// 1 is the shop position in the search type selector, so the search screen opens set
			// to shops.
			intent.putExtra("intent.search.type", 1);
			startActivity(intent);
			break;
		}
	}

}
