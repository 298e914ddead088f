/*
 * Runs as an Android service that tracks download tasks in an in-memory list of DownLoadViewTagVO
 * entries. It passes downloads to DownLoadManager and unzip jobs to InstallManager, and forwards
 * their progress events to an optional activity callback. A task is added by addDownloadTask. When
 * its download succeeds, it is queued for unzipping through the static downLoadServiceImpl. When
 * the unzip finishes, book and download records are written to the database, a toast and a
 * broadcast are sent, and the task is removed from the list. Tasks are matched by download URL
 * with its session key stripped. onStart must run first, because it creates downLoadServiceImpl
 * and registers both callbacks; onBind returns null, so callers reach the service through that
 * static field.
 */
package com.Dordara.DownLoad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Book.BookUtil;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDetailsVO;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.BooKDBController;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownLoad.download.DownLoadCallback;
import com.Dordara.DownLoad.download.DownLoadManager;
import com.Dordara.DownCenter.Update.AfterUpdateDataCallBack;
import com.Dordara.DownLoad.install.InstallManager;
import com.Dordara.DownLoad.install.ServiceUnZIPFileCallback;
import com.Dordara.EpocketLogReporter;
import com.Dordara.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service
{
	/**
	 * Set and cleared only through DownloadServiceImpl; every forward checks it for null, since
	 * events keep arriving when no activity is listening.
	 */
	private DownLoadAndInstallCallback actDownLoadCallBack;// 为Activity提供接口对象

	/**
	 * Notified only when the unzip-finish handler has written its download record successfully.
	 */
	private AfterUpdateDataCallBack afterUpdateDataCallBack;// 数据更新完成后的回调

	/**
	 * Both managers come from static accessors; onStart registers this service's callbacks on
	 * them.
	 */
	private DownLoadManager mDownloadManager = DownLoadManager.getDownloadManager();// 下载功能管理类

	private InstallManager installManager = InstallManager.getInstance();// 安装功能管理类

	/**
	 * Holds the state behind getCurrentState; entries are looked up by URL with the session key
	 * removed, and most access synchronizes on the list itself.
	 */
	private List<DownLoadViewTagVO> downLoadTaskList = new ArrayList<DownLoadViewTagVO>();// 所有下载队列

	/**
	 * Receives download events, keeps downLoadTaskList in step with them and forwards each to the
	 * activity callback when one is set.
	 */
	private DownLoadCallback downLoadCallback = new DownLoadCallback()
	{

		@Override
		public void onStartOnUIThread(String url)
		{
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendStartDownLoadMessage(url);
			}
		}

		@Override
		public void onAddTaskOnUIThread(String url, Boolean isInterrupt)
		{
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendAddDownLoadMessage(url, isInterrupt);
			}
		}

		@Override
		public void onLoadingTaskOnUIThread(String url, String speed, int nPercent)
		{
			// Marks the task as downloading on every progress tick, so getCurrentState reports it
			// even when no activity listens.
			updateTaskState(url, DownLoadViewTagVO.State_DownLoading);
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendLoadDownLoadMessage(url, speed, nPercent);
			}
		}

		@Override
		public void onWaitingOnUIThread(String url)
		{
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendWaitingDownLoadMessage(url);
			}
		}

		@Override
		public void onFinishTaskOnUIThread(String url)
		{

		}

		@Override
		public void onSuccessTaskOnUIThread(String url, String filePath)
		{
			// On success the task leaves the manager's list but stays in the service list;
			// addUnZIPTask then moves its state to waiting-for-unzip.
			if (null != mDownloadManager)
			{
				mDownloadManager.removeDownLoadTaskFromDownLoadList(url);
			}
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendFinishDownLoadMessage(url, filePath);
			}
			try
			{
				// Goes through the static binder; once cancelAllServiceOperation has nulled it, or
				// before onStart, the file is never unzipped and the task stays in the list.
				if (null != downLoadServiceImpl)
					downLoadServiceImpl.addUnZIPTask(url, filePath);
			}
			catch (RemoteException e)
			{

				e.printStackTrace();
			}
		}

		@Override
		public void onPauseTaskOnUIThread(String url)
		{
			// Pausing removes the task from both lists, so a later addDownloadTask with the same
			// URL is accepted again.
			mDownloadManager.removeDownLoadTaskFromDownLoadList(url);
			removeTaskFromServiceList(url);
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendPauseDownLoadMessage(url);
			}
		}

		@Override
		public void onFailureTaskOnUIThread(String url, String strMsg)
		{
			mDownloadManager.removeDownLoadTaskFromDownLoadList(url);
			removeTaskFromServiceList(url);
			// A null message removes the task without a toast or any activity notification.
			if (null == strMsg)
			{
				return;
			}
			// "appupdate" goes to the activity without a toast; every other message shows a toast
			// first, with unknown messages shown verbatim.
			if (strMsg.equals("appupdate"))
			{
				if (null != actDownLoadCallBack)
				{
					actDownLoadCallBack.sendFailureDownLoadMessage(url, strMsg);
				}
				return;
			}
			else if (strMsg.equals("netfailure"))
			{
				Toast.makeText(DownloadService.this, R.string.download_refer_neterror, Toast.LENGTH_SHORT).show();
			}
			else if (strMsg.equals("noenoughstorge"))
			{
				Toast.makeText(DownloadService.this, R.string.download_refer_noenoughstorge, Toast.LENGTH_SHORT).show();
			}
			else if (strMsg.equals("badUserInfo"))
			{
				Toast.makeText(DownloadService.this, R.string.download_refer_userinfoillegal, Toast.LENGTH_SHORT).show();
			}
			else if (strMsg.equals("ContentLengthError") || strMsg.equals("MD5Error"))
			{
				Toast.makeText(DownloadService.this, R.string.download_refer_fileerror, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(DownloadService.this, strMsg, Toast.LENGTH_SHORT).show();
			}
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendFailureDownLoadMessage(url, strMsg);
			}

		}

		@Override
		public void onStopTasksOnUIThread()
		{
			// Stopping clears both the manager's tasks and the service list before the activity
			// hears of it.
			mDownloadManager.removeAllDownLoadTasks();
			clearAllTasksFromServiceList();
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendStopDownLoadMessage();
			}
		}

	};

	/**
	 * Receives unzip events; the finish handler turns a completed task into database rows and file
	 * records.
	 */
	private ServiceUnZIPFileCallback unzipCallback = new ServiceUnZIPFileCallback()
	{

		@Override
		public void onWaitingOnUIThread(String url)
		{
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendWaitingUnZipMessage(url);
			}
		}

		@Override
		public void onLoadingTaskOnUIThread(String url, int nPercent)
		{
			// Unzip progress moves the task into the unzipping state.
			updateTaskState(url, DownLoadViewTagVO.State_UnZiping);
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendLoadUnZipMessage(url, nPercent);
			}

		}

		@Override
		public void onFinishTaskOnUIThread(String url, String dircePath)
		{
			// The task is read here, before the removal at the end of this method, which must stay
			// last or this lookup would find nothing.
			DownLoadViewTagVO downLoadViewTagVO = getCurrrentTaskData(url);
			if (null != downLoadViewTagVO)
			{

				if (null != downLoadViewTagVO.getObjectData())
				{

					if (downLoadViewTagVO.getObjectData() instanceof BookDetailsVO)
					{
						// 查询数据库判断是否存在这本数；
						BookDetailsVO tempBookInfo = (BookDetailsVO) downLoadViewTagVO.getObjectData();
						// Builds a book row from BookDetailsVO; an empty getVer gives version 1,
						// otherwise Integer.valueOf parses it, e.g. "3" gives 3.
						BookRecordBean bookRecordBean = new BookRecordBean();
						bookRecordBean.setBookImage(tempBookInfo.getCoverImage());
						// The getCnTitle value is preferred; getEnTitle is used when it is null or
						// empty.
						if (TextUtils.isEmpty(tempBookInfo.getCnTitle()))
						{
							bookRecordBean.setBookName(tempBookInfo.getEnTitle());
						}
						else
						{
							bookRecordBean.setBookName(tempBookInfo.getCnTitle());
						}
						if (TextUtils.isEmpty(tempBookInfo.getVer()))
						{
							bookRecordBean.setBookVersion(1);
						}
						else
						{

							bookRecordBean.setBookVersion(Integer.valueOf(tempBookInfo.getVer()));
						}
						bookRecordBean.setBookID(tempBookInfo.getID());
						bookRecordBean.setUserID(UserInfoShareprefrence.getInstance(DownloadService.this).getUserId());
						bookRecordBean.setDownloadDate(DBTools.getFormatTime());
						// 如果数据库不存在 这本书 则插入 存在则更新
						if (BooKDBController.getInstance().isExistBookByBookIDUID(bookRecordBean.getBookID(), UserInfoShareprefrence.getInstance(DownloadService.this).getUserId()) == false)
						{
							BooKDBController.getInstance().insertBook(bookRecordBean);
						}
						else
						{

							BooKDBController.getInstance().updateBookByBookIDUserID(bookRecordBean);
						}

						// 在文件中存儲書籍信息
						try
						{
							// An IOException here is only printed; the database row has already
							// been written.
							BookUtil.saveBookInfo(DownloadService.this, bookRecordBean, bookRecordBean.getBookID());
						}
						catch (IOException e)
						{

							e.printStackTrace();
						}
					}
					else if (downLoadViewTagVO.getObjectData() instanceof DownLoadDetailVO)
					{
						// 下載詳情
						DownLoadDetailVO downLoadDetailVO = (DownLoadDetailVO) downLoadViewTagVO.getObjectData();
						// Only product ID 9 produces a book row; other DownLoadDetailVO tasks get
						// only the download record below. Here an empty version gives 0, not 1.
						if (downLoadDetailVO.getProductid() == 9)
						{
							BookRecordBean bookRecordBean = new BookRecordBean();
							bookRecordBean.setBookImage(downLoadViewTagVO.getImage());
							bookRecordBean.setBookName(downLoadDetailVO.getTitle());
							if (TextUtils.isEmpty(downLoadDetailVO.getPubversion()))
							{
								bookRecordBean.setBookVersion(0);
							}
							else
							{
								bookRecordBean.setBookVersion(Integer.valueOf(downLoadDetailVO.getPubversion()));
							}
							bookRecordBean.setBookID(downLoadDetailVO.getId());
							bookRecordBean.setUserID(UserInfoShareprefrence.getInstance(DownloadService.this).getUserId());
							bookRecordBean.setDownloadDate(DBTools.getFormatTime());
							// 如果数据库不存在 这本书 则插入 存在则更新
							if (BooKDBController.getInstance().isExistBookByBookIDUID(bookRecordBean.getBookID(), UserInfoShareprefrence.getInstance(DownloadService.this).getUserId()) == false)
							{
								BooKDBController.getInstance().insertBook(bookRecordBean);
							}
							else
							{

								BooKDBController.getInstance().updateBookByBookIDUserID(bookRecordBean);
							}

							// 在文件中存儲書籍信息
							try
							{
								BookUtil.saveBookInfo(DownloadService.this, bookRecordBean, bookRecordBean.getBookID());
							}
							catch (IOException e)
							{

								e.printStackTrace();
							}
						}
					}
				}
			}
			/**
			 * 数据库
			 * */
			if (null != downLoadViewTagVO)
			{
				// The download record always carries data version "3" and status 1.
				DownLoadRecordBean record = new DownLoadRecordBean();
				boolean isSuccess = false;
				long resultTemp = 0;
				record.setUserID(downLoadViewTagVO.getUserId());
				record.setProductID(downLoadViewTagVO.getProductId());
				record.setDownloadItemID(downLoadViewTagVO.getId());
				record.setDataVersion(String.valueOf(3));
				record.setDownloadStatus(1);
				record.setDownloadDate(DBTools.getFormatTime());
				// Updated if a record for this user, product and item exists, otherwise inserted;
				// a result above 0 counts as success.
				if (DownLoadRecordDBController.getInstance().isExistRecord(downLoadViewTagVO.getUserId(), downLoadViewTagVO.getProductId(), downLoadViewTagVO.getId()))
				{
					resultTemp = DownLoadRecordDBController.getInstance().updateDownLoadRecord(record);
				}
				else
				{
					resultTemp = DownLoadRecordDBController.getInstance().insertDownLoadRecord(record);
				}
				if (resultTemp > 0)
				{
					isSuccess = true;
					String mess = "下载成功 " + downLoadViewTagVO.getTitle();
					Toast.makeText(DownloadService.this, mess, Toast.LENGTH_SHORT).show();
					// Listeners of this action receive the task's product ID as the "productID"
					// extra.
					Intent intent = new Intent("com.Dordara.DownloadBroadcastReceiver");
					intent.putExtra("productID", downLoadViewTagVO.getProductId());
					DownloadService.this.sendBroadcast(intent);

					// 存儲書籍信息
					if (null != downLoadViewTagVO.getObjectData() && downLoadViewTagVO.getObjectData() instanceof BookDetailInfo)
					{
						// 查询数据库判断是否存在这本数；
						BookDetailInfo tempbookInfo = (BookDetailInfo) downLoadViewTagVO.getObjectData();
						BookRecordBean bookRecordBean = new BookRecordBean();
						bookRecordBean.setBookImage(tempbookInfo.getCoverImage());
						if (TextUtils.isEmpty(tempbookInfo.getCnTitle()))
						{
							bookRecordBean.setBookName(tempbookInfo.getEnTitle());
						}
						else
						{
							bookRecordBean.setBookName(tempbookInfo.getCnTitle());
						}

						bookRecordBean.setBookVersion(tempbookInfo.getVer());
						bookRecordBean.setBookID(Integer.valueOf(String.valueOf(tempbookInfo.getId())));
						bookRecordBean.setUserID(UserInfoShareprefrence.getInstance(DownloadService.this).getUserId());
						bookRecordBean.setDownloadDate(DBTools.getFormatTime());
						// 如果数据库不存在 这本书 则插入 存在则更新
						if (BooKDBController.getInstance().isExistBookByBookIDUID(bookRecordBean.getBookID(), UserInfoShareprefrence.getInstance(DownloadService.this).getUserId()) == false)
						{
							BooKDBController.getInstance().insertBook(bookRecordBean);
						}
						else
						{

							BooKDBController.getInstance().updateBookByBookIDUserID(bookRecordBean);
						}
					}
				}
				// The update callback receives the URL only when the record was stored.
				if (isSuccess && null != afterUpdateDataCallBack)
				{
					afterUpdateDataCallBack.afterUpdateDataChanged(url);
				}
				if (null != actDownLoadCallBack)
				{
					if (isSuccess)
					{
						actDownLoadCallBack.sendFinishUnZipMessage(url, dircePath);
					}
					else
					{
						// A failed download record is reported to the activity as an unzip failure
						// with a fixed message.
						actDownLoadCallBack.sendFailureUnZipMessage(url, "下载记录添加失败");
					}
				}
			}
			// Runs even when no task matched, in which case nothing is removed.
			removeTaskFromServiceList(url);
		}

		@Override
		public void onFailureTaskOnUIThread(String url, String strMsg)
		{
			// Every unzip failure is logged under code "100" with an Exception wrapping the
			// message.
			EpocketLogReporter.getInstance(getApplicationContext()).createErrorLog(DownloadService.class, "100", "onFailureTaskOnUIThread", "strMsg:" + strMsg, new Exception(strMsg));
			removeTaskFromServiceList(url);
			if (null != actDownLoadCallBack)
			{
				actDownLoadCallBack.sendFailureUnZipMessage(url, strMsg);
			}
		}

	};

	/**
	 * No binder is returned; clients use the static downLoadServiceImpl instead.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// The binder is created once and reused on later start requests; both callbacks are
		// re-registered on each start.
		if (null == downLoadServiceImpl)
		{
			downLoadServiceImpl = new DownloadServiceImpl();
		}
		mDownloadManager.setDownLoadCallback(downLoadCallback);// 传递回调函数
		installManager.setUnzipFileCallBack(unzipCallback);// 传递回调函数
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancelAllServiceOperation();
	}

	/**
	 * @Title:cancelAllServiceOperation
	 * @Description:取消所有后台操作
	 * @return: void 返回类型
	 */
	public void cancelAllServiceOperation()
	{
		// A RemoteException from stopTask is ignored so the thread pools below are still closed.
		try
		{
			if (downLoadServiceImpl != null)
			{
				downLoadServiceImpl.stopTask();
			}
		}
		catch (RemoteException e)
		{
		}
		// Clearing the static reference makes later download successes skip queueing an unzip.
		downLoadServiceImpl = null;
		if (null != mDownloadManager)
		{
			mDownloadManager.CloseDownLoadThreadPool();
		}
		if (null != installManager)
		{
			installManager.CloseExcutorThreadPool();
		}
		downLoadTaskList.clear();
	}

	// *****************************task list***************************//
	/**
	 * @Title:addTaskToServiceList
	 * @Description:添加任务
	 * @return: void 返回类型
	 */
	private void addTaskToServiceList(DownLoadViewTagVO tagVO)
	{
		if (tagVO != null)
		{
			synchronized (downLoadTaskList)
			{
				downLoadTaskList.add(tagVO);
			}
		}
	}

	/**
	 * Does nothing when the URL is null or no task matches.
	 */
	private void updateTaskState(String url, int newState)
	{
		if (url != null)
		{
			synchronized (downLoadTaskList)
			{
				DownLoadViewTagVO tagVO = getCurrrentTaskData(url);
				if (null != tagVO)
				{
					tagVO.setCurrentState(newState);
				}
			}
		}
	}

	private void removeTaskFromServiceList(String url)
	{
		// Matching ignores the session key, so the same file requested with a different key is
		// found; only the first match is removed.
		String urlWithoutSessionKey = StringUtil.deleteSessionKeyFromUrl(url);
		if (urlWithoutSessionKey != null)
		{
			synchronized (downLoadTaskList)
			{
				int position = -1;
				if (downLoadTaskList != null && downLoadTaskList.size() != 0)
				{
					// 查询该任务的在数组中的位置
					for (int i = 0; i < downLoadTaskList.size(); i++)
					{
						if (StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()) != null && StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()).equals(urlWithoutSessionKey))
						{
							position = i;
							break;
						}
					}
					// 如果存在则删除该任务
					if (position != -1)
					{
						downLoadTaskList.remove(position);
					}
				}
			}
		}
	}

	/**
	 * @Title:isExistCurrentTaskFromServiceList
	 * @Description:判断该任务是否存在
	 * @param url
	 * @return
	 * @return: boolean 返回类型
	 */
	private boolean isExistCurrentTaskFromServiceList(String url)
	{
		// Expects a URL whose session key was already removed and compares it with each stored URL
		// after stripping; it takes no lock itself.
		boolean isExist = false;
		for (int i = 0; i < downLoadTaskList.size(); i++)
		{
			if (StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()) != null && StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()).equals(url))
			{
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * @Title: getCurrentTaskFromServiceList
	 * @Description: 获取任务当前状态，不存在时返回 0
	 * @param url
	 * @return int 返回类型
	 */
	private int getCurrentTaskFromServiceList(String url)
	{
		DownLoadViewTagVO tagVO = getCurrrentTaskData(url);
		if (tagVO == null)
		{
			return 0;
		}
		else
		{
			return tagVO.getCurrentState();
		}
	}

	/**
	 * @Title:clearAllTasksFromServiceList
	 * @Description:删除全部任务
	 * @return: void 返回类型
	 */
	private void clearAllTasksFromServiceList()
	{
		if (downLoadTaskList != null)
		{
			downLoadTaskList.clear();
		}
	}

	/**
	 * @Title:getCurrrentTaskData
	 * @Description:根据 url 获取当前下载的任务数据
	 * @param url
	 * @return 下载标识数据模型 返回类型
	 */
	private DownLoadViewTagVO getCurrrentTaskData(String url)
	{
		DownLoadViewTagVO tagVO = null;
		// A URL that strips to null yields null without scanning.
		String urlWithoutSessionKey = StringUtil.deleteSessionKeyFromUrl(url);
		if (urlWithoutSessionKey == null)
		{
			tagVO = null;
		}
		else
		{
			synchronized (downLoadTaskList)
			{
				/**
				 * 如果任务存在则获取
				 */
				if (isExistCurrentTaskFromServiceList(urlWithoutSessionKey))
				{
					int position = -1;
					// 如果队列不为空
					if (downLoadTaskList != null && downLoadTaskList.size() != 0)
					{
						// 查询该任务的在数组中的位置
						for (int i = 0; i < downLoadTaskList.size(); i++)
						{
							if (StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()) != null && StringUtil.deleteSessionKeyFromUrl(downLoadTaskList.get(i).getDownloadUrl()).equals(urlWithoutSessionKey))
							{
								position = i;
								break;
							}
						}
						// 如果存在则获取该任务
						if (position != -1)
						{
							tagVO = downLoadTaskList.get(position);
						}
					}
				}
			}
		}
		return tagVO;
	}

	/**
	 * @Title:isExistTaskInService
	 * @Description:判断下载任务中是否存在
	 * @return
	 * @return: boolean 返回类型
	 */
	public boolean isExistTaskInService()
	{
		// True while any task is queued, downloading or unzipping.
		return downLoadTaskList != null && downLoadTaskList.size() > 0;
	}

	// *****************************task list***************************//

	public static DownloadServiceImpl downLoadServiceImpl;

	public class DownloadServiceImpl extends IDownloadService.Stub
	{

		@Override
		public void setDownLoadFileRootPath(String fileRootPath) throws RemoteException
		{
			mDownloadManager.setDownLoadRootPath(fileRootPath);
		}

		public void CloseAllServiceOperation()
		{
			cancelAllServiceOperation();
		}

		public void setDownLoadAndInstallCallback(DownLoadAndInstallCallback downloadAndInstallCallBack)
		{
			actDownLoadCallBack = downloadAndInstallCallBack;
		}

		@Override
		public void startManage() throws RemoteException
		{
		}

		@Override
		public void addDownloadTask(String url, int downLoadItemId, int userId, String downloadFileName, DownLoadViewTagVO tagVO) throws RemoteException
		{
			// Empty URLs and duplicates of a listed URL, session key ignored, are silently
			// dropped; tagVO must be non-null because its state is set before it is listed.
			if (!StringUtil.isEmpty(url) && !isExistCurrentTaskFromServiceList(StringUtil.deleteSessionKeyFromUrl(url)))
			{
				tagVO.setCurrentState(DownLoadViewTagVO.State_WaitingDownLoad);
				addTaskToServiceList(tagVO);
				mDownloadManager.addDownLoadTask(DownloadService.this, url, downLoadItemId, userId, downloadFileName);
			}
		}

		@Override
		public void pauseTask(String url) throws RemoteException
		{
			if (!StringUtil.isEmpty(url))
			{
				// The service list is cleared first; if the manager then reports a pause, the
				// second removal finds no match and does nothing.
				removeTaskFromServiceList(url);
				mDownloadManager.CancelThreadByUrl(url);
			}
		}

		@Override
		public void stopTask() throws RemoteException
		{

		}

		@Override
		public void deleteTask(String url, String downloadFileName) throws RemoteException
		{

		}

		@Override
		public void pauseAll(String url, String downloadFileName) throws RemoteException
		{

		}

		@Override
		public void addUnZIPTask(String url, String zipFilePath) throws RemoteException
		{
			// Both the URL and the zip path must be non-empty; the task's state becomes
			// waiting-for-unzip before the job is queued.
			if (!StringUtil.isEmpty(url) && !StringUtil.isEmpty(zipFilePath))
			{
				updateTaskState(url, DownLoadViewTagVO.State_WaitingUnZip);
				installManager.addUnZipTask(DownloadService.this, url, zipFilePath);
			}
		}

		@Override
		public void addInstallTask(String url, String tempFilePath, String deleteScriptFilePath, String excuteScriptFilePath) throws RemoteException
		{

		}

		@Override
		public int getCurrentState(String url) throws RemoteException
		{
			// Returns 0 when the URL matches no listed task.
			return getCurrentTaskFromServiceList(url);
		}

		@Override
		public DownLoadViewTagVO getCurrentDownLoadViewTagVO(String url) throws RemoteException
		{
			// Returns the listed entry itself, or null when none matches.
			return getCurrrentTaskData(url);
		}

		public void removeDownLoadAndInstallCallback()
		{
			actDownLoadCallBack = null;
		}

		public void setAfterUpdateDataCallBack(AfterUpdateDataCallBack callBack)
		{
			afterUpdateDataCallBack = callBack;
		}

	}
}
