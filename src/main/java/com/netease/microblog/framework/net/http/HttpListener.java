/*
 * Turns HTTP client events into HttpResponse objects and hands them to
 * HttpManager.onGetHttpResponse, tagged as error, success or upload progress. HttpManager.pushHttp
 * sets this one shared instance as the callback of each request it sends.
 */
package com.netease.microblog.framework.net.http;

import java.io.InputStream;

public class HttpListener {
	private static HttpListener mInstance;
	protected static HttpListener getInstance() {
		if (mInstance == null) {
			mInstance = new HttpListener();
		}
		return mInstance;
	}
	/**
	 * The error body bytes go into HttpResponse.data together with errCode.
	 */
	protected void onError(HttpRequest request, int errCode, byte[] errStr, MyHttpClient http){
		HttpResponse hr = new HttpResponse(request, errCode, http, errStr);
		HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_ERROR, hr);
	}
	protected void onReceived(HttpRequest req, byte[] data, MyHttpClient http){
		HttpResponse hr = new HttpResponse(req, http, data);
		HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_SUCCESS, hr);
	}
	/**
	 * Streamed success: the body travels as an InputStream, and contentLength is not stored in the
	 * response.
	 */
	protected void onReceived(HttpRequest req, InputStream is, long contentLength, MyHttpClient http){
		HttpResponse hr = new HttpResponse(req, http, is);
		HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_SUCCESS, hr);
	}
	protected void onDataLenReceived(HttpRequest request, int len, boolean is_down){
	}
	protected void onUploadProcess(HttpRequest request, long current, long max){
		HttpResponse hr = new HttpResponse(request, current, max);
		HttpManager.onGetHttpResponse(HttpManager.HTTP_RESPONSE_TYPE.TYPE_UPLOAD_PROCESS, hr);
	}
	
	
}
