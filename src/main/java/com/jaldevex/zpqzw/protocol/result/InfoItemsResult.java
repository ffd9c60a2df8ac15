/*
 * Parses an information list reply. When flag is 1, the "msg" string is parsed again as a JSON
 * array, and each element becomes an InfoItem in list. Any other flag leaves list null. The
 * private test method fills list with hand-built items instead.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoItemsResult extends SoapResult{
	public List<SoapItem> list;

	@Override
	public void parseData(String result) throws Exception {
		JSONObject jsonObject = new JSONObject(result);
		int flag = jsonObject.getInt("flag");
		if (flag == 1) {
			String msg = jsonObject.getString("msg");
			JSONArray jsonArray = new JSONArray(msg);
			list = new ArrayList<SoapItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				InfoItem item = new InfoItem(jsonObject2);
				list.add(item);
			}
		}
	}
	
	/**
	 * Replaces list with three entries that set only the icon path, title, subtitle and date. id
	 * stays 0, content and source stay null, and headed stays false.
	 */
	private void test(){
		list = new ArrayList<SoapItem>();
		InfoItem item = new InfoItem();
		item.iconURL = "test/test_list.jpg";
		item.tilte = "sdasfgawr";
		item.snipe = "test/fda.jpg";
		item.date = "23214335412";
		list.add(item);
		
		InfoItem item1 = new InfoItem();
		item1.iconURL = "test/test_list.jpg";
		item1.tilte = "erq";
		item1.snipe = "test/fa.jpg";
		item1.date = "23214335412";
		list.add(item1);
		
		InfoItem item2 = new InfoItem();
		item2.iconURL = "test/test_list.jpg";
		item2.tilte = "hrty";
		item2.snipe = "test/sggsrgq.jpg";
		item2.date = "fad13343";
		list.add(item2);
	}
}
