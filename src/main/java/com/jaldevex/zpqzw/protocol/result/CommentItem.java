/*
 * One comment with user name, date and content, filled from a JSON node by parse or through the
 * setters.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem extends SoapItem {
	private String userName;
	private String date;
	private String content;

	public CommentItem(JSONObject node) {
		super(node);
	}
	public CommentItem(){}

	@Override
	public void parse(JSONObject node) throws JSONException {
		userName = node.getString("userName");
		date = node.getString("date");
		content = node.getString("content");
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
