/*
 * Decides which label, colours, background and enabled state a download button (a TextProgressBar)
 * shows for books, generic download items and guide entries, and then draws it. Each
 * setCurrentProgressButtonState* entry first asks the running DownloadService for a live task
 * state keyed by download URL. When there is none, it derives a static state from local files, the
 * progress DAO and download records. Percentages come from the first stored progress record for an
 * id and user. Every path ends in setDownLoadShowState, which maps a ButtonState to text, colours,
 * drawable and the new-item flag, and stores the state on the bar; setCurrentBtnState serves
 * service callbacks by finding the bar whose tag URL matches.
 */
package com.Dordara.DownCenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.AlvaTor.exception.WelvezaError;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Book.BooKFreePreferences;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.db.BooKDBController;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.DownLoad.StringUtil;
import com.Dordara.DownLoad.download.DownLoadFileProcressDAO;
import com.Dordara.DownLoad.download.DownLoadInfoVO;
import com.Dordara.R;
import com.Dordara.clinicalguide.GuideDownLoadInfo;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.util.List;

/**
 * Only static methods and no fields, so all state lives in the progress bars' tags, the progress
 * DAO, the record databases and the download service.
 */
public class TextProgressBarStateUtil {
	

	/**
	 * 设置初始化进度条的状态,并返回相应的按钮状态
	 * @param mcontext
	 * @param progressbar
	 * @param downLoadDetail
	 * @param downLoadViewTag
	 * @param flag_view
	 * @param ifFreeOrNotFree
	 * @param ifHaveBuyOrNotHaveBuy
	 * @param hasBuyList
	 * @param shareGetBook
	 * @return
	 */
	public static ButtonState setCurrentProgressButtonStateBook(Context mcontext, TextProgressBar progressbar, 
			DownLoadDetailVO downLoadDetail, DownLoadViewTagVO downLoadViewTag , ImageView flag_view,
			boolean ifFreeOrNotFree,boolean ifHaveBuyOrNotHaveBuy, boolean hasBuyList, boolean shareGetBook){
		// The current user id scopes every progress and record lookup below, so two users on one
		// device get separate button states for the same item.
		int userId=UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// A non-null result means the service is handling this URL right now, and that live state
		// takes priority over anything derived from files or databases.
		ButtonState buttonState=getCurrentProgressBarDynamicState(downLoadViewTag);
		if(buttonState!=null){
			if(buttonState.equals(ButtonState.DownLoading)){
				// Only the actively downloading state shows a partial bar; it reads completed and
				// total bytes from the stored progress record for this item and user.
				int precent=getCurrentDownLoadingPrecent(mcontext, downLoadDetail, userId);
				progressbar.setProgress(precent);
			}else{
				// Queued, unzip and install states fill the bar completely instead of showing a
				// byte percentage.
				progressbar.setMaxViewState();
			}
			setInitDownLoadBtnState(progressbar, buttonState, downLoadDetail,flag_view);
		}else{
			// getButtonStaticStateBook assigns a state on every branch, so the equals calls that
			// follow cannot hit a null state.
			buttonState=getButtonStaticStateBook(mcontext, downLoadDetail, userId, ifFreeOrNotFree, ifHaveBuyOrNotHaveBuy, hasBuyList);
			if(buttonState!=null&&buttonState.equals(ButtonState.continueDownload)){
				int precent=getCurrentDownLoadingPrecent(mcontext, downLoadDetail, userId);
				progressbar.setProgress(precent);
			}
			
			// When the caller allows sharing for a free copy, a plain purchase button becomes a
			// share button.
			if(shareGetBook&&buttonState.equals(ButtonState.buyBook)){
				buttonState=ButtonState.shareGetBook;
			}
			// Runs after the share override, so a buy button can go buyBook, then shareGetBook,
			// then shareedDownLoadBook in one call once the shared-book preference is set.
			if(buttonState.equals(ButtonState.shareGetBook)&&new BooKFreePreferences(mcontext).getSharedbook()){
				buttonState=ButtonState.shareedDownLoadBook;
			}
			// This override comes last, so for these download ids it replaces any purchase, share,
			// open or finished state chosen above.
			if(downLoadDetail.getDownLoadId() == 2374 || downLoadDetail.getDownLoadId() == 2377
			        || downLoadDetail.getDownLoadId() == 2375)//这几本书总是显示下载状态
			{
			    buttonState=ButtonState.downloadBook;
			}
			setInitDownLoadBtnState(progressbar, buttonState, downLoadDetail,flag_view);
		}
		// Returns the final state after all overrides, which is the same state that was just
		// stored on the bar.
		return buttonState;
	}

