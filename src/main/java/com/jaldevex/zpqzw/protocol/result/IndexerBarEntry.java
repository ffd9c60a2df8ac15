/*
 * One index bar entry read from JSON, with the "title" key stored in text. All three keys are
 * required, and a missing one leaves the later fields at their defaults.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexerBarEntry extends SoapItem{
	public int id;
	public String text;
	public int type;
	
	public IndexerBarEntry(){}
	
	public IndexerBarEntry(JSONObject node) {
		super(node);
	}
	
	@Override
	public void parse(JSONObject node) throws JSONException {
		id = node.getInt("id");
		text = node.getString("title");
		type = node.getInt("type");
	}
}
