/*
 * Lists supply (sale) or purchase (buy) business items in one ListView, with a scrolling category
 * bar built from tab item 2 of the application's model. The sale and buy buttons switch which
 * adapter feeds the list and reload it from the first page, and the bar's categories reload the
 * current adapter. DataCache key "info.type" tells onResume which list to open: 0 for sale, 1 for
 * buy, -1 for none. It is seeded to 0 on first create and reset to -1 after each resume. Tapping a
 * row opens the supply or buy detail screen with the row's item.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.adapter.BusinessAdapter;
import com.jaldevex.zpqzw.adapter.IndexerBarAdapter;
import com.jaldevex.zpqzw.detail.BuyDetailsActivity;
import com.jaldevex.zpqzw.detail.SupplyDetailsActivity;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.protocol.result.TabItem;
import com.jaldevex.zpqzw.utils.DataCache;
import com.jaldevex.zpqzw.widget.IndexBarItemView;
import com.jaldevex.zpqzw.widget.IndexerBarGallery;

public class BusinessActivity extends Activity implements View.OnClickListener {

    private IndexerBarGallery indexerBar;
    private IndexerBarAdapter adapter;
    private TabItem tab;
    private ListView listView;

    private BusinessAdapter mBuyAdapter, mSaleAdapter;
    /**
     * 0 while the sale adapter feeds the list and 1 for the buy adapter. Set only by toSale and
     * toBuy, it picks the adapter for row clicks, category clicks and search.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_bussion);
        tab = WiseSiteApplication.getContext().getModelResult().getTabItem(2);
        initGallery();
        listView = (ListView) this.findViewById(R.id.list);
        mSaleAdapter = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this);
        mBuyAdapter = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this);
        // The sale adapter is attached first. onResume then reattaches whichever adapter
        // "info.type" asks for.
        mSaleAdapter.setListView(listView);
        if (DataCache.getInstance().getIntByKey("info.type", -1) == -1) {
            DataCache.getInstance().put("info.type", 0);
        }
        findViewById(R.id.sale_btn).setOnClickListener(this);
        findViewById(R.id.buy_btn).setOnClickListener(this);
        findViewById(R.id.search_input).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Rows carry their BussnissItem as the view tag. A row with no tag is ignored.
                BussnissItem entry = (BussnissItem) arg1.getTag();
                BusinessAdapter adapter = type == 0 ? mSaleAdapter : mBuyAdapter;
                if (entry != null && adapter != null) {
                    Intent intent;
                    if (adapter.getType() == BusinessAdapter.BUSINESS_TYPE.SALE_TYPE) {
                        intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
                    }
                    intent.putExtra("info.entry", entry);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no bar entries, initGallery never created indexerBar, so this and onClick return
        // early before touching it.
        if (tab.indexBarList == null || tab.indexBarList.size() == 0) {
            return;
        }
        // This local shadows the field. A value other than 0 or 1, such as -1, keeps the list that
        // was already showing.
        int type = DataCache.getInstance().getIntByKey("info.type", -1);
        // Picks a position far from both ends of the range that is a multiple of the list size,
        // e.g. size 5 gives 1073741823 − 3 = 1073741820, so position modulo size is 0.
        indexerBar.setSelection(Integer.MAX_VALUE / 2
                - Integer.MAX_VALUE / 2 % tab.indexBarList.size());
        if (type == 0) {
            toSale();
        } else if (type == 1) {
            toBuy();
        }
        // Resetting to -1 means a later resume does not reload the list unless another screen has
        // stored a new type first.
        DataCache.getInstance().put("info.type", -1);
    }

    private void initGallery() {

        if (tab.indexBarList == null || tab.indexBarList.size() == 0) {
            return;
        }

        indexerBar = (IndexerBarGallery) findViewById(R.id.index_gallery);
        indexerBar.setTabId(tab.id);
        adapter = new IndexerBarAdapter(this);
        adapter.setList(tab.indexBarList);
        indexerBar.setAdapter(adapter);
        // A category tap moves the highlight: the old selected view goes back to white text, then
        // the tapped view becomes the selector. It then reloads the current adapter from the first
        // page for that category's id, with member id 0.
        indexerBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                IndexBarItemView view = indexerBar.getSelected();
                if (view != null) {
                    view.setTextColor(Color.WHITE);
                }
                indexerBar.setSelector(arg1);

                BusinessAdapter adapter = type == 0 ? mSaleAdapter : mBuyAdapter;
                if (adapter != null) {
                    adapter.setMemberID(0);
                    IndexerBarEntry item = (IndexerBarEntry) arg1.getTag();
                    adapter.setStype(item.id);
                    adapter.moveToFristPage();
                    adapter.loadData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (tab.indexBarList == null || tab.indexBarList.size() == 0) {
            return;
        }
        switch (v.getId()) {
        case R.id.sale_btn:
            indexerBar.setSelection(Integer.MAX_VALUE / 2
                    - Integer.MAX_VALUE / 2 % tab.indexBarList.size());
            toSale();
            break;
        case R.id.buy_btn:
            indexerBar.setSelection(Integer.MAX_VALUE / 2
                    - Integer.MAX_VALUE / 2 % tab.indexBarList.size());
            toBuy();
            break;
        case R.id.search_input:
            BusinessAdapter adapter = type == 0 ? mSaleAdapter : mBuyAdapter;
            if (adapter != null) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                // Search gets 0 for the sale list and 2 for the buy list.
                intent.putExtra("intent.search.type", adapter.getType() == BusinessAdapter.BUSINESS_TYPE.SALE_TYPE ? 0 : 2);
                startActivity(intent);
            }

            break;

        default:
            break;
        }

    }

    /**
     * Switches the list to the buy adapter and reloads it for the first bar entry whose type is 2,
     * with index counting its position, e.g. types [1, 1, 2] give index 2. Callers must have
     * checked that the bar list is not empty, because get(0) is read first.
     */
    private void toBuy() {
        mBuyAdapter.setListView(listView);
        type = 1;
        IndexerBarEntry item = tab.indexBarList.get(0);
        int index = 0;
        for (IndexerBarEntry e : tab.indexBarList) {
            if (e.type == 2) {
                item = e;
                break;
            }
            index++;
        }

        mBuyAdapter.setMemberID(0);
        mBuyAdapter.setStype(item.id);
        mBuyAdapter.moveToFristPage();
        mBuyAdapter.loadData();

        indexerBar.toIndex(index);
        findViewById(R.id.buy_btn).setBackgroundResource(R.drawable.abuy_click);
        findViewById(R.id.sale_btn).setBackgroundResource(R.drawable.supply_normal);
    }

    /**
     * Same search and reload as toBuy, but for the sale adapter, with type 0 and the button
     * backgrounds swapped.
     */
    private void toSale() {
        mSaleAdapter.setListView(listView);
        type = 0;
        IndexerBarEntry item = tab.indexBarList.get(0);
        int index = 0;
        for (IndexerBarEntry e : tab.indexBarList) {
            if (e.type == 2) {
                item = e;
                break;
            }
            index++;
        }
        mSaleAdapter.setMemberID(0);
        mSaleAdapter.setStype(item.id);
        mSaleAdapter.moveToFristPage();
        mSaleAdapter.loadData();
        indexerBar.toIndex(index);
        findViewById(R.id.buy_btn).setBackgroundResource(R.drawable.abuy_normal);
        findViewById(R.id.sale_btn).setBackgroundResource(R.drawable.supply_click);

    }
}
