/*
 * Base for tasks against the API host. Subclasses supply a path and parameters; this class appends
 * the access token to the query string and returns the reply body as text.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.util.Hashtable;

/**
 * 带access_token参数的请求任务
 */
public abstract class OauthAbstractTask extends AbstractHttpTask {

	protected String mUrl;
	abstract String getUrl();
	abstract Hashtable<String, String> getParameter();
	@Override
	public HttpRequest buildHttpRequest() {
		// The token is read when the request is built, so each execute uses the token current at
		// that moment.
		mUrl = ConstUrl.NETEASE_HOST+getUrl()
				+ "access_token=" + Oauth2.getInstance().getAccessToken();
		HttpRequest hr = new HttpRequest(mUrl);
		hr.addHttpParams(getParameter());
		return hr;
	}

	@Override
	protected String buildResponseObject(HttpResponse hr) {
		
		return new String(hr.data);
	}

}
