/*
 * Shows either info items or shop items in a list, depending on the ITEM_TYPE given at
 * construction, and keeps one paged request action (info or shop) whose paging and JSON parameters
 * it forwards. loadData submits that action through ProtocolManager. On success it replaces or
 * appends the list, and a replacement is cached in FileCache. On error the cached first page is
 * shown instead. setListView hooks a PullRefenceList so pull-to-refresh reloads page one and a
 * footer click appends the next page. Set parameters before calling loadData.
 */
package com.jaldevex.zpqzw.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.main.SearchActivity.SizeCallback;
import com.jaldevex.zpqzw.protocol.action.InfoListAction;
import com.jaldevex.zpqzw.protocol.action.ShopListAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.base.SoapAction.ActionListener;
import com.jaldevex.zpqzw.protocol.result.InfoItem;
import com.jaldevex.zpqzw.protocol.result.InfoItemsResult;
import com.jaldevex.zpqzw.protocol.result.ShopItem;
import com.jaldevex.zpqzw.protocol.result.ShopItemsResult;
import com.jaldevex.zpqzw.utils.FileCache;
import com.jaldevex.zpqzw.utils.ImageLoader;
import com.jaldevex.zpqzw.utils.Log;
import com.jaldevex.zpqzw.widget.PullRefenceList;
import com.jaldevex.zpqzw.widget.PullRefenceList.OnRefreshListener;

public class InfoListAdatper extends ArrayListAdapter {
	public void setmSizeCallback(SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}

	/**
	 * The four kinds pair up: both INFO kinds use the info action and the info layout, and both
	 * SHOP kinds use the shop action and the shop layout. The HEADLINE variants differ only inside
	 * loadData and shopView.
	 */
	public enum ITEM_TYPE {
		INFO_TYPE, INFO_HEADLINE_TYPE, SHOP_HEADLINE_TYPE, SHOP_TYPE
	};

	private Handler mHandler = new Handler();

	/**
	 * Fixed at construction; it decides which single action is created, and the other action field
	 * stays null.
	 */
	private ITEM_TYPE type;
	private ShopListAction mShopAction;
	private InfoListAction mInfoAction;
	private OnClickListener mOnClickListener;
	private SizeCallback mSizeCallback;

