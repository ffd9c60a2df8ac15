package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ShopDetailResult;

public class ShopDetailAction extends SoapAction<ShopDetailResult> {

	public ShopDetailAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}

	@Override
	protected ShopDetailResult parseJson(String json) throws Exception {
		ShopDetailResult item = new ShopDetailResult();
		item.parse(null);
		return item;
	}
}
