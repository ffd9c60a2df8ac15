/*
 * Base for HTTP tasks. execute asks the subclass for its type and request, records the task in two
 * static maps (by request ID and by task), and hands the request to HttpManager. When a response
 * arrives, the static dispatchSuccess or dispatchError looks the task up by the response's request
 * ID. It then converts or labels the result, passes it to CallBackManager together with the task's
 * type, and drops both map entries.
 */
package com.netease.microblog.framework.net.task;

import com.netease.microblog.framework.net.http.HttpManager;
import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;

import java.util.concurrent.ConcurrentHashMap;

/***
 * 
 * 任务抽象类
 * 方法:
 * 1.buildType//返回任务类型
 * 2.build**HttpRequest//实现，返回一个httprequest对象.
 * 3.build**ResponseObject//根据请求返回的url_http对象返回数据对象.
 * 任务使用流程：
 * 1.初始化(无需传递返回对象).
 * 2.调用execute启动任务,返回请求id
 * 3.实现TaskCallBack接口,处理返回结果.
 * 注意:每个任务类型one-to-one TaskCallBack子类处理
 * */
public abstract class AbstractHttpTask {
	
	protected int TASK_TYPE;
	protected HttpRequest mHttpRequest;
	/**
	 * Maps each pending request ID to the task that sent it; shared by all tasks and read by the
	 * static dispatch methods.
	 */
	private static ConcurrentHashMap<Integer, AbstractHttpTask> httpMap = new ConcurrentHashMap<Integer, AbstractHttpTask>();
	private static ConcurrentHashMap<AbstractHttpTask, Integer> mTypeMap =new ConcurrentHashMap<AbstractHttpTask, Integer>();
	public int getType(){return TASK_TYPE;}
	
		/**
		 * ***Task类型
		 */	
	protected abstract int buildType();
	/**
	 * HttpRequest Object
	 * 构建请求,设置请求url,参数...
	 */
	protected abstract HttpRequest buildHttpRequest();
	/*
	 * 将httpresponse转换成相应的返回值.
	 */
	protected abstract Object buildResponseObject(HttpResponse hr);
	/**
	 * 启动请求。
	 * @return requestID
	 */
	public  int execute()  
	{
		TASK_TYPE=buildType();
		mTypeMap.put(this, TASK_TYPE);
		
		mHttpRequest= buildHttpRequest();
		
		if(mHttpRequest==null)throw new IllegalArgumentException("argument illegal exception");
		
		// Registered before pushHttp so that a response arriving at once can still find its task.
		httpMap.put(mHttpRequest.getRequestID(), this);
		HttpManager.pushHttp(mHttpRequest);
		return mHttpRequest.getRequestID();
	}
	/**
	 * 取消当前请求
	 */
	public void cancel(){
		if(mHttpRequest!=null)
			mHttpRequest.doCancel();
	}
	/**
	 * 错误处理
	 * @param hr
	 */
	public static void dispatchError(HttpResponse hr)
	{
		String err="" ;
		// Starts from the response body decoded with the default charset; the error codes below
		// replace it with fixed messages.
		if(hr.data!=null)err= new String(hr.data);
		switch(hr.errorcode){
			case 6001:
				err="\ufffd\ufffd\ufffd\u7c32\u022b\ufffd\ufffd\ufffd\ufffd";
				break;
			case 6002:
				err="\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				break;
			case 6003:
				err="\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd";
				break;
			case 6004:
				err="\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				break;
			
		}
		CallBackManager.notifyError(hr.request.getRequestID(), mTypeMap.remove(httpMap.remove(hr.request.getRequestID())), err);		
	}
	public static void dispatchSuccess(HttpResponse hr)
	{
		Object obj= (httpMap.get(hr.request.getRequestID())).buildResponseObject(hr);
		CallBackManager.notifySuccess(hr.request.getRequestID(), 
				mTypeMap.get(httpMap.get(hr.request.getRequestID())), obj);
		// Entries are dropped only after notifySuccess, since the lookups above need them.
		mTypeMap.remove(httpMap.remove(hr.request.getRequestID()));
	}
	public static void dispatchUploadProcess(HttpResponse hr)
	{
	
	}
}
