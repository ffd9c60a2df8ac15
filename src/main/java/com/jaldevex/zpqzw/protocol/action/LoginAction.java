/*
 * Login request that sends credentials as the "username" and "userpass" JSON parameters and parses
 * the reply with LoginResult.parseData. The setters only add parameters; the action keeps no
 * credentials in its own fields.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.LoginResult;

public class LoginAction extends SoapAction<LoginResult> {
	
	
	public LoginAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
		
	@Override
	protected LoginResult parseJson(String json) throws Exception {
		LoginResult lr = new LoginResult();
		lr.parseData(json);
		return lr;
	}
	
	public void setUserName(String UserName) {
		addJsonParam("username", UserName);
	}
	
	public void setPassword(String password) {
		addJsonParam("userpass", password);
	}
}
