/*
 * A singleton queue of HttpRequests, run one at a time by a daemon thread that the first
 * getInstance call starts. cancel removes a request that is still waiting, and the loop also skips
 * any request already flagged as cancelled.
 */
package com.netease.microblog.framework.net.http;

/**
 * 请求队列, 由一个工作线程依次执行
 */
public class HttpEngine implements Runnable {
	private static HttpEngine mInstance;
	private LinkedBlockingQueue mQueue = new LinkedBlockingQueue();

	public static synchronized HttpEngine getInstance() {
		if (mInstance == null) {
			mInstance = new HttpEngine();
			Thread t = new Thread(mInstance, "HttpEngine");
			t.setDaemon(true);
			t.start();
		}
		return mInstance;
	}

	public void addAysnRequest(HttpRequest hr) {
		mQueue.put(hr);
	}

	void cancel(HttpRequest hr) {
		mQueue.remove(hr);
	}

	@Override
	public void run() {
		while (true) {
			HttpRequest hr = (HttpRequest) mQueue.take();
			// The flag is checked here because a request may have been taken before doCancel could
			// remove it.
			if (hr != null && !hr.mCancel) {
				new MyHttpClient().execute(hr);
			}
		}
	}
}
