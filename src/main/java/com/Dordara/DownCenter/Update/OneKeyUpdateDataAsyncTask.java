/*
 * Runs a one-key update of several download-center entries off the UI thread. doInBackground first
 * checks every entry's soft version, then registers itself with the shared DownloadService
 * instance and queues one zip download per entry, publishing each title as it goes. onPostExecute
 * turns the resulting UpdateDataState into a caller callback, a version dialog or a failure dialog
 * that offers a manual update. As the service finishes downloads it calls afterUpdateDataChanged,
 * which lowers a stored count of pending updates.
 */
package com.Dordara.DownCenter.Update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.PersonalPrivateInfoService;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.more.UpdateSoftUtil;

import java.util.List;

public class OneKeyUpdateDataAsyncTask extends AsyncTask<String, String, UpdateDataState>implements AfterUpdateDataCallBack{
	
	private NotificationManager notificationManager;
	private int notification_id = 0;
	private Notification notification;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	/**
	 * Used for toasts, preferences and dialogs; the failure dialog casts it to Activity, so it
	 * must be one when that dialog's button is pressed.
	 */
	private Context mcontext;
	private List<DownLoadDetailVO> list;
	private OneKeyUpdateDataCallBack oneKeyUpdateCallBack;
	/**
	 * An empty list passes the version check, queues nothing and still yields SuccessTOUpdate.
	 */
	public OneKeyUpdateDataAsyncTask(Context context,List<DownLoadDetailVO> list,OneKeyUpdateDataCallBack oneKeyUpdateCallBack){
		this.mcontext=context;
		this.list=list;
		this.oneKeyUpdateCallBack=oneKeyUpdateCallBack;
	}
			
	@Override
	protected UpdateDataState doInBackground(String... arg0) {
		try{
			// The whole list is checked before anything is queued, so one unsupported entry stops
			// the update with nothing added.
			for(DownLoadDetailVO downLoadDetail:list){
				if(!DownLoadCenterUtil.IsSupportCurrentData(mcontext,downLoadDetail.getSoftVer())){
					return UpdateDataState.lowSoftVersion;
				}
			}
			// Lets the service report each finished download back through afterUpdateDataChanged.
			// If the service instance is null, nothing is queued and the update is reported as failed.
			if(DownloadService.downLoadServiceImpl!=null){
				DownloadService.downLoadServiceImpl.setAfterUpdateDataCallBack(OneKeyUpdateDataAsyncTask.this);
			}else{
				return UpdateDataState.FailureToUpdate;
			}
			// The service field is tested again for each entry; when it is null, that entry is
			// skipped without a toast.
			for(DownLoadDetailVO downLoadDetail : list){
				// 构建下载文件的名字
				String downLoadFileName = downLoadDetail.getId() + ".zip";
				DownLoadViewTagVO downLoadViewTagVO = DownLoadCenterUtil.getDownLoadViewTagVO(mcontext, downLoadDetail);
				String rootPath=PersonalPrivateInfoService.getInstance().getPrivateUserInfoCompletePath(mcontext);
				if(DownloadService.downLoadServiceImpl!=null){
					DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(rootPath);
					// 获取用户id
					int userid = UserInfoShareprefrence.getInstance(mcontext).getUserId();
					DownloadService.downLoadServiceImpl.addDownloadTask(downLoadViewTagVO.getDownloadUrl(), downLoadViewTagVO.getId(), userid, downLoadFileName, downLoadViewTagVO);
					// Hands the title to onProgressUpdate, which runs on the UI thread.
					publishProgress(downLoadDetail.getTitle());
				}
			}
			
		
			// Success means every entry was queued, not downloaded; finished downloads are
			// reported later through afterUpdateDataChanged.
			return UpdateDataState.SuccessTOUpdate;
		}catch(RemoteException e){
		}
		// A RemoteException from any service call ends the loop and lands here; entries queued
		// before it stay queued.
		return UpdateDataState.FailureToUpdate;
	}
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Each publishProgress call carries one title, so only values[0] is read.
		Toast.makeText(mcontext, "["+values[0]+"]开始更新", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onPostExecute(UpdateDataState updateDataState){
		switch (updateDataState) {
		case SuccessTOUpdate:
			if(oneKeyUpdateCallBack!=null){
				oneKeyUpdateCallBack.afterUpdateAllDataChanged();
			}
			
			break;
		case lowSoftVersion:
			new UpdateSoftUtil().SoftVersionReferDialog(mcontext);
			break;
		case FailureToUpdate:
			UpdateDataFialureDialog(mcontext);
			break;
		default:
			break;
		}
	}
	public interface OneKeyUpdateDataCallBack{
		public void afterUpdateAllDataChanged();
	}
	@Override
	public void afterUpdateDataChanged(String downLoadUrl) {
		// A null URL changes nothing. The count only drops while it is positive, so it stops at
		// zero: 2 becomes 1, then 0, then stays 0.
		if(downLoadUrl==null)
			return;
		AppUseStateShareService appUseState=AppUseStateShareService.getInstance(mcontext);
		int updateNum=appUseState.getDownLoadUpdatesNum();
		if(updateNum>0)
			appUseState.SetDownLoadUpdatesNum(updateNum-1);
	}
	private void UpdateDataFialureDialog(final Context mcontext){
		BaseDialog dialog=new BaseDialog(mcontext);
		// The dialog is shown first and then filled with title, text and button names.
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_login_logo,"提示");
		dialog.setContent("一键更新失败，现在就跳转到更新界面手动更新?");
		dialog.setBtnName(null, "暂不更新","现在跳转");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
			@Override
			public void onButtonClick(View v) {
				// Opens DownLoadUpdateActivity for a result with request code 0, then plays the
				// right-push transition on the same activity.
				Intent intent=new Intent();
				intent.setClass(mcontext, DownLoadUpdateActivity.class);
				((Activity) mcontext).startActivityForResult(intent, 0);
				TransitionUtility.RightPushInTrans((Activity) mcontext);
			}
		});
	
	}
	/**
	 * Every call reuses notification_id 0, so a new notice replaces the previous one; its
	 * PendingIntent wraps an empty Intent.
	 */
	private void createNotification(Context mcontext,String message){
		notificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);  
		notification = new Notification(); 
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "开始下载";
		updateIntent = new Intent();
		pendingIntent = PendingIntent.getActivity(mcontext, 0, updateIntent, 0); 
		notification.setLatestEventInfo(mcontext, "下载", message+"加入下载队列", pendingIntent);  
		notificationManager.notify(notification_id, notification);
	}
}
