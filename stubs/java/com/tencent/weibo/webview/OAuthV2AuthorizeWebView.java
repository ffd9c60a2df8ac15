// Stand-in for Tencent's weibo SDK (a sign-in service and server that can't be had): the sign-in screen.
// It asks for the account name and answers result 2 with the extra "oauth" (the OAuthV2 it was started
// with, now holding a token, an openid and the msg "access_token=..&openid=..&name=NAME&nick=NICK").
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("腾讯微博帐号");
		final EditText name = new EditText(this);
		name.setHint("帐号");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String n = name.getText().toString().trim();
				if (n.length() == 0) return;
				OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
				oAuth.setOpenid(Integer.toHexString(n.hashCode()));
				oAuth.setAccessToken("t" + oAuth.getOpenid());
				oAuth.setMsg("access_token=" + oAuth.getAccessToken() + "&openid=" + oAuth.getOpenid() + "&name=" + n + "&nick=" + n);
				setResult(2, new Intent().putExtra("oauth", oAuth));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(ok);
		setContentView(layout);
	}
}
