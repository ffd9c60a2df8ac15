/*
 * Contract for a message body that reports a file name and writes its content to an output stream.
 */
package com.netease.microblog.framework.net.httpclient.support;

import java.io.IOException;
import java.io.OutputStream;

//消息体必须实现此接口
public interface ContentBody extends ContentDescriptor {

    String getFilename();

    void writeTo(OutputStream out) throws IOException;

}
