/*
 * Base for items built from one JSON object. Subclasses fill their fields in parse, which the JSON
 * constructor calls; a JSONException is printed and swallowed, so a bad node yields a partly
 * filled item.
 */
package com.jaldevex.zpqzw.protocol.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SoapItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public SoapItem(){}
	public SoapItem(JSONObject node){
		try {
			parse(node);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public abstract void parse(JSONObject node) throws JSONException;
}
