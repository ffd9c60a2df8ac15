/*
 * Requests "adinfo" and passes the raw response text to AdvResult.parseData, then returns the
 * filled result. The action adds no parameters of its own.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.AdvResult;

public class BannerAction extends SoapAction<AdvResult> {
	
	public enum ADV_TYPE {SUB, MAIN, START, NONE}
	
	public BannerAction() {
		super(ACTION_TYPE.ACTION_COMMON, "adinfo");
	}
	
	@Override
	protected AdvResult parseJson(String json) throws Exception {
		AdvResult adv = new AdvResult();
		adv.parseData(json);
		return adv;
	}
}
