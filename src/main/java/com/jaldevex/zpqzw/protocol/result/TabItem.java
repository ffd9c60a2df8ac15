/*
 * Describes one tab from its JSON object. id, title, type and location are required. The optional
 * "menus" and "shortcuts" arrays become IndexerBarEntry and ShutcutEntry lists, and the menu list
 * is sorted by type.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabItem extends SoapItem {
	public int id;
	public String title;
	public int location;
	public List<IndexerBarEntry> indexBarList;
	public List<ShutcutEntry> shotcutList;
	public  int type;
	
	
	public TabItem(JSONObject jsonObject){
		super(jsonObject);
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		title = jsonObject.getString("title");
		type = jsonObject.getInt("type");
		location = jsonObject.getInt("location");
		
		// Any failure while reading menus is ignored, so indexBarList may be left partly filled
		// and unsorted.
		try {
			if(!jsonObject.isNull("menus")){
				indexBarList = new ArrayList<IndexerBarEntry>();
				// "menus" is read as a string and parsed again as an array.
				JSONArray indexBarArray = new JSONArray(jsonObject.getString("menus"));
				for (int i = 0; i < indexBarArray.length(); i++) {
					IndexerBarEntry entry = new IndexerBarEntry(indexBarArray.getJSONObject(i));
					indexBarList.add(entry);
				}
				
				Collections.sort(indexBarList, new Comparator<IndexerBarEntry>() {

					@Override
					public int compare(IndexerBarEntry lhs, IndexerBarEntry rhs) {
						// Ascending by type: types 3, 1, 2 become 1, 2, 3, and entries with equal
						// types keep their input order because Collections.sort is stable.
						return lhs.type - rhs.type;
					}
				});
				
			}
		} catch (Exception e) {
		}
		if(!jsonObject.isNull("shortcuts")){
			shotcutList = new ArrayList<ShutcutEntry>();
			// Unlike menus, shortcuts must be a real JSON array, and errors here propagate out of
			// parse.
			JSONArray shotcutArray = jsonObject.getJSONArray("shortcuts");
			for (int i = 0; i < shotcutArray.length(); i++) {
				ShutcutEntry entry = new ShutcutEntry(shotcutArray.getJSONObject(i));
				shotcutList.add(entry);
			}
		}
	}

	
}
