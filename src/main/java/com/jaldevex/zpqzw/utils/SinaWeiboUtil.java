/*
 * Posts through WYUtil when logged in; otherwise it only starts WYUtil's login and sends nothing.
 */
package com.jaldevex.zpqzw.utils;

import android.app.Activity;

/**
 * 分享到微博(网易微博), 交给WYUtil
 */
public class SinaWeiboUtil {
	public static void sendSinaWeibo(Activity act, String content, String url) {
		if (WYUtil.isLogin()) {
			WYUtil.sendBlog(act, content, url);
		} else {
			WYUtil.login(act);
		}
	}
}
