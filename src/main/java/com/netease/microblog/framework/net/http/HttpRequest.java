/*
 * Holds one request's url, method, parameters and listener, and gives each instance a unique ID.
 * doCancel sets a flag that both the engine thread and MyHttpClient check, and it removes the
 * request from the engine's queue.
 */
package com.netease.microblog.framework.net.http;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个http请求: url, GET或POST, 参数, 是否以流返回
 */
public class HttpRequest {
	private static final AtomicInteger mNextID = new AtomicInteger();
	/**
	 * The counter is shared and atomic, so IDs are unique across threads, starting at 1.
	 */
	private final int mRequestID = mNextID.incrementAndGet();
	String mUrl;
	String mMethod;
	private Hashtable<String, String> mParams = new Hashtable<String, String>();
	boolean mStream;
	/**
	 * The flag is volatile because doCancel runs on the caller's thread, while the engine thread
	 * reads it.
	 */
	volatile boolean mCancel;
	HttpListener mListener;

	public HttpRequest(String url) {
		this(url, "GET");
	}

	public HttpRequest(String url, String method) {
		mUrl = url;
		mMethod = method;
	}

	public int getRequestID() {
		return mRequestID;
	}

	/**
	 * Merges the given parameters into those already set, and a repeated key takes the new value.
	 */
	public void addHttpParams(Hashtable<String, String> params) {
		if (params != null) mParams.putAll(params);
	}

	/**
	 * @param stream true: 以流的形式返回(下载)
	 */
	public void setStreamCallBack(boolean stream) {
		mStream = stream;
	}

	public void setHttpCallBack(HttpListener listener) {
		mListener = listener;
	}

	public void doCancel() {
		mCancel = true;
		HttpEngine.getInstance().cancel(this);
	}

	/**
	 * @return 编码后的参数 a=1&b=2
	 */
	String getParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
