/*
 * Streams downloaded bodies to files and reports progress back through a Handler. downloadFile
 * starts a DownloadTask and stores its save path and DownloadProcess under the task id. The
 * listener later gets the body in onGetFile, copies it to disk while checking the cancel set, and
 * posts progress or error messages. handleMessage sends those messages to the stored
 * DownloadProcess.
 */
package com.netease.microblog.framework.net.download;

import android.os.Handler;
import android.os.Message;

import com.netease.microblog.framework.net.task.CallBackManager;
import com.netease.microblog.framework.net.task.TaskCallBack;
import com.netease.microblog.http.blogapi.DownloadTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FileDownloadManager {
	HashMap<Integer, DownloadTask> task_map = new HashMap<Integer, DownloadTask>();
	private static FileDownloadManager mInstance;
	public static FileDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new FileDownloadManager();
		}
		return mInstance;
	}

	/**
	 * Per-download entries keyed by task id: index 0 is the save path, index 1 the
	 * DownloadProcess.
	 */
	private HashMap<Integer, Object[]> map = new HashMap<Integer, Object[]>();
	private Set<Integer> mCancel = Collections.synchronizedSet(new HashSet<Integer>());
	public FileDownloadManager(){
		CallBackManager.addListener(downloadlistener);
	}
	public synchronized int downloadFile(String url,String savePath,DownloadProcess process){
		DownloadTask task = new DownloadTask(url);
		int id=task.execute();
		Object[] obj={savePath,process};
		map.put(id, obj);
		task_map.put(id, task);
		return id;
	}
	/**
	 * Stops the task if it is still recorded, and marks the id so the copy loop ends after its
	 * current read.
	 */
	public void cancelDownload(int id) {
		if (task_map.get(id) != null) {
			task_map.get(id).cancel();
		}
		mCancel.add(id);
	}
	private TaskCallBack downloadlistener = new TaskCallBack() {
		
		@Override
		public void onGetFile(int id, long len,InputStream inputStream) {
			Object[] entry;
			synchronized (FileDownloadManager.this) {// the task may answer before downloadFile has stored its entry
				entry=map.get(id);
			}
			String savePath=(String) entry[0];
			if(savePath!=null){
				try {
					OutputStream outputStream = new FileOutputStream(savePath);
					try {
						int count = 0;
						int downloaded = 0;
						byte[] buffer = new byte[1024];
						// read returns -1 at end of stream; reads of 1024, 1024 and 500 bytes make
						// arg2 report 1024, 2048 and then 2548 against len.
						while ((count = inputStream.read(buffer)) >= 0 && !mCancel.contains(id)) {
							outputStream.write(buffer, 0, count);
							Message msg=new Message();
							msg.arg1=id;
							msg.what=UPDATE_PROCESS;
							downloaded+=count;
							msg.arg2=downloaded;
							msg.obj=len;
							handler.sendMessage(msg);
						}
					} finally {
						// The map entry is kept, so progress messages still queued can find their
						// DownloadProcess.
						outputStream.close();
						task_map.remove(id);
						mCancel.remove(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure opening, reading or writing is reported as DOWNLOAD_ERROR with the
					// exception text.
					onGetFileError(id, e.toString());
				}
			}

		}

		@Override
		public void onGetFileError(int id, String data) {
			Message msg=new Message();
			msg.arg1=id;
			msg.obj=data;
			msg.what=DOWNLOAD_ERROR;
			handler.sendMessage(msg);
		}
	};
	
	private final int UPDATE_PROCESS=0;
	private final int DOWNLOAD_ERROR=1;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the manager, so
	 * DownloadProcess callbacks run on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Object[] entry=map.get(msg.arg1);
			DownloadProcess process=(DownloadProcess) entry[1];
			if(process!=null){
				switch(msg.what){
				case UPDATE_PROCESS:
					process.onProcess(msg.arg2, (Long)msg.obj);
					break;
				case DOWNLOAD_ERROR:
					process.onError((String) msg.obj);
					break;
				}
				
			}
		};
	};
	public interface DownloadProcess{
		void onProcess(int current,long max);
		void onError(String msg);
	}
}
