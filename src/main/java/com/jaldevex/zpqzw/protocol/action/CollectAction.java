/*
 * Request whose action type and name are chosen by the caller. Its response is parsed into a
 * CommentUpload result and returned, and no parameters are added here.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.CommentUpload;

public class CollectAction extends SoapAction<CommentUpload> {
	
	
	public CollectAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
		
	@Override
	protected CommentUpload parseJson(String json) throws Exception {
		CommentUpload cu = new CommentUpload();
		cu.parseData(json);
		return cu;
	}
}
