/*
 * Parses a business list reply. When flag is 1, the "msg" string is parsed as a JSON array and
 * each element becomes a BussnissItem in list.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BussinesItemsResult extends SoapResult{
	public List<SoapItem> list;

	@Override
	public void parseData(String result) throws Exception {
		
		JSONObject jsonObject = new JSONObject(result);
		int flag = jsonObject.getInt("flag");
		// With any other flag, list stays null, so callers must check for null before iterating.
		if (flag == 1) {
			String msg = jsonObject.getString("msg");
			JSONArray jsonArray = new JSONArray(msg);
			list = new ArrayList<SoapItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject node = jsonArray.getJSONObject(i);
				BussnissItem item = new BussnissItem(node);
				list.add(item);
			}
		}
	}
	
	
}
