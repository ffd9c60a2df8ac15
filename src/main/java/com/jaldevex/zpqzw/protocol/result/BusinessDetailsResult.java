/*
 * Parses a business detail response: when flag is 1 the msg field holds a JSON string that is
 * parsed again into a BussnissItem; otherwise item stays null.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapResult;

import org.json.JSONObject;

public class BusinessDetailsResult extends SoapResult {
	public BussnissItem item;

	@Override
	public void parseData(String result) throws Exception {
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject.getInt("flag") == 1) {
			item = new BussnissItem(new JSONObject(jsonObject.getString("msg")));
		}
	}
}