	/**
	 * 获取下载当前状态
	 * @param mcontext
	 * @param downLoadDetail
	 * @return
	 */
	public static ButtonState getButtonStaticStateBook(Context mcontext,
			DownLoadDetailVO downLoadDetail, int userId, boolean ifFreeOrNotFree,
			boolean ifHaveBuyOrNotHaveBuy, boolean hasBuyList) {
		// A null detail yields downloadBook without touching the file system.
		ButtonState buttonState=null;
		if(downLoadDetail==null){
			buttonState=ButtonState.downloadBook;
		}else{
			
			// Expected finished file: <download folder>/9/<id>/<id>.epub. For example, id 40 gives
			// .../9/40/40.epub.
			String downLoadUrl=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"9"+File.separator+downLoadDetail.getId()+File.separator+downLoadDetail.getId()+".epub";

			File downLoadFile=new File(downLoadUrl);
			
			// Expected partial file: the same folder but named by the download id with a
			// .zip.downLoad suffix. For example, id 40 and download id 2100 give
			// .../9/40/2100.zip.downLoad.
			String downLoadingUrl=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"9"+File.separator+downLoadDetail.getId()+File.separator+downLoadDetail.getDownLoadId()+".zip.downLoad";
			File downLoadingFile=new File(downLoadingUrl);
			DownLoadFileProcressDAO downLoadFileProcressDAO=DownLoadFileProcressDAO.getInstance(mcontext);
			boolean ifExistAdditionalFiles=downLoadFileProcressDAO.isHasInfors(downLoadDetail.getDownLoadId(),userId);
			// Continuing needs both a stored progress record for this user and at least one of the
			// two files on disk. A record with no file falls through to the checks below.
			if(ifExistAdditionalFiles&&(downLoadFile.exists()||downLoadingFile.exists())){
				buttonState=ButtonState.continueDownload;
			}else{

				// The book counts as present only if a file exists and the book database also has
				// a row for this book id and user.
				boolean isExistSampleBookFile= (downLoadFile.exists()||downLoadingFile.exists())&&BooKDBController.getInstance().isExistBookByBookIDUID(downLoadDetail.getId(), userId);
				if(isExistSampleBookFile){
					//本地文件正常，说明是下载过的
					if (hasBuyList) {
						buttonState=ButtonState.downloadBookFinish;
					} else {
						buttonState=ButtonState.openBook;
					}
					
				}else{
					// With no local copy, the choice goes in order: already bought gives
					// downloadBook, then free gives freeDownloadBook, and otherwise buyBook.
					if(ifHaveBuyOrNotHaveBuy){
						buttonState=ButtonState.downloadBook;
					}else if (ifFreeOrNotFree) {
						buttonState=ButtonState.freeDownloadBook;
					}else{
						buttonState=ButtonState.buyBook;
					}
				}
			}
		
		}
		return buttonState;
	}
	
	
	/**
	 * 设置初始化当前进度条的状态和显示
	 * @param mcontext
	 * @param progressbar
	 * @param downLoadDetail
	 * @param downLoadViewTag
	 * @param flag_view
	 * @param isExistRecord
	 * @param isExistProcess
	 */
	public static void setCurrentProgressButtonState(Context mcontext,TextProgressBar progressbar,DownLoadDetailVO downLoadDetail
			,DownLoadViewTagVO downLoadViewTag ,ImageView flag_view, boolean isExistRecord,boolean isExistProcess){
		int userId=UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// Same flow as the book variant but without the share or fixed-id overrides, and the
		// chosen state is not returned.
		ButtonState buttonState=getCurrentProgressBarDynamicState(downLoadViewTag);
		if(buttonState!=null){
			if(buttonState.equals(ButtonState.DownLoading)){
				int precent=getCurrentDownLoadingPrecent(mcontext, downLoadDetail, userId);
				progressbar.setProgress(precent);
			}else{
				progressbar.setMaxViewState();
			}
			setInitDownLoadBtnState(progressbar, buttonState, downLoadDetail,flag_view);
		}else{
			// Unlike the book path, this relies on the caller's record and progress flags rather
			// than probing files itself, apart from the image-folder check inside.
			buttonState=getButtonStaticState(mcontext, downLoadDetail, userId, isExistRecord, isExistProcess);
			if(buttonState!=null&&buttonState.equals(ButtonState.continueDownload)){
				int precent=getCurrentDownLoadingPrecent(mcontext, downLoadDetail, userId);
				progressbar.setProgress(precent);
			}
			setInitDownLoadBtnState(progressbar, buttonState, downLoadDetail,flag_view);
		}
	}
	
	
	/**
	 * 下载记录和断点进度从本地库查出
	 */
	public static void setCurrentProgressButtonState(Context mcontext,TextProgressBar progressbar,DownLoadDetailVO downLoadDetail
			,DownLoadViewTagVO downLoadViewTag ,ImageView flag_view){
		int userId=UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// Looks up both flags from local stores for the current user and then delegates, so
		// callers without precomputed flags can use this overload.
		boolean isExistRecord=DownLoadRecordDBController.getInstance().isExistRecord(userId, downLoadDetail.getProductid(), downLoadDetail.getId());
		// A progress record for the download id and user is what later turns the button into
		// continueDownload.
		boolean isExistProcess=DownLoadFileProcressDAO.getInstance(mcontext.getApplicationContext()).isHasInfors(downLoadDetail.getDownLoadId(), userId);
		setCurrentProgressButtonState(mcontext, progressbar, downLoadDetail, downLoadViewTag, flag_view, isExistRecord, isExistProcess);
	}
	public static void setCurrentProgressButtonState(Context mcontext,TextProgressBar progressbar,GuideBean bean 
			,ImageView flag_view,boolean isExistRecord,boolean isExistProcess){
		int userId=UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// Guide entries have no view tag, so the live state is looked up directly by the entry's
		// download URL.
		ButtonState buttonState=getCurrentProgressBarDynamicState(bean.getDonwloadUrl(mcontext.getApplicationContext()));
		if(buttonState!=null){
			if(buttonState.equals(ButtonState.DownLoading)){
				int precent=getCurrentDownLoadingPrecent(mcontext, bean.getID(), userId);
				progressbar.setProgress(precent);
			}else{
				progressbar.setMaxViewState();
			}
			// Uses the overload without a detail, so a download state shows the plain flag and
			// never the new-item flag.
			setInitDownLoadBtnState(progressbar, buttonState,flag_view);
		}else{
			// Uses the pid/id overload with a fixed pid of 6, which is not 3 or 5, so the
			// image-folder check there is skipped.
			buttonState=getButtonStaticState(mcontext, 6, bean.getID(), userId, isExistRecord, isExistProcess);
			if(buttonState!=null&&buttonState.equals(ButtonState.continueDownload)){
				int precent=getCurrentDownLoadingPrecent(mcontext, bean.getID(), userId);
				progressbar.setProgress(precent);
			}
			setInitDownLoadBtnState(progressbar, buttonState,flag_view);
		}
	}
	
	
	
