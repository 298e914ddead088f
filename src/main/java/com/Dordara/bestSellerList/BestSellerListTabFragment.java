/*
 * Shows one tab of a ranked guide list and lets the user download or open each guide from its row.
 * The tab id picks the ranking URL, and the HTTP response is parsed into guideBeanList. Rows are
 * then moved 20 at a time into guideBeans, which the adapter shows; another page is added when the
 * list stops scrolling at its last row. Each row's progress bar is tagged with the guide's
 * download URL cut before "sessionKey=". Download-service callbacks and click handlers use that
 * tag to find the bar and its GuideBean again. The fragment must be given a "tabBar" argument, and
 * its activity intent must carry a "GuideCategoryBean".
 */
package com.Dordara.bestSellerList;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority.NetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.Dordara.util.FileUtil;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.Bean.GuideCategoryBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.DownLoad.download.DownLoadFileProcressDAO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.bestSellerList.domain.BestSellerList;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.Dordara.clinicalguide.ReplaceString;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.Log;
import com.Dordara.util.TabBarVO;
import com.Dordara.util.TimeUtil;
import com.Dordara.view.FootLoadView;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BestSellerListTabFragment extends BaseFragment implements OnScrollListener, OnItemClickListener {

	/**
	 * Handler bound to the thread that creates the fragment; it delays the first load of tab 301
	 * and runs refreshDisable.
	 */
	Handler handler = new Handler();
	
	private SwipeRefreshLayout refreshLayout;
	
	private ListView listView;
	
	private FootLoadView footLoadView;
	
	LayoutInflater inflater;
	
	/**
	 * Rows currently shown. Adapter count, getVOByUrl and onItemClick all read this list, never
	 * the remainder.
	 */
	private List<GuideBean> guideBeans = new ArrayList<GuideBean>();
	
	/**
	 * Fetched rows not shown yet. loadGuideList takes up to 20 from its front, and the adapter
	 * shows the footer only while at least 20 remain here.
	 */
	private List<GuideBean> guideBeanList = new ArrayList<GuideBean>();
	
    /**
     * Posted by postLoadingEnd after a fetch succeeds or fails, so the spinner stops in both
     * cases.
     */
    Runnable refreshDisable = new Runnable() {
	    	
	    	@Override
		    public void run() {
	    		refreshLayout.setRefreshing(false);   //禁用动画
		    }
	};
	
	private GuideAdapter adapter;
	
	/**
	 * Built once, on the first registerDownLoadCallBack call, and reused for every later
	 * registration and download task.
	 */
	private DownLoadAndInstallCallback downLoadServiceCallback = null;
		
	/**
	 * Starts DownloadService when its static impl is null, but attaches the callback only when the
	 * impl is already non-null. If the service was only just started here, the callback is
	 * attached on a later call, such as onResume, setUserVisibleHint or excuteDownLoadEvent.
	 */
	private void registerDownLoadCallBack() {
		if(this.downLoadServiceCallback==null) {
			downLoadServiceCallback = new DownLoadAndInstallCallback(getActivity()) {

				@Override
				public void onStartDownLoadOnUIThread(String urlPath) {
					// Each callback checks getActivity() because the service can report after the
					// fragment has been detached, when getActivity() returns null.
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.preDownLoading);	
					}
				}
				@Override
				public void onAddDownLoadTaskOnUIThread(String urlPath,
						Boolean isNewTask) {
				}

				@Override
				public void onDownLoadingTaskOnUIThread(String urlPath,
						String speed, int progress) {
					if(getActivity()!=null){
						// findViewWithTag only finds bars in rows now on screen, so progress for
						// an off-screen guide is dropped here. getView shows the right state again
						// when that row is bound.
						TextProgressBar downLoadingProgressbar=getBarByUrl(urlPath);
						if(downLoadingProgressbar!=null) {
							downLoadingProgressbar.setProgress(progress);
							setCurrentBtnState(urlPath,ButtonState.DownLoading);	
						}
					}
				}

				@Override
				public void onWaitingDownLoadOnUIThread(String urlPath) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.waitingDownLoad);	
					}
				}

				@Override
				public void onFinishDownLoadTaskOnUIThread(String urlPath,
						String zipFile) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.downloadCompleted);	
					}
				}

				@Override
				public void onPauseDownLoadTaskOnUIThread(String urlPath) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.continueDownload);	
					}
				}

				@Override
				public void onFailureDownLoadTaskOnUIThread(String urlPath,
						String errofCode) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.download);	
						// The "appupdate" error code also shows the software-version dialog, on
						// top of resetting the button.
						if(errofCode!=null&& errofCode.equals("appupdate")){
							UpdateSoftUtil softUtil=new UpdateSoftUtil();
				    	    softUtil.SoftVersionReferDialog(getActivity().getApplicationContext());
						}
						TextProgressBar downLoadingProgressbar=getBarByUrl(urlPath);
						boolean isNeedContinue=downLoadingProgressbar!=null;
						// When the bar is visible and the device is offline, the state set just
						// above is replaced with continueDownload, so the row offers to resume
						// rather than restart.
						boolean isOfflineType=!CheckInternet.getInstance(getActivity().getApplicationContext()).checkInternet();
						if(isNeedContinue&isOfflineType) {
							TextProgressBarStateUtil.setDownLoadingBtnState(downLoadingProgressbar, ButtonState.continueDownload,urlPath);
						}
					   }
					}

				@Override
				public void onStopDownLoadTasksOnUIThread() {

				}

				@Override
				public void onWaitingUnZipOnUIThread(String urlPath) {

				}

				@Override
				public void onUnZipingTaskOnUIThread(String urlPath, int progress) {
				}

				@Override
				public void onFailureUnZipTaskOnUIThread(String urlPath,
						String errofCode) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.download);	
					}
				}

				@Override
				public void onFinishUnZipTaskOnUIThread(String urlPath,
						String filePathName) {
					if(getActivity()!=null){
						setCurrentBtnState(urlPath,ButtonState.Open);	
						TextProgressBar bar=getBarByUrl(urlPath);
						if(bar!=null){
							// The bar's tag is the URL cut before the session key, and getVOByUrl
							// matches it against the shown rows only.
							String url=(String)bar.getTag();
							int id=UserInfoShareprefrence.getInstance(getActivity().getApplicationContext()).getUserId();
							GuideBean vo=getVOByUrl(url);
							if(vo!=null){
								// Records the finished download under product id 6, with status 0
								// and data version "3". An existing record for (user, 6, guide id)
								// is updated; otherwise a new one is inserted.
								DownLoadRecordBean download=new DownLoadRecordBean();
								download.setUserID(id);
								download.setProductID(6);
								download.setDownloadItemID(vo.getID());
								download.setDownloadStatus(0);
								download.setDataVersion(String.valueOf(3));
								download.setDownloadDate(TimeUtil.getFormatTime());
								boolean result=DownLoadRecordDBController.getInstance().isExistRecord(UserInfoShareprefrence.getInstance(getActivity()).getUserId(), 6, vo.getID());
								if(result){
    								DownLoadRecordDBController.getInstance().updateDownLoadRecord(download);
								}else{
									DownLoadRecordDBController.getInstance().insertDownLoadRecord(download);
								}
								// Once unzipping has finished, the unZipCache and memoryCache
								// folders under <download folder>/6/<guide id> are removed.
								FileUtil.deleteSDCardFolder(new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"6"+File.separator+vo.getID()+File.separator+"unZipCache"));
								FileUtil.deleteSDCardFolder(new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"6"+File.separator+vo.getID()+File.separator+"memoryCache"));
							}
						}
					}
				}
			};
		   }
		if(DownloadService.downLoadServiceImpl==null){
			getActivity().startService(new Intent(getActivity(), DownloadService.class));
		}
		if(DownloadService.downLoadServiceImpl!=null){
			DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);	

		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;

		View mainView = View.inflate(getActivity(), R.layout.best_sellers_fragment, null);

		initView(mainView);
		
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TabBarVO tabBar = getCurrentTabBar();
		// Only tab 301 loads by itself, 200 ms after its view is created. Other tabs load when
		// onPageLoading is called or when the user pulls to refresh.
		if(tabBar != null && 301 == tabBar.getTabId()) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onPageLoading();
				}
			}, 200);
		}
	}
	
	/**
	 * Fetches only while nothing is shown, so repeated calls do not refetch. The spinner is turned
	 * on by hand because setRefreshing(true) does not fire onRefresh.
	 */
	public void onPageLoading() {
		if(guideBeans.isEmpty()) {
			refreshLayout.setRefreshing(true);
			loadNetDataTask();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible it attaches this fragment's callback again and redraws the rows.
		// getView then reads download state again from disk, the record DB and the progress DAO.
		if(isVisibleToUser) {
			
			registerDownLoadCallBack();
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerDownLoadCallBack();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the rows only when the result carries a "GuideBean" extra; results without data
		// are passed straight to the superclass.
		if(data != null) {
			GuideBean tempGuideBean = (GuideBean) data.getSerializableExtra("GuideBean");
			if(tempGuideBean != null) {
				List<GuideBean> tempArr = new ArrayList<GuideBean>();
				tempArr.add(tempGuideBean);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView(View mainView) {
		refreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_widget);
		// Pull-to-refresh fetches again. The old rows are replaced only if the new response holds
		// at least one guide.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadNetDataTask();
			}
		});
		listView = (ListView) mainView.findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// The footer is added before setAdapter, as older ListView versions require. The
		// notifyDataSetChanged at the end removes it again at once, because guideBeanList is still
		// empty.
		footLoadView = new FootLoadView(getActivity());

		footLoadView.setVisibility(View.VISIBLE);
		
		footLoadView.setLoadingState(true);
		
		listView.addFooterView(footLoadView);
		
		adapter = new GuideAdapter();
		
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
	}
	
	private class GuideAdapter extends BaseAdapter {
		
		@Override
		public void notifyDataSetChanged() {
			// The footer depends on the remainder, not the shown rows. With 45 fetched, the first
			// page leaves 25, so the footer stays; the second page leaves 5, so it is removed. The
			// last 5 still load on the next idle scroll to the end.
			if(guideBeanList.isEmpty() || guideBeanList.size() < 20) {
				if(listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footLoadView);
				}
			} else {
				if(listView.getFooterViewsCount() <= 0) {
					listView.addFooterView(footLoadView);
				}
			}
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Counts only shown rows, so the footer's position equals guideBeans.size().
			return guideBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return guideBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache;
			if(convertView == null) {
				cache = new ViewCache();
				convertView = inflater.inflate(R.layout.clinical_guide_fragment_item, null);
				cache.name = (TextView) convertView.findViewById(R.id.clinicalGuideName);
				cache.des = (TextView) convertView.findViewById(R.id.clinicalGuideDescription);
				cache.bar = (TextProgressBar)convertView.findViewById(R.id.clinicalGuide_download_textprogressbar);
				cache.newGuide = (ImageView)convertView.findViewById(R.id.clinical_guide_new);
				
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			
			// A position past the shown rows gets a hidden view instead of an index error.
			if(position < guideBeans.size()) {
				final GuideBean bean = guideBeans.get(position);
			
				// The category id is overwritten with the id from the activity's
				// GuideCategoryBean, and that id chooses the file type. Category 218 means .pdf,
				// any other non-zero id means .epub, and 0 means .json. For guide 123 in an epub
				// category, the path is <download folder>/6/123/123.epub.
				bean.setCategoryID(getGuideCategory().getID());

				cache.name.setText(bean.getGuideName());
				cache.des.setText(ReplaceString.clinicalguideReolace(bean.getPublishYear().replace("null", "") + "  " + bean.getOrganization().replace("null", "")));
				// Cutting at "sessionKey=" makes the tag independent of the session key.
				// setCurrentBtnState, getBarByUrl and getVOByUrl must cut URLs the same way to
				// match it.
				cache.bar.setTag(bean.getDonwloadUrl(getActivity()).split("sessionKey=")[0]);
				// This "<id>_tag" tag lets the bar's click handler find and hide this row's
				// new-guide badge.
				cache.newGuide.setTag(bean.getID()+"_tag");
				boolean progressBarStaFlag=false;
				ButtonState buttonState=ButtonState.download;
				String endS=".json";
				if(bean.getCategoryID()==218){
					endS=".pdf";
				}else if(bean.getCategoryID()!=0){
					endS=".epub";
				}
				String path=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"6"+File.separator+bean.getID()+File.separator+bean.getID()+endS;
				File file=new File(path);
				boolean isExistRecord = DownLoadRecordDBController.getInstance().isExistRecord(UserInfoShareprefrence.getInstance(getActivity()).getUserId(), 6, bean.getID());
				boolean isExistProcess=DownLoadFileProcressDAO.getInstance(getActivity().getApplicationContext()).isHasInfors(bean.getID(),UserInfoShareprefrence.getInstance(getActivity().getApplicationContext()).getUserId());
				// The bar's state is chosen in this order. If the file exists and the guide has an
				// update, the state is Update, unless progress info exists. If the file exists
				// with no update, TextProgressBarStateUtil decides from the record and progress
				// flags. With no file, saved progress also lets the util decide; otherwise the
				// plain download state is shown.
				if(file.exists()){
					if(bean.isUpdate()){
						buttonState=ButtonState.Update;
					}else{
						TextProgressBarStateUtil.setCurrentProgressButtonState(getActivity(), cache.bar, bean, null, isExistRecord, isExistProcess);
						progressBarStaFlag=true;
					}
				}			
				if(!progressBarStaFlag){
					if(isExistProcess){
						TextProgressBarStateUtil.setCurrentProgressButtonState(getActivity(), cache.bar, bean, null, isExistRecord, isExistProcess);	
					}else{
						TextProgressBarStateUtil.setDownLoadShowState(cache.bar, buttonState, null, null);	
				    }
				}
				// A new listener is set on every bind because row views are reused. It reads the
				// guide from the bar's tag rather than from the bound bean.
				cache.bar.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Marks the guide as seen, so the badge stays hidden on later binds.
						DBDataUtil.insertData(""+bean.getID(),"clinical_guide_issel");
						String url=(String)v.getTag();
						GuideBean vo=getVOByUrl(url);
						View view=listView.findViewWithTag(vo.getID()+"_tag");
						if(view!=null){
    						view.setVisibility(View.GONE);
						}
						openOrDownload((TextProgressBar)v,vo);
						if(getActivity()!=null){
							StatisticsUtil.UMStatistics(getActivity(), "指南下载或者查阅");
						}
					}
				});
				
				// The badge shows when daysBetween(now, pubDate) is under 14 and the guide has not
				// been marked as seen in "clinical_guide_issel".
				if(TimeUtil.daysBetween(new Date(), bean.getPubDate()) < 14) {
					cache.newGuide.setVisibility(View.VISIBLE);
					if(DBDataUtil.getIsSelectedData(""+bean.getID(), "clinical_guide_issel")){
    					cache.newGuide.setVisibility(View.GONE);
					}
				} else {
					cache.newGuide.setVisibility(View.GONE);
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class ViewCache {
			TextView des;
			TextView name;
			ImageView newGuide;
			TextProgressBar bar;
		}
	}
	/**
	 * The bar state and category choose the action. Open with 218 starts the PDF viewer, Open with
	 * another non-zero id opens the epub, and Open with 0 opens the JSON guide. Any other state
	 * goes through the login and network checks and then checkDownloadItem.
	 */
	private void openOrDownload(TextProgressBar bar,GuideBean guideBean){
		int categoryId = guideBean.getCategoryID();
		if(bar.getButtonStateTag()==ButtonState.Open&&categoryId==218){
			IntentUtil.goMuPDF(getActivity(), getDownloadFilePath(guideBean)+File.separator+guideBean.getID()+".pdf", String.valueOf(guideBean.getID()), guideBean.getGuideName(), "指南");
		}else if(bar.getButtonStateTag()==ButtonState.Open&&categoryId!=0&&categoryId!=218){
			String epubFile=InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"6"+File.separator+guideBean.getID()+File.separator+guideBean.getID()+".epub";
			// The system download path is a second place to look for the epub. If neither file
			// exists, the user is asked to download again.
			String epubFile_backFile=InitDataUtil.getInstance().getSysDownloadFilePath()+File.separator+"6"+File.separator+guideBean.getID()+File.separator+guideBean.getID()+".epub";
		     File file=new File(epubFile);
		     File file_back=new File(epubFile_backFile);
		     if(!file.exists()&&!file_back.exists()){
		    	 Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
		     }else{
		    	 String path = file.exists() ? epubFile : epubFile_backFile;
		    	 // The second argument is the path without its extension; for example,
		    	 // ".../6/123/123.epub" becomes ".../6/123/123".
		    	 Intent intent=EpubDetailActivity.getStartIntent(getActivity(), path, path.substring(0, path.lastIndexOf(".")), String.valueOf(guideBean.getID()), guideBean.getGuideName(), null);
	             startActivity(intent);	 
		     }    
		}else if(bar.getButtonStateTag()==ButtonState.Open&&categoryId==0){
			try {
				File file=new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()+File.separator+"6"+File.separator+guideBean.getID()+File.separator+guideBean.getID()+".json");
	    	    if(file.exists()){
	    	    	String jsonData=FileHelper.getInstance().read(file);			
	    			GuideVO guide=getGuideVO(jsonData);
	    			ProductColumnVO columnVO=new ProductColumnVO();
	    			columnVO.setCatalogID(guideBean.getCategoryID());
	    			columnVO.setDescription(guideBean.getPublishYear()+"年"+"\n"+guideBean.getOrganization());
	    			columnVO.setDownloadItemID(guideBean.getID());
	    			columnVO.setItemID(guideBean.getID());
	    			columnVO.setProductId(6);
	    			columnVO.setPubDate(guideBean.getPubDate());
	    			columnVO.setTitle(guideBean.getGuideName());
	    			// The first directory entry's content URL is resolved against the download
	    			// base path, and anything after '#' is dropped. If that file is missing,
	    			// nothing opens and no message is shown. An empty directory list throws, and
	    			// the catch below shows the re-download toast.
	    			String fileUrl=(InitDataUtil.getInstance().getDownLoadBasePath()+File.separator+guide.getGuideDirList().get(0).getContentUrl()).split("#")[0];
    				File fileS=new File(fileUrl);
	    			if(fileS.exists()){
		    			IntentUtil.goGuideDetail(getActivity(), columnVO, guide.getGuideDirList().get(0));
	    			}
	    	    }else{
	    	    	Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
	    	     }
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
	        }	
		}else{
			 // Continues only when JudgeUserRole returns true; otherwise the method ends with no
			 // further action.
			 boolean isLogin=EPocketUserRoleAuthority.getInstance().JudgeUserRole(getActivity(),"注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。");
			if(isLogin){
		        if(!CheckInternet.getInstance(getActivity()).checkInternet()){
			         CheckInternet.netDialog(getActivity());	
		        }else{	
		        	boolean is3GlimitFlag=AppUseStateShareService.getInstance(getActivity()).get3GNetLimitState();
			        // When the 3G limit flag is false, any connection other than WiFi shows the
			        // limit dialog and stops the download.
			        if(!is3GlimitFlag){
		        	     NetAuthority netAuthor=CheckInternet.getInstance(getActivity()).JudgeCurrentNetState();
			             if(!netAuthor.equals(NetAuthority.WifiConnect)){
				             ConstantDialog.showNetLimitDialog(getActivity());
				             return;
		        	       }  
		            }
			        //检验下载资源是否匹配
					this.checkDownloadItem(bar,guideBean);
		         }	
	         }
		}
	}

	/**
	 * Registers GuideDirVODeserializer so GuideDirVO entries inside the guide JSON are parsed by
	 * that custom deserializer.
	 */
	private GuideVO getGuideVO(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());
		Gson gson = gsonBuilder.create();
		Type type = new TypeToken<GuideVO>(){}.getType();
		return gson.fromJson(json, type);
	}

	/**
	 * Asks the server whether the guide's package exists before downloading. A "resultObj" with
	 * "errorCode" shows the server's "reason". A result of true continues to downloadItem, while
	 * false or a parse error shows a toast and reports the response. A successful call whose
	 * status is not 200 does nothing.
	 */
	private void checkDownloadItem(final TextProgressBar textProgressBar,final GuideBean guideBean) {
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=getGuideEpubIsExist"
				+ "&epGuideId="+ guideBean.getID() 
				+ "&sessionKey="+ UserInfoShareprefrence.getInstance(getActivity().getApplicationContext()).getLocalSessionKey();
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(getActivity() == null) {
					return;
				}
				try {
					if(statusCode == 200){
						String resp = new String(responseBody);
						JSONObject resultObjJSONObject = new JSONObject(resp).getJSONObject("resultObj");
						if (resultObjJSONObject.has("errorCode")) {
							String reasonData = resultObjJSONObject.getString("reason");
							Toast.makeText(getActivity(), reasonData,Toast.LENGTH_SHORT).show();
						} else {
							boolean result = resultObjJSONObject.getBoolean("result");
							if(result){
								downloadItem(textProgressBar,guideBean);
							}else{
								Toast.makeText(getActivity(), "下载项校验失败，请联系客服...",Toast.LENGTH_SHORT).show();
								ExceptionUtil.reportError2UMeng(BestSellerListTabFragment.class,100L,"checkDownloadItem_onSuccess_responseBody:"+resp, new Exception("result is false"), getActivity());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "下载项校验失败，请联系客服...",Toast.LENGTH_SHORT).show();
					ExceptionUtil.reportError2UMeng(BestSellerListTabFragment.class,100L,"checkDownloadItem_onSuccess_try_catch:"+new String(responseBody), e, getActivity());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(getActivity() != null) {
					// Status 500 gets the server-error message; any other failure gets the network
					// message. Both cases are reported, with a placeholder exception when error is
					// null.
					if (statusCode == 500) {
						Toast.makeText(getActivity(), "下载前校验失败，服务器内部错误，请联系客服...",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "下载前校验失败，网络无法连接，请检查后重试...",Toast.LENGTH_SHORT).show();
					}
					if(error!=null){
						ExceptionUtil.reportError2UMeng(BestSellerListTabFragment.class,100L,"checkDownloadItem_onFailure:"+statusCode, new Exception(error), getActivity());
					}else{
						ExceptionUtil.reportError2UMeng(BestSellerListTabFragment.class,100L,"checkDownloadItem_onFailure:"+statusCode, new Exception("无明确错误"), getActivity());
					}
				}
			}
		});
	}
	
	/**
	 * The bar's current state decides the action. DownLoading pauses the task, while download and
	 * continueDownload start it. Update, Open and the other states do nothing here.
	 */
	private void downloadItem(TextProgressBar textProgressBar,GuideBean guideBean){
			ButtonState buttonState = (ButtonState) textProgressBar.getButtonStateTag(); 
			if(buttonState != null){
				switch (buttonState) {
				case DownLoading:
					pauseDownLoadEvent(guideBean);
					break;
				case download:
					excuteDownLoadEvent(guideBean);
					break;
				case continueDownload:
					excuteDownLoadEvent(guideBean);
					break;
				default:
					break;
				}
			}
	}
	
	/**
	 * Read from the hosting activity's intent, not from the fragment's arguments. getView and
	 * every ranking URL use it, so it must be present.
	 */
	private GuideCategoryBean getGuideCategory() {
		return (GuideCategoryBean) getActivity().getIntent().getSerializableExtra("GuideCategoryBean");
	}
	
	private void loadNetDataTask() {
		// getURL returns an empty string for an unknown tab id, and that empty URL is still
		// requested.
		HttpUtil.get(getURL(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String result = new String(responseBody);
				BestSellerList bestSellerList = BestSellerList.parse(result);
				// The whole response becomes the new remainder. The shown rows are cleared and the
				// first page is loaded only when it is non-empty, so an empty response keeps the
				// old rows on screen.
				guideBeanList = bestSellerList.getObj();
				postLoadingEnd();
				if(!guideBeanList.isEmpty()) {
					guideBeans.clear();
					loadGuideList();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				Log.e(BestSellerListTabFragment.class.getSimpleName(), "statusCode=="+statusCode+";error=="+error.toString());
				if(getActivity() != null)
				{
					Toast.makeText(getActivity(), "获取数据失败，请检查网络。", Toast.LENGTH_LONG).show();
					postLoadingEnd();
				}
			}
		});
	}
	
	private void loadGuideList() {
    	// Moves at most 20 rows. With 45 remaining, rows 0 to 19 are shown and 25 stay behind;
    	// with exactly 20, all are shown and the remainder becomes empty.
    	if(guideBeanList.size() > 20) {
    		List<GuideBean> beans = guideBeanList.subList(0, 20);
    		guideBeans.addAll(beans);
    		guideBeanList = guideBeanList.subList(20, guideBeanList.size());
    	} else {
    		guideBeans.addAll(guideBeanList);
    		guideBeanList.clear();
    	}
    	
    	adapter.notifyDataSetChanged();
    }
	
	private String getURL() {
		
		TabBarVO tabBar = getCurrentTabBar();
		
		String url = "";
		
		int tabId = tabBar.getTabId();
		
		// Tab 302 uses the collect ranking, 301 the download ranking with rankingType=1, and 303
		// the download ranking with rankingType=2. Any other id yields "".
		if(302==tabId) {
			url = getUrlByWeeCollectList();
		} else if(301 == tabId) {
			url = getUrlByWeekDownloadList();
		} else if(303 == tabId) {
			url = this.getUrlByMonthNewOnlineDownloadList();
		}
		
		return url;
	}
	
	
	private String getUrlByWeekDownloadList() {
		return HttpConstants.DEFAULT_HOST_URL + "/guide/guideDownLoadRanking?categoryId="
				+ this.getGuideCategory().getID() 
				+ "&rankingType=1&sessionKey="
				+ UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
	}
	
	private String getUrlByMonthNewOnlineDownloadList() {
		return HttpConstants.DEFAULT_HOST_URL + "/guide/guideDownLoadRanking?categoryId="
				+ this.getGuideCategory().getID() 
				+ "&rankingType=2&sessionKey="
				+ UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
	}
	
	private String getUrlByWeeCollectList() {
		return HttpConstants.DEFAULT_HOST_URL + "/guide/guideCollectRanking?categoryId="
				+ this.getGuideCategory().getID() 
				+ "&rankingType=1&sessionKey="
				+ UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
	}
	
	private TabBarVO getCurrentTabBar() {
		// Throws if the fragment was created without arguments; a missing "tabBar" key gives null
		// and fails in getURL.
		return (TabBarVO) getArguments().getSerializable("tabBar");
	}
	
	private void postLoadingEnd() {
		// A delay of 0 queues the spinner stop behind any work already posted to this handler.
		handler.postDelayed(refreshDisable, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The size check drops clicks on the footer row, whose position equals guideBeans.size().
		if(guideBeans != null && !guideBeans.isEmpty() &&  position < guideBeans.size()) {
			if(getActivity()!=null){
				StatisticsUtil.UMStatistics(getActivity(), "临床指南点击");
			}
			// Opening a new guide's detail counts as seeing it. The result comes back to
			// onActivityResult with request code 0.
			if(TimeUtil.daysBetween(new Date(),guideBeans.get(position).getPubDate()) < 14) {
				DBDataUtil.insertData(""+guideBeans.get(position).getID(), "clinical_guide_issel");
			}
			Intent intent = new Intent(getActivity(), ClinicalGuideInfoActivity.class);
			intent.putExtra("clinicalGuideID", guideBeans.get(position).getID());
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Every file for a guide sits under <download folder>/6/<guide id>, matching product id 6 in
	 * its download records.
	 */
	private String getDownloadFilePath(GuideBean guideBean) {
		return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator
				+ "6" + File.separator + guideBean.getID();
	}
	
	public void excuteDownLoadEvent(GuideBean bean){
		try {       
			// The task downloads "<guide id>.zip" into getDownloadFilePath. Nothing happens while
			// the service impl is still null.
			String downLoadFileName = bean.getID()+".zip";
			String urlPath = bean.getDonwloadUrl(getActivity());
			String downloadRootPath = getDownloadFilePath(bean);
			if(DownloadService.downLoadServiceImpl!=null){
				DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(downloadRootPath);
				// Attaches the callback again right before adding the task, so progress for this
				// task reaches this fragment.
				DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(this.downLoadServiceCallback);
				int userId = UserInfoShareprefrence.getInstance(getActivity()).getUserId();
				DownloadService.downLoadServiceImpl.addDownloadTask(urlPath, bean.getID(), userId, downLoadFileName, this.getDownloadViewTagVO(this.getDownLoadDetailVO(bean)));
				}
		} catch (RemoteException e1) {
		}

	}
	
	 private DownLoadDetailVO getDownLoadDetailVO(GuideBean guideBean) {
		 DownLoadDetailVO downLoadDetailVO= new DownLoadDetailVO();
			downLoadDetailVO.setDownloadstatus(1);
			downLoadDetailVO.setDownLoadId(guideBean.getID());
			downLoadDetailVO.setProductid(6);
			// The guide id is converted to an Integer through its string form.
			downLoadDetailVO.setId(Integer.valueOf(String.valueOf(guideBean.getID())));
			downLoadDetailVO.setDescription(guideBean.getPublishYear().replace("null", "")+"  "+guideBean.getOrganization().replace("null", ""));
			downLoadDetailVO.setTitle(guideBean.getGuideName());
			downLoadDetailVO.setProductid(6);
			downLoadDetailVO.setClazz(guideBean);	
			downLoadDetailVO.setNewItem(false);	
			return downLoadDetailVO;
	 }
	 
	 private DownLoadViewTagVO getDownloadViewTagVO(DownLoadDetailVO downLoadDetailVO) {
			DownLoadViewTagVO downLoadViewTagVO=new DownLoadViewTagVO();
			downLoadViewTagVO.setDeletescript(downLoadDetailVO.getDeletescript());
			downLoadViewTagVO.setTitle(downLoadDetailVO.getTitle());
			downLoadViewTagVO.setId(downLoadDetailVO.getId());
			downLoadViewTagVO.setProductId(downLoadDetailVO.getProductid());
			downLoadViewTagVO.setObjectData(downLoadDetailVO);
			// The tag VO gets its own epub-guide-packet URL with the current session key, separate
			// from the bean's URL used as the task key.
			String urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId="+downLoadDetailVO.getId()+"&sessionKey="+UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
			downLoadViewTagVO.setDownloadUrl(urlPath);
			int userId=UserInfoShareprefrence.getInstance(getActivity()).getUserId();
			downLoadViewTagVO.setUserId(userId);		
			return downLoadViewTagVO;
	    }
	 
	 public void pauseDownLoadEvent(GuideBean guideBean) {
		 try {
				// The task is paused by the bean's full download URL, the same key
				// excuteDownLoadEvent used to add it.
				String urlPath = guideBean.getDonwloadUrl(getActivity());
				if(DownloadService.downLoadServiceImpl!=null){
					DownloadService.downLoadServiceImpl.pauseTask(urlPath);
				}
			} catch (RemoteException e1) {
			}
	 }
	 
/**
 * Searches only the shown rows and ignores guides with an empty download URL. The match compares
 * both URLs cut before "sessionKey=". It returns null when the guide is only in the remainder or
 * not in the list at all.
 */
public GuideBean getVOByUrl(String url){
		
		 for(GuideBean bean:guideBeans){
			 if(!TextUtils.isEmpty(bean.getDonwloadUrl(getActivity()))){
				 String beanUrl=bean.getDonwloadUrl(getActivity()).split("sessionKey=")[0];
				 if(TextUtils.equals(url.split("sessionKey=")[0],beanUrl)){
    				 return bean;
				 }
			 }
		 }
		 return null;
	 }

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) { //列表处于空闲状态时加载，防止过多的任务

	// Loads the next page only when scrolling has stopped with the last adapter row, footer
	// included, in view and rows remain. This runs even after the footer has been removed, which
	// is how a final short page appears.
	if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
			&& view.getLastVisiblePosition() == (view.getCount()-1)
			&& footLoadView != null
			&& !guideBeanList.isEmpty() )
	{
		loadGuideList();
	}
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	
}
private void setCurrentBtnState(String urlPath,ButtonState buttonState){
	// Updates only a bar that is in view; rows off screen pick up their state from getView when
	// they are bound again.
	TextProgressBar bar=(TextProgressBar)listView.findViewWithTag(urlPath.split("sessionKey=")[0]);
	if(bar!=null){
		 TextProgressBarStateUtil.setDownLoadShowState(bar, buttonState,null,null);
	}
	
}

private TextProgressBar getBarByUrl(String urlPath){
	return (TextProgressBar)listView.findViewWithTag(urlPath.split("sessionKey=")[0]);
}
	
}