	/**
	 * The info action is moved to its first page here, while the shop action is left at whatever
	 * page it starts on.
	 */
	public InfoListAdatper(ITEM_TYPE type, Context cxt) {
		super(cxt);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
		}
	}

	/**
	 * Same as the two-argument constructor, but the caller supplies the service method name.
	 */
	public InfoListAdatper(ITEM_TYPE type, Context cxt, String action) {
		super(cxt);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, action);
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, action);
		}
	}

	/**
	 * Parameters stay on the action across loads until they are overwritten.
	 */
	public void addJsonParam(String name, Object value) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam(name, value);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam(name, value);
		}
	}

	@Override
	public void moveToNextPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToNextPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToNextPage();
		}
	}

	@Override
	public void moveToFristPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToFristPage();
		}
	}

	public void setTypeId(int id) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setTypeId(id);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setTypeId(id);
		}
	}

	/**
	 * Writes the "type" JSON parameter, which the shop cache key in loadData reads back.
	 */
	public void setType(int id) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam("type", id);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam("type", id);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;

		// Both view builders inflate a fresh row and ignore convertView, and each row's tag holds
		// its item.
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			v = infoView(position, convertView);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			v = shopView(position, convertView);
		}

		// One listener is shared by every row; it can tell rows apart through v.getTag().
		if (mOnClickListener != null) {
			v.setOnClickListener(mOnClickListener);
		}
		return v;
	}

	/**
	 * Reaches only the shop action.
	 */
	public void setKeyword(String keyword) {
		mShopAction.setKeyword(keyword);
	}

	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	private View shopView(int position, View v) {
		v = inflater.inflate(R.layout.list_shop_item, null);
		ShopItem item = (ShopItem) this.mList.get(position);
		v.setTag(item);

		ImageView iv = (ImageView) v.findViewById(R.id.shop_icon);
		ImageView vip = (ImageView) v.findViewById(R.id.vip_icon);
		// URLs of five characters or fewer are treated as absent and get the default shop image.
		if (item.logoImageUrl != null && item.logoImageUrl.length() > 5) {
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl, iv));
		} else {
			iv.setImageResource(R.drawable.shop_default);
			iv.invalidate();
		}
		// Levels 2, 3 and 4 map to badges l_1, l_2 and l_3; any other level leaves the badge as
		// the layout defines it.
		if (item.level == 2) {
			vip.setBackgroundResource(R.drawable.l_1);
		} else if (item.level == 3) {
			vip.setBackgroundResource(R.drawable.l_2);
		} else if (item.level == 4) {
			vip.setBackgroundResource(R.drawable.l_3);
		}
		((TextView) v.findViewById(R.id.title)).setText(item.shopName);
		((TextView) v.findViewById(R.id.phone)).setText(item.phone);
		((TextView) v.findViewById(R.id.addr)).setText(item.address);
		if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			v.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
		}
		return v;
	}

	private View infoView(int position, View v) {
		v = inflater.inflate(R.layout.list_info_item, null);
		InfoItem item = (InfoItem) this.mList.get(position);
		v.setTag(item);

		ImageView imv = (ImageView) v.findViewById(R.id.icon_image);
		// Uses the same five-character rule as shop rows, and the image is loaded with the
		// mult_ima_height dimension.
		if (item.iconURL != null && item.iconURL.length() > 5) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(item.iconURL, imv, mContext.getResources().getDimensionPixelSize(
							R.dimen.mult_ima_height), 0));
		} else {
			imv.setImageResource(R.drawable.info_default);
		}
		if (item.headed) {
			v.findViewById(R.id.headline_icon).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.headline_icon).setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.title)).setText(item.tilte);
		((TextView) v.findViewById(R.id.info)).setText(item.snipe);
		((TextView) v.findViewById(R.id.date)).setText(item.date);
		return v;
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
		mListView.setAdapter(this);
		// Only a PullRefenceList gets the refresh and footer hooks; a plain ListView just shows
		// the data.
		if (mListView instanceof PullRefenceList) {
			PullRefenceList prl = (PullRefenceList) mListView;
			prl.setonRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Clearing the list and resetting to page one before the load makes the
					// replace-mode request fetch the first page.
					InfoListAdatper.this.removeAll();
					InfoListAdatper.this.moveToFristPage();
					((PullRefenceList) mListView).hiddenFoot();
					loadData();
				}
			});
			prl.setFootOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is advanced before the load, so the append brings in the following
					// page.
					InfoListAdatper.this.moveToNextPage();
					InfoListAdatper.this.loadData(true);
				}
			});
		}
	}

	public void loadData() {
		loadData(false);
	}

	/**
	 * With add true the results are appended; with add false they replace the list and are cached
	 * as the fallback for a later error.
	 */
	public void loadData(final boolean add) {
		showProgress();
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setActionListener(new ActionListener<InfoItemsResult>() {
				@Override
				public void onSucceed(InfoItemsResult result) {
					if (result != null && result.list != null) {
						if (add) {
							addItems(result.list);
						} else {
							setList(result.list);
							// The key comes from the "mtype" parameter, for example mtype 3 gives
							// "info_3", and onError reads the same key.
							FileCache.getInstance().put("info_" + mInfoAction.getJsonParam("mtype"), result, true);
						}

						if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
							FileCache.getInstance().put("headline_info", result, true);
							// The list height is set to item_height × row count, for example 48 px
							// × 5 rows = 240 px, so every row shows at once.
							ViewGroup.LayoutParams lp = mListView.getLayoutParams();
							lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_height) * result.list.size();
							mListView.requestLayout();
						}
						refenceComplete(result.list);
						// Reports the size of this page only, not the running total after an
						// append.
						if (mSizeCallback != null) {
							mSizeCallback.backSize(result.list.size());
						}
					}
				}

				@Override
				public void onError(int resultCode) {
					Log.w("InfoListAction", "resultCode" + resultCode);
					// fall back to the last cached list (a first page, so not when loading more)
					onSucceed(add ? null : (InfoItemsResult) FileCache.getInstance().get(
							"info_" + mInfoAction.getJsonParam("mtype")));
					refenceComplete(null);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
				// The "top" parameter stays set on the action for every later load.
				mShopAction.addJsonParam("top", 1);
			}
			mShopAction.setActionListener(new ActionListener<ShopItemsResult>() {
				@Override
				public void onSucceed(ShopItemsResult result) {
					if (result != null) {
						if (add) {
							addItems(result.list);
						} else {
							setList(result.list);
							// Headline results go under one fixed key; other shop lists are keyed
							// by the "type" parameter, for example type 2 gives "shop_2".
							if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE)
								FileCache.getInstance().put("shop_HEADLINE", result, true);
							else {
								FileCache.getInstance().put("shop_" + mShopAction.getJsonParam("type"), result, true);
							}
						}

						refenceComplete(result.list);
						if (mSizeCallback != null) {
							mSizeCallback.backSize(result.list.size());
						}
					}
				}

				@Override
				public void onError(int resultCode) {

					Log.w("ShopItemsResult", "resultCode" + resultCode);
					if (type == ITEM_TYPE.SHOP_HEADLINE_TYPE)
						onSucceed(add ? null : (ShopItemsResult) FileCache.getInstance().get("shop_HEADLINE"));
					else {
						// A failure while reading or casting the cached entry is logged and
						// swallowed, so refenceComplete below still runs.
						try {
							onSucceed(add ? null : (ShopItemsResult) FileCache.getInstance().get(
									"shop_" + mShopAction.getJsonParam("type")));
						} catch (Exception e) {
							Log.w("InfoListAdatper", "", e);
						}
					}
					refenceComplete(null);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}

}
