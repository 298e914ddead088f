/*
 * Unpacks a downloaded archive with ZipManager, reports the start and then completion or failure
 * through the callback, and always deletes the temporary file at the end. Without an explicit
 * folder, the constructor unpacks into the directory that holds the archive. InstallManager runs
 * these tasks on its unZipExecutorService, which run checks for shutdown before any work.
 */
package com.Dordara.DownLoad.install;

import android.content.Context;

import com.AlvaTor.Util.ZipManager;

import java.io.File;

/**
 * 解压缩的任务，完成后删除临时文件
 */
public class UnzipFileTask  implements Runnable{
	
	Context mcontext;
	String downLoadUrl;
	String tempFilePath;
	String unZipFileFolder;//解压到的文件夹路径
	private ServiceUnZIPFileCallback callback;
	
	public UnzipFileTask(Context context, String downLoadUrl,String tempFilePath,ServiceUnZIPFileCallback callback) {
		this.mcontext = context;
		this.downLoadUrl = downLoadUrl;
		this.tempFilePath = tempFilePath;
		//通过tempfilePath计算unzipFilePath
			String tempfileToFolder = tempFilePath;
			// Keeps everything before the last separator, so "/x/dl/app.zip" becomes "/x/dl". A
			// path with no separator makes lastIndexOf return -1, and substring then throws.
			tempfileToFolder = tempfileToFolder.substring(0, tempfileToFolder.lastIndexOf(File.separator));
		this.unZipFileFolder = tempfileToFolder;
		this.callback = callback;
	}
	public UnzipFileTask(Context context, String downLoadUrl,String tempFilePath,String unZipFileFolder,ServiceUnZIPFileCallback callback) {
		this.mcontext = context;
		this.downLoadUrl = downLoadUrl;
		this.tempFilePath = tempFilePath;
		this.unZipFileFolder = unZipFileFolder;
		this.callback = callback;
	}
	
	@Override
	public void run() {

		  try {
		    if (callback != null) {
		      callback.sendLoadMessage(downLoadUrl, 0);
		    }
		    // Returning here still runs finally, so the temp file is deleted even though progress
		    // 0 was sent and nothing was unpacked.
		    if(InstallManager.unZipExecutorService.isShutdown()){
		      return;
		    }
		    // A missing archive is not treated as an error: nothing is unpacked, and completion is
		    // still reported.
		    if (new File(tempFilePath).exists() == true) {//判断文件是否存在
		      // The separator is appended to the field itself, so the retry below finds it already
		      // present.
		      if(!unZipFileFolder.endsWith(File.separator)){
		        unZipFileFolder = unZipFileFolder+File.separator;
		      }
		      ZipManager.unpack(tempFilePath, unZipFileFolder);
		      
		    }
		    
		    if (callback != null) {
		      callback.sendCompleteMessage(downLoadUrl, tempFilePath);
		    } 
		    
		  } catch (Exception e) {		
		    //执行错误时再尝试执行一次
		    try {
		      if (new File(tempFilePath).exists() == true) {//判断文件是否存在
		        if(!unZipFileFolder.endsWith(File.separator)){
		          unZipFileFolder = unZipFileFolder+File.separator;
		        }
		        ZipManager.unpack(tempFilePath, unZipFileFolder);
		      }
		      if (callback != null) {
		        callback.sendCompleteMessage(downLoadUrl, tempFilePath);
		      } 
		    } catch (Exception e2) {
		      if (callback != null) {
		        // Only a second failure reaches the callback, carrying the message of the retry's
		        // exception.
		        callback.sendFailureMessage(downLoadUrl, e2.getMessage());
		      }
		    }	
		    
		  } finally {
		    // Runs after success, failure or an early return, so the archive path is always handed
		    // to DeleteTempFileTask.
		    DeleteTempFileTask deleteTempFileTask = new DeleteTempFileTask();
		    deleteTempFileTask.execute(tempFilePath);
		    
		  }		
	
	}
}
