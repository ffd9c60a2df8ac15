/*
 * Reply to a comment submission: parseData reads flag, msg and info from the JSON text, and a
 * missing key throws out of parseData.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapResult;

import org.json.JSONObject;

public class CommentUpload extends SoapResult{
	public int flag;
	public String msg;
	public String info;
	
	public CommentUpload(){}
	
	@Override
	public void parseData(String result) throws Exception {
		JSONObject jobj = new JSONObject(result);
		this.flag = jobj.getInt("flag");
		this.msg = jobj.getString("msg");
		this.info = jobj.getString("info");
	}

}
