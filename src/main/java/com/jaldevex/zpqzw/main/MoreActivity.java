/*
 * Shows the "more" tab's menu, where each row opens its own screen, and keeps a new-push red dot
 * in sync with PushService.HAVINGNEW. The dot is set in onCreate and refreshed whenever a
 * PUSH_NEW_ACTION broadcast arrives, the same action MainIndexActivity listens to for its fifth
 * tab icon.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.more.AboutUSActivity;
import com.jaldevex.zpqzw.more.FeedbackActivity;
import com.jaldevex.zpqzw.more.MorePush;
import com.jaldevex.zpqzw.more.WeiboSettingActivity;
import com.jaldevex.zpqzw.push.PushService;

public class MoreActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Shared broadcast action that tells listeners to reread PushService.HAVINGNEW and redraw
	 * their new-push indicators.
	 */
	public static final String PUSH_NEW_ACTION = "push.news.action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		
		((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.tab_more_text));
		
		// The back button in the shared title bar is hidden since this screen is a top-level tab.
		findViewById(R.id.title_back).setVisibility(View.GONE);
		
		findViewById(R.id.about_US).setOnClickListener(this);
		findViewById(R.id.weibo_setting).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.push).setOnClickListener(this);
		try {
			registerReceiver(mPush, new IntentFilter(PUSH_NEW_ACTION));
			//显示新消息小红点
			if(PushService.HAVINGNEW){
				findViewById(R.id.push_new).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.push_new).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mPush);
		} catch (Exception e) {
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the dot only follows broadcasts
	 * while this activity exists.
	 */
	private BroadcastReceiver mPush = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(PushService.HAVINGNEW){
				findViewById(R.id.push_new).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.push_new).setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.about_US:
			intent = new Intent(this, AboutUSActivity.class);
			break;
		case R.id.weibo_setting:
			intent = new Intent(this, WeiboSettingActivity.class);
			break;
		case R.id.feedback:
			intent = new Intent(this, FeedbackActivity.class);
			break;
		case R.id.push:
			intent = new Intent(this, MorePush.class);
			// The flag is cleared before the broadcast so every receiver, including this
			// activity's own and the main tab bar, reads false and hides its indicator.
			PushService.HAVINGNEW = false;
			findViewById(R.id.push_new).setVisibility(View.GONE);
			sendBroadcast(new Intent(PUSH_NEW_ACTION));
			break;
		default:
			break;
		}
		startActivity(intent);
	}

}
