/*
 * Runs a member screen that swaps between a login layout and a register layout inside one
 * activity. Login and registration go to ProtocolManager as LoginAction objects, and a successful
 * login reveals the member panel. The logged-in LoginResult is stored in DataCache under
 * "isLogined", and that entry is set to null on logout. The member buttons open ReferActivity with
 * different type extras. One ProgressDialog is shown before each submit and is dismissed by the
 * action listeners or after a timeout posted on mHandler. Every time a layout is inflated its
 * views must be looked up and their listeners rebound, and QQWeiboUtil and WYUtil login state is
 * re-read in onResume and after authorization.
 */
package com.jaldevex.zpqzw.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.microblog.oauth2.OauthExchangeActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.action.LoginAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.LoginResult;
import com.jaldevex.zpqzw.utils.DataCache;
import com.jaldevex.zpqzw.utils.ImageLoader;
import com.jaldevex.zpqzw.utils.QQWeiboUtil;
import com.jaldevex.zpqzw.utils.WYUtil;
import com.jaldevex.zpqzw.widget.MyImageButton;

public class LoginActivity extends Activity implements View.OnClickListener {
	private MyImageButton qqWeiboImageButton;
	private MyImageButton sinaWeiboImageButton;

	/**
	 * Both actions are built once in onCreate, one with "register" and one with "chklogin", and
	 * are reused; each submit only sets a new user name and password on the same object.
	 */
	private LoginAction mReginstAction;
	private LoginAction mLgoinAction;

	private ProgressDialog mProgressDialog;
	/**
	 * Holds the QQWeiboUtil state from the last refresh; the txbutton click reads this field
	 * instead of asking QQWeiboUtil again.
	 */
	private boolean qqWeiboLogined;
	private boolean sinaWeiboLogined;

