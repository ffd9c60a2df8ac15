/*
 * Paged info list request filtered by "mtype" and parsed by InfoItemsResult. The page counter
 * advances only when a parse yields at least one item, so an empty reply makes the next
 * moveToNextPage ask for the same page again.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.InfoItemsResult;

public class InfoListAction extends SoapAction<InfoItemsResult> {
	
	/**
	 * Next page number to send; moveToFristPage resets it to 1.
	 */
	private int page = 1;
	public InfoListAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}

	public void setTypeId(int id) {
		addJsonParam("mtype", id);
	}
	
	public void moveToNextPage() {
		addJsonParam("page", page);
	}
	
	public void moveToFristPage() {
		page = 1;
		addJsonParam("page", page);
	}
	
	@Override
	protected InfoItemsResult parseJson(String json) throws Exception {
		InfoItemsResult info = new InfoItemsResult();
		info.parseData(json);
		
		if (info.list != null && info.list.size() > 0)
			page++;
		
		return info;
	}
}
