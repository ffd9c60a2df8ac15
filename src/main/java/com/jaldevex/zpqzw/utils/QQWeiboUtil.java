/*
 * Keeps Tencent Weibo authorization in the private "qq_weibo" preferences and posts with it.
 * callAuthorizeUI opens the OAuth web view for a result under request code 1000. authorize saves
 * the name, token, openid and client id. getAuthorizeUserName and sendQQWeibo read them back, and
 * logOut clears them.
 */
package com.jaldevex.zpqzw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;

/**
 * 腾讯微博: 授权, 授权信息的保存, 发微博
 */
public class QQWeiboUtil {
	private static final String CLIENT_ID = "zpqzw";

	private static SharedPreferences getPrefs(Context cxt) {
		return cxt.getSharedPreferences("qq_weibo", Context.MODE_PRIVATE);
	}

	public static void callAuthorizeUI(Activity act) {
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setClientId(CLIENT_ID);
		Intent intent = new Intent(act, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		act.startActivityForResult(intent, 1000);
	}

	/**
	 * @return 授权的用户名, 没授权时为null
	 */
	public static String getAuthorizeUserName(Context cxt) {
		return getPrefs(cxt).getString("name", null);
	}

	/**
	 * Returns what commit returns, so false means the values were not written.
	 */
	public static boolean authorize(Context cxt, String name, String accessToken, String openid, String clientId) {
		return getPrefs(cxt).edit().putString("name", name).putString("access_token", accessToken)
				.putString("openid", openid).putString("client_id", clientId).commit();
	}

	public static void logOut(Context cxt) {
		getPrefs(cxt).edit().clear().commit();
	}

	/**
	 * @return 0 发送成功
	 */
	public static int sendQQWeibo(Context cxt, String content, String imageUrl) {
		SharedPreferences prefs = getPrefs(cxt);
		OAuthV2 oAuth = new OAuthV2();
		// The client id defaults to CLIENT_ID when none was saved, but the token and openid are
		// null until authorize has run.
		oAuth.setClientId(prefs.getString("client_id", CLIENT_ID));
		oAuth.setAccessToken(prefs.getString("access_token", null));
		oAuth.setOpenid(prefs.getString("openid", null));
		try {
			// The API answers in JSON, and its "ret" field is the result. Any exception, including
			// a reply without "ret", gives -1.
			return new JSONObject(new TAPI().addPicUrl(oAuth, "json", content, "127.0.0.1", imageUrl)).getInt("ret");
		} catch (Exception e) {
			Log.w("QQWeiboUtil", "send", e);
			return -1;
		}
	}
}