	public static void setCurrentProgressButtonState(Context mcontext,TextProgressBar progressbar, GuideDownLoadInfo guideDownLoadInfo 
			,ImageView flag_view,boolean isExistRecord,boolean isExistProcess){
		int userId=UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// Identical to the GuideBean variant, only reading the URL and id from a
		// GuideDownLoadInfo.
		ButtonState buttonState=getCurrentProgressBarDynamicState(guideDownLoadInfo.getDonwloadUrl(mcontext.getApplicationContext()));
		if(buttonState!=null){
			if(buttonState.equals(ButtonState.DownLoading)){
				int precent=getCurrentDownLoadingPrecent(mcontext, guideDownLoadInfo.getID(), userId);
				progressbar.setProgress(precent);
			}else{
				progressbar.setMaxViewState();
			}
			setInitDownLoadBtnState(progressbar, buttonState,flag_view);
		}else{
			buttonState=getButtonStaticState(mcontext, 6, guideDownLoadInfo.getID(), userId, isExistRecord, isExistProcess);
			if(buttonState!=null&&buttonState.equals(ButtonState.continueDownload)){
				int precent=getCurrentDownLoadingPrecent(mcontext, guideDownLoadInfo.getID(), userId);
				progressbar.setProgress(precent);
			}
			setInitDownLoadBtnState(progressbar, buttonState,flag_view);
		}
	}
	
