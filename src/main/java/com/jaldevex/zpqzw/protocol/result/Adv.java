/*
 * One advertisement entry read from JSON, with an optional bitmap that AdvResult fills in.
 * advToSuper copies the plain fields from an AdvSuper, the reverse of AdvSuper.advToSuper.
 */
package com.jaldevex.zpqzw.protocol.result;

import android.graphics.drawable.BitmapDrawable;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Adv extends SoapItem{

	public int id;
	public String title;
	public String imageUrl;
	public int type;
	public String url;
	
	/**
	 * parse does not set this field; AdvResult assigns it when a bottom-list image loads.
	 */
	public BitmapDrawable bitmap;
	
	public Adv (){}
	
	public Adv (JSONObject node){
		super(node);
	}
	
	@Override
	public void parse(JSONObject node) throws JSONException {
		// All five keys are required. A missing one stops the parse and leaves the remaining
		// fields at their defaults.
		this.id = node.getInt("id");
		this.title = node.getString("title");
		this.imageUrl = node.getString("imageUrl");
		this.url = node.getString("url");
		this.type = node.getInt("type");
	}

	public void advToSuper(AdvSuper adv){
		this.id = adv.id;
		this.title = adv.title;
		this.imageUrl = adv.imageUrl;
		this.type = adv.type;
		this.url = adv.url;
	}
}
