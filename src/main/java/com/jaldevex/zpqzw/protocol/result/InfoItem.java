/*
 * One information article read from JSON, and all eight keys are required. A missing one stops
 * parse and leaves the later fields at their defaults.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem extends SoapItem{
	public int id;
	public String iconURL;
	public String tilte;
	public String snipe;
	public String date;
	public String content;
	public String source;
	public boolean headed;//列表置顶 0 为不置顶，1为置顶
	
	public InfoItem(JSONObject obj) {
		super(obj);
	}
	public InfoItem(){}
	
	public void parse(JSONObject node) throws JSONException {
		id = node.getInt("id");
		date = node.getString("date");  //日期
		iconURL = node.getString("imageUrl") +"";                //图片路径
		tilte = node.getString("title");              //标题

		snipe = node.getString("subtitle");         //简介
		content = node.getString("content");     //内容
		source = node.getString("source");         //来源
		// headed is true only for 1; 0 or any other number gives false.
		headed = node.getInt("headed") == 1;  //列表置顶 0 为不置顶，1为置顶
	}
}