	/**
	 * 获取下载当前状态
	 * @param mcontext
	 * @param downLoadDetail
	 * @param isExistRecord
	 * @param isExistProcess
	 * @return
	 */
	public static ButtonState getButtonStaticState(Context mcontext,DownLoadDetailVO downLoadDetail, int userId, boolean isExistRecord,boolean isExistProcess){
		ButtonState buttonState=null;
		// A null detail falls back to the initial download state without consulting either flag.
		if(downLoadDetail==null){
			buttonState=ButtonState.download;
		}else{
			// A stored progress record wins over a download record, so a partly downloaded item
			// shows resume even if an older completed record exists.
			if(isExistProcess){
				//继续下载
				buttonState=ButtonState.continueDownload;
			}else{
				//下载完成
				if(isExistRecord){
					// Only product ids 5 and 3 get an extra on-disk check, because a record alone
					// cannot show whether their extracted content is still there.
					if(downLoadDetail.getProductid()==5||downLoadDetail.getProductid()==3){
						//查看是否被删除解压了
						String imageFolderPath=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+downLoadDetail.getProductid()+File.separator+(downLoadDetail.getProductid()==5?162:559)+File.separator+"Image"+File.separator;
						if(!new File(imageFolderPath).exists()){
							//如果图片路径都不存在了~~~你应该重新下载而不是重新打开~~
							return ButtonState.download;
						}
					}
					

					// With the content still in place, the detail's downloaded flag chooses
					// between the repair label and the open label.
					if(downLoadDetail.isDownLoaded()){
						buttonState=ButtonState.hasDownload;
					}else{
						buttonState=ButtonState.Open;
					}
				}else{
					buttonState=ButtonState.download;
				}
			}
		}
		return buttonState;
	}
	
	
	/**
	 * 获取下载当前状态
	 * @param mcontext
	 * @param pid
	 * @param id
	 * @param isExistRecord
	 * @param isExistProcess
	 * @return
	 */
	public static ButtonState getButtonStaticState(Context mcontext,int pid,int id, int userId, boolean isExistRecord,boolean isExistProcess){
		ButtonState buttonState=null;
		// Same order of checks as the detail overload, but the last step always gives Open and
		// never hasDownload.
		if(isExistProcess){
			//继续下载
			buttonState=ButtonState.continueDownload;
		}else{
			//下载完成
			if(isExistRecord){
				// The same image-folder check, keyed only on the pid passed in; for example pid 5
				// gives .../5/162/Image/.
				if(pid==5||pid==3){
					//查看是否被删除解压了
					String imageFolderPath=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+pid+File.separator+(pid==5?162:559)+File.separator+"Image"+File.separator;
					if(!new File(imageFolderPath).exists()){
						//如果图片路径都不存在了~~~你应该重新下载而不是重新打开~~
						return ButtonState.download;
					}
				}
				buttonState=ButtonState.Open;

			}else{
				buttonState=ButtonState.download;
			}
		}
		
		return buttonState;
	}

	/**
	 * 获取当前进度条的状态
	 * @param url
	 * @return
	 */
	public static ButtonState getCurrentProgressBarDynamicState(String url){
		ButtonState buttonState=null;
		// An empty URL means no live task, so callers fall through to the static state.
		if(TextUtils.isEmpty(url)){
			buttonState=null;
		}else{
			// Any exception from the service lookup is swallowed, and the method returns null as
			// if there were no live task.
			try{
				String downLoadUrl=url;
				// The service instance is read from a static field and may be null when the
				// service is not running, which also yields null.
				if(DownloadService.downLoadServiceImpl!=null&&!TextUtils.isEmpty(downLoadUrl)){
					int currentDownLoadFlag=DownloadService.downLoadServiceImpl.getCurrentState(downLoadUrl);
					// Any state code not listed, including idle or finished codes, leaves the
					// result null so that static checks decide the button.
					switch (currentDownLoadFlag) {
					case DownLoadViewTagVO.State_WaitingDownLoad: //正在排队的下载
						buttonState=ButtonState.waitingDownLoad;
						break;
					case DownLoadViewTagVO.State_DownLoading: //正在下载状态
						buttonState=ButtonState.DownLoading;
						break;
					case DownLoadViewTagVO.State_WaitingUnZip: //等待解压
						buttonState=ButtonState.waitUnZip;
						break;
					case DownLoadViewTagVO.State_UnZiping: //正在解压状态中
						buttonState=ButtonState.unZiping;
						break;
					case DownLoadViewTagVO.State_WaitingInstall:
						buttonState=ButtonState.waitInstall;
						break;
					case DownLoadViewTagVO.State_Installing: //正在安装中
						buttonState=ButtonState.installing;
						break;
					}
				}
			}catch(Exception e){}
		}
		
		return  buttonState;
	}
	
