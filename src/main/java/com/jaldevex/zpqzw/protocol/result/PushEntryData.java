/*
 * Serializable record of one push message: id, text, date string and URL.
 */
package com.jaldevex.zpqzw.protocol.result;

import java.io.Serializable;

public class PushEntryData implements Serializable{
	//推送的id
	public int id;
	//推送的消息内容
	public String content;
	//推送的日期
	public String date;
	//推送的网址
	public String url;
}
