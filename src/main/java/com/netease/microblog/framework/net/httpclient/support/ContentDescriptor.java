package com.netease.microblog.framework.net.httpclient.support;

//消息体的描述(ContentBody的父接口)
public interface ContentDescriptor {
}
