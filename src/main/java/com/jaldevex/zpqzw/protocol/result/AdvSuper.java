/*
 * Serializable form of an advertisement with no bitmap, filled only by advToSuper from an Adv.
 * parse reads nothing, so the JSON constructor leaves every field at its default.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvSuper extends SoapItem{

	public int id;
	public String title;
	public String imageUrl;
	public int type;
	public String url;
	
	public AdvSuper(){}
	
	public AdvSuper(JSONObject node) {
		super(node);
	}
	
	public void advToSuper(Adv adv){
		this.id = adv.id;
		this.title = adv.title;
		this.imageUrl = adv.imageUrl;
		this.type = adv.type;
		this.url = adv.url;
	}
	
	@Override
	public void parse(JSONObject node) throws JSONException {
		
	}

}
