/*
 * Hosts the app's five-tab main screen: it shows a loading logo, then after a 2.5 second delay
 * swaps in the tab layout and embeds each tab's activity into a shared container through the
 * activity group's local manager. Tab titles come from the application's model result, either at
 * once or through an observer once it arrives. Broadcasts from other screens switch tabs or
 * refresh the fifth tab's new-push icon. Every tab switch goes through selectTab, which resets the
 * old tab's look, highlights the new one, starts its activity and then records the new selection.
 */
package com.jaldevex.zpqzw.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.protocol.result.ModelResult;
import com.jaldevex.zpqzw.push.PushService;
import com.jaldevex.zpqzw.utils.DataCache;

public class MainIndexActivity extends ActivityGroup {
	private ModelResult mr;
	private FrameLayout mContainer;
	/**
	 * Kept as an empty array; tab ids are referenced directly through the R.id constants.
	 */
	private int[] mTabIds = new int[]{};
	/**
	 * Starts as tab1, so the first selectTab call in initIndexer opens that tab.
	 */
	private int mSelectedTabId = R.id.tab1;
	private Dialog mDialog;
	private ImageView mImageView;
	private static final int SHOW_INDEXED = 1;
	/**
	 * Lets other screens drive tab selection by broadcast action; sale and buy both open the
	 * business tab but first store info.type 0 or 1 in DataCache for that screen to read.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// mContainer is null until initIndexer runs, so broadcasts arriving during the loading
			// screen are dropped rather than touching views that are not inflated yet.
			if (mContainer == null) {
				return;
			}
			boolean isNormal = true;
			String action = intent.getAction();
			if ("sw.login".equals(action)) {
				selectTab(R.id.tab4);
			} else if ("sw.sale".equals(action)) {
				Intent inten = new Intent(MainIndexActivity.this, BusinessActivity.class);
				DataCache.getInstance().put("info.type", 0);
				selectTab(R.id.tab2, inten);
			} else if ("sw.buy".equals(action)) {
				Intent inten = new Intent(MainIndexActivity.this, BusinessActivity.class);
				DataCache.getInstance().put("info.type", 1);
				selectTab(R.id.tab2, inten);
			} else if ("sw.shop".equals(action)) {
				selectTab(R.id.tab3);
			} else if (MoreActivity.PUSH_NEW_ACTION.equals(action)) {
				// Redraws only the fifth tab's icon, picking the selected or normal variant by
				// whether it is the current tab and the "_n" variant when PushService.HAVINGNEW is
				// set.
				TextView temp = (TextView)findViewById(R.id.tab5);
				if(R.id.tab5 == mSelectedTabId) {
	    			isNormal = false;
				}
	    		int normalColor = getResources().getColor(R.color.tab_normal_text);
	    		int selectedColor = getResources().getColor(R.color.tab_selected_text);
	    		if(isNormal) {
	    			if(PushService.HAVINGNEW){
	    				temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_normal_n), null, null);
	    			} else {
	    				temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_normal), null, null);
	    			}
	    			temp.setTextColor(normalColor);
	    		} else {
	    			if(PushService.HAVINGNEW){
	    				temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_selected_n), null, null);
	    			} else {
	    				temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_selected), null, null);
	    			}
	    			temp.setTextColor(selectedColor);
	    		}
			}
		}
	};
	/**
	 * Runs initIndexer on the main thread when the delayed SHOW_INDEXED message posted in onCreate
	 * comes due.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_INDEXED) {
				initIndexer();
			}
		}
	};
	/**
	 * Registered only when the model was not ready in initIndexer; fills the tab titles once the
	 * application reports the model loaded.
	 */
	private DataSetObserver mModelLoaded = new DataSetObserver() {
		@Override
		public void onChanged() {
			ModelResult mr = WiseSiteApplication.getContext().getModelResult();
			loadTab(mr);
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mImageView = (ImageView) findViewById(R.id.loading_icon);
		mImageView.setImageResource(R.drawable.loading_logo);
		// The 2500 ms delay is how long the loading logo stays up before the tab layout replaces
		// it.
		mHandler.sendEmptyMessageDelayed(SHOW_INDEXED, 2500);
		
		try {
			IntentFilter filter = new IntentFilter("sw.login");
			filter.addAction("sw.sale");
			filter.addAction("sw.buy");
			filter.addAction("sw.shop");
			filter.addAction(MoreActivity.PUSH_NEW_ACTION);
			// Registration failures are swallowed, which is why onDestroy also guards its
			// unregister call.
			registerReceiver(mBroadcastReceiver, filter);
		} catch (Exception e) {
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is built once and reused on later back presses; its positive button
			// ends the whole process with exit status 0.
			if(mDialog == null) {
				mDialog = showDialog(true, getString(R.string.shortcut_notify), 
						getString(R.string.exit_review), null, 
						getString(R.string.cancel), null, getString(R.string.sure),new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 Runtime.getRuntime().exit(0);
					 }
				 });
			}
			
			if(!mDialog.isShowing()) {
				mDialog.show();
			}
		}
		// The key event still reaches the default handling after the dialog is shown.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each null argument leaves that part out of the dialog; the dialog is returned unshown, so
	 * the caller must call show().
	 */
	public Dialog showDialog(boolean isCenter, String title, 
			String msg, View contentView, String cancelbtnName, 
			DialogInterface.OnClickListener cancelbtnListener, String okbtnName, 
			DialogInterface.OnClickListener okbtnListener) {

		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 if (title != null) {
		     builder.setTitle(title);
		 }
		 if(msg != null){
			 builder.setMessage(msg);
		 }
		 if(cancelbtnName != null) {
			 builder.setNegativeButton(cancelbtnName, cancelbtnListener);
		 }
		 if(okbtnName != null) {
			 builder.setPositiveButton(okbtnName, okbtnListener);
		 }
		 if(contentView != null) {
			 builder.setView(contentView);
		 }
		 android.app.Dialog dialog = builder.create();
		
		 return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending SHOW_INDEXED so initIndexer cannot run on a destroyed activity if it is
		// closed within the 2.5 seconds.
		mHandler.removeMessages(SHOW_INDEXED);
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	private void initIndexer() {
		// Replaces the loading layout, so every tab view lookup below depends on this having run
		// first.
		setContentView(R.layout.activity_main_index);
		ModelResult mr = WiseSiteApplication.getContext().getModelResult();
		if (mr != null) {
			loadTab(mr);
		} else {
			WiseSiteApplication.getContext().setOnModelReady(
					MainIndexActivity.class.getName(), mModelLoaded);
		}
		mContainer = (FrameLayout) findViewById(R.id.container);
		// Opens the current selection (tab1 on first run) before click listeners are attached.
		selectTab(mSelectedTabId);
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(v.getId());
			}
		};
		findViewById(R.id.tab1).setOnClickListener(tabClick);
		findViewById(R.id.tab2).setOnClickListener(tabClick);
		findViewById(R.id.tab3).setOnClickListener(tabClick);
		findViewById(R.id.tab4).setOnClickListener(tabClick);
		findViewById(R.id.tab5).setOnClickListener(tabClick);
		
	}

	/**
	 * The old tab is reset before the new one is highlighted, so reselecting the same tab still
	 * ends highlighted: with tab1 current, selectTab(tab1) sets tab1 normal and then selected.
	 */
	private void selectTab(int tabId) {
		setDrawableById(mSelectedTabId, true);
		showTabContent(tabId + "", setDrawableById(tabId, false));
		mSelectedTabId = tabId;
	}
	/**
	 * Same as selectTab(int) but starts the caller's intent instead of the tab's default one, so
	 * extra setup (such as the DataCache entry) applies to that launch.
	 */
	private void selectTab(int tabId, Intent intent) {
		setDrawableById(mSelectedTabId, true);
		setDrawableById(tabId, false);
		showTabContent(tabId + "", intent);
		mSelectedTabId = tabId;	
	}
	/**
	 * Applies the normal or selected icon and text colour to one tab and returns the default
	 * activity intent for it; an unknown id changes nothing and returns null.
	 */
	private Intent setDrawableById(int tabId, boolean isNormal) {
		TextView temp = (TextView) findViewById(tabId);
		Intent intent = null;
		int normalColor = getResources().getColor(R.color.tab_normal_text);
		int selectedColor = getResources().getColor(R.color.tab_selected_text);
		switch (tabId) {
		case R.id.tab1:
			if (isNormal) {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.home_normal),
						null, null);
				temp.setTextColor(normalColor);
			} else {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.home_selected),
						null, null);
				temp.setTextColor(selectedColor);
				
			}
			intent = new Intent(MainIndexActivity.this, IndexerActivity.class);
			break;
		case R.id.tab2:
			if (isNormal) {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.buy_normal),
						null, null);
				temp.setTextColor(normalColor);
			} else {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.buy_selected),
						null, null);
				temp.setTextColor(selectedColor);
				
			}
			intent = new Intent(MainIndexActivity.this, BusinessActivity.class);
			break;
		case R.id.tab3:
			if (isNormal) {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.shop_normal),
						null, null);
				temp.setTextColor(normalColor);
			} else {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.shop_selected),
						null, null);
				temp.setTextColor(selectedColor);
				
			}
			intent = new Intent(MainIndexActivity.this, ShopActivity.class);
			break;
		case R.id.tab4:
			if (isNormal) {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.vip_normal),
						null, null);
				temp.setTextColor(normalColor);
			} else {
				temp.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.vip_selected),
						null, null);
				temp.setTextColor(selectedColor);
				
			}
			intent = new Intent(MainIndexActivity.this, LoginActivity.class);
			break;
		case R.id.tab5:
			if (isNormal) {
				//切换新闻推送状态
				if(PushService.HAVINGNEW){
	    			temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_normal_n), null, null);
	    		} else {
	    			temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_normal), null, null);
	    		}
				temp.setTextColor(normalColor);
			} else {
				//切换新闻推送状态
				if(PushService.HAVINGNEW){
	    			temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_icon_selected_n), null, null);
	    		} else {
	    			temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.more_selected), null, null);
	    		}
				temp.setTextColor(selectedColor);
			}
			intent = new Intent(MainIndexActivity.this, MoreActivity.class);
			break;
		default:
			break;
		}
		return intent;
	}

	/**
	 * Only a result with exactly five tabs is used; tab items are read by positions 1 to 5, with
	 * each title set as the tab text and each item id stored as the view's tag.
	 */
	private void loadTab(ModelResult mr) {
		if (mr != null) {
			if (5 != mr.getTabCount()) {
				// A tab count other than five leaves the layout's default titles in place and only
				// shows a long toast.
				Toast.makeText(this, "下载数据失败", Toast.LENGTH_LONG)
						.show();
			} else {
				this.mr = mr;
				((TextView) findViewById(R.id.tab1)).setText(mr.getTabItem(1).title);
				((TextView) findViewById(R.id.tab1)).setTag(mr.getTabItem(1).id);
				((TextView) findViewById(R.id.tab2)).setText(mr.getTabItem(2).title);
				((TextView) findViewById(R.id.tab2)).setTag(mr.getTabItem(2).id);
				((TextView) findViewById(R.id.tab3)).setText(mr.getTabItem(3).title);
				((TextView) findViewById(R.id.tab3)).setTag(mr.getTabItem(3).id);
				((TextView) findViewById(R.id.tab4)).setText(mr.getTabItem(4).title);
				((TextView) findViewById(R.id.tab4)).setTag(mr.getTabItem(4).id);
				((TextView) findViewById(R.id.tab5)).setText(mr.getTabItem(5).title);
				((TextView) findViewById(R.id.tab5)).setTag(mr.getTabItem(5).id);
			}
		}
	}

	/**
	 * The tab id as a string is the key given to the local activity manager, so each tab's
	 * embedded activity is tracked under its own id; the container then shows only that activity's
	 * window.
	 */
	private void showTabContent(String id, Intent subWindows) {
		try {
			// A null intent, as returned for an unknown tab id, leaves the container unchanged.
			if (subWindows != null) {
				Window localWindow = getLocalActivityManager().startActivity(
						id, subWindows);
				mContainer.removeAllViews();
				mContainer.addView(localWindow.getDecorView());
			}
		} catch (Exception e) {
			// Failures starting the embedded activity are only logged, leaving the previous
			// content on screen.
			Log.w(MainIndexActivity.class.getSimpleName(), null, e);
		}
	}
}
