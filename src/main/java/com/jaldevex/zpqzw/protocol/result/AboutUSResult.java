/*
 * Holds organisation details read from one JSON object. While parsing, it also passes the logo URL
 * to the image loader.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapItem;
import com.jaldevex.zpqzw.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUSResult extends SoapItem{

	public int id;
	public String phoneNumber;
	public String website;
	public String introduction;
	public String email;
	public String address;
	public String companyName;
	public String logoUrl;
	
	public AboutUSResult(JSONObject node) {
		super(node);
	}

	@Override
	public void parse(JSONObject node) throws JSONException {
		
			// Keys are read in order with getInt and getString, so a missing key throws at that
			// point. The SoapItem constructor swallows the exception and the later fields stay
			// null.
			this.id = node.getInt("id");
			this.phoneNumber = node.getString("phone");
			this.website = node.getString("officialWebsite");
			this.introduction = node.getString("description");
			this.email = node.getString("email");
			this.address = node.getString("address");
			this.companyName = node.getString("name");
			this.logoUrl = node.getString("logoImageUrl");		
			
			// The returned bitmap is discarded here; only the loader request for logoUrl is made.
			ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(logoUrl, null));
	}

}
