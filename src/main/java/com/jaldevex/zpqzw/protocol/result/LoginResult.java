/*
 * Parses a login reply into public fields. The top-level JSON object carries an integer "flag".
 * When the flag is 1, the text of "msg" is parsed again as an object holding the user and shop
 * profile. Any other flag stores "msg" as plain text in msg. Optional profile keys are read only
 * when present and non-null, so missing ones keep the field's Java default.
 */
package com.jaldevex.zpqzw.protocol.result;

import com.jaldevex.zpqzw.protocol.base.SoapResult;

import org.json.JSONObject;

public class LoginResult extends SoapResult{
	public String msg;
	public int flag ;
	
	public int id;
	public String nickname;
	public String portraitImageUrl;
	public String logoImageUrl;
	public String userName;
	//用户等级
	public int level  ; 
	
	public String levelNmae;
	
	//介绍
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
	//商家id
	public int shopId;
	
	@Override
	public void parseData(String result) throws Exception {
		JSONObject jsonObject=new JSONObject(result);
		// flag is read outside the try block, so a missing or non-integer "flag" throws out of
		// parseData.
		flag=jsonObject.getInt("flag");
		// Errors inside this block are caught and ignored, so a partial parse keeps whatever
		// fields were set before the failing key.
		try {			
			if (flag ==1) {
				// The profile comes from the string value of "msg", so that value must be JSON
				// object text.
				JSONObject userInfo=new JSONObject(jsonObject.getString("msg"));
				
				// userId, nickname, levelid and levelname are required; if one is missing, parsing
				// stops silently and every later field stays unset.
				id=userInfo.getInt("userId");
				nickname=userInfo.getString("nickname");
				if (!userInfo.isNull("portraitImageUrl")) {
					portraitImageUrl=""+userInfo.getString("portraitImageUrl");	
				}
				if (!userInfo.isNull("username")) {
					userName=userInfo.getString("username");	
				}
				if (!userInfo.isNull("logoImageUrl")) {
					logoImageUrl=""+userInfo.getString("logoImageUrl");	
				}
				level=userInfo.getInt("levelid");
				levelNmae=userInfo.getString("levelname");
				
				//介绍
				if (!userInfo.isNull("description")) {
					description=userInfo.getString("description");	
				}
				
				//地址
				if (!userInfo.isNull("address")) {
					address=userInfo.getString("address");	
				}
				
				//电话
				if (!userInfo.isNull("phone")) {
					phone=userInfo.getString("phone");	
				}
				
				//邮箱
				if (!userInfo.isNull("email")) {
					email=userInfo.getString("email");	
				}
				
				//网址
				if (!userInfo.isNull("officialWebsite")) {
					officialWebsite=userInfo.getString("officialWebsite");	
				}
				
				//是否推荐商家
				if (!userInfo.isNull("recommended")) {
					// Only the integer 1 means recommended; 0 or 2 both give false.
					recommended=userInfo.getInt("recommended")==1?true:false;	
				}
				
				//商家类别
				if (!userInfo.isNull("category")) {
					category=userInfo.getString("category");	
				}
				
				//商家id
				if (!userInfo.isNull("shopId")) {
					shopId=userInfo.getInt("shopId");	
				}
			}else {
				msg=jsonObject.getString("msg");
			}
		} catch (Exception e) {
		}
		
	}

}
