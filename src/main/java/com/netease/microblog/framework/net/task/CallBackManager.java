/*
 * Keeps a static list of TaskCallBack listeners and sends each task result to all of them. For
 * each result it either calls the listener directly or posts through the listener's handler.
 */
package com.netease.microblog.framework.net.task;

import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * 消息处理管理
 * 添加返回消息监听器(Listener注意添加和移除配对)
 *
 *
 */
public class CallBackManager {
	
	
	private static List<TaskCallBack> mListener;
	

	/**
	 * 任务失败回调
	 * @param requestid
	 * @param type
	 * @param errStr
	 */
	protected static void notifyError(int requestid ,int type,String errStr )
	{
		// The copy-on-write list lets listeners be added or removed during this loop without a
		// ConcurrentModificationException.
		for(TaskCallBack mTask: mListener)
        {
                mTask.handlerError(requestid, type, errStr);
                
        }

	}
	/**
	 * 任务成功回调
	 * @param requestid
	 * @param TASK_TYPE
	 * @param obj
	 */
	protected static void notifySuccess(int requestid ,int TASK_TYPE,Object obj )
	{
		for(TaskCallBack mTask: mListener)
        {
        	        	
        	if (obj instanceof Object[]){
    			Object[] object=(Object[]) obj;
    			// A two-element array ending in an InputStream is a DownloadTask result. It goes
    			// straight to onSuccess on the calling thread; anything else is posted through the
    			// listener's handler.
    			if(object.length==2 && object[1] instanceof InputStream ){
    				mTask.onSuccess(requestid, TASK_TYPE, obj);
    			}
    			else mTask.handlerSuccess(requestid, TASK_TYPE, obj);
    		}
    		else mTask.handlerSuccess(requestid, TASK_TYPE, obj);

        }
	}
	
	/**
	 * 初始化监听器列表
	 */
	static{
		mListener = new CopyOnWriteArrayList<TaskCallBack>();
	}
	
	public static synchronized void addListener(TaskCallBack listener) {
		if (!mListener.contains(listener)) {
			mListener.add(listener);
		}
	}

	public static synchronized void removeListener(TaskCallBack listener) {
		mListener.remove(listener);
	}

	public static synchronized void removeAllListeners() {
		mListener.clear();
	}
}
