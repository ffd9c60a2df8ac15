package com.netease.microblog.http.blogapi;

/**
 * Defines the integer task types that TaskCallBack switches on. It offers one method per API call,
 * each creating a fresh task and returning the request ID from execute. getInstance creates a
 * single instance lazily.
 */
public class Api {
	public static final int		BAIDU				=0;
	public static final int		DOWNLOAD			=1;
	
	public static final int		GETACCOUNTINFO		=2;
	public static final int		GETTIMELINE			=3;
	public static final int		SENDBLOG			=4;
	public static final int		GETPUBLIC			=5;
	/*------------Create By 单利 -----------------*/
	private static Api	mInstance;
	
	public int doGetBaidu(){
		return new GetBaiduTask().execute();
	}	
	
	public int doGetAccountInfo(){
		return new GetAccountInfoTask().execute();
	}
	
	public int doGetTimeline(){
		return new GetTimelineTask().execute();
	}
	
	public int doGetPublicBlog(){
		return new GetPublicBlogTask().execute();
	}
	
	public int doSendblog(String content){
		return new SendblogTask(content).execute();
	}
	
	/**
	 * Results of this call are reported under the SENDBLOG type.
	 */
	public int doSendpic(String image){
		return new SendpicTask(image).execute();
	}
	
	public static Api getInstance(){
		if (mInstance == null) {
			mInstance = new Api();			
		}
		return mInstance;
	}
}
