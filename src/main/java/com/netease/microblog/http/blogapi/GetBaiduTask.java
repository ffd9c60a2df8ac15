/*
 * Sends a request to a fixed host and returns the response body as a string decoded with the
 * default charset.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;

public class GetBaiduTask extends AbstractHttpTask {

    @Override
    public HttpRequest buildHttpRequest() {
        return new HttpRequest("www.baidu.com");
    }

    @Override
    protected String buildResponseObject(HttpResponse hr) {
        // hr.data must be non-null here, since new String with a null array throws.
        return new String(hr.data);
    }

    @Override
    protected int buildType() {
        return Api.BAIDU;
    }

}
