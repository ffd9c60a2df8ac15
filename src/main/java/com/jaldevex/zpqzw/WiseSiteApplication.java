/*
 * Process-wide singleton that, on start, creates the map manager, requests the model data and
 * starts the push polling service. The model result comes from the network or, when that request
 * fails, from the file cache under ModelAction.CACHE_KEY. Either way setModelResult stores it and
 * calls onChanged on every registered observer. Screens read it through getModelResult, which
 * stays null until one of these paths completes, and register with setOnModelReady to hear when it
 * arrives.
 */
package com.jaldevex.zpqzw;

import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.jaldevex.zpqzw.protocol.action.ModelAction;
import com.jaldevex.zpqzw.protocol.base.ProtocolManager;
import com.jaldevex.zpqzw.protocol.base.SoapAction;
import com.jaldevex.zpqzw.protocol.result.ModelResult;
import com.jaldevex.zpqzw.push.PushService;
import com.jaldevex.zpqzw.utils.FileCache;

import java.util.HashMap;

public class WiseSiteApplication extends Application {
	/**
	 * Set in onCreate; getContext returns null if called before the application object is created.
	 */
	private static WiseSiteApplication instance;
	public Handler mHandler = new Handler();
	private ModelResult mModelResult;
	/**
	 * Observers are keyed by caller, so a second registration under the same key replaces the
	 * first.
	 */
	private HashMap<String, DataSetObserver> mObservers = new HashMap<String, DataSetObserver>();
	private BMapManager mBMapMan;

	public static WiseSiteApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapMan = new BMapManager(this);
		ModelAction action = new ModelAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmodel");
		action.setActionListener(new SoapAction.ActionListener<ModelResult>() {
			public void onSucceed(ModelResult result) {
				setModelResult(result);
			}

			public void onError(int resultCode) {
				// On failure, fall back to the last cached model; if nothing was cached, observers
				// are not notified and the model stays null.
				ModelResult cached = (ModelResult) FileCache.getInstance().get(ModelAction.CACHE_KEY);
				if (cached != null) {
					setModelResult(cached);
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
		startService(new Intent(this, PushService.class));
	}

	private void setModelResult(ModelResult result) {
		mModelResult = result;
		for (DataSetObserver observer : mObservers.values()) {
			observer.onChanged();
		}
	}

	public ModelResult getModelResult() {
		return mModelResult;
	}

	public void setOnModelReady(String key, DataSetObserver observer) {
		mObservers.put(key, observer);
	}

	public BMapManager getBMapMan() {
		return mBMapMan;
	}
}
