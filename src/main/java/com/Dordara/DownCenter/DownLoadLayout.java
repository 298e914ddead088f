/*
 * Builds a vertical list of download rows, one per DownLoadDetailVO, each with a TextProgressBar
 * that acts as both progress display and action button. Every bar is kept in textProgressBarList
 * so that service callbacks, which carry only a URL, can find and restyle the matching row through
 * TextProgressBarStateUtil. On construction the layout starts DownloadService if its static
 * implementation is null, and, when that implementation exists, registers this layout's callback
 * with it. A click reads the bar's stored ButtonState and opens the product, pauses, asks for a
 * score confirmation, or enqueues a download; setOneKeyUpdateAllData enqueues every row in the
 * Update state.
 */
package com.Dordara.DownCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DownCenter.DownLoadServce.DownLoadService;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.Update.DownLoadUpdateActivity;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.PersonalPrivateInfoService;
import com.Dordara.ProductCatalog.ProductCatalogActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************************
 * <br>
 * Description:新的下载中心自定义布局<br>
 ********************************************************************************************/

public class DownLoadLayout extends LinearLayout
{
	/**
	 * item的布局对象
	 */
	private LayoutInflater mInflater;
	/**
	 * 上下文对象
	 */
	private Context mcontext;
	/**
	 * 存放进度条对象列表
	 */
	private List<TextProgressBar> textProgressBarList = new ArrayList<TextProgressBar>();
	private View dividerView;
	
	/**
	 * 布局构造函数1
	 * @param context
	 */
	public DownLoadLayout(Context context)
	{
		// Instance field initializers, including textProgressBarList and
		// downLoadAndInstallCallback, run right after this super call and before initView, so the
		// callback already exists when initView registers it.
		super(context);
		mcontext =context;
		initView();
	}
	/**
	 * 布局构造函数2
	 * @param context
	 * @param attrs
	 */
	public DownLoadLayout(Context context, AttributeSet attrs)
	{
		// Same order as the one-argument constructor: fields are initialised first, then mcontext
		// is set and initView runs.
		super(context, attrs);
		mcontext =context;
		initView();
	}
	
