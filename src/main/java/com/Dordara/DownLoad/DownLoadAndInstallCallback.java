/*
 * Turns download and unzip progress into UI callbacks. Worker code calls the protected send
 * methods, and each one packs a status code and an Object[] payload into a Message. handleMessage
 * then unpacks that payload and switches to the activity's UI thread to call the matching abstract
 * OnUIThread method. Subclasses implement the download and unzip callbacks, while the install
 * callbacks have empty default bodies. The send methods and handleMessage must agree on each
 * payload's order and types, because the switch casts elements by position.
 */
package com.Dordara.DownLoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * @function 下载、解压、安装 状态回调
 */
public abstract class DownLoadAndInstallCallback extends Handler
{

	/***************** 下载操作的状态值 ***************/
	/**
	 * 启动下载任务管理线程 状态值
	 */
	protected static final int START_DownLoad_MESSAGE = 0;
	/**
	 * 插入下载任务开始 状态值
	 */
	protected static final int ADD_DownLoad_MESSAGE = 1;
	/**
	 * 下载过程状态值
	 */
	protected static final int PROGRESS_DownLoad_MESSAGE = 2;
	/**
	 * 下载完任务 状态值
	 */
	protected static final int FINISH_DownLoad_MESSAGE = 3;
	/**
	 * 下载任务失败 状态值
	 */
	protected static final int FAILURE_DownLoad_MESSAGE = 4;
	/**
	 * 暂停当前下载的任务 状态值
	 */
	protected static final int PAUSE_DownLoad_MESSAGE = 5;
	/**
	 * 停止下载 状态值 : 即将停止所有状态下的下载任务
	 */
	protected static final int STOP_DownLoad_MESSAGE = 6;
	/**
	 * 等待下载 状态值
	 */
	protected static final int WAITING_DownLoad_MESSAGE = 7;
	/***************** END 下载操作的状态值 ***************/
	
	
	/******************** 解压操作的状态值 *******************/
	/**
	 * 解压 状态值 : 等待中
	 */
	protected static final int WAIT_UnZIP_MESSAGE = 10;
	/**
	 * 解压 状态值 : 进行中
	 */
	protected static final int PROGRESS_UnZIP_MESSAGE = 11;
	/**
	 * 解压 状态值 : 失败
	 */
	protected static final int FAILURE_UnZIP_MESSAGE = 12;
	/**
	 * 解压 状态值 : 完成
	 */
	protected static final int COMPLETE_UnZIP_MESSAGE = 13;
	/********************* END 解压操作的状态值 *******************/
	
	
	
	protected Activity mactivity;
	
	/**
	 * Holds the message most recently handled; the UI-thread runnable reads its code and payload
	 * from this field, not from the handleMessage parameter.
	 */
	public Message mMessage;
	
	/**
	 * Needs a non-null activity for any callback to fire, because handleMessage returns early when
	 * it is null.
	 */
	public DownLoadAndInstallCallback(Activity activity) {
		// The no-argument Handler constructor binds to the Looper of the constructing thread and
		// throws if that thread has none, so create this callback on a thread with a Looper, such
		// as the UI thread.
		super();
		this.mactivity = activity;
	}
	
