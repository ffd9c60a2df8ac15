/*
 * Builds the tab layout from a reply whose "flag" 1 means the text of "msg" is a JSON
 * configuration object. Each section key present becomes a TabItem stored under a fixed number,
 * and "aboutus" becomes an AboutUSResult. tabs stays null until a parse with flag 1.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapResult;

import java.util.HashMap;

import org.json.JSONObject;

public class ModelResult extends SoapResult{
	private HashMap<Integer,TabItem> tabs;
	private String logoURI;
	public AboutUSResult aboutUS;
	
	@Override
	public void parseData(String json) throws Exception {
		JSONObject jsonObject=new JSONObject(json);
		int flag=jsonObject.getInt("flag");
		if (flag==1) {
			JSONObject  result=new JSONObject(jsonObject.getString("msg"));
			// Keys are fixed: news 1, supply_demand 2, shop 3, user 4, more 5. With only news and
			// shop present, getTabCount returns 2 but the usable keys are 1 and 3.
			tabs=new HashMap<Integer, TabItem>();
			// Gives null rather than an empty string when the key is missing.
			logoURI = result.optString("logoImageUrl", null);
			if (!result.isNull("news")) {
				TabItem news=new TabItem(result.getJSONObject("news"));
				tabs.put(1, news);
			}
			
			if (!result.isNull("supply_demand")) {
				TabItem supplyDemand=new TabItem(result.getJSONObject("supply_demand"));
				tabs.put(2, supplyDemand);
			}
			
			if (!result.isNull("shop")) {
				TabItem shop=new TabItem(result.getJSONObject("shop"));
				tabs.put(3, shop);
			}
			
			if (!result.isNull("user")) {
				TabItem user=new TabItem(result.getJSONObject("user"));
				tabs.put(4, user);
			}
			
			if (!result.isNull("more")) {
				TabItem more=new TabItem(result.getJSONObject("more"));
				tabs.put(5, more);
			}
			
			if (!result.isNull("aboutus")) {
				JSONObject aboutus= result.getJSONObject("aboutus");
				aboutUS = new AboutUSResult(aboutus);
				
			}
		}
	}

	public int getTabCount(){
		// Returns 0 when parseData never reached a flag of 1.
		return tabs==null?0:tabs.size();
	}
	
	public TabItem getTabItem(int type){
		// Unlike getTabCount this does not check tabs for null, so it throws NullPointerException
		// before a successful parse; a number with no section returns null.
		return tabs.get(type);
	}
	
	public String getLogoURI() {
		return logoURI;
	}
}
