/*
 * Builds the home screen from the shared model: a category gallery, four shortcut buttons, a
 * rotating banner with caption, a small rotating ad, a headline list and a paged shop list.
 * onCreate renders at once if the model is ready, or else registers an observer that renders when
 * it arrives. initUI goes ahead only when tab 1 has index bar entries, and it stores result and
 * mTabItem before the helpers that read them run. A CycledThread built with 6000 is started in
 * onResume and stopped in onPause and onDestroy. Each tick advances the small ad and the banner
 * from adResult, which the banner request fills.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.adapter.AdvListAdapter;
import com.jaldevex.zpqzw.adapter.IndexerBarAdapter;
import com.jaldevex.zpqzw.adapter.InfoListAdatper;
import com.jaldevex.zpqzw.detail.InfoDetailsActivity;
import com.jaldevex.zpqzw.detail.ShopsDetailsActivity;
import com.jaldevex.zpqzw.protocol.action.BannerAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.Adv;
import com.jaldevex.zpqzw.protocol.result.AdvResult;
import com.jaldevex.zpqzw.protocol.result.AdvSuperResult;
import com.jaldevex.zpqzw.protocol.result.IndexerBarEntry;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.ModelResult;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.protocol.result.ShutcutEntry;
import com.jaldevex.zpqzw.protocol.result.TabItem;
import com.jaldevex.zpqzw.utils.CycledThread;
import com.jaldevex.zpqzw.utils.FileCache;
import com.jaldevex.zpqzw.utils.ImageLoader;
import com.jaldevex.zpqzw.utils.Log;
import com.jaldevex.zpqzw.widget.AdvView;
import com.jaldevex.zpqzw.widget.HeadlineScrollView;
import com.jaldevex.zpqzw.widget.IndexerBarGallery;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页
 */