	private int GONE = View.GONE;
	private int VISIBLE = View.VISIBLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_buy).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);

		mReginstAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "register");
		mLgoinAction = new LoginAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "chklogin");
		// The login listener is set once here, while the register listener is replaced on every
		// registration attempt.
		mLgoinAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {

			@Override
			public void onSucceed(LoginResult result) {
				// A flag of 1 counts as success: the panels swap, the result is stored for other
				// screens, and face, name and level are filled; any other flag shows result.msg.
				if (result.flag == 1) {
					findViewById(R.id.login_pre).setVisibility(GONE);
					findViewById(R.id.login_after).setVisibility(VISIBLE);
					DataCache.getInstance().put("isLogined", result);
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(result.portraitImageUrl, (ImageView) findViewById(R.id.user_face), 0, 0));
					((TextView) findViewById(R.id.user_name)).setText(result.nickname);
					((TextView) findViewById(R.id.user_level)).setText(result.levelNmae);
				} else {
					Toast.makeText(LoginActivity.this, result.msg, Toast.LENGTH_LONG).show();
				}
				// The dialog may already be gone because the timeout posted by showProgress can
				// dismiss it first.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

			}

			@Override
			public void onError(int resultCode) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}

		});
		// Only the WYUtil state is refreshed here; the QQ state is refreshed in onResume, which
		// runs after onCreate.
		refreshSinaWeiboLoginState();

	}

	/**
	 * Checks run in order and stop at the first failure. "138a" fails the digits-only rule, and an
	 * empty name fails because of "+". "abc12" fails because 5 < 6, and "abc_123" fails the
	 * letters-or-digits rule.
	 */
	private void reginstUser() {
		String username = ((EditText) findViewById(R.id.loginname)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		String confirmpassword = ((EditText) findViewById(R.id.confirmpassword)).getText().toString();

		if (!username.matches("[0-9]+")) {
			Toast.makeText(LoginActivity.this, "账号需要是手机号码", Toast.LENGTH_LONG).show();
		} else if (password.length() < 6 || !password.matches("[a-zA-Z0-9]*")) {
			Toast.makeText(LoginActivity.this, "密码需要6-20个英文字母或数字", Toast.LENGTH_LONG).show();
		} else if (!password.equals(confirmpassword)) {
			Toast.makeText(LoginActivity.this, "密码输入不同", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			mReginstAction.setUserName(username);
			mReginstAction.setPassword(password);
			mReginstAction.setActionListener(new SoapAction.ActionListener<LoginResult>() {

				@Override
				public void onSucceed(LoginResult result) {
					if (result.flag == 1) {
						Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_LONG).show();
						// toLogin inflates the login layout again, so the registration fields
						// disappear after success.
						toLogin();
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} else {
						Toast.makeText(LoginActivity.this, result.msg, Toast.LENGTH_LONG).show();
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}

				}

				@Override
				public void onError(int resultCode) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_LONG).show();
				}

			});
			ProtocolManager.getProtocolManager().submitAction(mReginstAction);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves buttons from both layouts; ids from the layout not currently shown
		// cannot arrive because those views do not exist.
		switch (v.getId()) {
		case R.id.register:
			// Replaces the whole view tree. haveaccount and finished exist only in this layout, so
			// they are bound here.
			setContentView(R.layout.activity_more_register);
			findViewById(R.id.haveaccount).setOnClickListener(this);
			findViewById(R.id.finished).setOnClickListener(this);
			break;
		case R.id.login:
			// Login input is trimmed, while registration input is used as typed.
			String usernameStr = ((EditText) findViewById(R.id.loginname_l)).getText().toString().trim();
			String passwordStr = ((EditText) findViewById(R.id.password_l)).getText().toString().trim();
			mLgoinAction.setUserName(usernameStr);
			mLgoinAction.setPassword(passwordStr);
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(mLgoinAction);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.haveaccount:
			toLogin();
			break;

		// The four member buttons open the same ReferActivity and differ only in the
		// "intent.collector" extra.
		case R.id.member_refer:
			Intent intentrefer = new Intent(this, ReferActivity.class);
			intentrefer.putExtra("intent.collector", ReferActivity.INFO_TYPE);
			startActivity(intentrefer);
			break;
		case R.id.member_shop:
			Intent intentshop = new Intent(this, ReferActivity.class);
			intentshop.putExtra("intent.collector", ReferActivity.SHOP_TYPE);
			startActivity(intentshop);
			break;
		case R.id.member_buy:
			Intent intentbuy = new Intent(this, ReferActivity.class);
			intentbuy.putExtra("intent.collector", ReferActivity.BUY_TYPE);
			startActivity(intentbuy);
			break;
		case R.id.member_product:
			Intent intentproduct = new Intent(this, ReferActivity.class);
			intentproduct.putExtra("intent.collector", ReferActivity.SALE_TYPE);
			startActivity(intentproduct);
			break;
		case R.id.finished:
			reginstUser();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.member_logout_btn:
			// Logout clears the cached result and the password but leaves the typed user name in
			// place.
			DataCache.getInstance().put("isLogined", null);
			findViewById(R.id.login_pre).setVisibility(VISIBLE);
			findViewById(R.id.login_after).setVisibility(GONE);
			((EditText) findViewById(R.id.password_l)).setText("");
			break;
		case R.id.txbutton:
			if (qqWeiboLogined) {
				Toast.makeText(LoginActivity.this, R.string.qq_weibo_logined, Toast.LENGTH_SHORT).show();

			} else {
				QQWeiboUtil.callAuthorizeUI(LoginActivity.this);
			}
			break;
		case R.id.sinabutton:
			// Reads WYUtil directly rather than the cached sinaWeiboLogined field.
			if (WYUtil.isLogin()) {
				Toast.makeText(LoginActivity.this, "网易微博已登录", Toast.LENGTH_SHORT).show();
			} else {
				WYUtil.login(LoginActivity.this, new OauthExchangeActivity.OnFinishLisenter() {
					@Override
					public void onSuccess(String accessToken) {
						// Only success refreshes the button; onFailed leaves it unchanged.
						refreshSinaWeiboLoginState();
					}

					@Override
					public void onFailed() {
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors the wiring in onCreate. The button fields must be reassigned because setContentView
	 * creates new views, and the old references would point at detached ones. Both login states
	 * are refreshed here because no onResume follows a layout swap.
	 */
	private void toLogin() {
		setContentView(R.layout.activity_main_login);
		qqWeiboImageButton = (MyImageButton) findViewById(R.id.txbutton);
		sinaWeiboImageButton = (MyImageButton) findViewById(R.id.sinabutton);
		qqWeiboImageButton.setOnClickListener(this);
		sinaWeiboImageButton.setOnClickListener(this);
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.member_refer).setOnClickListener(this);
		findViewById(R.id.member_shop).setOnClickListener(this);
		findViewById(R.id.member_buy).setOnClickListener(this);
		findViewById(R.id.member_product).setOnClickListener(this);
		findViewById(R.id.member_logout_btn).setOnClickListener(this);
	}

	/**
	 * Redraws a weibo button for each refresh message code. The same handler also carries the
	 * dialog timeout runnable, which is tagged with the dialog as its token.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				qqWeiboImageButton.invalidate();
				break;
			case 10000:
				sinaWeiboImageButton.invalidate();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		refreshQQWeiboLoginState();
		refreshSinaWeiboLoginState();
	}

	/**
	 * A null user name from QQWeiboUtil means not authorized; any other value counts as logged in.
	 */
	public void refreshQQWeiboLoginState() {
		String qqWeiboUserName = QQWeiboUtil.getAuthorizeUserName(this);
		if (qqWeiboUserName != null) {
			qqWeiboImageButton.setIsLogin(true);
			qqWeiboLogined = true;
		} else {
			qqWeiboImageButton.setIsLogin(false);
			qqWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10001);
	}

	/**
	 * The dialog is created on the first call and reused after that. Removing callbacks tagged
	 * with the dialog token cancels the previous timeout and leaves the untagged refresh messages
	 * alone. For example, calls at t=0 and t=4s dismiss the dialog at t=10s.
	 */
	protected void showProgress() {
		if (null == mProgressDialog) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		// 最长显示6秒，从最后一次请求算起
		mHandler.removeCallbacksAndMessages(mProgressDialog);
		mHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				// Any exception thrown by dismiss when the timeout fires is ignored.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {

				}
			}
		}, mProgressDialog, SystemClock.uptimeMillis() + 6000);
	}

	public void refreshSinaWeiboLoginState() {
		if (WYUtil.isLogin()) {
			sinaWeiboImageButton.setIsLogin(true);
			sinaWeiboLogined = true;
		} else {
			sinaWeiboImageButton.setIsLogin(false);
			sinaWeiboLogined = false;
		}
		mHandler.sendEmptyMessage(10000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1000 with result code 2 is handled; every other result is ignored.
		if (requestCode == 1000) {
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				OAuthV2 oauth = (OAuthV2) bundle.getSerializable("oauth");
				oauth.getMsg();
				// The name is the value of the second-to-last "&" pair. For example,
				// "a=1&name=bob&c=3" splits into 3 parts, part 1 is "name=bob", and its value is
				// "bob".
				String[] sArray = oauth.getMsg().split("&");
				String name = sArray[sArray.length - 2].split("=")[1];
				// The button state is refreshed only when QQWeiboUtil.authorize returns true.
				if (QQWeiboUtil.authorize(this, name, oauth.getAccessToken(), oauth.getOpenid(), oauth.getClientId())) {
					refreshQQWeiboLoginState();
				}

			}
		}

	}
}
