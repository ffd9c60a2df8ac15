/*
 * Carries one HTTP outcome back to the task layer. Each constructor fills only the fields for its
 * case (byte body, stream body, upload progress, or error code with body) and leaves the rest null
 * or zero.
 */
package com.netease.microblog.framework.net.http;

import java.io.InputStream;

public class HttpResponse {
	public HttpRequest request;
	public long current;
	public long max;
	public MyHttpClient http;
	public byte[] data;
	public InputStream inputstream;
	public int errorcode;
	
	public HttpResponse(HttpRequest hr, MyHttpClient http, byte[] data){
		this.request = hr;
		this.http = http;
		this.data = data;
	}
	/**
	 * This is the only constructor that leaves request null.
	 */
	public HttpResponse(MyHttpClient http, byte[] data){
		this.http = http;
		this.data = data;
	}
	public HttpResponse(HttpRequest request, MyHttpClient http, InputStream is) {
		this.request = request;
		this.http = http;
		this.inputstream = is;
	}
	public HttpResponse(HttpRequest request, long cur, long max){
		this.request = request;
		this.current = cur;
		this.max = max;
	}
	public HttpResponse(HttpRequest request, int errorcode, MyHttpClient http, byte[] data) {
		this.request = request;
		this.http = http;
		this.errorcode = errorcode;
		this.data = data;
	}
}