public class IndexerActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only once initUI accepts the model; loadHeadlineDate reads tab 1 from it, so it must be
	 * assigned before that call.
	 */
	private ModelResult result;
	/**
	 * Tab 1 of the model, which supplies the gallery entries and the shortcut list.
	 */
	private TabItem mTabItem;
	
	private ViewFlow adViewFlow;
	private ViewFlow shopViewFlow;
	private HeadlineScrollView headlineScroll;
	private TextView adText;
	private ListView headlineList;
	private IndexerBarGallery indexerBar;
	private AdvListAdapter mAdvAdapter;
	private InfoListAdatper headline;
	private InfoListAdatper headlineShop;
	private View smallAd;
	
	/**
	 * Null when no ticker exists, so start creates at most one and stop clears it for the next
	 * start.
	 */
	private CycledThread mSlidAdvThread;
	/**
	 * First banner result received; later results do not replace it, and the ticker reads its list
	 * and smallAd.
	 */
	private AdvResult adResult;
	
	/**
	 * Position in adResult.smallAd of the next small ad to show, wrapped back to 0 after the last
	 * one.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_indexer);	
		// The model may still be loading when this activity starts.
		ModelResult mr = WiseSiteApplication.getContext().getModelResult();
		
		if(mr != null){
			initUI(mr);
		} else {
			WiseSiteApplication.getContext().setOnModelReady(IndexerActivity.class.getName(), new DataSetObserver() {
				public void onChanged() {
					ModelResult mr = WiseSiteApplication.getContext().getModelResult();
					initUI(mr);
				}
			});
		}
	}
	
	private void initUI(ModelResult result) {
		// If tab 1 has no index bar entries, nothing is set up and the view fields stay null.
		TabItem tab = result.getTabItem(1);
		if(tab.indexBarList != null && tab.indexBarList.size() > 0){
			this.result = result;
			mTabItem = result.getTabItem(1);
			headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
			initGallery(result);
			initShortcut(result);
			findViewById(R.id.close_adv_small).setOnClickListener(this);
			findViewById(R.id.search_input).setOnClickListener(this);
			findViewById(R.id.login_btn).setOnClickListener(this);
			ImageView logo = (ImageView) findViewById(R.id.logo_img);
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(result.getLogoURI(), logo));
			// Must run after this.result is set, because it reads tab 1's index bar list.
			loadHeadlineDate();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The ticker runs only while the activity is in the foreground.
		startAutoSlidAdv();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopAutoSlidAdv();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAutoSlidAdv();
	}
	
	/**
	 * Repeated calls from onResume and both banner callbacks are no-ops while a ticker exists;
	 * each tick posts to the UI thread because it changes views.
	 */
	private void startAutoSlidAdv(){
		if(mSlidAdvThread == null){
			mSlidAdvThread = new CycledThread(new Runnable() {
				public void run() {
					IndexerActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							try{
								if(smallAd != null && adResult != null && adResult.smallAd != null && adResult.smallAd.size() > 0){
									// With three small ads, index shows items 0, 1 and 2, then
									// resets to 0 after item 2.
									Adv adv = adResult.smallAd.get(index++);
									// An ad whose bitmap has not loaded is skipped for this tick,
									// but index still advances.
									if(adv.bitmap != null){
										smallAd.setBackgroundDrawable(adv.bitmap);
										smallAd.setTag(adv);
									}
									if(index >= adResult.smallAd.size()){
										index = 0;
									}
								}
								
								// Loops the banner: with 4 items the selection goes 0, 1, 2, 3 and
								// then jumps back to 0 instead of snapping further.
								if(adResult.list != null && adResult.list.size() > 0){
									if(adViewFlow.getSelectedItemPosition() == adResult.list.size() -1){
										adViewFlow.setSelection(0);
									}else{
										adViewFlow.snapToNextScreen();
									}
								}
							}catch(Exception e){
								
							}} 
						});
				}
			}, 6000);
			
			mSlidAdvThread.start();
		}
	}
	
	/**
	 * Reads mTabItem, so it must be called after initUI assigns it.
	 */
	private void initGallery(ModelResult result){
		indexerBar = (IndexerBarGallery) findViewById(R.id.index_gallery);
		indexerBar.setTabId(mTabItem.id);
		IndexerBarAdapter adapter = new IndexerBarAdapter(this);
		adapter.setList(mTabItem.indexBarList);
		indexerBar.setAdapter(adapter);
		// Example: MAX_VALUE / 2 is 1073741823; with 5 entries the remainder is 3, giving
		// 1073741820, a multiple of 5, to which the type-1 entry's index is added.
		int index = 0;
		// Keeps the last entry of type 1; if none has type 1, the gallery starts on entry 0.
		for(int i = 0; i< result.getTabItem(1).indexBarList.size(); i++){
			if(result.getTabItem(1).indexBarList.get(i).type == 1){
				index = i;
			}
		}
		// start in the middle of the virtually endless gallery, aligned to the first item
		indexerBar.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mTabItem.indexBarList.size() + index);
		indexerBar.setHeadline(findViewById(R.id.headline));
		indexerBar.setOther((ListView) findViewById(R.id.other_list));
	}
	
	/**
	 * Reads shortcut entries 0 to 3 by position, so the list needs at least four entries or get
	 * throws.
	 */
	private void initShortcut(ModelResult result){
		List<ShutcutEntry> shortcutList = mTabItem.shotcutList;
		
		this.getResources().getDimensionPixelSize(R.dimen.shortcut_icon_size);
		TextView newInfo = (TextView) findViewById(R.id.new_info_text);
		newInfo.setText(shortcutList.get(0).title);
		findViewById(R.id.new_info).setOnClickListener(this);
		
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				shortcutList.get(0).iconURI, (ImageView) findViewById(R.id.new_info_icon)));
		
		TextView newBuy = (TextView) findViewById(R.id.new_buy_text);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				shortcutList.get(1).iconURI, (ImageView) findViewById(R.id.new_buy_icon)));
		newBuy.setText(shortcutList.get(1).title);
		findViewById(R.id.new_buy).setOnClickListener(this);
		
		TextView newProduct = (TextView) findViewById(R.id.new_product_text);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				shortcutList.get(2).iconURI, (ImageView) findViewById(R.id.new_product_icon)));
		newProduct.setText(shortcutList.get(2).title);
		findViewById(R.id.new_product).setOnClickListener(this);
		
		TextView newShop = (TextView) findViewById(R.id.new_shop_text);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				shortcutList.get(3).iconURI, (ImageView) findViewById(R.id.new_shop_icon)));
		
		newShop.setText(shortcutList.get(3).title);
		findViewById(R.id.new_shop).setOnClickListener(this);
	}
	
	/**
	 * Stops only a thread that is still alive; onDestroy after onPause finds the field already
	 * null.
	 */
	private void stopAutoSlidAdv(){
		if(mSlidAdvThread != null && mSlidAdvThread.isAlive()){
			mSlidAdvThread._stop();
			mSlidAdvThread = null;
		}
	}

	/**
	 * Wires the banner flow, small ad, banner request, headline list and shop flow, using the two
	 * listeners below for both flows.
	 */
	public void loadHeadlineDate(){
		ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {
			public void onSwitched(View view, int position) {
				// Updates the banner caption from the AdvView's data title when the new screen
				// carries one.
				if(view != null){
					View v = view.findViewById(R.id.image);
					if(v instanceof AdvView){
						AdvView adv = (AdvView)v;
						if(adv.getData() != null && adv.getData().title != null){
							adText.setText(adv.getData().title);
						}
					}
				}
			}
		};
		// While either flow is being dragged, headlineScroll is given that view with scrolling
		// disabled, and it is re-enabled with null when the drag ends.
		ViewFlow.OnScrollListener onScrollListener = new ViewFlow.OnScrollListener() {
			public void onStartScroll(View v) {
				headlineScroll.setScrollDisable(v, true);
			}

			public void onScrollFinish(View v) {
				headlineScroll.setScrollDisable(null, false);
			}
		};
		
		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = findViewById(R.id.adv_small);
		adText = (TextView) findViewById(R.id.ad_text);
		mAdvAdapter = new AdvListAdapter(this);
		adViewFlow.setAdapter(mAdvAdapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		adViewFlow.setFlowIndicator(indic);
		
		// Shared by banner items through the adapter and by the small ad; opens the Adv tag's url,
		// ignores a missing tag or url, and logs failures such as no app to handle it.
		final View.OnClickListener adClick = new View.OnClickListener() {
			public void onClick(View v) {
				try{
					Adv ad = (Adv)v.getTag();
					if(ad != null && ad.url != null){
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)));
					}
				}catch(Exception e){
					Log.w("ACTION_VIEW", "", e);
				}
			}
		};
		mAdvAdapter.setAdClick(adClick);
		BannerAction bannerAction = new BannerAction();
		bannerAction.setActionListener(new SoapAction.ActionListener<AdvResult>() {
			// Caches the result under "AdvResult" in its converted form, fills the banner and
			// shows the first item's title as the caption.
			public void onSucceed(AdvResult result) {
				AdvSuperResult r = new AdvSuperResult();
				r.advToSuper(result);
				// Also runs when onError replays cached data, rewriting the cache with the same
				// content.
				FileCache.getInstance().put("AdvResult", r, true);
				if (result.list != null && result.list.size() != 0) {
					
					mAdvAdapter.setList(result.list);
					
					adText.setText(result.list
							.get(0).title);
				}
				// Only the first result is kept for the ticker, which is then started; the call
				// does nothing if one already runs.
				if(adResult == null){
					adResult = result;
					startAutoSlidAdv();
				}
				// The small ad is shown and made clickable only when there are small ads.
				if(result.smallAd != null && result.smallAd.size() != 0){
					smallAd.setVisibility(View.VISIBLE);
					startAutoSlidAdv();
					smallAd.setOnClickListener(adClick);
				}
				
			}

			@Override
			public void onError(int resultCode) {
				// On request failure, the cached copy is converted back and handed to onSucceed;
				// with no cache, nothing is shown.
				AdvSuperResult r = (AdvSuperResult)FileCache.getInstance().get("AdvResult");
				if(r != null){
					AdvResult advs = new AdvResult();
					advs.advToSuper(r);
					onSucceed(advs);
				}
			}
		});

		ProtocolManager.getProtocolManager().submitAction(bannerAction);
		adViewFlow.setOnScrollListener(onScrollListener);
		adViewFlow.setOnViewSwitchListener(switchListener);
		// Id of the last index bar entry of type 1, or 0 if none, passed to the headline adapter.
		int typeId = 0;
		{
			for(IndexerBarEntry entry: result.getTabItem(1).indexBarList){
				if(entry.type == 1){
					typeId = entry.id;
				}
			}
		}
		headlineList = (ListView) findViewById(R.id.headline_list);
		headline = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.INFO_HEADLINE_TYPE, this);
		headline.setListView(headlineList);
		headline.setTypeId(typeId);
		// Opens InfoDetailsActivity with the tapped InfoItem under "info.entry"; a row without a
		// tag is ignored.
		headline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InfoItem item = (InfoItem)v.getTag();
				if(item != null){
					Intent intent = new Intent(getApplicationContext(), InfoDetailsActivity.class);
					intent.putExtra("info.entry", item);
					startActivity(intent);
				}
			}
		});
		headline.loadData();
		
		final View right = findViewById(R.id.right_arrow);
		final View left = findViewById(R.id.left_arrow);
		shopViewFlow = (ViewFlow) findViewById(R.id.shop_flow);
		headlineShop = new InfoListAdatper(InfoListAdatper.ITEM_TYPE.SHOP_HEADLINE_TYPE, this);
		headlineShop.moveToFristPage();
		// Passes the tapped ShopItem to ShopsDetailsActivity under the same "info.entry" key.
		headlineShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShopsDetailsActivity.class);
				ShopItem item = (ShopItem)v.getTag();
				intent.putExtra("info.entry", item);
				startActivity(intent);
			}
		});
		shopViewFlow.setAdapter(headlineShop);
		headlineShop.loadData();
		shopViewFlow.setOnScrollListener(onScrollListener);
		shopViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				// Example with 3 pages: page 0 hides the left arrow, page 2 hides the right, page
				// 1 shows both; a single page matches the first branch.
				if(position == 0){
					right.setVisibility(View.VISIBLE);
					left.setVisibility(View.INVISIBLE);
				}else if(position == headlineShop.getCount() - 1){
					right.setVisibility(View.INVISIBLE);
					left.setVisibility(View.VISIBLE);
				}else{
					right.setVisibility(View.VISIBLE);
					left.setVisibility(View.VISIBLE);
				}
				
			}
			
		});
	}
	/**
	 * Search opens SearchActivity; login, buy, product and shop send broadcasts with custom
	 * actions; new_info moves the gallery to position 1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_input:
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			intent = new Intent("sw.login");
			sendBroadcast(intent);
			break;
		case R.id.new_info:
			indexerBar.toIndex(1);
			break;
		case R.id.new_buy:
			intent = new Intent("sw.buy");
			sendBroadcast(intent);
			break;
		case R.id.new_product:
			intent = new Intent("sw.sale");
			sendBroadcast(intent);
			break;
		case R.id.new_shop:
			intent = new Intent("sw.shop");
			sendBroadcast(intent);
			break;
		case R.id.close_adv_small:
			findViewById(R.id.adv_small).setVisibility(View.GONE);
			// Stopping the ticker also halts banner auto-advance until the next onResume starts a
			// new one.
			stopAutoSlidAdv();
			break;
		}
	}
}
