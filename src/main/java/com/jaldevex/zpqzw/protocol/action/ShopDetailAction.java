/*
 * Fetches one shop's details. The reply's "msg" field holds the shop object; it is read as text
 * and parsed again into a JSONObject for ShopDetailResult.parse.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ShopDetailResult;

import org.json.JSONObject;

public class ShopDetailAction extends SoapAction<ShopDetailResult> {

	public ShopDetailAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}

	@Override
	protected ShopDetailResult parseJson(String json) throws Exception {
		ShopDetailResult item = new ShopDetailResult();
		// A missing "msg" key, or text that is not a JSON object, makes this line throw.
		item.parse(new JSONObject(new JSONObject(json).getString("msg")));
		return item;
	}
}
