// Stand-in for Tencent's weibo SDK (a sign-in service and server that can't be had): the OAuth 2 credentials
// that the sign-in (OAuthV2AuthorizeWebView) hands back in the extra "oauth" and that TAPI posts with.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String clientId, accessToken, openid, msg;

	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
	public String getOpenid() { return openid; }
	public void setOpenid(String openid) { this.openid = openid; }
	/** the sign-in's answer: "access_token=..&openid=..&name=NAME&nick=NICK" */
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
