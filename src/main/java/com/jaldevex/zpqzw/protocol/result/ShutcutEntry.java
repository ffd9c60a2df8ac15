/*
 * Holds one shortcut's id, title and icon address. The JSON object is handed to SoapItem's
 * constructor. parse requires all three keys and throws JSONException if any is missing.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShutcutEntry extends SoapItem{
	public int id;
	public String title;
	public String iconURI;

	public ShutcutEntry(JSONObject jsonObject){
		super(jsonObject);
	}
	
	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getInt("id");
		title = jsonObject.getString("title");
		// The icon address comes from the "imageUrl" key.
		iconURI = jsonObject.getString("imageUrl");
	}
	
	
}
