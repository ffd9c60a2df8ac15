/*
 * Sends requests to HttpEngine's asynchronous queue after attaching the shared HttpListener. It
 * then routes the responses that listener builds, by type, to AbstractHttpTask's static
 * dispatchers.
 */
package com.netease.microblog.framework.net.http;

import com.netease.microblog.framework.net.task.AbstractHttpTask;

public class HttpManager {
	protected enum HTTP_RESPONSE_TYPE {
		TYPE_ERROR,
		TYPE_SUCCESS,
		TYPE_DOWNLOAD_PROCESS,
		TYPE_UPLOAD_PROCESS;
	}
	
	private static HttpManager mInstance;
	protected static HttpManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpManager();
		}
		return mInstance;
	}

	public static void pushHttp(HttpRequest hr) {
		hr.setHttpCallBack(HttpListener.getInstance());
		HttpEngine.getInstance().addAysnRequest(hr);
	}
	
	protected static void onGetHttpResponse(HTTP_RESPONSE_TYPE type, HttpResponse hr) {
		switch (type) {
		case TYPE_ERROR:
			AbstractHttpTask.dispatchError(hr);
			break;
		case TYPE_SUCCESS:
			AbstractHttpTask.dispatchSuccess(hr);
			break;
		// Upload progress falls through into the download case, which only breaks, so
		// TYPE_DOWNLOAD_PROCESS responses are never dispatched.
		case TYPE_UPLOAD_PROCESS:
			AbstractHttpTask.dispatchUploadProcess(hr);
		case TYPE_DOWNLOAD_PROCESS:
			break;
		}
	}
}
