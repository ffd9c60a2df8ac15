/*
 * Parses a shop list reply. When "flag" is 1, the text of "msg" is parsed as a JSON array, and
 * each object in it becomes a ShopItem in array order. For any other flag list stays null, unlike
 * an empty array, which gives an empty list.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemsResult extends SoapResult{
	public List<ShopItem> list;
	@Override
	public void parseData(String result) throws Exception {
		JSONObject jsonObject=new JSONObject(result);
		int flag = jsonObject.getInt("flag");
		if (flag ==1) {
			JSONArray shopLists=new JSONArray(jsonObject.getString("msg"));
			list = new ArrayList<ShopItem>();
			for (int i = 0; i < shopLists.length(); i++) {
				// ShopItem's constructor swallows JSONException, so a bad entry is added partly
				// filled instead of stopping the loop.
				ShopItem item = new ShopItem(shopLists.getJSONObject(i));
				list.add(item);
			}
		}
		
	}

}
