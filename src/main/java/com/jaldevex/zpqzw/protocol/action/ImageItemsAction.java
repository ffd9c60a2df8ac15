/*
 * Request whose action type and name are chosen by the caller. Its reply text is handed to
 * ImageItemsResult.parseData and the result is returned; no parameters or paging state are kept
 * here.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ImageItemsResult;

/**
 * 图库action
 */
public class ImageItemsAction extends SoapAction<ImageItemsResult> {
	public ImageItemsAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
	@Override
	protected ImageItemsResult parseJson(String json) throws Exception {
		ImageItemsResult ir = new ImageItemsResult();
		ir.parseData(json);
		return ir;
	}
	
}
