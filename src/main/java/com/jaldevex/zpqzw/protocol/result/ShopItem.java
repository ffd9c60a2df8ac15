/*
 * Maps one shop entry JSON object onto public fields. The keys name, logoImageUrl, description,
 * address and phone are required. The others are checked with isNull and skipped when absent. The
 * JSONObject constructor runs parse and only prints the stack trace on JSONException, so a bad
 * entry yields an object filled up to the failing key.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItem extends SoapItem {
	//用户id
	public int userId;
	//商家id
	public int shopId;
	
	public String shopName;
	//用户昵称
	public String nickname;
	//头像
	public String portraitImageUrl;
	//logo图片
	public String logoImageUrl;
	//用户等级
	public int level  = 1; 
	
	public String levelNmae;
	
	//商家介绍
	public String description;
	//地址
	public String address;
	//电话
	public String phone;
	//邮箱
	public String email;
	//网址
	public String officialWebsite;
	//商家类别
	public String category;
	//是否推荐
	public boolean recommended;
	//图片地址
	public String[] imageUrls;
	public double longitude;
	public double latitude;
	
	public ShopItem() {}
	/**
	 * Failures are printed, not rethrown, so callers get an instance even from malformed JSON.
	 */
	public ShopItem(JSONObject jsonObject) {
		try {
			parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("userId")) {
			userId=jsonObject.getInt("userId");	
		}
		
		if (!jsonObject.isNull("shopId")) {
			shopId=jsonObject.getInt("shopId");	
		}
		
		// When present, "id" overwrites the value read from "shopId"; for example,
		// {"shopId":5,"id":9} gives 9.
		if (!jsonObject.isNull("id")) {
			shopId=jsonObject.getInt("id");	
		}
		
		
		if (!jsonObject.isNull("nickname")) {
			nickname=jsonObject.getString("nickname");	
		}
		if (!jsonObject.isNull("portraitImageUrl")) {
			portraitImageUrl=""+jsonObject.getString("portraitImageUrl");	
		}
		
		// Required keys start here; a missing "name" throws and leaves every later field unset.
		shopName = jsonObject.getString("name");
		logoImageUrl=""+jsonObject.getString("logoImageUrl");	
		
		
		if (!jsonObject.isNull("levelid")) {
			level=jsonObject.getInt("levelid");	
		}
		
		if (!jsonObject.isNull("levelname")) {
			levelNmae=jsonObject.getString("levelname");	
		}
		description=jsonObject.getString("description");
		address=jsonObject.getString("address");
		
		phone=jsonObject.getString("phone");
		
		//邮箱
		if (!jsonObject.isNull("email")) {
			email=jsonObject.getString("email");	
		}
		
		//网址
		if (!jsonObject.isNull("officialWebsite")) {
			officialWebsite=jsonObject.getString("officialWebsite");	
		}
		
		//是否推荐商家
		if (!jsonObject.isNull("recommended")) {
			// Only the integer 1 means recommended.
			recommended=jsonObject.getInt("recommended")==1?true:false;	
		}
		
		//商家类别
		if (!jsonObject.isNull("category")) {
			category=jsonObject.getString("category");	
		}
		
		if(!jsonObject.isNull("imageUrls")){
			// Splits on commas: "a.jpg,b.jpg" gives two entries, and an empty string gives one
			// empty entry.
			imageUrls = jsonObject.getString("imageUrls").split(",");			
		}
		if (!jsonObject.isNull("longitude")) {
			// Coordinates stay 0.0 when the keys are absent.
			longitude = jsonObject.getDouble("longitude");
		}
		
		if (!jsonObject.isNull("latitude")) {
			latitude = jsonObject.getDouble("latitude");
		}
	}

}
