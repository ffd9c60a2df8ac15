/*
 * Runs one HttpRequest over HttpURLConnection on the engine's thread. GET parameters go into the
 * query string, and POST parameters go into a form-encoded body. The outcome reaches the request's
 * listener: an error with the status and body, bytes, or the live stream. The connection is closed
 * once that callback returns.
 */
package com.netease.microblog.framework.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行一个HttpRequest, 结果或错误交给它的HttpListener
 */
public class MyHttpClient {
	private static final int ERROR_NETWORK = 6001;
	private HttpURLConnection mConn;

	/**
	 * This is only meaningful after execute has opened the connection, and it is -1 when the
	 * server sends no length.
	 */
	public long getContentLength() {
		return mConn.getContentLength();
	}

	void execute(HttpRequest req) {
		HttpListener l = req.mListener;
		try {
			String params = req.getParams();
			boolean post = "POST".equalsIgnoreCase(req.mMethod);
			String url = req.mUrl;
			if (!post && params.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + params;
			}
			mConn = (HttpURLConnection) new URL(url).openConnection();
			if (post) {
				mConn.setDoOutput(true);
				mConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = mConn.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			int code = mConn.getResponseCode();
			// A request cancelled while waiting for the response gets no callback at all.
			if (req.mCancel) {
				return;
			} else if (code / 100 != 2) {
				l.onError(req, code, read(mConn.getErrorStream()), this);
			} else if (req.mStream) {
				// The stream is closed by disconnect in finally, so the listener must read it all
				// inside onReceived.
				l.onReceived(req, mConn.getInputStream(), getContentLength(), this);
			} else {
				l.onReceived(req, read(mConn.getInputStream()), this);
			}
		} catch (Exception e) {
			// Exceptions arrive as code 6001, with the exception's text as the body.
			l.onError(req, ERROR_NETWORK, String.valueOf(e).getBytes(), this);
		} finally {
			if (mConn != null) mConn.disconnect();
		}
	}

	/**
	 * A null stream, which getErrorStream can return, gives an empty array.
	 */
	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) bos.write(buf, 0, n);
			is.close();
		}
		return bos.toByteArray();
	}
}
