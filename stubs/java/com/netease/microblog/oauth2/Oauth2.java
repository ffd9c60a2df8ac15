// Stand-in for the Netease microblog SDK (its missing classes): the OAuth 2 settings and the access token
// (kept in memory; set by the sign-in, OauthExchangeActivity), read by the tasks that call the weibo API.
package com.netease.microblog.oauth2;

import com.netease.microblog.http.blogapi.ConstUrl;

public class Oauth2 {
	private static Oauth2 mInstance;
	private String accessToken, clientId, redirectUri, responseType, display;

	public static synchronized Oauth2 getInstance() {
		if (mInstance == null) {
			mInstance = new Oauth2();
		}
		return mInstance;
	}

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public String getConsumerKey() { return "zpqzw"; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public void setRedirectUri(String redirectUri) { this.redirectUri = redirectUri; }
	public void setResponseType(String responseType) { this.responseType = responseType; }
	public void setDisplay(String display) { this.display = display; }

	public String getAuthorizationRequestUrl() {
		return ConstUrl.NETEASE_HOST + "oauth2/authorize?client_id=" + clientId + "&redirect_uri=" + redirectUri
				+ "&response_type=" + responseType + "&display=" + display;
	}
}
