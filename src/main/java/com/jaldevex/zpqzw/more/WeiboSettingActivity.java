/*
 * Settings screen with two checkboxes that link or unlink a QQ weibo account through QQWeiboUtil
 * and a second account through WYUtil. The QQ side refreshes through mHandler messages and is
 * re-read on every onResume, so the result of an authorization flow shows when the screen returns.
 * onActivityResult stores the QQ authorization result. The WYUtil side starts its login directly
 * from the check listener, and passIsTime controls whether a new check is accepted while that
 * login is pending.
 */
package com.jaldevex.zpqzw.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.microblog.oauth2.OauthExchangeActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.utils.QQWeiboUtil;
import com.jaldevex.zpqzw.utils.WYUtil;

public class WeiboSettingActivity extends Activity
		implements
			View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

	

	public static final int REFRESHQQWEIBO=10000;
	public static final int REFRESHSINAWEIBO=10001;

	private CheckBox		mQQWeiboCheckBox;
	private CheckBox		mSinaWeiboCheckBox;
	private TextView		mQQWeiboUserName;
	private TextView		mSinaWeiboUserName;
	/**
	 * Gate for the WYUtil checkbox: when it is false, a new check is reverted at once. The login
	 * callbacks and refreshSinaWeiboData set it to true before they check the box.
	 */
	private boolean	passIsTime = true;
	
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESHQQWEIBO:
				String userName = QQWeiboUtil.getAuthorizeUserName(WeiboSettingActivity.this);
				if(userName==null)
				{
					String username=getString(R.string.qq_weibo_text);
					mQQWeiboUserName.setText(username);
					mQQWeiboCheckBox.setChecked(false);
				}
				else
				{
					mQQWeiboUserName.setText(userName);
					mQQWeiboCheckBox.setChecked(true);
				}
				break;
			// Only the logged-out case is handled here; when a name is present, the label and the
			// box are left as they are.
			case REFRESHSINAWEIBO:
				String sinaName = WYUtil.getAhuthorName();
				if(sinaName==null)
				{
					String username=getString(R.string.sina_weibo_text);
					mSinaWeiboUserName.setText(username);
					mSinaWeiboCheckBox.setChecked(false);
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_websetting_activity);
		
		TextView title=(TextView) findViewById(R.id.activity_title);
		title.setText(getString(R.string.weibo_setting));
		findViewById(R.id.title_back).setOnClickListener(this);
		
		mQQWeiboCheckBox = (CheckBox) findViewById(R.id.qq_weibo_check);
		mSinaWeiboCheckBox = (CheckBox) findViewById(R.id.sina_weibo_check);
		mQQWeiboUserName = (TextView) findViewById(R.id.qq_weibo_user_name);
		mSinaWeiboUserName = (TextView) findViewById(R.id.sina_weibo_user_name);
		mQQWeiboCheckBox.setOnCheckedChangeListener(this);
		mSinaWeiboCheckBox.setOnCheckedChangeListener(this);
		
		refreshSinaWeiboData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		default:
			
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId()==R.id.sina_weibo_check)
		{
			if(isChecked)
			{
				// setChecked(false) fires this listener again with isChecked false, because the
				// state really changes. That inner call runs WYUtil.logout before the outer call
				// continues.
				if(!passIsTime){
					mSinaWeiboCheckBox.setChecked(false);
				}
				// Cleared on every check, so a second check made before a login callback arrives
				// is reverted.
				passIsTime = false;
				if(!WYUtil.isLogin()){
					WYUtil.login(this,new OauthExchangeActivity.OnFinishLisenter() {
								
								@Override
								public void onSuccess(String accessToken) {
									// Setting the gate first lets the following setChecked(true)
									// pass through the listener without being reverted.
									passIsTime = true;
									mSinaWeiboCheckBox.setChecked(true);
								}
								
								@Override
								public void onFailed() {
									passIsTime = true;
									mSinaWeiboCheckBox.setChecked(false);
								}
							});
				}
			}
			else
			{
				WYUtil.logout();
			}
		}
		else if(buttonView.getId()==R.id.qq_weibo_check)
		{
			if(isChecked)
			{
				String  mUserName = QQWeiboUtil.getAuthorizeUserName(this);
				// Checking the box with no stored user name opens the authorization UI. onResume
				// later re-reads the name and unchecks the box if none was saved.
				if(mUserName==null)
				{
					QQWeiboUtil.callAuthorizeUI(this);
				}
			}
			else
			{
				QQWeiboUtil.logOut(this);
				refreshQQWeiboData();
			}
		}
	}

	
	
	/**
	 * 从授权返回的 msg 中解析出用户名，
	 * 连同 access_token、openid、clientId 保存腾讯微博授权信息
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1000 with result 2 is handled; any other result is ignored.
		if (requestCode == 1000 && resultCode == 2) {
			Bundle extras = data.getExtras();
			OAuthV2 oAuth = (OAuthV2) extras.getSerializable("oauth");
			String msg = oAuth.getMsg();
			String[] split = msg.split("&");
			// The user name is the value of the second-to-last "&" pair. For example, msg
			// "a=1&name=abc&c=3" gives "abc". A msg with fewer than two pairs throws
			// ArrayIndexOutOfBoundsException.
			String name = split[split.length - 2].split("=")[1];
			
			
			if(QQWeiboUtil.authorize(WeiboSettingActivity.this,name,oAuth.getAccessToken(),oAuth.getOpenid(),oAuth.getClientId()))
				refreshQQWeiboData();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshQQWeiboData();
		refreshSinaWeiboData();
	}

	/**
	 * Posts to mHandler instead of updating the views directly, so they change on a later pass of
	 * the main looper.
	 */
	public void refreshQQWeiboData() {
		mHandler.sendEmptyMessage(REFRESHQQWEIBO);
	}
	
	

	/**
	 * Only the logged-in case is handled here; the logged-out display comes from the handler's
	 * REFRESHSINAWEIBO case.
	 */
	public void refreshSinaWeiboData() {
		if(WYUtil.isLogin())
		{
			passIsTime = true;
			mSinaWeiboCheckBox.setChecked(true);
		}
	}



}
