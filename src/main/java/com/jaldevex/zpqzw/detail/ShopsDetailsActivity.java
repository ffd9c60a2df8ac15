/*
 * Shows one shop's details: name, address, phone, description, logo, level badge and an optional
 * image gallery, with three tabs for an about panel, a sale list and a buy list. The shop arrives
 * either as a serialized ShopItem in the launching intent or, when that is absent, is fetched by
 * id through ProtocolManager and bound once the reply arrives. bindData fills the views and sets
 * mItem, which the click handlers and loadBusinessData read. Until a shop is bound, the map,
 * collect, share and list actions do nothing, while dialling uses whatever text the phone view
 * holds.
 */
package com.jaldevex.zpqzw.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.adapter.BusinessAdapter;
import com.jaldevex.zpqzw.adapter.BusinessAdapter.BUSINESS_TYPE;
import com.jaldevex.zpqzw.adapter.SupplyImageAdapter;
import com.jaldevex.zpqzw.model.MapActivity;
import com.jaldevex.zpqzw.protocol.action.ShopDetailAction;
import com.jaldevex.zpqzw.protocol.action.ShopListAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zpqzw.protocol.result.BussnissItem;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.protocol.result.ShopItemsResult;
import com.jaldevex.zpqzw.utils.CollectorUtils;
import com.jaldevex.zpqzw.utils.CollectorUtils.UploadData;
import com.jaldevex.zpqzw.utils.DataCache;
import com.jaldevex.zpqzw.utils.ImageLoader;
import com.jaldevex.zpqzw.widget.HeadlineScrollView;
import com.jaldevex.zpqzw.widget.PullRefenceList;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;

