/*
 * Submits a request named by the caller and reduces the reply to its integer "flag". A missing or
 * null flag yields 0.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;

import org.json.JSONObject;

public class CommentUploadAction extends SoapAction<Integer> {
	
	public CommentUploadAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
	
	@Override
	protected Integer parseJson(String json) throws Exception {
		JSONObject jObj = new JSONObject(json);
		int flag =0;
		if (!jObj.isNull("flag"))
			flag =jObj.getInt("flag");
		return flag;
	}
}
