// Stand-in for Tencent's weibo SDK (a sign-in service and server that can't be had): the posting API.
// A post is kept in POSTS ({openid, content, picture URL}) and answered as posted ({"ret":0}).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

public class TAPI {
	public static final List<String[]> POSTS = new ArrayList<String[]>();

	public String addPicUrl(OAuthV2 oAuth, String format, String content, String clientip, String picUrl) {
		if (oAuth.getAccessToken() == null) return "{\"ret\":3,\"msg\":\"no token\"}";
		POSTS.add(new String[] { oAuth.getOpenid(), content, picUrl });
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}
