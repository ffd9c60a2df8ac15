/*
 * Runs SOAP requests off the calling thread. submitAction checks an action and hands it to a
 * shared cached thread pool inside an ActionTask. That task builds a "doAct" request from the
 * action's namespace and parameters, posts it as a SOAP 1.2 envelope to the action's WSDL address,
 * and passes the flattened response to action.onFinish. Any exception during the call ends in
 * action.onError instead. The single instance owns the pool, so all submitted actions share its
 * threads.
 */
package com.jaldevex.zpqzw.protocol.base;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProtocolManager {
	/**
	 * When true, submitAction skips the validity check and run replies with a fixed string without
	 * any network call.
	 */
	private boolean forTest = false;
	private static ProtocolManager instance;
	private ProtocolManager(){	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ProtocolManager getProtocolManager(){
		if (instance == null){
			instance = new ProtocolManager();
		}
		return instance;
	}
	private ThreadPoolExecutor threadPool;
	{
		// A cached pool starts threads on demand and reuses idle ones, so concurrent actions are
		// not queued behind each other.
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}
	
	/**
	 * Returns false for a null action, for an invalid one outside test mode, or when the pool
	 * rejects the task. Otherwise the Future is stored on the action so callers can track or
	 * cancel it.
	 */
	public boolean submitAction(SoapAction<?> action){
		if (action==null || (! forTest && ! action.isValid())){
			return false;
		}
		try {
			Future<?> furture = threadPool.submit(new ActionTask(action));
			action.setFuture(furture);
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private class ActionTask implements Runnable{
		private SoapAction<?> action;
		public ActionTask(SoapAction<?> action) {
			this.action = action;
		}
		@Override
		public void run() {
			if (forTest){
				String mock = "d";
				action.onFinish(mock);
				return;
			}
			String targetNameSpace = action.getTargetNameSpace();
			SoapObject rpc = new SoapObject(targetNameSpace, "doAct");
			if (action.hasParams()){
				action.putParams(rpc);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.setOutputSoapObject(rpc);
			String wsdl = action.getWsdl();
			// The timeout is 3*60000 ms, which is three minutes.
			HttpTransportSE httpTranstation = new HttpTransportSE(wsdl, 3*60000);
			try {
				httpTranstation.call(action.getSoapAction(), envelope);
				Object result = envelope.getResponse();
				// Returning here means the onError call below runs only after one of the catches.
				action.onFinish(filterMassage(result));
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			action.onError();
		}
	}
	
	/**
	 * For a Vector, returns its first String element, so a Vector holding an Integer and then "ok"
	 * yields "ok". Otherwise, or when no element is a String, it falls back to result.toString().
	 * A null result throws here, and run's catch turns that into onError.
	 */
	private String filterMassage(Object result){
		if (result instanceof Vector){
			for(Object o : (Vector)result){
				if (o instanceof String){
					return o.toString();
				}
			};
		}
		return result.toString();
	}
}
