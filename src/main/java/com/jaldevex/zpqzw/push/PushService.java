/*
 * Background service that polls for push messages: once at creation, then each minute on a
 * CycledThread until destroyed. Each poll sends a msg_getmsg request and reduces the returned
 * message list to its highest id. If that id is greater than the one stored in the "push"
 * preferences, the new id is saved, HAVINGNEW is set and PUSH_NEW_ACTION is broadcast.
 */
package com.jaldevex.zpqzw.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.provider.Settings;

import com.jaldevex.zpqzw.main.MoreActivity;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.utils.CycledThread;

import org.json.JSONArray;
import org.json.JSONObject;

//定时查询推送消息，有新消息时通知更多页
public class PushService extends Service implements Runnable {

	/**
	 * Static flag set when a newer message id is seen; nothing in this service clears it.
	 */
	public static boolean HAVINGNEW = false;

	private CycledThread mThread;

	@Override
	public void onCreate() {
		super.onCreate();
		// Polls at once because CycledThread sleeps a full period before its first run.
		run();
		// 60 * 1000 ms gives one poll per minute.
		mThread = new CycledThread(this, 60 * 1000);
		mThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mThread._stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		SoapAction<Integer> sAction = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "msg_getmsg") {

			@Override
			protected Integer parseJson(String json) throws Exception {
				JSONObject jObj = new JSONObject(json);
				int maxId = 0;
				// A flag other than 1, or an empty list, yields 0, which is never greater than the
				// stored id, so nothing is triggered.
				if (jObj.optInt("flag") == 1) {
					JSONArray jArray = new JSONArray(jObj.getString("msg"));
					for (int i = 0; i < jArray.length(); i++)
						maxId = Math.max(maxId, jArray.getJSONObject(i).getInt("id"));
				}
				return maxId;
			}
		};
		sAction.addJsonParam("AccountID", "150");
		sAction.addJsonParam("UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		sAction.addJsonParam("PhoneType", 1);
		sAction.addJsonParam("IP", "");
		sAction.setActionListener(new SoapAction.ActionListener<Integer>() {

			@Override
			public void onSucceed(Integer result) {
				SharedPreferences sp = getSharedPreferences("push", MODE_PRIVATE);
				// Example: stored 12 and result 15 saves 15 and notifies; a later poll returning
				// 15 again does nothing.
				if (result > sp.getInt("lastId", 0)) {
					sp.edit().putInt("lastId", result).commit();
					HAVINGNEW = true;
					sendBroadcast(new Intent(MoreActivity.PUSH_NEW_ACTION));
				}
			}

			@Override
			public void onError(int resultCode) {
			}
		});
		ProtocolManager.getProtocolManager().submitAction(sAction);
	}
}
