/*
 * Requests the home timeline path with the access token and no extra parameters; results carry
 * type GETTIMELINE.
 */
package com.netease.microblog.http.blogapi;

import java.util.Hashtable;

public class GetTimelineTask  extends OauthAbstractTask{

	@Override
	String getUrl() {
		return ConstUrl.getTimeline;
	}

	@Override
	Hashtable<String, String> getParameter() {
		return null;
	}

	@Override
	protected int buildType() {
		return Api.GETTIMELINE;
	}

}
