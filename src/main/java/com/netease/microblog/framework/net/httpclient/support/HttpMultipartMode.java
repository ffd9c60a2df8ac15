/*
 * Two multipart encoding modes: STRICT and BROWSER_COMPATIBLE.
 */
package com.netease.microblog.framework.net.httpclient.support;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
