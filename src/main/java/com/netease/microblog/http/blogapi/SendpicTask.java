/*
 * Posts to the upload path with the access token in the query string and returns the reply body as
 * text. It reports Api.SENDBLOG as its type, so listeners receive results through onSendblog and
 * onSendblogError.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.util.Hashtable;

public class SendpicTask extends AbstractHttpTask {

	private String img;	
	protected String mUrl;

	public  SendpicTask(String img){
		this.img=img;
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
		return ConstUrl.SendPic;
	}
	
	@Override
	public HttpRequest buildHttpRequest() {
		
		mUrl = ConstUrl.NETEASE_HOST+getUrl() +"access_token=" + Oauth2.getInstance().getAccessToken();
		
		HttpRequest hr = new HttpRequest(mUrl,"POST");
		hr.addHttpParams(getParameter());
		
		return hr;
	}
	
	Hashtable<String, String> getParameter(){
		// The image string is sent as both 'pic' and 'filename', and the content type is passed as
		// an ordinary parameter; a null img makes Hashtable.put throw.
		Hashtable<String, String> fileParams=new Hashtable<String, String>();
		fileParams.put("pic", img);
		fileParams.put("Content-Type", "Multipart/form-data");
		fileParams.put("filename", img);		
		return fileParams;
	}


}
