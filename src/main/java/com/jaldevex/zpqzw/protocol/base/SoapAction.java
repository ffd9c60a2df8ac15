/*
 * Base class for one doAct request: it holds a request name and JSON parameters, writes them into
 * the requestName and jsonParam properties of the SOAP call, and turns the response text into a
 * typed result through the subclass's parseJson. onFinish and onError are the entry points for the
 * code that performs the call. Both post to the main looper, so the listener always runs on the
 * main thread. A parse exception is reported as ERROR_PARSE and a transport failure as
 * ERROR_NETWORK.
 */
package com.jaldevex.zpqzw.protocol.base;

import android.os.Handler;
import android.os.Looper;

import com.jaldevex.zpqzw.R;
import com.jaldevex.zpqzw.WiseSiteApplication;
import com.jaldevex.zpqzw.utils.FileCache;
import com.jaldevex.zpqzw.utils.Log;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 一个doAct请求：请求名和JSON参数，结果在工作线程解析，在主线程回调。
 */
public abstract class SoapAction<T> {
	public enum ACTION_TYPE { ACTION_COMMON }

	public interface ActionListener<T> {
		void onSucceed(T result);
		void onError(int resultCode);
	}

	/**
	 * Negative codes mark local failures passed to onError.
	 */
	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_PARSE = -2;
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whatever thread calls onFinish or
	 * onError.
	 */
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	protected FileCache mCache = FileCache.getInstance();
	private ACTION_TYPE mType;
	private String mRequestName;
	private JSONObject mParams = new JSONObject();
	private ActionListener<T> mListener;
	private Future<?> mFuture;

	public SoapAction(ACTION_TYPE type, String requestName) {
		mType = type;
		mRequestName = requestName;
	}

	public void addJsonParam(String name, Object value) {
		try {
			// JSONObject.put fails for a null name or a non-finite number; such a parameter is
			// logged and left out.
			mParams.put(name, value);
		} catch (JSONException e) {
			Log.w("SoapAction", name, e);
		}
	}

	public Object getJsonParam(String name) {
		return mParams.opt(name);
	}

	public void setActionListener(ActionListener<T> listener) {
		mListener = listener;
	}

	protected abstract T parseJson(String json) throws Exception;

	public boolean isValid() {
		return mType != null && mRequestName != null;
	}

	public void setFuture(Future<?> future) {
		mFuture = future;
	}

	public String getTargetNameSpace() {
		return NAMESPACE;
	}

	public String getSoapAction() {
		return NAMESPACE + "doAct";
	}

	public String getWsdl() {
		return WiseSiteApplication.getContext().getString(R.string.service_url);
	}

	public boolean hasParams() {
		return true;
	}

	public void putParams(SoapObject rpc) {
		rpc.addProperty("requestName", mRequestName);
		// All parameters travel as one JSON string; a later addJsonParam with the same name
		// overwrites the earlier value.
		rpc.addProperty("jsonParam", mParams.toString());
	}

	public void onFinish(String result) {
		try {
			// Parsing runs on the calling thread; only the listener call is posted.
			final T data = parseJson(result);
			sMainHandler.post(new Runnable() {
				public void run() {
					// The listener is read when the post runs, so one set after submission still
					// receives the result.
					if (mListener != null) {
						mListener.onSucceed(data);
					}
				}
			});
		} catch (Exception e) {
			Log.w("SoapAction", mRequestName + ": " + result, e);
			deliverError(ERROR_PARSE);
		}
	}

	public void onError() {
		deliverError(ERROR_NETWORK);
	}

	private void deliverError(final int code) {
		sMainHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onError(code);
				}
			}
		});
	}
}