	/**
	 * 获取当前进度状态
	 * @param downLoadViewTag
	 * @return
	 */
	public static ButtonState getCurrentProgressBarDynamicState(DownLoadViewTagVO downLoadViewTag){
		ButtonState buttonState=null;
		if(downLoadViewTag==null){
			buttonState=null;
		}else{
			try{
				// The URL stored in the view tag is the key the download service tracks tasks by.
				String downLoadUrl=downLoadViewTag.getDownloadUrl();
				if(DownloadService.downLoadServiceImpl!=null&&!TextUtils.isEmpty(downLoadUrl)){
					// Maps the service's integer state onto ButtonState exactly as the String
					// overload does; unlisted codes and exceptions give null.
					int currentDownLoadFlag=DownloadService.downLoadServiceImpl.getCurrentState(downLoadUrl);
					switch (currentDownLoadFlag) {
					case DownLoadViewTagVO.State_WaitingDownLoad: //正在排队的下载
						buttonState=ButtonState.waitingDownLoad;
						break;
					case DownLoadViewTagVO.State_DownLoading: //正在下载状态
						buttonState=ButtonState.DownLoading;
						break;
					case DownLoadViewTagVO.State_WaitingUnZip: //等待解压
						buttonState=ButtonState.waitUnZip;
						break;
					case DownLoadViewTagVO.State_UnZiping: //正在解压状态中
						buttonState=ButtonState.unZiping;
						break;
					case DownLoadViewTagVO.State_WaitingInstall:
						buttonState=ButtonState.waitInstall;
						break;
					case DownLoadViewTagVO.State_Installing: //正在安装中
						buttonState=ButtonState.installing;
						break;
					}
				}
			}catch(Exception e){}
		}
		return  buttonState;
	}
	
	
	
	/**
	 * 获取当前下载进度
	 * @param context
	 * @param downLoadDetail
	 * @return
	 */
	public static int getCurrentDownLoadingPrecent(Context context,DownLoadDetailVO downLoadDetail, int userId){
		int percent=0;
		
		DownLoadFileProcressDAO downLoadFileProcressDAO=DownLoadFileProcressDAO.getInstance(context.getApplicationContext());
		// Progress is keyed by download id and user, not by the item id used for file paths.
		List<DownLoadInfoVO> infos=downLoadFileProcressDAO.getInfos(downLoadDetail.getDownLoadId(),userId);
	
		int fileSize=0;
		int completeSize=0;
		if (infos != null && !infos.isEmpty()) {
			// Only the first stored record is used; an empty or null list leaves the result at 0.
			DownLoadInfoVO fileprocressBean=infos.get(0);
			fileSize=fileprocressBean.getTotalFileSize();
			completeSize=fileprocressBean.getCompeleteSize();
			if(fileSize!=0){
				// Widening to long keeps completeSize*100 from overflowing an int. For example,
				// 30,000,000 of 60,000,000 bytes gives 3,000,000,000/60,000,000 = 50, while an int
				// product would overflow. A total size of 0 keeps the result at 0.
				percent=(int)(((long)completeSize)*100/fileSize);
			}
		}
		
		return percent;
	}
	
	/**
	 * 获取当前下载进度
	 * @param context
	 * @param id
	 * @return
	 */
	public static int getCurrentDownLoadingPrecent(Context context, int id, int userId){
		int percent=0;
		
		DownLoadFileProcressDAO downLoadFileProcressDAO=DownLoadFileProcressDAO.getInstance(context.getApplicationContext());
		List<DownLoadInfoVO> infos=downLoadFileProcressDAO.getInfos(id,userId);
	
		int fileSize=0;
		int completeSize=0;
		if (infos != null && !infos.isEmpty()) {
			DownLoadInfoVO fileprocressBean=infos.get(0);
			fileSize=fileprocressBean.getTotalFileSize();
			completeSize=fileprocressBean.getCompeleteSize();
			if(fileSize!=0){
				percent=(int)(((long)completeSize)*100/fileSize);
			}
		}
		
		return percent;
	}

