/*
 * Carries unzip progress from worker threads to the thread whose Looper this Handler is bound to.
 * Each send method wraps its arguments in an Object[] on msg.obj under one of four what codes.
 * handleMessage unpacks that array and calls the matching abstract method, so the OnUIThread
 * methods run on the main thread only when the handler was created there. The array order in each
 * send method must match the casts in handleMessage: for a progress message, element 0 is the URL
 * string and element 1 an Integer.
 */
package com.Dordara.DownLoad.install;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 解压任务的回调，结果通过Handler分发
 */
@SuppressLint("HandlerLeak")
public abstract class ServiceUnZIPFileCallback extends Handler {
	protected static final int WAIT_MESSAGE = 0;
	protected static final int PROGRESS_MESSAGE = 1;
	protected static final int FAILURE_MESSAGE = 2;
	protected static final int COMPLETE_MESSAGE = 3;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object[] response;
		// Codes other than the four constants match no case and are ignored.
		switch (msg.what) {
		case PROGRESS_MESSAGE:
			response = (Object[]) msg.obj;
			onLoadingTaskOnUIThread(((String) response[0]), ((Integer) response[1]));
			break;
		
		case WAIT_MESSAGE:
			response = (Object[]) msg.obj;
			onWaitingOnUIThread(((String) response[0]));
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			onFailureTaskOnUIThread(((String) response[0]), ((String) response[1]));
			break;
		case COMPLETE_MESSAGE:
			response = (Object[]) msg.obj;
			onFinishTaskOnUIThread(((String) response[0]), ((String) response[1]));
			break;
		}
	}

	protected void sendCompleteMessage(String downLoadId, String tempFilePath) {
		sendMessage(obtainMessage(COMPLETE_MESSAGE, new Object[] { downLoadId, tempFilePath }));
	}
	
	protected void sendLoadMessage(String downLoadId, int progress) {

		sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[] { downLoadId, Integer.valueOf(progress) }));
	}

	protected void sendFailureMessage(String downLoadId, String error) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { downLoadId,
				error }));
	}
	
	protected void sendWaitingMessage(String downLoadId) {
		sendMessage(obtainMessage(WAIT_MESSAGE, new Object[] { downLoadId}));
	}
	
	/**
	 * 以下方法都运行在Handler所在线程
	 */


	public abstract void onFinishTaskOnUIThread(String downLoadId,
			String localPath);

	public abstract void onLoadingTaskOnUIThread(String downLoadId,
			int progress);

	public abstract void onFailureTaskOnUIThread(String downLoadId,
			String errorInfo);
	
	public abstract void onWaitingOnUIThread(String downLoadId);
}
