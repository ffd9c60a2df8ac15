/*
 * Holds the details of one shop. parse reads only "name" into title and "phone" into phoneNumber.
 * Every other field is filled only through its setter or by the private test method, which writes
 * fixed sample values without reading JSON. toString prints all fields.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家的详细信息
 */
public class ShopDetailResult extends SoapItem {

	public int id;
	public String iconURL;
	public String title;
	
	public String vipText;
	public String vipIconURL;
	
	public String shopRange;//经营范围
	public String snipping;//简介
	/**
	 * phoneNumber and contact are private and reachable only through their accessors, unlike the
	 * public fields above.
	 */
	private String phoneNumber;//电话
	private String contact;//联系人
	

	/**
	 * Fields not named here keep their previous values, so parsing into a reused instance leaves
	 * the old id, icon and other fields in place.
	 */
	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		// Both keys are required; a missing "phone" throws JSONException after title has already
		// been set.
		title = jsonObject.getString("name");
		phoneNumber = jsonObject.getString("phone");
	}
	
	
	//填充固定的测试数据，不读取 JSON
	private void test() {
		this.id = 0;
		this.iconURL = "";
		this.title = "\u6df1\u5733\u67d0\u67d0\u67d0\u6709\u9650\u516c\u53f8";
		this.vipText = "\u9ec4\u51a0";
		this.vipIconURL = "";
		this.shopRange = "\u6df1\u5733\u5e02\u5357\u5c71\u533a";
		this.snipping = "\u6df1\u5733\u67d0\u67d0\u67d0\u6709\u9650\u516c\u53f8\u4f4d\u4e8e\u6df1\u5733\u5e02\u5357\u5c71\u533a";
		
		this.phoneNumber = "0755-45362589";
		this.contact = "\u5f20\u4e09";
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVipText() {
		return vipText;
	}
	public void setVipText(String vipText) {
		this.vipText = vipText;
	}
	public String getVipIconURL() {
		return vipIconURL;
	}
	public void setVipIconURL(String vipIconURL) {
		this.vipIconURL = vipIconURL;
	}
	public String getShopRange() {
		return shopRange;
	}
	public void setShopRange(String shopRange) {
		this.shopRange = shopRange;
	}
	public String getSnipping() {
		return snipping;
	}
	public void setSnipping(String snipping) {
		this.snipping = snipping;
	}
	
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	@Override
	public String toString() {
		// Produces text such as "ShopDetailResult [id=0, iconURL=null, ...]", with unset fields
		// printed as null.
		return "ShopDetailResult [id=" + id + ", iconURL=" + iconURL
				+ ", title=" + title + ", vipText=" + vipText + ", vipIconURL="
				+ vipIconURL + ", shopRange=" + shopRange + ", snipping="
				+ snipping + ", phoneNumber=" + phoneNumber + ", contact="
				+ contact + "]";
	}

}
