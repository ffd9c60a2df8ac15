/*
 * Requests the account verification path with no parameters beyond the access token; the body
 * comes back as text.
 */
package com.netease.microblog.http.blogapi;

import java.util.Hashtable;

public class GetAccountInfoTask extends OauthAbstractTask {

	@Override
	String getUrl() {
		return ConstUrl.getAccountInfo;
	}

	@Override
	Hashtable<String, String> getParameter() {
		return null;
	}

	@Override
	protected int buildType() {
		
		return Api.GETACCOUNTINFO;
	}
}