	/**
	 * 某个条目下载事件服务回调之后更新按钮状态
	 * @param url
	 * @param buttonState
	 * @param downLoadingProgressBarList
	 */
	public static void setCurrentBtnState(String url,ButtonState  buttonState,List<TextProgressBar> downLoadingProgressBarList){
		// Both arguments are required. A null argument throws WelvezaError rather than being
		// ignored.
		if(url==null){
			throw new WelvezaError("url地址不能为空");
		}
		if(buttonState==null){
			throw new WelvezaError("按钮状态不能为空");
		}
		// When no visible bar matches the URL, for example because the row scrolled away, the
		// callback changes nothing.
		TextProgressBar downLoadingProgressbar=getCurrentDownLoadingView(url, downLoadingProgressBarList);
		if(downLoadingProgressbar!=null){
			setDownLoadingBtnState(downLoadingProgressbar, buttonState, url);
		}
	}
	
	/**
	 * 通过url辨认出是哪个页面正在下载
	 * @param url
	 * @param downLoadingProgressBarList
	 * @return
	 */
	public static TextProgressBar getCurrentDownLoadingView(String url,List<TextProgressBar> downLoadingProgressBarList){
		TextProgressBar tempTextProgressBar=null;
		// Session keys are stripped from both sides before comparing, so the same file matches
		// even when the URLs carry different session keys.
		String urlWithoutSessionKey = StringUtil.deleteSessionKeyFromUrl(url);
		if(urlWithoutSessionKey!=null){
			for (TextProgressBar downLoadingProgressbar : downLoadingProgressBarList) {
				// Every bar in the list must carry a DownLoadViewTagVO as its tag, otherwise the
				// cast throws ClassCastException.
				DownLoadViewTagVO downLoadViewTag=(DownLoadViewTagVO) downLoadingProgressbar.getTag();
				String downLoadViewTagUrl = StringUtil.deleteSessionKeyFromUrl(downLoadViewTag.getDownloadUrl());
				// The first match wins; later bars with the same URL are not updated.
				if(urlWithoutSessionKey.equals(downLoadViewTagUrl)){
					tempTextProgressBar=downLoadingProgressbar;
					break;
				}
			}
		}else{
			// A null stripped URL returns null before the list is looked at.
			return null;
		}
		return tempTextProgressBar;
	}
	
	/**
	 * 在页面初始化加载数据的时候根据ButtonState类型，给view设置不同的按钮状态
	 * @param progressbar
	 * @param buttonState
	 * @param downLoadDetail
	 * @param flagView
	 */
	public static void setInitDownLoadBtnState(TextProgressBar progressbar,ButtonState buttonState,DownLoadDetailVO downLoadDetail,ImageView flagView){
		// The detail object is required here, so passing null throws WelvezaError. Use the
		// overload without a detail when there is none.
		if(downLoadDetail==null){
			throw new WelvezaError("数据对象不能为空");
		}
		// The detail is passed on so download and downloadBook can decide whether to show the
		// new-item flag.
		setDownLoadShowState(progressbar, buttonState, downLoadDetail,flagView);
	}
	
	
	public static void setInitDownLoadBtnState(TextProgressBar progressbar,ButtonState buttonState,ImageView flagView){
		// Passes a null detail, so download and downloadBook always show the default flag rather
		// than the new-item flag.
		setDownLoadShowState(progressbar, buttonState, null,flagView);
	}
	
