/*
 * Fetches comment lists for a request named by the caller. The caller picks the page explicitly
 * with setPage, and the response is parsed by CommentItemsResult. Unlike the other paged actions
 * here, it keeps no page counter.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.CommentItemsResult;

public class CommentAction extends SoapAction<CommentItemsResult> {
	
	
	public CommentAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
	
	public void setPage(int page) {
		addJsonParam("page", page);
	}
	
	@Override
	protected CommentItemsResult parseJson(String json) throws Exception {
		CommentItemsResult ct = new CommentItemsResult();
		ct.parseData(json);
		return ct;
	}
}
