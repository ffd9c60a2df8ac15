/*
 * Request whose action type and name are chosen by the caller. Its response text is parsed by
 * BusinessDetailsResult.parseData and returned, and no parameters are added here.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.BusinessDetailsResult;

public class BusinessDetailsAction extends SoapAction<BusinessDetailsResult> {


	public BusinessDetailsAction(ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}
	@Override
	protected BusinessDetailsResult parseJson(String json) throws Exception {
		BusinessDetailsResult br = new BusinessDetailsResult();
		br.parseData(json);
		 return br;
	}
}
