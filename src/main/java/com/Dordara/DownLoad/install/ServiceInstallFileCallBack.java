/*
 * Handler that carries install events from worker threads to the thread it was built on. Each send
 * method packs the URL and any extra value into an Object array under a message code, and
 * handleMessage unpacks it and calls the matching abstract hook. With no explicit constructor, the
 * implicit Handler() binds to the constructing thread's looper, so the hooks run on that thread.
 */
package com.Dordara.DownLoad.install;

import android.os.Handler;
import android.os.Message;

public abstract class ServiceInstallFileCallBack extends Handler{
	protected static final int FAILURE_MESSAGE = 3;
	protected static final int COMPLETE_MESSAGE = 4;
	protected static final int PROGRESS_MESSAGE = 2;
	protected static final int WAIT_MESSAGE = 1;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes other than these four are ignored.
		switch(msg.what){
		case WAIT_MESSAGE:
			// Payload layout: index 0 is the URL, and index 1 is the state or failure text; this
			// must match the send methods below.
			Object[] waitResponse=(Object[]) msg.obj;
			onWaitingOnUIThread((String) waitResponse[0]);
			break;
		case PROGRESS_MESSAGE:
			Object[] progressResponse=(Object[]) msg.obj;
			// A state of 2 goes to the big-file hook; any other state, such as INSTALLING, reaches
			// onLoadingTaskOnUIThread along with its value.
			if(InstallFileTask.InstallFileState.FILEBIGGERREFER==(Integer)progressResponse[1]){
				onBigTaskOnUIThread((String) progressResponse[0]);
			}else{
			    onLoadingTaskOnUIThread((String)progressResponse[0],(Integer)progressResponse[1]);
			}
			break;
		case FAILURE_MESSAGE:
			Object[] failureResponse=(Object[]) msg.obj;
			onFailureTaskOnUIThread((String) failureResponse[0],(String)failureResponse[1]);
			break;
		case COMPLETE_MESSAGE:
			Object[] completeResponse=(Object[]) msg.obj;
			onFinishTaskOnUIThread((String)completeResponse[0]);
			break;
		}
	}
    protected void sendWaitingMessage(String url){
    	sendMessage(obtainMessage(WAIT_MESSAGE,
                new Object[]{url}));
    }
    protected void sendLoadMessage(String url ,int state){
    	sendMessage(obtainMessage(PROGRESS_MESSAGE,
                new Object[]{url,state}));
    }
    protected void sendFailureMessage(String url,String strMsg){
    	sendMessage(obtainMessage(FAILURE_MESSAGE,
                new Object[]{url,strMsg}));
    }
    protected void sendCompleteMessage(String url){
    	sendMessage(obtainMessage(COMPLETE_MESSAGE,
                new Object[]{url}));
    }
	public abstract void onWaitingOnUIThread(String url);
	/**
	 * No case in handleMessage calls this hook, but subclasses must still implement it.
	 */
	public abstract void onStartOnUIThread(String url);
	public abstract void onFinishTaskOnUIThread(String url);
	public abstract void onLoadingTaskOnUIThread(String url,int state);
	public abstract void onFailureTaskOnUIThread(String url,String strMsg);
	public abstract void onBigTaskOnUIThread(String url);
	
}
