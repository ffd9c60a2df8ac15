/*
 * Shows a list of notification messages fetched from the server, and falls back to a cached copy
 * when the request fails. onCreate reads the device's ANDROID_ID and then builds PushAdapter. The
 * adapter's constructor submits the msg_getmsg request and shows a progress dialog. The response
 * parser fills the adapter's list, caches it under "push" and posts to the handle Handler, which
 * calls notifyDataSetChanged. Tapping a row that has a URL reports the click with msg_clickurl and
 * then opens the URL in a viewer.
 */
package com.jaldevex.zpqzw.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.main.MainIndexActivity;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.PushEntryData;
import com.jaldevex.zpqzw.utils.FileCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MorePush extends Activity {
	private ProgressDialog mProgressDialog;
	private PushAdapter adapter;
	private String androidId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_push);
		 androidId = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);
		ListView listView = (ListView) findViewById(R.id.list);
		TextView titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setText("通知消息");
		
		ImageButton backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes to the main screen by starting MainIndexActivity and then finishing
				// this screen, rather than only finishing.
				Intent it =new Intent(getApplicationContext(),MainIndexActivity.class );
				startActivity(it);
				finish();
			}
		});
		
		adapter = new PushAdapter();
		listView.setAdapter(adapter);
		
		listView.setBackgroundColor(0xffffffff);
	}
	
	public class PushAdapter extends BaseAdapter {
		/**
		 * Starts empty and grows in the msg_getmsg parser. On error it is replaced by the cached
		 * list, and getCount treats a null list as zero rows.
		 */
		private ArrayList<PushEntryData> list;
		/**
		 * One shared click handler. getView attaches it only to rows whose URL is longer than five
		 * characters, after setting the row's tag to its PushEntryData.
		 */
		private View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushEntryData e = (PushEntryData) v.getTag();
				
				SoapAction<Integer> sAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_clickurl") {

					@Override
					protected Integer parseJson(String json) throws Exception {
						JSONObject jObj = new JSONObject(json);
						int flag =0;
						if (!jObj.isNull("flag"))
							flag =jObj.getInt("flag");
						
						return flag;
					}
					
				};
				
				// The click report carries the message id. No action listener is set on this
				// request, so its flag result is not used here.
				sAction.addJsonParam("AccountID", "150");
				sAction.addJsonParam("PhoneType", 1);
				sAction.addJsonParam("msgid", e.id);
				
				ProtocolManager.getProtocolManager().submitAction(sAction);
				
				// Any failure to start a viewer for the URL, such as no app handling it, is caught
				// and ignored, so the tap has no visible effect.
				try {
					
					if (e.url != null) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri
										.parse(e.url));
						MorePush.this.startActivity(intent);
					}
				} catch (Exception e1) {
				}

			}
		};
		public PushAdapter() {
			list = new ArrayList<PushEntryData>();
			
			SoapAction<Integer> sAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_getmsg") {

				@Override
				protected Integer parseJson(String json) throws Exception {
					JSONObject jObj = new JSONObject(json);
					int flag =0;
					if (!jObj.isNull("flag")) {
						flag =jObj.getInt("flag");
						JSONArray jArray = new JSONArray(jObj.getString("msg"));
						
						// Entries are added, cached and announced only when flag is 1 and the
						// array is non-empty. Otherwise the list stays as it was and the cache is
						// untouched.
						if (flag == 1 && jArray.length() > 0) {
							PushEntryData e;
							for (int i = 0; i < jArray.length(); i++) {
								jObj = jArray.getJSONObject(i);
								
								e = new PushEntryData();
								e.id = jObj.getInt("id");
								e.content = jObj.getString("content");
								if (!jObj.isNull("url"))
									e.url = jObj.getString("url");
								e.date = jObj.getString("time");
								list.add(e);
							}
							
							FileCache.getInstance().put("push", list, true);
							
							handle.sendEmptyMessage(1);
						}
					}
					
					return flag;
				}
				
			};
			
			sAction.addJsonParam("AccountID", "150");
			sAction.addJsonParam("UUID", androidId);
			sAction.addJsonParam("PhoneType", 1);
			sAction.addJsonParam("IP", "");		// 空串
			sAction.setActionListener(new SoapAction.ActionListener<Integer>() {

				@Override
				public void onSucceed(Integer result) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}

				@Override
				public void onError(int tag) {
					// On failure the last cached list is shown instead. A null from the cache
					// leaves zero rows through getCount, and any exception here is swallowed.
					try {
						list = (ArrayList<PushEntryData>) FileCache.getInstance().get("push");
						handle.sendEmptyMessage(1);
					} catch(Exception e) {
						
					}
					
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			});
			ProtocolManager.getProtocolManager().submitAction(sAction);
			
			showProgress();
		}
		
		/**
		 * Reuses a single dialog across calls. It also arms a timer of 16*1000 ms, 16 seconds,
		 * that dismisses the dialog even if no response has arrived; errors from that dismiss are
		 * ignored.
		 */
		protected void showProgress() {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(MorePush.this, null, 
						getString(R.string.loading));
			} else if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {

					}
				}
			}, 16*1000);
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry; getView reads the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call, and convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.list_push_item, null);
			
			PushEntryData e = list.get(position);
			
			((TextView)view.findViewById(R.id.title)).setText(e.content);
			((TextView)view.findViewById(R.id.snipping)).setText(e.date);
			
			view.setTag(e);
			// A URL must be longer than five characters to make the row tappable. For example, a
			// four-character "abcd" hides the arrow and leaves the row with no click handler.
			if (e.url != null && e.url.length() > 5)
				view.setOnClickListener(l);
			else
				view.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
			
			return view;
		}
	}
	
	/**
	 * This is a field initializer, so the Handler exists before the adapter's parser posts message
	 * 1. Every message, whatever its what value, just refreshes the list.
	 */
	private Handler handle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
}
