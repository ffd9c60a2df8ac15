package com.netease.microblog.http.blogapi;

/**
 * URL pieces for the microblog API; the host can be overridden through a system property.
 */
public class ConstUrl {
	public static final String NETEASE_HOST = System.getProperty("netease.host", "https://api.t.163.com/");
	
	/**
	 * Each path ends in '?' so the access_token query can be appended directly.
	 */
	public static final String getAccountInfo = "account/verify_credentials.json?";
	public static final String getTimeline = "statuses/home_timeline.json?";
	public static final String getPublic = "statuses/public_timeline.json?";
	public static final String Sendblog = "statuses/update.json?";
	public static final String SendPic="statuses/upload.json?";
}