	/**
	 * 在下载进行过程中，根据ButtonState来给view设置不同的按钮状态
	 * @param progressbar
	 * @param buttonState
	 * @param url
	 */
	public static void setDownLoadingBtnState(TextProgressBar progressbar,ButtonState buttonState,String url){
		// The url is only checked for null and is not used for drawing.
		if(url==null){
			throw new WelvezaError("url不能为空");
		}
		// Both detail and flag view are null, so during a download no flag image is changed.
		setDownLoadShowState(progressbar, buttonState, null,null);
	}
	
	
	/**
	 * 给不同的按钮进行字体和背景设置
	 * @param progressbar
	 * @param buttonState
	 */
	public static void setDownLoadShowState(TextProgressBar progressbar,ButtonState buttonState,DownLoadDetailVO downLoadDetail,ImageView flagView){
		// The state is stored on the bar first, so it is recorded even though the switch below
		// then changes the look.
		progressbar.setButtonStateTag(buttonState);
		// Enabled is reset on every call; only processing disables the bar, so leaving processing
		// re-enables it.
		progressbar.setEnabled(true);
		// buttonState must not be null, because a switch on a null enum throws
		// NullPointerException.
		switch (buttonState) {
		case Open://书籍和视频的旧的读取本地数据状态，结束状态，按钮是查 阅
			setNewState(false, flagView);
			progressbar.setInitViewState();
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.white));
			progressbar.setProgressDrawable(R.drawable.reader_book_button);
			progressbar.setTextState("查 阅");//查 阅
			break;
		case processing:
			progressbar.setTextState("处理中...");
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.white));
			progressbar.setProgressDrawable(R.drawable.credit_book_button);
			// Processing is the only state that blocks taps, and it keeps its flag image
			// unchanged.
			progressbar.setEnabled(false);
			break;
		case Update: //有更新可用的状态
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("更 新");//更 新
			break;
		case hasDownload: //已经下载完成状态
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("修 复");//修 复
			break;
		case download: //第一次进行点击后执行的状态
			// Only download and downloadBook can show the new-item flag, and only when a detail is
			// present and reports itself as new.
			setNewState(downLoadDetail!=null?downLoadDetail.isNewItem():false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("下 载");//下 载
			break;
		case preDownLoading: //我的下载点击暂停后之后的状态，在点击后执行的状态
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("等待中");//等待中
			break;
		case waitingDownLoad: //排队等待待下载中
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("等待中");//等待中
			break;
		// Sets no text and no progress value, so the bar keeps whatever percentage and label it
		// already holds.
		case DownLoading:
			setNewState(false, flagView);
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			break;
		case continueDownload: //继续下载
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("点击续传");
			break;
		case downloadCompleted: //下载完成之后的状态
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("下载完成");
			break;
		case waitUnZip: //等待解压状态中
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("开始解压");
			break;
		case unZiping: //正在解压状态中
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("正在解压");
			break;
		case unZipCompleted: //解压完成之后的状态
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("解压完成");
			break;
		case waitInstall: //等待安装中状态
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("等待安装");
			break;
		case installing: //正在安装状态中
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("正在安装");
			break;
		case reInstall: //重新安装状态
			setNewState(false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("重新安装");
			break;
		case downloadBook:
			setNewState(downLoadDetail!=null?downLoadDetail.isNewItem():false, flagView);
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("下载");
			break;
		// freeDownloadBook, buyBook, openBook, updateBook and both share states never call
		// setNewState, so their flag image stays as it was.
		case freeDownloadBook:
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("免费下载");
			break;
		case downloadBookFinish:
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.textColor_gray));
			progressbar.setProgressDrawable(R.drawable.section_graydone);
			progressbar.setTextState("已下载");
			break;
		case buyBook:
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.white));
			progressbar.setProgressDrawable(R.drawable.buy_book_button_progressbutton_horizontal);
			progressbar.setTextState("购买");
			break;
		case openBook:
			progressbar.setInitViewState();
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.white));
			progressbar.setProgressDrawable(R.drawable.reader_book_button);
			progressbar.setTextState("阅读");
			break;
		case updateBook:
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("更新");
			break;
		case shareGetBook:
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.white));
			progressbar.setProgressDrawable(R.drawable.buy_book_button_progressbutton_horizontal);
			progressbar.setTextState("分享即可免费下载");
			break;
		case shareedDownLoadBook:
			progressbar.setProgress(0);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setProgressDrawable(R.drawable.progressbutton_horizontal);
			progressbar.setTextState("免费下载");
			break;
		// Any state not listed shows a loading label with the default flag.
		default:
			setNewState(false, flagView);
			progressbar.setTextColor(progressbar.getContext().getResources().getColor(R.color.main_color));
			progressbar.setTextState("读取中");
			break;
		}
		// postInvalidate asks for a redraw through the view's message queue, so this method also
		// works from a non-UI thread such as a service callback.
		progressbar.postInvalidate();
		
	}
	/**
	 * A null image view is ignored, which lets callers without a flag view pass null.
	 */
	public static void setNewState(boolean isNewItem,ImageView imageView){
		if(imageView!=null){
			if(isNewItem){
				imageView.setImageResource(R.drawable.button_new_flag);	
			}else{
				imageView.setImageResource(R.drawable.default_flag);
			}
			
		}
	}
}