public class ShopsDetailsActivity extends Activity implements OnClickListener {
	private ViewFlow mViewFlow;
	private TextView mProduct;
	private TextView mBuy;
	private TextView mAbout;
	private PullRefenceList mSaleListView;
	private BusinessAdapter mSaleBusinessAdapter;
	private BusinessAdapter mBuyBusinessAdapter;
	private PullRefenceList mBuyListView;
	private ShopDetailAction mAction;
	private ShopItem mItem;
	private View imagePanel;
	private HeadlineScrollView about;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shops_details_activity);
		// Takes the first two characters of the address string and puts two full-width spaces
		// between them, so the string must have at least two characters.
		char[] address = getString(R.string.address).toCharArray();
		((TextView)findViewById(R.id.shop_range_lab)).setText(address[0] + "　　" + address[1] + " :");
		imagePanel = findViewById(R.id.image_panel);
		mViewFlow = ((ViewFlow)imagePanel.findViewById(R.id.view_flow));
		about = ((HeadlineScrollView)findViewById(R.id.about));
		findViewById(R.id.phone_txt_layout).setOnClickListener(this);
		findViewById(R.id.shop_range_layout).setOnClickListener(this);
		findViewById(R.id.about_txt).setOnClickListener(this);
		findViewById(R.id.my_product_txt).setOnClickListener(this);
		findViewById(R.id.my_buy_txt).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_share).setOnClickListener(this);
		findViewById(R.id.title_collect).setOnClickListener(this);
		((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.shop_text));
		// A missing extra falls back to a lookup by "intent.id"; if that extra is also absent, the
		// id sent is -1.
		mItem = (ShopItem)getIntent().getSerializableExtra("info.entry");
		if(mItem == null) {
			int id = getIntent().getIntExtra("intent.id", -1);
			ShopListAction action = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
			action.addJsonParam("shopid", id);
			action.moveToFristPage();
			action.setActionListener(new ActionListener<ShopItemsResult>() {

				@Override
				public void onSucceed(ShopItemsResult result) {
					// Only the first shop in the reply is used; an empty list gets the same toast
					// as a failed request, and mItem stays null.
					if(result.list.size() > 0) {
						mItem = result.list.get(0);
						bindData(mItem);
					} else {
						Toast.makeText(ShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(int resultCode) {
					Toast.makeText(ShopsDetailsActivity.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		} else {
			bindData(mItem);
		}
	}
	/**
	 * Both callers pass the current mItem, so the level read below from mItem and the final
	 * assignment refer to the same shop.
	 */
	private void bindData(ShopItem result) {
		((TextView)findViewById(R.id.shop_name)).setText(result.shopName);
		((TextView)findViewById(R.id.shop_range)).setText(result.address);
		((TextView)findViewById(R.id.phone_txt)).setText(result.phone);;
		((TextView)findViewById(R.id.shop_snipping)).setText(result.description);
		// Appending "" means a null logo URL reaches the loader as the text "null" rather than as
		// null.
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(result.logoImageUrl + "", (ImageView)findViewById(R.id.shops_img)));
		ImageView vip = (ImageView)findViewById(R.id.shops_vip_img);
		if(result.imageUrls != null && result.imageUrls.length > 0 && result.imageUrls[0].length() > 5) {
			ArrayList<String> list = new ArrayList<String>();
			for(String url : result.imageUrls) {
				if(url.length() > 5) {
					list.add(url);
				}
			}
			// While the image flow is being swiped, the outer scroll view is told to stop
			// scrolling for that view, so a horizontal swipe is not taken as a vertical scroll;
			// scrolling is enabled again when the swipe ends.
			OnScrollListener onScrollListener = new OnScrollListener(){

				@Override
				public void onScrollFinish(View v) {
					about.setScrollDisable(null, false);
				}

				@Override
				public void onStartScroll(View v) {
					about.setScrollDisable(v, true);
				}
				
			};
			imagePanel.setVisibility(View.VISIBLE);
			mViewFlow = (ViewFlow) findViewById(R.id.view_flow);
			CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
			indic.setVisibility(View.VISIBLE);
			mViewFlow.setFlowIndicator(indic);
			SupplyImageAdapter adapter = new SupplyImageAdapter(this);
			adapter.setList(list);
			mViewFlow.setAdapter(adapter);
			mViewFlow.setOnScrollListener(mOnScrollListener);
			mViewFlow.setOnScrollListener(onScrollListener);

		}

		// Levels 2, 3 and 4 map to badges l_1, l_2 and l_3; any other level leaves the badge's
		// background as the layout set it.
		if(mItem.level == 2) {
			vip.setBackgroundResource(R.drawable.l_1);
		} else if(mItem.level == 3) {
			vip.setBackgroundResource(R.drawable.l_2);
		} else if(mItem.level == 4) {
			vip.setBackgroundResource(R.drawable.l_3);
		}
		mItem = result;
	}
	/**
	 * Both callbacks are empty and do nothing.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onStartScroll(View fouceView) {

		}

		@Override
		public void onScrollFinish(View fouceView) {

		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One intent object is shared by all cases; only the phone, map and share cases fill and
		// start it.
		Intent intent = new Intent();
		switch (id) {
		case R.id.phone_txt_layout:
			intent.setAction(Intent.ACTION_DIAL);
			// Dials whatever the phone view shows, so before a shop is bound this is "tel:"
			// followed by an empty or placeholder number.
			intent.setData(Uri.parse("tel:"+((TextView)findViewById(R.id.phone_txt)).getText().toString())); 
			this.startActivity(intent);
			break;
		case R.id.shop_range_layout:
			if(mItem != null) {
				// A shop without an address shows a toast and opens no map, even if it has
				// coordinates.
				if(mItem.address == null) {
					Toast.makeText(this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setClass(getApplicationContext(), MapActivity.class);
				intent.putExtra("intent.title", mItem.shopName);
				intent.putExtra("info.lat", mItem.latitude);
				intent.putExtra("intent.lon", mItem.longitude);
				intent.putExtra("intent.addr", mItem.address);

				startActivity(intent);		
			}
			break;
		// The three tab cases keep exactly one of about, sale_list and buy_list visible and give
		// only the matching button the selected background.
		case R.id.about_txt:
			findViewById(R.id.about).setVisibility(View.VISIBLE);
			findViewById(R.id.sale_list).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.about_txt).setBackgroundResource(R.drawable.shops_btn_selected_bg);
			findViewById(R.id.my_product_txt).setBackgroundResource(R.drawable.shops_btn_bg);
			findViewById(R.id.my_buy_txt).setBackgroundResource(R.drawable.shops_btn_bg);
			break;
		case R.id.my_product_txt:
			findViewById(R.id.sale_list).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.GONE);
			findViewById(R.id.buy_list).setVisibility(View.GONE);
			findViewById(R.id.my_product_txt).setBackgroundResource(R.drawable.shops_btn_selected_bg);
			findViewById(R.id.about_txt).setBackgroundResource(R.drawable.shops_btn_bg);
			findViewById(R.id.my_buy_txt).setBackgroundResource(R.drawable.shops_btn_bg);			
			
			// The sale list is built and loaded only on its first selection; later clicks just
			// show it again.
			loadBusinessData(BUSINESS_TYPE.SALE_TYPE);
			break;
		case R.id.my_buy_txt:
			findViewById(R.id.buy_list).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.GONE);
			findViewById(R.id.sale_list).setVisibility(View.GONE);
			findViewById(R.id.my_buy_txt).setBackgroundResource(R.drawable.shops_btn_selected_bg);
			findViewById(R.id.my_product_txt).setBackgroundResource(R.drawable.shops_btn_bg);
			findViewById(R.id.about_txt).setBackgroundResource(R.drawable.shops_btn_bg);
			loadBusinessData(BUSINESS_TYPE.BUY_TYPE);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_collect:
			if(mItem != null) {
				// A missing "isLogined" entry in DataCache means no user is logged in, so a login
				// broadcast is sent and this screen closes instead of collecting.
				LoginResult lr = (LoginResult)DataCache.getInstance().get("isLogined");
				if(lr == null) {
					sendBroadcast(new Intent("sw.login"));
					finish();
					return;
				}
				// Sends the shop id, the constant 4, the logged-in user's id and the shop owner's
				// user id.
				CollectorUtils.getInstance().uploadData(new UploadData(mItem.shopId, 4, lr.id, mItem.userId), this);				
			}
			break;
		case R.id.title_share:
			if(mItem == null) {
				break;
			}
			intent.setClass(this, DetailShareActivity.class);
			intent.putExtra("intent.title.s", mItem.shopName);
			// The description is cut to its first 50 characters: an 80-character text keeps
			// characters 0 to 49, a 30-character one is kept whole, and null becomes "".
			intent.putExtra("intent.content.s", mItem.address + 
							"   " + mItem.phone +	"   " + (mItem.description == null ? "" : mItem.description.substring(0, mItem.description.length() > 50 ? 50 : mItem.description.length())));
			SupplyImageAdapter adapter = (SupplyImageAdapter)mViewFlow.getAdapter();
			// the image flow has no adapter when the shop has no images
			if(adapter != null && adapter.imageList != null && adapter.imageList.size() > 0) {
				// Shares the first gallery URL, the one that passed the length filter in bindData.
				intent.putExtra("intent.image.s", adapter.imageList.get(0));

			}
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing until a shop is bound, because the adapters need its user id and shop id.
	 */
	private void loadBusinessData(BUSINESS_TYPE type) {
		if(mItem != null) {
			switch (type) {
			case SALE_TYPE:
				// The null check makes each list a one-time setup, so its adapter and click
				// listener are created once and its data is requested once per activity.
				if(mSaleListView == null) {
					mSaleListView = (PullRefenceList) findViewById(R.id.sale_list);
					mSaleBusinessAdapter = new BusinessAdapter(type, this);
					mSaleBusinessAdapter.setListView(mSaleListView);
					mSaleBusinessAdapter.setMemberID(mItem.userId);
					mSaleBusinessAdapter.setStype(0);
					// All query settings, including the move to the first page, come before
					// loadData so the first request carries them.
					mSaleBusinessAdapter.moveToFristPage();
					mSaleBusinessAdapter.setShopId(mItem.shopId);
					mSaleBusinessAdapter.loadData();
					mSaleListView.setOnItemClickListener(new OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int index,
								long id) {
							// Rows carry their BussnissItem as the view tag; a row without a tag
							// is ignored.
							BussnissItem item = (BussnissItem)v.getTag();
							if(item != null) {
								// Sale rows open the supply detail screen, while buy rows below
								// open the buy detail screen, each receiving the item under
								// "info.entry".
								Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}
						}
						
					});
				}
				break;
			case BUY_TYPE:
				if(mBuyListView == null) {
					mBuyListView = (PullRefenceList) findViewById(R.id.buy_list);
					mBuyBusinessAdapter = new BusinessAdapter(type, this);
					mBuyBusinessAdapter.setListView(mBuyListView);
					mBuyBusinessAdapter.setMemberID(mItem.userId);
					mBuyBusinessAdapter.setStype(0);
					mBuyBusinessAdapter.moveToFristPage();
					mBuyBusinessAdapter.setShopId(mItem.shopId);
					mBuyBusinessAdapter.loadData();
					mBuyListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int index,
								long id) {
							BussnissItem item = (BussnissItem)v.getTag();
							if(item != null) {
								Intent intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
								intent.putExtra("info.entry", item);
								startActivity(intent);
							}							
						}
						
					});
				}
				break;

			default:
				break;
			}
		}
	}
}
