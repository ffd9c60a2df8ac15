/*
 * One business entry parsed from JSON. id, phone and description are required. Every other key is
 * read only when it is present and not JSON null; otherwise its field keeps null or 0.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BussnissItem extends SoapItem{
		public int id;
		public String phone;
		public String description;
		public String souce;
		public String contactor;
		public String time;
		public String price;
		public String company;
		public String[] iconURL;
		public String title;
		public int commtNum;//bussness recommended
		public int favoraterNum;//bussness countOfFavorater
		public int shopId;
		public int userId;

		
		public BussnissItem(JSONObject node) {
			super(node);
		}
		public BussnissItem(){}
		
		public void parse(JSONObject node) throws JSONException {
			id = node.getInt("id");
			phone = node.getString("phone");
			description = node.getString("description");
			// "title" is read after "name", so when both are present, "title" wins.
			if (!node.isNull("name")) {
				title = node.getString("name");
			}
			if (!node.isNull("title")) {
				title = node.getString("title");
			}
			if (!node.isNull("price")) {
				price = node.getString("price");
			}
			if (!node.isNull("time")) {
				time = node.getString("time");
			}
			if (!node.isNull("source")) {
				souce = node.getString("source");
			}
			if (!node.isNull("company")) {
				company = node.getString("company");
			}
			if (!node.isNull("imageUrls")) {
				// imageUrls is a comma-separated string, and pieces shorter than 5 characters are
				// dropped. For example, "a/1.jpg,,abc" gives a one-element array holding
				// "a/1.jpg".
				String temp[] = node.getString("imageUrls").split(",");
				ArrayList<String> tempBuff = new ArrayList<String>();
				for (String url : temp) {
					if (url != null && url.length() >= 5) {
						tempBuff.add(url);
					}
				}
				// When "imageUrls" is absent or null, iconURL stays null instead of becoming an
				// empty array.
				iconURL = new String[tempBuff.size()];
				tempBuff.toArray(iconURL);
			}
			if (!node.isNull("recommended")) {
				commtNum = node.getInt("recommended");
			}
			if (!node.isNull("countOfFavorater")) {
				favoraterNum = node.getInt("countOfFavorater");
			}
			if (!node.isNull("contactor")) {
				contactor = node.getString("contactor");
			}
			// This key is spelled "shopid" in lowercase, unlike "userId" below.
			if (!node.isNull("shopid")) {
				shopId = node.getInt("shopid");
			}
			if (!node.isNull("userId")) {
				userId = node.getInt("userId");
			}
		}

}
