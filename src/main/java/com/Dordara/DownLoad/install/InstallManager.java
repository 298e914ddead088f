/*
 * Queues unzip work and records which download URLs have pending unzip or install work. On its
 * first call getInstance builds the single instance together with two single-thread executors.
 * unZipExecutorService is static, and UnzipFileTask.run checks it for shutdown. addUnZipTask
 * records the URL, then submits an UnzipFileTask bound to the callback set earlier, so archives
 * unzip one at a time in submission order. The isContain methods report whether an URL is listed,
 * and the remove methods drop it.
 */
package com.Dordara.DownLoad.install;

import android.content.Context;

import com.AlvaTor.exception.WelvezaError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件安装具体管理:启动解压、安装
 */

public class InstallManager {
	private static InstallManager installManager;
	private List<String> unZipManagerList = new ArrayList<String>();
	private List<String> installManagerList = new ArrayList<String>();

	public static ExecutorService executorService;
	public static ExecutorService unZipExecutorService;
	
	private ServiceUnZIPFileCallback unzipfileCallback;

	public static InstallManager getInstance() {
		if (installManager == null) {
			installManager = new InstallManager();
			executorService = Executors.newSingleThreadExecutor();
			unZipExecutorService = Executors.newSingleThreadExecutor();
		}
		return installManager;
	}

	public void setUnzipFileCallBack(ServiceUnZIPFileCallback unzipfileCallback) {
		this.unzipfileCallback = unzipfileCallback;
	}

	/**
	 * 启动解压任务
	 * @param context
	 * @param downLoadUrl
	 * @param tempFilePath
	 */
	public void addUnZipTask(Context context, String downLoadUrl, String tempFilePath) {
		// Throws WelvezaError unless setUnzipFileCallBack was called first.
		if (unzipfileCallback == null){
			throw new WelvezaError("回调方法不能为空");
		}
		// The URL is listed before the task is queued, so isContainUnZipTaskByUrl is already true
		// while the task waits its turn.
		addUnZIPTaskTOInstallList(downLoadUrl);
		UnzipFileTask task = new UnzipFileTask(context, downLoadUrl, tempFilePath, unzipfileCallback);
		unZipExecutorService.execute(task);
	}

	/**
	 * Empties both URL lists, after which every isContain check returns false; the executors are
	 * left as they are.
	 */
	public void CloseExcutorThreadPool() {
		if (unZipManagerList != null) {
			unZipManagerList.clear();
		}
		if(installManagerList!=null){
			installManagerList.clear();
		}
	}

	/**
	 * 是否包含该解压任务===根据下载链接
	 * 
	 * @param downLoadUrl
	 */
	public boolean isContainUnZipTaskByUrl(String downLoadUrl) {
		if (unZipManagerList.contains(downLoadUrl)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否包含该安装任务===根据下载链接
	 * 
	 * @param downLoadUrl
	 */
	public boolean isContainInstallTaskByUrl(String downLoadUrl) {
		if (installManagerList.contains(downLoadUrl)) {
			return true;
		}
		return false;
	}

	private void addUnZIPTaskTOInstallList(String downLoadUrl) {
		unZipManagerList.add(downLoadUrl);
	}

	private void addInstallTaskTOInstallList(String downLoadUrl) {
		installManagerList.add(downLoadUrl);
	}

	/**
	 * The lists are plain ArrayLists, so an URL added twice has two entries. remove drops only the
	 * first, so contains stays true after one call.
	 */
	public void removeUnZipTaskFromInstallList(String downLoadUrl) {
		if (unZipManagerList != null && unZipManagerList.contains(downLoadUrl)) {
			unZipManagerList.remove(downLoadUrl);
		}
	}

	public void removeInstallTaskFromInstallList(String downLoadUrl) {
		if (installManagerList != null && installManagerList.contains(downLoadUrl)) {
			installManagerList.remove(downLoadUrl);
		}
	}

	private InstallFileVO getInstallFileVO(String downLoadUrl,String scriptFilePath,int transactionNum){
		InstallFileVO installFileVO = new InstallFileVO();
		installFileVO.setDownLoadUrl(downLoadUrl);
		installFileVO.setScriptFilePath(scriptFilePath);
		installFileVO.setTransactionNum(transactionNum);
		return installFileVO;
	}
}
