// Stand-in for the Netease microblog SDK (its missing classes): the sign-in, a dialog (despite its name)
// that asks for the account in place of the authorization page at url, sets the access token in Oauth2
// and tells the listener (onSuccess(token); onFailed() when cancelled).
package com.netease.microblog.oauth2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.net.URLEncoder;

public class OauthExchangeActivity extends AlertDialog {
	public interface OnFinishLisenter {
		void onSuccess(String accessToken);
		void onFailed();
	}

	private OnFinishLisenter mListener;

	public OauthExchangeActivity(Context context, String url) {
		super(context);
		final EditText name = new EditText(context);
		name.setHint("帐号");
		setTitle("网易微博登录");
		setView(name);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String n = name.getText().toString().trim();
				if (n.length() == 0) {
					cancel();
					return;
				}
				String token = URLEncoder.encode(n);
				Oauth2.getInstance().setAccessToken(token);
				if (mListener != null) mListener.onSuccess(token);
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) mListener.onFailed();
			}
		});
	}

	public void setOnFinishLisenter(OnFinishLisenter l) {
		mListener = l;
	}
}
