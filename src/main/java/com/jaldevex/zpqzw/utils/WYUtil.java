/*
 * Wraps the microblog SDK's shared Oauth2 and Api singletons for login state, login, logout and
 * posting. Login is judged only by whether the stored access token is non-empty, and logout clears
 * that token. login writes the client id, redirect URI, response type and display mode onto the
 * same Oauth2 instance, then opens an OauthExchangeActivity dialog on the authorization URL built
 * from them. sendBlog shows an editable dialog prefilled with the text and posts the edited result
 * through Api when its button is pressed.
 */
package com.jaldevex.zpqzw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.microblog.http.blogapi.Api;
import com.netease.microblog.oauth2.Oauth2;
import com.netease.microblog.oauth2.OauthExchangeActivity;
import com.netease.microblog.oauth2.OauthExchangeActivity.OnFinishLisenter;
import com.netease.microblog.util.Util;
import com.jaldevex.zpqzw.R;

public class WYUtil {
	public static boolean isLogin() {
		// No expiry check happens here: any non-empty stored token counts as logged in.
		return !Util.isStringEmpty(Oauth2.getInstance().getAccessToken());
	}

	public static void logout() {
		Oauth2.getInstance().setAccessToken(null);
	}

	public static void login(Context cxt) {
		// Passing null means no listener is attached to the login dialog.
		login(cxt, null);
	}

	public static void login(Context cxt,
			OnFinishLisenter mOnFinishLisente) {
		// These setters must all run before getAuthorizationRequestUrl, since the URL is built
		// from the values stored on the same singleton.
		Oauth2.getInstance().setClientId(Oauth2.getInstance().getConsumerKey());
		Oauth2.getInstance().setRedirectUri(
				"http://redirect.example/u/oauth");
		Oauth2.getInstance().setResponseType("code");
		Oauth2.getInstance().setDisplay("mobile");
		Log.e("AuthorizationRequest接口", Oauth2.getInstance()
				.getAuthorizationRequestUrl());
		OauthExchangeActivity dialog = new OauthExchangeActivity(cxt,
				Oauth2.getInstance().getAuthorizationRequestUrl());
		dialog.setOnFinishLisenter(mOnFinishLisente);
		dialog.show();

	}
	
	public static String getAhuthorName(){
		// no account name is kept, and the access token is secret
		return "网易微博";
	}

	public static void sendBlog(final Context cxt, String content,
			final String url) {

		
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);

		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sendblog, null);

		final EditText edit = (EditText) view.findViewById(R.id.editText1);

		edit.setText(content);

		builder.setView(view)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("写微博")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String content = edit.getEditableText()
										.toString();
								if (url != null) {
									// The url is appended with no separator, e.g. "hello" plus url
									// gives "hellourl".
									content += url;
								}
								// This skips posting only when both the edited text and url are
								// empty; the toast follows the call, and the call's result is not
								// checked.
								if (content != null && content.length() > 0) {
									Api.getInstance().doSendblog(content);
									Toast.makeText(cxt, "分享成功", Toast.LENGTH_SHORT)
											.show();
								}

							}
						}).show();
	}
}
