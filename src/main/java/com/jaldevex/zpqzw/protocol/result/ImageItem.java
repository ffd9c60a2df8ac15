/*
 * An image entry whose parse ignores its JSON argument and fills fixed sample values through test,
 * so parse(null) works. The icon field holds a drawable resource id written as text, not a URL.
 * Getters, setters and toString expose the same fields.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem extends SoapItem{
	private int id;
	public String iconURL;
	public String tilte;
	public String snipe;
	public String date;
	public void parse(JSONObject node) throws JSONException {
		test();
	}
	
	private void test(){
		id = 0;
		// The resource id is stored as decimal text, so Integer.parseInt turns it back into the
		// int id.
		iconURL = String.valueOf(R.drawable.supply);
		tilte = "图片介绍";
		snipe = "简介";
		date = "2012年9月12日";
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getTilte() {
		return tilte;
	}
	public void setTilte(String tilte) {
		this.tilte = tilte;
	}
	public String getSnipe() {
		return snipe;
	}
	public void setSnipe(String snipe) {
		this.snipe = snipe;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	@Override
	public String toString() {
		return "ImageItem [id=" + id + ", iconURL=" + iconURL + ", tilte="
		+ tilte + ", snipe=" + snipe + ", date=" + date + "]";
	}
	
	
}