	/**
	 * 初始化绑定数据
	 */
	private void initView()
	{
		//下载服务对象为空时，重新启动下载服务
		if(DownloadService.downLoadServiceImpl==null)
		{
			System.out.println("DownLoadLayout.initView()");
			// The service is started here, but registration below still depends on the static
			// implementation being non-null on the second check; if it is still null, no callback
			// is registered here, and excuteDownLoadEvent registers it again before each task.
			mcontext.startService(new Intent(mcontext, DownloadService.class));
		}
		//如果下载对象不为空，绑定适配器对象不为空时
		if(DownloadService.downLoadServiceImpl!=null)
		{
			//覆盖下载中心自己的适配器对象
			DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadAndInstallCallback);
			//更新中心下载或安装完成，进行回调更新适配的数据
			if(((Activity) mcontext).getClass().getSimpleName().equals(DownLoadUpdateActivity.class.getSimpleName()))
			{
				// The host is compared by simple class name, and the cast is applied only on a
				// match, so only an update-center host receives the after-update callback; the
				// cast to Activity above requires the context to be an Activity.
				DownloadService.downLoadServiceImpl.setAfterUpdateDataCallBack((DownLoadUpdateActivity)mcontext);
			}
		}
		//设置布局为垂直方向
		setOrientation(LinearLayout.VERTICAL);
	}
	
	//接口回调实现---动态更新进度条和按钮状态
	public DownLoadAndInstallCallback downLoadAndInstallCallback = new DownLoadAndInstallCallback((Activity) getContext())
	{
		
		// The overrides below translate each service event into a ButtonState for the row whose
		// tag matches the URL; the events left empty change nothing on screen.
		@Override
		public void onStartDownLoadOnUIThread(String url) {
			setCurrentBtnState(url, ButtonState.preDownLoading);
			
		}

		@Override
		public void onAddDownLoadTaskOnUIThread(String url, Boolean isInterrupt) {
			
		}

		@Override
		public void onDownLoadingTaskOnUIThread(String url, String speed,
				int progress) 
		{
			// Returns null when no bar currently in the list matches the URL, for example after
			// removeAllViews cleared the list, and in that case the progress update is dropped.
			TextProgressBar  downLoadingProgressbar = TextProgressBarStateUtil.getCurrentDownLoadingView(url,textProgressBarList);
			if(downLoadingProgressbar!=null)
			{
				downLoadingProgressbar.setProgress(progress);
				// The DownLoading state is set on every progress tick, so the bar keeps reading as
				// downloading while the percentage changes.
				setCurrentBtnState(url, ButtonState.DownLoading);
			}
		}

		@Override
		public void onWaitingDownLoadOnUIThread(String url) {
			setCurrentBtnState(url, ButtonState.waitingDownLoad);
			
		}

		@Override
		public void onFinishDownLoadTaskOnUIThread(String url,
				String dir) {
			
			setCurrentBtnState(url, ButtonState.downloadCompleted);
			
		}

		@Override
		public void onPauseDownLoadTaskOnUIThread(String url) {
			setCurrentBtnState(url, ButtonState.continueDownload);
			
		}

		@Override
		public void onFailureDownLoadTaskOnUIThread(String url, String strMsg)
		{
			// A failed download resets the row to the plain download state so the user can start
			// it again.
			setCurrentBtnState(url, ButtonState.download);
			// Only the exact message "appupdate" opens the client-version dialog; any other
			// failure text, including null, only resets the button.
			if(strMsg!=null&&strMsg.equals("appupdate"))
			{
				UpdateSoftUtil softUtil = new UpdateSoftUtil();
				softUtil.SoftVersionReferDialog(mcontext);  
			}
		}

		@Override
		public void onStopDownLoadTasksOnUIThread() {
			
		}

		@Override 
		public void onWaitingUnZipOnUIThread(String url) {
			setCurrentBtnState(url, ButtonState.waitUnZip);
		}

		@Override
		public void onUnZipingTaskOnUIThread(String url, int progressTag) {
			setCurrentBtnState(url, ButtonState.unZiping);
		}

		@Override
		public void onFailureUnZipTaskOnUIThread(String url, String strMsg) 
		{
			// A failed unzip also resets the row to the download state, because the archive has to
			// be fetched again, as the toast tells the user.
			setCurrentBtnState(url, ButtonState.download);
			Toast.makeText(mcontext, "解压失败，请重新下载", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinishUnZipTaskOnUIThread(String url, String dir) {
			setCurrentBtnState(url, ButtonState.unZipCompleted);
		}

		@Override
		public void onWaitingInstallTaskOnUIThread(String url) {
			setCurrentBtnState(url, ButtonState.waitInstall);
			
		}

		@Override
		public void onInstallingTaskOnUIThread(String url, int installProgressTag)
		{
			setCurrentBtnState(url, ButtonState.installing);
		}

		@Override
		public void onBigInstallTaskOnUIThread(String url) 
		{
			// This event only shows a toast and does not change the button state.
			Toast.makeText(mcontext, "安装该文件需要几分钟时间，请耐心等候", Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onFailureInstallTaskOnUIThread(String url, String strMsg) {
			// A failed install moves the row to reInstall rather than download, so the user can
			// retry the install without downloading again.
			setCurrentBtnState(url, ButtonState.reInstall);
		}

		@Override
		public void onFinishInstallTaskOnUIThread(String url) {
			// After installation the button becomes Open, which the click listener handles by
			// launching the product catalog.
			setCurrentBtnState(url, ButtonState.Open);
			
		}

		@Override
		public void onStartOnInstallUIThread(String url) {
		}

	};
	
	
	/**
	 * 对给定的数据源进行布局绑定
	 * @param downLoadDetaiList
	 * @param isUpdate
	 */
	public  void setItemView(List<DownLoadDetailVO> downLoadDetaiList,boolean isUpdate)
	{
		//清空布局中的所有孩子View
		removeAllViews();
		
		// removeAllViews has already emptied both the children and textProgressBarList, so a null
		// or empty list leaves an empty layout.
		if(downLoadDetaiList==null||downLoadDetaiList.isEmpty())
		{
			return;
		}
		
		for(int i=0;i<downLoadDetaiList.size();i++)
		{
			DownLoadDetailVO downLoadDetail = downLoadDetaiList.get(i);
			View ItemView;
			
			// The isUpdate flag chooses the row layout for the whole list; the two kinds of row
			// are never mixed in one call.
			if(isUpdate)
			{		
				ItemView = createUpdateItemView(downLoadDetail);
			}else
			{
				ItemView = createItemView(downLoadDetail);
			}
			addView(ItemView);
			// A divider is added between rows but not after the last one, so 3 items produce 5
			// children: row, divider, row, divider, row.
			if(i !=downLoadDetaiList.size()-1)
			{
				addView(addDividerView());
			}
		}
	}
	
	/**
	 * 绘制分界线
	 * @return
	 */
	private View addDividerView()
	{
		//分裂线控件
		ImageView dividerView = new ImageView(getContext());
		// The divider fills the parent's width and is 1 pixel high.
		dividerView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));
		dividerView.setBackgroundColor(Color.GRAY);
		return dividerView;
	}
	
	/**
	 * 每个item对应的数据进行布局绑定
	 * @param downLoadDetail
	 */
	private View createItemView(final DownLoadDetailVO downLoadDetail)
	{
		//布局对象
		if(mInflater==null)
		{
			// The inflater is fetched once and then reused by both row builders.
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// Inflating with a null root means the item's root layout parameters from XML are not
		// applied before addView.
		View view = mInflater.inflate(R.layout.download_detail_item, null);
		//标题
		TextView title_text = (TextView) view.findViewById(R.id.download_detail_item_title_view);
		//下载按钮
		final TextProgressBar progressbar = (TextProgressBar) view.findViewById(R.id.download_detail_item_download_textprogressbar);
		progressbar.setTextColor(Color.WHITE);
		//发布日期
		TextView pubtime_text = (TextView) view.findViewById(R.id.download_detail_item_pubtime_view);
		//大小
		TextView size_text = (TextView) view.findViewById(R.id.download_detail_item_size_view);
		//版本号
		TextView version_text =  (TextView) view.findViewById(R.id.download_detail_item_version_view);
		//内容
		TextView content_text =  (TextView) view.findViewById(R.id.download_detail_item_content_view);
		ImageView flag_view = (ImageView) view.findViewById(R.id.download_detail_item_flag_view);
		//设置内容
		title_text.setText(downLoadDetail.getTitle());
		// Fake bold is set on the text's Paint, not through a typeface.
		title_text.getPaint().setFakeBoldText(true);  
		pubtime_text.setText(downLoadDetail.getPubdates());
		size_text.setText(downLoadDetail.getSize());
		version_text.setText(downLoadDetail.getPubversion());
		content_text.setText(downLoadDetail.getDescription());
		//给下载按钮设置标记
		DownLoadViewTagVO downLoadViewTag = DownLoadCenterUtil.getDownLoadViewTagVO(mcontext, downLoadDetail);
		// The tag carries the download URL, the id and the source DownLoadDetailVO; the callbacks,
		// the one-key update and the download methods all read it back from the bar.
		progressbar.setTag(downLoadViewTag);
		//动态更改进度条的数值和按钮的状态
		TextProgressBarStateUtil.setCurrentProgressButtonState(getContext(), 
						progressbar,downLoadDetail,downLoadViewTag,flag_view);
		// The contains check keeps a bar from being registered twice in the list that the
		// callbacks search.
		if(!textProgressBarList.contains(progressbar))
		{
			textProgressBarList.add(progressbar);
		}
		//数据项点击的回调实现
		progressbar.setOnClickListener(onItemClickListener(downLoadDetail, flag_view));
		return view;
	}
	
	/**
	 * 更新中心数据的绑定方式
	 * @param downLoadDetail
	 */
	private View createUpdateItemView(final DownLoadDetailVO downLoadDetail)
	{
		//布局对象
		if(mInflater==null)
		{
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.download_update_detail_item, null);
		//标题
		TextView title_text = (TextView) view.findViewById(R.id.download_update_detail_item_title_view);
		title_text.getPaint().setFakeBoldText(true); 
		//下载按钮
		TextProgressBar progressbar = (TextProgressBar) view.findViewById(R.id.download_update_detail_item_download_btn);
		//设置进度条的字体大小为14
		progressbar.setTextSize(14);
		//设置进度条字体颜色为白色
		progressbar.setTextColor(Color.WHITE);
		//更新日期
		TextView updatetime_text = (TextView) view.findViewById(R.id.download_update_detail_item_updatetime_view);
		//版本号
		TextView version_text =  (TextView) view.findViewById(R.id.download_update_detail_item_version_view);
		//内容简介
		TextView content_text =  (TextView) view.findViewById(R.id.download_update_detail_item_content_view);
		// The update row prefixes the product name, so product "X" with title "Y" shows as "[X]Y".
		String  title = "["+downLoadDetail.getProductName()+"]"+downLoadDetail.getTitle();
		//设置内容
		title_text.setText(title);
		updatetime_text.setText(downLoadDetail.getItemUpdateDate());
		version_text.setText(downLoadDetail.getPubversion());
		content_text.setText(downLoadDetail.getDescription());
		
		//给下载按钮设置标记
		DownLoadViewTagVO downLoadViewTag = DownLoadCenterUtil.getDownLoadViewTagVO(mcontext, downLoadDetail);
		//设置状态
		progressbar.setTag(downLoadViewTag);
		//动态的设置进度条的状态和百分比
		TextProgressBarStateUtil.setCurrentProgressButtonState(getContext(), 
						progressbar,downLoadDetail,downLoadViewTag,null);
		
		// Update-center bars join the same list, so both callbacks and the one-key update can
		// reach them.
		if(!textProgressBarList.contains(progressbar))
		{
			textProgressBarList.add(progressbar);
		}
		
		// Update rows have no flag view, so null is passed both here and to
		// setCurrentProgressButtonState above.
		progressbar.setOnClickListener(onItemClickListener(downLoadDetail,null));
		
		return view;
	}
	
	/**
	 * 销毁所有的Views
	 */
	@Override
	public void removeAllViews() 
	{
		// The list is cleared before the children are removed, so any callback that arrives
		// afterwards finds no bar and does nothing.
		textProgressBarList.clear();
		// super.removeAllViews is called only when there are children to remove.
		if(getChildCount()>0)
		{
			super.removeAllViews();
		}
	}
	
	/**
	 * 一键更新功能
	 */
	public void setOneKeyUpdateAllData()
	{
		CheckInternet instance = CheckInternet.getInstance(mcontext);
		// With no network nothing is checked or enqueued; only the net_empty toast is shown.
		if(instance.checkInternet())
		{
			// First pass: every row in the Update state is checked against the client version
			// before any download starts, so one unsupported item stops the whole batch.
			for(TextProgressBar progressbar : textProgressBarList)
			{
				ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
				
				if(buttonState!=null&&buttonState.equals(ButtonState.Update))
				{
					//获取标签对象
					DownLoadViewTagVO downLoadTag = (DownLoadViewTagVO) progressbar.getTag();
					//获取下载模块的POJO
					DownLoadDetailVO downLoadDetail = (DownLoadDetailVO) downLoadTag.getObjectData();
					/*
					 * 如果不支持当前数据版本，就终止数据项的更新状态，弹窗进行提示，
					 * 让用户更新客户端，否则继续执行
					 */
					if(!DownLoadCenterUtil.IsSupportCurrentData(mcontext, downLoadDetail.getSoftVer()))
					{
						UpdateSoftUtil softUtil = new UpdateSoftUtil();
						softUtil.SoftVersionReferDialog(mcontext);
						// Returning here means no row is enqueued, even those that passed the
						// check earlier in the loop.
						return;
					}
				}
			}
			
			// Second pass: it runs only after every Update row passed, and it enqueues each of
			// them, skipping rows in any other state.
			for(TextProgressBar progressbar : textProgressBarList)
			{
				ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
				if(buttonState!=null&&buttonState.equals(ButtonState.Update))
				{
					//获取标签对象
					DownLoadViewTagVO downLoadTag = (DownLoadViewTagVO) progressbar.getTag();
					//获取下载模块的POJO
					DownLoadDetailVO downLoadDetail = (DownLoadDetailVO) downLoadTag.getObjectData();
					// The bar is passed so excuteDownLoadEvent can read its tag and its Update
					// state, which it records as an update click.
					excuteDownLoadEvent(downLoadDetail, progressbar);
				}
			}
			
		}else
		{
			Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * item按钮的监听接口方法
	 * @param downLoadDetail
	 * @return
	 */
	private OnClickListener onItemClickListener(final DownLoadDetailVO downLoadDetail,final ImageView flag_view)
	{
		return new OnClickListener()
		{	
				@Override
				public void onClick(View v) 
				{
					// The row's flag is cleared on every click, before the role check decides
					// whether anything else happens.
					TextProgressBarStateUtil.setNewState(false, flag_view);
					// When the role check fails, the click does nothing beyond clearing the flag.
					if(EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext))
					{	
						TextProgressBar progressbar = (TextProgressBar) v;
						ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
						if(buttonState!=null)
						{
							switch(buttonState)
							{
								// Open loads the product by the item's product id and passes it to
								// ProductCatalogActivity as the serializable "Product" inside the
								// "ProductBundle" extra.
								case Open:
								{
									Intent intent = new Intent();
									Bundle productBundle = new Bundle();
									int productId = downLoadDetail.getProductid();
									ProductDAO productDAO = ProductDAO.getInstance(mcontext);
									ProductVO productVo =  productDAO.getProductVO(productId);
									productBundle.putSerializable("Product", productVo);
									intent.putExtra("ProductBundle",productBundle);
									intent.setClass(mcontext,ProductCatalogActivity.class);
									mcontext.startActivity(intent);
								}
								break;
								//使用金杏币下载压缩包
								case score:
								{
									CheckInternet instance = CheckInternet.getInstance(mcontext);
									if(instance.checkInternet())
									{
										/*
										 * 如果不支持当前数据版本，就终止数据项的更新状态，弹窗进行提示，
										 * 让用户更新客户端，否则继续执行
										 */
										if(!DownLoadCenterUtil.IsSupportCurrentData(mcontext, downLoadDetail.getSoftVer()))
										{
											UpdateSoftUtil softUtil = new UpdateSoftUtil();
											softUtil.SoftVersionReferDialog(mcontext);
											return;
										}
										//下载过程中的统计方法
										EpStatisticsUtility.UMentAgentOnEventForDownLoadBtn(mcontext, downLoadDetail.getProductid(), true);
										GetUserScoreFromServiceAsyncTask(v, downLoadDetail).execute();
									}else
									{
										Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();
									}
								}
								break;
								//正在下载，点击按钮暂停下载
								case DownLoading:
								{
									pauseDownLoadEvent(downLoadDetail, progressbar);
								}
								break;
								//当点击对象为暂停下载、免费下载。收费下载、点击更新的任何一个状态时，就需要发送网络请求去执行压缩包的下载，
								default:
								{
									// Only these four states start a download; any other state
									// reaching default, such as installing or waitUnZip, makes the
									// click do nothing.
									if(buttonState.equals(ButtonState.continueDownload)
											||buttonState.equals(ButtonState.download)
											||buttonState.equals(ButtonState.Update)
											||buttonState.equals(ButtonState.free))
									{
										CheckInternet instance = CheckInternet.getInstance(mcontext);
										if(instance.checkInternet())
										{
											/*
											 * 如果不支持当前数据版本，就终止数据项的更新状态，弹窗进行提示，
											 * 让用户更新客户端，否则继续执行
											 */
											if(!DownLoadCenterUtil.IsSupportCurrentData(mcontext, downLoadDetail.getSoftVer()))
											{
												UpdateSoftUtil softUtil = new UpdateSoftUtil();
												softUtil.SoftVersionReferDialog(mcontext);
												return;
											}
											//更新中心为免费的数据----Free
											if(buttonState.equals(ButtonState.free))
											{
												//免费下载中心进行统计
												EpStatisticsUtility.UMengAgentOnClickEventForFreeBtn(mcontext, downLoadDetail.getProductid());
											}
											//执行下载
											excuteDownLoadEvent(downLoadDetail, progressbar);
										}else
										{
											Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();
										}
								   }
								}
									break;
							}
						}
					}
				}
		};
	}
	
	/**
	 * 动态设置当前状态按钮的显示和状态值得保存
	 */
	private void setCurrentBtnState(String url,ButtonState buttonState)
	{
		// Uses the same bar list that createItemView and createUpdateItemView fill, so only rows
		// currently on screen are updated.
		TextProgressBarStateUtil.setCurrentBtnState(url, buttonState, textProgressBarList);
	}
	
	/**
	 * 发送下载请求事件
	 */
	private void excuteDownLoadEvent(DownLoadDetailVO downLoadDetail,View v)
	{
		
		// A RemoteException from the service is caught and a short message is shown to the
		// user.
		try {
			TextProgressBar progressbar = (TextProgressBar) v;
			// The state is read before the task is queued; it decides only which statistics event
			// is recorded.
			ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
		
			if(buttonState!=null)
			{
				/* *统计更新功能 */
				if(buttonState.equals(ButtonState.Update))
				{
					//点击更新功能的按钮进行统计
					EpStatisticsUtility.UMentAgentOnClickEventForUpdateBtn(mcontext,downLoadDetail.getItemname());
				}else
				{
					//下载统计
					EpStatisticsUtility.UMentAgentOnEventForDownLoadBtn(mcontext,downLoadDetail.getProductid(),false);
				}
				//获取压缩包的名称
				String  downLoadFileName = downLoadDetail.getId()+".zip";
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) progressbar.getTag();
				// The URL comes from the bar's tag rather than from downLoadDetail; it is the same
				// key the callbacks later use to find this bar.
				String urlPath = downLoadViewTagVO.getDownloadUrl();
				//获取数据zip的保存根路径
				String rootPath = PersonalPrivateInfoService.getInstance().getPrivateUserInfoCompletePath(mcontext);
				
				// If the service implementation is still null, nothing is enqueued and no message
				// is shown.
				if(DownloadService.downLoadServiceImpl!=null)
				{
					// The root path and this layout's callback are set again before each task,
					// which also covers the case where initView ran while the implementation was
					// null.
					DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(rootPath);
					//覆盖下载中心自己的适配器对象
					DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadAndInstallCallback);
						if(((Activity) mcontext).getClass().getSimpleName().equals(DownLoadUpdateActivity.class.getSimpleName()))
						{
							DownloadService.downLoadServiceImpl.setAfterUpdateDataCallBack((DownLoadUpdateActivity)mcontext);
						}
					int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
					// The task is keyed by URL and also carries the tag's id, the stored user id,
					// the archive name and the tag itself.
					DownloadService.downLoadServiceImpl.addDownloadTask(urlPath,downLoadViewTagVO.getId(),userId,downLoadFileName,downLoadViewTagVO);
				}
			 }
		} catch (RemoteException e) 
		{
			// Only a RemoteException from the service is caught here; the user then sees a retry
			// toast.
			Toast.makeText(mcontext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 当前及下载的过程中，给用户提供可以暂停下载的事件处理
	 * @param v
	 */
	private void pauseDownLoadEvent(DownLoadDetailVO downLoadDetail,View v)
	{
		try {
			TextProgressBar progressbar = (TextProgressBar) v;
			ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
			if(buttonState!=null)
			{
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) progressbar.getTag();
				String urlPath = downLoadViewTagVO.getDownloadUrl();
				if(DownloadService.downLoadServiceImpl!=null)
				{
					// The task is paused by URL, which is the same key used in addDownloadTask.
					DownloadService.downLoadServiceImpl.pauseTask(urlPath);
				}
			 }
		} catch (RemoteException e) 
		{
			Toast.makeText(mcontext, "暂停失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 从服务段获取参与下载用户当前所持有杏币数量接口
	 * @param ResultObjectView
	 * @param downLoadDetail
	 * @return
	 */
	private EPocketAsyncTask GetUserScoreFromServiceAsyncTask(final View ResultObjectView,final DownLoadDetailVO downLoadDetail)
	{
		// The task is created once per click and run by the caller through execute.
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask.getNetTaskInstance(mcontext,true);
		epocketAsyncTask.setNewResultObjectVO(true);
		
		epocketAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() 
		{
			@Override
			public String epocketDoInBackground(String... params)
			{
				
				String sessionkey =  UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a local session key the background step returns null and makes no
				// network call.
				if(sessionkey!=null)
				{
					NetDataFromService messageService = NetDataFromService.getInstance(mcontext);
					//返回当前持有杏币数字符串
					String result = messageService.GetFriendScoreMessageFromService(sessionkey);
					return result;
				}else
				{
					return null;
				}
			
			}
			
			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) 
			{
				// result.getData() is cast to Integer, so the success result must hold the user's
				// balance as an Integer.
				int scoreCount = (Integer) result.getData();
					int scoreNum = downLoadDetail.getScore();
					// A cost equal to the balance counts as affordable: with a cost of 30, a
					// balance of 30 or 50 opens the confirmation dialog and a balance of 20 opens
					// the lacking-score dialog.
					if(scoreNum<=scoreCount)
					{
						EpStatisticsUtility.UMengAgentOnClickEventForNeedScoreDialog(mcontext,downLoadDetail.getProductid());
						SoreReferDialog(ResultObjectView,downLoadDetail,scoreCount);
					}else
					{
						EpStatisticsUtility.UMengAgentOnClickEventForLackingScoreDialog(mcontext,downLoadDetail.getProductid());
						//杏币不足，弹窗提示获取杏币
						DownLoadService.getInstance().GetSoreDialog(mcontext,scoreCount,downLoadDetail);
					}
			}
			
			@Override
			public void epocketAfterFinishTask()
			{
				
			}
		});
		return epocketAsyncTask;
	}

	
	/**
	 * 确定下载资料所消耗的杏币的弹窗提示方法
	 * @param scoreCount
	 * @param view;参与与服务器交互事件的按钮对象
	 */
	private void SoreReferDialog(final View view,final DownLoadDetailVO downLoadDetail,int scoreCount)
	{
		// The dialog is shown first and then filled in with its title, message and confirm
		// handler.
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_exit_logo, "提示");
		// The message shows the user's remaining balance and the item's cost, for example a
		// balance of 50 and a cost of 30.
		dialog.setContent("您当前剩余金杏："+scoreCount+"，下载该资料需要"+downLoadDetail.getScore()+"颗金杏，确认下载吗？");
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener()
		{
			
			@Override
			public void onButtonClick(View arg0)
			{
				//消耗杏币确定按钮进行统计
				EpStatisticsUtility.UMengAgentOnClickEventForScoreConfirmBtn(mcontext, downLoadDetail.getProductid());
				// The original button is passed on; its state is still score, so
				// excuteDownLoadEvent records a download event rather than an update and then
				// enqueues the archive.
				excuteDownLoadEvent(downLoadDetail, view);
			}
		});
	}
}
