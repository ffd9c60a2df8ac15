package com.netease.microblog.framework.net.task;

import android.os.Handler;
import android.os.Message;

import com.netease.microblog.http.blogapi.Api;

import java.io.InputStream;

/**
 * Receives task results for one listener and routes them by task type to per-API hooks that
 * subclasses override. handlerError, handlerSuccess and handlerProcess put the request ID in arg1
 * and the type in arg2 of a message to the internal handler. That handler then calls onError,
 * onSuccess or onProcess on its own thread.
 */
public class TaskCallBack {
	/**
	 * 任务执行失败
	 */
	private static final int TASK_ERROR      = 1;	
	/**
	 * 任务执行成功
	 */
	private static final int TASK_SUCCESS    = 2;	
	/**
	 * 任务执行中
	 */
	private static final int TASK_PROCESS    = 3;	
	
	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * object, so callbacks run there; that thread must have a looper or construction throws.
	 */
	private InternalHandler mHandler = new InternalHandler();
	
	private class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_SUCCESS:
				onSuccess(msg.arg1, msg.arg2, msg.obj);
				break;
			case TASK_ERROR:		
				onError(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			case TASK_PROCESS:
				// obj carries {current, max}, widened to long for onProcess.
				onProcess(msg.arg1, msg.arg2, ((int[]) msg.obj)[0], ((int[]) msg.obj)[1]);
				break;
			}

			super.handleMessage(msg);
		}
	}
	
	public void onGetBaidu(int id,String data){};
	public void onGetBaiduError(int id,String error){};
	public void onGetFile(int id ,long length,InputStream is){};
	public void onGetFileError(int id,String error){};
	public void onGetAccountInfo(int id,String data){};
	public void onGetAccountInfoError(int id,String error){};
	public void onGetTimeline(int id,String data){};
	public void onGetTimelineError(int id,String error){};
	public void onSendblog(int id,String data){};
	public void onSendblogError(int id,String error){};
	public void onGetPublic(int id,String data){};
	public void onGetPublicError(int id,String error){};
	
	public void onSuccess(int tag ,int type ,Object obj){
		switch (type){
		case Api.BAIDU:
			onGetBaidu(tag, (String) obj);
			break;
		case Api.DOWNLOAD:
			// The casts expect a Long length at index 0 and the stream at index 1, the array
			// DownloadTask builds.
			Object[] o = (Object[]) obj;
			long length=((Long)o[0]).longValue();
			InputStream is=(InputStream) o[1];
			onGetFile(tag, length, is);
			break;
		case Api.GETACCOUNTINFO:
			onGetAccountInfo(tag, (String) obj);
			break;
		case Api.GETTIMELINE:
			onGetTimeline(tag, (String) obj);
			break;
		case Api.SENDBLOG:
			onSendblog(tag, (String) obj);
			break;
		case Api.GETPUBLIC:
			onGetPublic(tag, (String) obj);
			break;
		}
		 
	}
	
	public void onError(int tag ,int type ,String err){
		// Every error string reaching the per-API hooks carries this prefix; a type not listed
		// below is dropped without any call.
		err= "err:"+err; 
		switch (type){
		case Api.BAIDU:
			onGetBaiduError(tag, err);
			break;
		case Api.DOWNLOAD:
			onGetFileError(tag, err);
			break;
		case Api.GETACCOUNTINFO:
			onGetAccountInfoError(tag, err);
			break;
		case Api.GETTIMELINE:
			onGetTimelineError( tag,  err);
			break;
		case Api.SENDBLOG:
			onSendblogError(tag,err);
			break;
		case Api.GETPUBLIC:
			onGetPublicError( tag,  err);
			break;
		}
		
	}
	
	public void onProcess(int tag ,int type, long current ,long max  ){};
	

	
	public void handlerError(int requestid ,int type ,String errStr ){
		mHandler.obtainMessage(TASK_ERROR, requestid, type, errStr).sendToTarget();
	}
	
	public void handlerSuccess(int requestid ,int type ,Object obj ){
		mHandler.obtainMessage(TASK_SUCCESS, requestid, type, obj).sendToTarget();
	}
	/**
	 * 处理任务执行的进度
	 * @param type  				任务类型
	 * @param requestid				任务id
	 * @param current				当前进度
	 * @param max					最大进度
	 */
	public void handlerProcess(int type ,int requestid ,int current ,int max  ){
		mHandler.obtainMessage(TASK_PROCESS, requestid, type,
				new int[]{current, max}).sendToTarget();
	}

}
