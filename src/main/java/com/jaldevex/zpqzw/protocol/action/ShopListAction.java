/*
 * Paged shop list request, with type, typeId and keyword filters added as JSON parameters and the
 * response parsed by ShopItemsResult. moveToNextPage sends the current page. The counter advances
 * only when a parse returns at least one shop, so an empty reply repeats the same page on the next
 * call.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ShopItemsResult;

public class ShopListAction extends SoapAction<ShopItemsResult> {
	
	/**
	 * Next page to request. For example, after pages 1 and 2 each return shops, moveToNextPage
	 * sends 3, and moveToFristPage sets it back to 1.
	 */
	private int page = 1;
	public ShopListAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}

	@Override
	protected ShopItemsResult parseJson(String json) throws Exception {
		ShopItemsResult sr = new ShopItemsResult();
		sr.parseData(json);
		
		if (sr.list != null && sr.list.size() > 0)
			page++;
		
		return sr;
	}
	
	public void moveToNextPage() {
		addJsonParam("page", page);
	}
	
	public void moveToFristPage() {
		page = 1;
		addJsonParam("page", page);
	}
	
	public void setType(int type) {
		addJsonParam("type", type);
	}
	
	public void setTypeId(int id) {
		addJsonParam("typeId", id);
	}
	
	public void setKeyword(String keyword) {
		addJsonParam("keyword", keyword);
	}

}