	/**
	 * 回调函数
	 */
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// A message with no activity, or a null message, is dropped without any callback.
		if(mactivity == null || msg == null)
			return;
		this.mMessage = msg;
		// runOnUiThread runs the block at once when already on the UI thread and otherwise posts
		// it, so subclass callbacks may touch views.
		mactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Codes with no case here are ignored. A sender that packs a different payload
				// layout makes the casts below throw ClassCastException.
				switch(mMessage.what){
				/*********************** DownLoad START *********************/
				case START_DownLoad_MESSAGE:	// 下载任务管理线程初始化完毕
					// Payload layout: [url].
					Object[] obj = (Object[]) mMessage.obj;
					onStartDownLoadOnUIThread((String)obj[0]);
					break;
				case ADD_DownLoad_MESSAGE:	// 下载任务
					Object[] objAddDownLoad = (Object[]) mMessage.obj;
					// Payload layout: [url, Boolean isWait]; the first element reaches the
					// callback as its parentTitle parameter.
					onAddDownLoadTaskOnUIThread((String)objAddDownLoad[0],(Boolean)objAddDownLoad[1]);
					break;
					
				case WAITING_DownLoad_MESSAGE:	// 等待下载
					Object[] objWaitingDownLoad = (Object[]) mMessage.obj;
					onWaitingDownLoadOnUIThread((String)objWaitingDownLoad[0]);
					break;

				case PROGRESS_DownLoad_MESSAGE:	// 下载中
					Object[] objProgressDownLoad = (Object[]) mMessage.obj;
					// Payload layout: [url, speed text, Integer progress]; a null progress would
					// throw on unboxing.
					onDownLoadingTaskOnUIThread((String)objProgressDownLoad[0], (String)objProgressDownLoad[1], (Integer)objProgressDownLoad[2]);
					break;
				case FAILURE_DownLoad_MESSAGE:	// 下载失败
					Object[] objFailureDownLoad = (Object[]) mMessage.obj;
					// Payload layout: [url, error text].
					onFailureDownLoadTaskOnUIThread((String)objFailureDownLoad[0], (String)objFailureDownLoad[1]);
					break;
				case PAUSE_DownLoad_MESSAGE:
					Object[] objPauseDownLoad = (Object[]) mMessage.obj;
					onPauseDownLoadTaskOnUIThread((String)objPauseDownLoad[0]);
					break;
				case FINISH_DownLoad_MESSAGE:
					Object[] objFinishDownLoad = (Object[]) mMessage.obj;
					// Payload layout: [url, file path].
					onFinishDownLoadTaskOnUIThread((String)objFinishDownLoad[0], (String)objFinishDownLoad[1]);
					break;
				case STOP_DownLoad_MESSAGE:
					// This code carries no payload, so obj is not read.
					onStopDownLoadTasksOnUIThread();
					break;
				case WAIT_UnZIP_MESSAGE:
					Object[] objWaitUnZip = (Object[]) mMessage.obj;
					onWaitingUnZipOnUIThread((String)objWaitUnZip[0]);
					break;
				case FAILURE_UnZIP_MESSAGE:
					Object[] objFailureUnZip = (Object[]) mMessage.obj;
					onFailureUnZipTaskOnUIThread((String)objFailureUnZip[0], (String)objFailureUnZip[1]);
					break;
				case PROGRESS_UnZIP_MESSAGE:
					Object[] objProgressUnZip = (Object[]) mMessage.obj;
					// Payload layout: [url, Integer position], as built by sendLoadUnZipMessage.
					onUnZipingTaskOnUIThread((String)objProgressUnZip[0], (Integer)objProgressUnZip[1]);
					break;
				case COMPLETE_UnZIP_MESSAGE:
					Object[] objCompleteUnZip = (Object[]) mMessage.obj;
					onFinishUnZipTaskOnUIThread((String)objCompleteUnZip[0], (String)objCompleteUnZip[1]);
					break;
				}
			}
		});
	}
	
	
	/**
	 * 开始下载 Message
	 * @param downLoadUrl
	 */
	protected void sendStartDownLoadMessage(String downLoadUrl){
		// Each send method wraps its arguments in a new Object[] whose order must match the
		// matching case in handleMessage. obtainMessage takes a Message from the shared pool
		// instead of allocating one.
		this.sendMessage(this.obtainMessage(START_DownLoad_MESSAGE, new Object[]{downLoadUrl}));
	}
	
	/**
	 * 正在下载 Message
	 * @param downLoadUrl
	 * @param speed
	 * @param progress
	 */
	protected void sendLoadDownLoadMessage(String downLoadUrl,String speed,int progress){
		// The int progress is autoboxed, so 42 travels as Integer 42 and is unboxed again by the
		// PROGRESS case.
		this.sendMessage(this.obtainMessage(PROGRESS_DownLoad_MESSAGE, new Object[]{downLoadUrl,speed,progress}));
	}
	
	/**
	 * 等待下载
	 * @param downLoadUrl
	 */
	protected void sendWaitingDownLoadMessage(String downLoadUrl) {
		this.sendMessage(this.obtainMessage(WAITING_DownLoad_MESSAGE, new Object[]{downLoadUrl})); 
	}
	
	/**
	 * 停止下载 Message
	 */
	protected void sendStopDownLoadMessage() {
		// Sends a null obj; the STOP case never reads it.
		this.sendMessage(this.obtainMessage(STOP_DownLoad_MESSAGE, null)); 
	}
	
	/**
	 * 新增下载任务 Messge
	 * @param downLoadUrl
	 * @param isWait
	 */
	protected void sendAddDownLoadMessage(String downLoadUrl,Boolean isWait){
		// isWait is a Boolean, so null can be packed; the ADD case passes it to the callback
		// without unboxing.
		this.sendMessage(this.obtainMessage(ADD_DownLoad_MESSAGE, new Object[]{downLoadUrl,isWait}));
	}
	
	
	/**
	 * 下载失败 Message
	 * @param downLoadUrl
	 * @param strMsg
	 */
	protected void sendFailureDownLoadMessage(String downLoadUrl,String strMsg){
		this.sendMessage(this.obtainMessage(FAILURE_DownLoad_MESSAGE, new Object[]{downLoadUrl,strMsg}));
	}
	/**
	 * 暂停下载 Message
	 * @param downLoadUrl
	 */
	protected void sendPauseDownLoadMessage(String downLoadUrl){
		this.sendMessage(this.obtainMessage(PAUSE_DownLoad_MESSAGE, new Object[]{downLoadUrl}));
	}
	/**
	 * 完成下载 Message
	 * @param downLoadUrl
	 * @param filePath 
	 */
	protected void sendFinishDownLoadMessage(String downLoadUrl, String filePath){
		this.sendMessage(this.obtainMessage(FINISH_DownLoad_MESSAGE, new Object[]{downLoadUrl, filePath}));
	}
	
	/***************** 解压相关操作 Message ******************/
	/**
	 * 等待解压中
	 * @param downLoadUrl
	 */
	protected void sendWaitingUnZipMessage(String downLoadUrl) {
		this.sendMessage(this.obtainMessage(WAIT_UnZIP_MESSAGE, new Object[]{downLoadUrl}));
	}
	
	/**
	 * 完成解压 Message
	 * @param downLoadUrl
	 * @param filePath 
	 */
	protected void sendFinishUnZipMessage(String downLoadUrl, String filePath){
		this.sendMessage(this.obtainMessage(COMPLETE_UnZIP_MESSAGE, new Object[]{downLoadUrl, filePath}));
	}
	
	/**
	 * 解压中
	 * @param downLoadUrl
	 * @param unPosition 
	 */
	protected void sendLoadUnZipMessage(String downLoadUrl, int unPosition){
		// unPosition travels as an Integer and reaches onUnZipingTaskOnUIThread as its progress
		// argument.
		this.sendMessage(this.obtainMessage(PROGRESS_UnZIP_MESSAGE, new Object[]{downLoadUrl, unPosition}));
	}
	
	
	/**
	 * 解压失败 Message
	 * @param downLoadUrl
	 * @param strMsg
	 */
	protected void sendFailureUnZipMessage(String downLoadUrl,String strMsg){
		this.sendMessage(this.obtainMessage(FAILURE_UnZIP_MESSAGE, new Object[]{downLoadUrl,strMsg}));
	}
	/***************** END 解压相关操作 Message ******************/
	
	
	
	

	/********************** 下载任务相关回调 *************************/
	/** 启动下载任务管理线程-初始化操作结束时调用 */
	public abstract void onStartDownLoadOnUIThread(String downLoadUrl);
	/** 正在下载任务--更新进度条等 */
	public abstract void onDownLoadingTaskOnUIThread(String downLoadUrl,String speed ,int progress);
	/** 等待下载任务 */
	public abstract void onWaitingDownLoadOnUIThread(String downLoadUrl);
	
	/** 完成下载任务--下载完成后调用 */
	public abstract void onFinishDownLoadTaskOnUIThread(String downLoadUrl, String filePath);
	/** 失败下载任务 */
	public abstract void onFailureDownLoadTaskOnUIThread(String downLoadUrl, String msg);
	/** 暂停下载任务 */
	public abstract void onPauseDownLoadTaskOnUIThread(String downLoadUrl);
	/** 停止所有下载任务 */
	public abstract void onStopDownLoadTasksOnUIThread();
	/** 添加下载任务 */
	public abstract void onAddDownLoadTaskOnUIThread(String parentTitle,Boolean isWait);
	/***************************END 下载任务相关回调 *****************************/
	
	
	/********************** 解压任务相关回调 *************************/
	/** 正在解压任务--更新进度条等 */
	public abstract void onUnZipingTaskOnUIThread(String downLoadUrl,int progress);
	/** 等待解压任务 */
	public abstract void onWaitingUnZipOnUIThread(String downLoadUrl);
	/** 完成解压任务--解压完成后调用 */
	public abstract void onFinishUnZipTaskOnUIThread(String downLoadUrl, String msageString);
	/** 失败解压任务 */
	public abstract void onFailureUnZipTaskOnUIThread(String downLoadUrl, String msg);
	/***************************END 解压任务相关回调 *****************************/

	/********************** 安装任务相关回调(服务不再单独安装，默认不做事) *************************/
	public void onStartOnInstallUIThread(String downLoadUrl) {
	}
	/**
	 * Within this class no send method or switch case reaches these install callbacks, and their
	 * bodies do nothing unless overridden.
	 */
	public void onWaitingInstallTaskOnUIThread(String downLoadUrl) {
	}
	public void onInstallingTaskOnUIThread(String downLoadUrl, int installProgressTag) {
	}
	public void onBigInstallTaskOnUIThread(String downLoadUrl) {
	}
	public void onFailureInstallTaskOnUIThread(String downLoadUrl, String msg) {
	}
	public void onFinishInstallTaskOnUIThread(String downLoadUrl) {
	}
}
