/*
 * Downloads an arbitrary URL as a stream. The listener gets the content length and an open input
 * stream instead of a decoded body.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;

/**
 * 网络资源的下载任务
 * 
 * 
 */
public class DownloadTask extends AbstractHttpTask {

    private String mUrl;

    public DownloadTask(String url) {
        mUrl = url;
    }

    @Override
    protected int buildType() {
        return Api.DOWNLOAD;
    }

    @Override
    protected HttpRequest buildHttpRequest() {

		HttpRequest hr = new HttpRequest(mUrl);
		hr.setStreamCallBack(true);//设置流返回.
		return hr;
	}

    @Override
	protected Object buildResponseObject(HttpResponse hr) {
		// CallBackManager recognizes this two-element shape with the stream last and delivers it
		// without going through the handler.
		Object obj[]={hr.http.getContentLength(),hr.inputstream};//文件长度,文件流.
		return obj;
	}
}
