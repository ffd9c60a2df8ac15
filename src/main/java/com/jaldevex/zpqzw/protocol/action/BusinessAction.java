/*
 * Paged list request for business items. Filters are added as JSON parameters through the setters,
 * and the response is parsed by BussinesItemsResult. moveToNextPage sends the current page, and
 * every parse advances it by one, whatever the result holds.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.BussinesItemsResult;

public class BusinessAction extends SoapAction<BussinesItemsResult> {
	
	/**
	 * Next page to send. For example, moveToNextPage sends 1, a parse moves it to 2, and the next
	 * call sends 2.
	 */
	private int page = 1;
	private int type;
	public BusinessAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
	
	public void setType(int type) {
		this.type = type;
		addJsonParam("type", type);
	}
	
	public void setKeyword(String keyword) {
		addJsonParam("keyword", keyword);
	}
	
	public void moveToNextPage() {
		addJsonParam("page", page);
	}
	public void moveToFristPage() {
		page = 1;
		addJsonParam("page", page);
	}
	public void setShopId(int ShopId){
		addJsonParam("ShopId", ShopId);
	}
	public void setMemberID(int memberID){
		addJsonParam("MemberID", memberID);
	}
	public void setStype(int stype){
		addJsonParam("stype", stype);
	}
	
	@Override
	protected BussinesItemsResult parseJson(String json) throws Exception {
		BussinesItemsResult br = new BussinesItemsResult();
		br.parseData(json);	
			page++;
		
		return br;
	}
}
