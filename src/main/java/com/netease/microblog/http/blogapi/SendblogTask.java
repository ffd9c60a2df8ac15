/*
 * Posts a status update: the text goes in a 'status' parameter of a POST to the update path. The
 * access token is in the query string, and the reply body is returned as text.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.util.Hashtable;

public class SendblogTask extends AbstractHttpTask {
	
	private String content;
	protected String mUrl;

	public  SendblogTask(String content){
		this.content=content;
	}

	@Override
	protected int buildType() {
		
		return Api.SENDBLOG;
	}
	
	@Override
	protected String buildResponseObject(HttpResponse hr) {
		
		return new String(hr.data);
	}
	
	String getUrl(){
		return ConstUrl.Sendblog;
	}

	@Override
	public HttpRequest buildHttpRequest() {
		

		// The URL is built as in OauthAbstractTask, and the token is read each time the request is
		// built.
		mUrl = ConstUrl.NETEASE_HOST+getUrl()
				+ "access_token=" + Oauth2.getInstance().getAccessToken();
		
		HttpRequest hr = new HttpRequest(mUrl,"POST");
				
		hr.addHttpParams(getParameter());
		
		
		return hr;
	}
	

	/**
	 * A fresh table per call; Hashtable rejects null values, so content must be non-null.
	 */
	Hashtable<String, String> getParameter(){
		Hashtable<String, String> params=new Hashtable<String, String>();
		
		params.put("status", content);
		
		return params;
	}

}
