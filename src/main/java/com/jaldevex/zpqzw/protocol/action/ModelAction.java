/*
 * Request named by the caller and parsed by ModelResult. Each parse also puts the result into the
 * inherited mCache under CACHE_KEY before returning it.
 */
package com.jaldevex.zpqzw.protocol.action;

import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ModelResult;

public class ModelAction extends SoapAction<ModelResult> {
	public static final String CACHE_KEY = "ModelAction";
	
	public ModelAction (ACTION_TYPE actionType, String requestName) {
		super(actionType, requestName);
	}

	@Override
	protected ModelResult parseJson(String json) throws Exception {
		ModelResult result = new ModelResult();
		result.parseData(json);
		// The put runs only after parseData returns, so if parseData throws, nothing is cached.
		mCache.put(CACHE_KEY, result, true);
		return result;
	}
	
}
