/*
 * Requests the public timeline path with the access token and no extra parameters; results carry
 * type GETPUBLIC.
 */
package com.netease.microblog.http.blogapi;

import java.util.Hashtable;

public class GetPublicBlogTask  extends OauthAbstractTask{

	@Override
	String getUrl() {
		return ConstUrl.getPublic;
	}

	@Override
	Hashtable<String, String> getParameter() {
		return null;
	}

	@Override
	protected int buildType() {
		return Api.GETPUBLIC;
	}

}
