/*
 * Shows the details of one clinical guide, lets the user favourite it, and lets them download it
 * or open the downloaded copy. The guide is looked up in the local database by id, and if it is
 * not there it is fetched from the server and stored. setViewData then fills the text views,
 * keyword chips and favourite icon, and picks the starting state of the download button from the
 * files on disk and the download-progress records. Clicking the button either opens the local
 * epub, JSON/HTML or pdf copy, or runs the permission, network and server checks before the shared
 * DownloadService starts or pauses the task. The service reports back through
 * downloadServiceCallback, which only updates the button when the reported URL matches the one
 * stored in the button's tag; the callback is attached in onResume and detached in onPause.
 */
package com.Dordara.clinicalguide;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.Dordara.util.ScreenUtils;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseEpActivity;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.DownLoad.StringUtil;
import com.Dordara.DownLoad.download.DownLoadFileProcressDAO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.view.KeyWordView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class ClinicalGuideInfoActivity extends BaseEpActivity {
	
	private View mainView;
	/**
	 * Holds the guide being shown. It is written on a background thread by threadGetData and on
	 * the UI thread by the network path, and it stays null until one of them succeeds, so the
	 * click handlers check it for null first.
	 */
	private GuideBean guideNewVO;//指南最新信息
	private DownLoadDetailVO downloadDetailVO;
	/**
	 * Built in setViewData and also stored as the download button's tag. It stays null until the
	 * data has loaded, so a download click does nothing before then.
	 */
	private DownLoadViewTagVO downloadViewTagVO;
	private TextView clinicalGuideName, clinicalGuideDescription, clinicalGuideSummary;
	private TextProgressBar clinicalGuide_download_textprogressbar;
	private View entryWord;
	private ImageButton back, more, fav;
	/**
	 * Refreshed from preferences on every onResume and appended to the server check and download
	 * URLs.
	 */
	private String sessionKey;
	private RightTopPupoWindow rightTopPupoWindow;
	private int position;
	/**
	 * The guide id: either the clinicalGuideID extra or, failing that, the item id of the
	 * serialized ProductColumn.
	 */
	private int guideNewVOID;
	private int userId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		
		// -99 is the sentinel for a missing extra, and it sends control to the ProductColumnBundle
		// fallback.
		guideNewVOID = getIntent().getIntExtra("clinicalGuideID", -99);
		if (guideNewVOID == -99) {
			ProductColumnVO productColumnVO = null;
			try {
				
				// A missing bundle throws here and is caught below. Both that case and a null
				// column return before any layout is set.
				productColumnVO = (ProductColumnVO) getIntent()
						.getBundleExtra("ProductColumnBundle").getSerializable("ProductColumn");
				if (productColumnVO == null) {
					Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}	
			guideNewVOID = productColumnVO.getItemID();
		}
		// Lays the window out under the status bar, and showStatusBar then clears FLAG_FULLSCREEN
		// so the bar stays visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);  
		showStatusBar();
		mainView = View.inflate(this, R.layout.clinical_guide_info_activity, null);
		initView(mainView);
		setContentView(mainView);
		
	}
	/**
	 * Reads the status bar height through reflection on the internal android dimen class and
	 * converts it to pixels. Any reflection or lookup failure is caught and yields 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps every other window flag as it was.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}
	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
		if (UserInfoShareprefrence.getInstance(this).getLoginState()) {
			// startService is asynchronous, so the static service instance can still be null on
			// the next check. In that case the callback is attached later by excuteDownLoadEvent.
			if (DownloadService.downLoadServiceImpl == null) {
				startService(new Intent(this, DownloadService.class));
			}
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downloadServiceCallback);
			}
		}
		userId = UserInfoShareprefrence.getInstance(this).getUserId();
		sessionKey = UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		// Runs on every resume, so the view is rebuilt after returning from another screen, for
		// example after a download finished elsewhere.
		threadGetData();
	}
	private void threadGetData() {
		new Thread() {
			public void run() {
				// The database lookup runs off the UI thread. Only the view update is posted back
				// with runOnUiThread.
				guideNewVO = GuideDbController.getInstance().getGuideByID(guideNewVOID); 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A guide missing from the database goes to the network fetch when there
						// is a connection, and otherwise shows a toast and leaves the views empty.
						if(guideNewVO == null){
							// 如果本地获取不到，从网络获取
							if (CheckInternet.getInstance(ClinicalGuideInfoActivity.this).checkInternet()) {
								threadGetNetData();
								return;
							} else {
								Toast.makeText(ClinicalGuideInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						setViewData(guideNewVO);
					}
				});
			};
		}.start();
	}
	/**
	 * Parses the server reply into a GuideBean using only the first entry of listguide. It returns
	 * null when the result is not marked as a result object or when listguide is empty. UID is set
	 * to the literal text "null" and entryWord to null, so keyword chips stay hidden for guides
	 * loaded this way.
	 */
	private  GuideBean parse2GrideObj(String jsonString){
		BaseObjectVO baseObjectVO=ReturnDataUtil.getBaseObjectResult(jsonString);
		if (baseObjectVO.isResultObj()) {
			GuideBean bean = new GuideBean();
			JSONObject jsonObject =JSON.parseObject(baseObjectVO.getObj());

			jsonObject.getJSONArray("listcategory");
			JSONArray  listguide =jsonObject.getJSONArray("listguide");
			boolean havedGuide=listguide.size()>0;
			if (havedGuide) {
				JSONObject json=listguide.getJSONObject(0);
				bean.setID(json.getIntValue("ID"));
				bean.setUID("null");
				bean.setGuideName(json.getString("guideName"));
				bean.setGuideType(json.getString("guideType"));
				bean.setPublishYear(json.getString("publishYear"));
				bean.setSummary(json.getString("summary"));
				bean.setOrganization(json.getString("organization"));
				bean.setJournal(json.getString("journal"));
				bean.setAuthor(json.getString("author"));
				bean.setYear(json.getString("year"));
				bean.setVolume(json.getString("volume"));
				bean.setIssue(json.getString("issue"));
				bean.setCreator(json.getIntValue("creator"));
				bean.setAudit(json.getIntValue("audit"));
				bean.setCategoryID(json.getIntValue("categoryID"));
				bean.setPubDate(json.getString("pubDate"));
				bean.setEntryWord(null);
				return bean;
			}
			
		}
		return null;
		
	}
	private void threadGetNetData() {
		
		// Requests a single guide by guideNewVOID, with the current session key read fresh from
		// preferences.
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?&m=GetNewGuideUpdateListPush&dataParam="+guideNewVOID+"&Type=one&datetime=2014-11-10&sessionKey="+UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		 HttpUtil.get(url, new AsyncHttpResponseHandler() {
			 
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				 String jsonString=new String(responseBody);
				 // A parsed guide is cached in the local database before it is shown, so the next
				 // threadGetData finds it without the network. A null parse result leaves the
				 // screen unchanged.
				 guideNewVO=parse2GrideObj(jsonString);
				 if (guideNewVO!=null) {
					GuideDbController.getInstance().insertGuide(guideNewVO);
					setViewData(guideNewVO);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					// Errors raised while showing the toast, for example after the activity has
					// gone, are swallowed.
					Toast.makeText(ClinicalGuideInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				} catch (Throwable e) {
				}
			}
		 });
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
		// Detaching the callback stops service events from reaching this screen while it is not in
		// the foreground.
		dismiss();
		if (DownloadService.downLoadServiceImpl != null) {
			DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(null);
		}
	}
	private void dismiss() {
		if (rightTopPupoWindow != null&&rightTopPupoWindow .isShowing()) {
			rightTopPupoWindow.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Binds the views and wires the popup menu, favourite, more and back buttons. The download
	 * button starts hidden and is only shown by setViewData.
	 */
	private void initView(View mainView) {
		 clinicalGuideName  = (TextView) mainView.findViewById(R.id.clinicalGuideName);
		 clinicalGuideDescription = (TextView) mainView.findViewById(R.id.clinicalGuideDescription);
		 clinicalGuideSummary =(TextView) mainView.findViewById(R.id.clinicalGuideSummary);
		entryWord   = (LinearLayout)mainView.findViewById(R.id.layout_entry_word);
		clinicalGuide_download_textprogressbar = (TextProgressBar) mainView.findViewById(R.id.clinicalGuide_download_textprogressbar);
		clinicalGuide_download_textprogressbar.setVisibility(View.GONE);
		clinicalGuide_download_textprogressbar.setOnClickListener(clinicalGuideDownloadTextProgressBarOnClickListener);
		// The popup's click listener handles the share, error-report and feedback items, and each
		// one closes the popup first.
		rightTopPupoWindow = new RightTopPupoWindow(ClinicalGuideInfoActivity.this,
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						String msgContent = null;
						switch (view.getId()) {
						case R.id.share:
							dismiss();
							StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情分享");
							int id= getGuideBeanID();
							String guideName= getHGuideBeanName();
							// getGuideBeanID and getHGuideBeanName return -1 and an empty name
							// while no guide is loaded.
							new SocialShareUtil(ClinicalGuideInfoActivity.this).shareContent(6, id, guideName);
							break;
						
						case R.id.error:
							dismiss();
							StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情纠错");
							// Error reporting needs a network connection. Without one a network
							// dialog is shown and the feedback screen is not opened.
							if (!CheckInternet.getInstance(ClinicalGuideInfoActivity.this).checkInternet()) {
								CheckInternet.netDialog(ClinicalGuideInfoActivity.this);
								break;
							}
							String productName = FunctionProductID.getProductName(6);
							// Prefills the feedback text with the product name for id 6 in
							// brackets, followed by the guide name.
							msgContent = "[" + productName + "]" + getHGuideBeanName() + "有错误啦，请修改下吧。具体错误是："; 
							EpStatisticsUtility.onEvent(ClinicalGuideInfoActivity.this, "内容页工具栏","纠错");
							IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, msgContent, false);
						  	TransitionUtility.RightPushInTrans(ClinicalGuideInfoActivity.this);
							break;
						case R.id.feedback:
							dismiss();
							StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情产品反馈");
							
							IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, "", true);
							break;
						default:
							break;
						}
					}
				}, new RightTopPupoWindow.PopWindowsDismiss() {
					@Override
					public void dismiss() {
					}
				});
		 fav = (ImageButton) mainView.findViewById(R.id.fav);
		 fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guideNewVO!=null) {
					StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情页收藏");
					// Toggles the favourite: an existing entry for this user, guide and product 6
					// is deleted, otherwise a new one is inserted. A toast only appears when the
					// database reports at least one affected row.
					boolean isFav = FavDBController.getInstance().isExistFav(userId, guideNewVO.getID(), 6,"");
					if(isFav){
						long row = FavDBController.getInstance().deleteFav(userId, 6, guideNewVO.getID());
						if(row > 0){
							Toast.makeText(ClinicalGuideInfoActivity.this, R.string.unfav_msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						long row = FavDBController.getInstance().insertFavWithSimpleData(guideNewVO.getID(), userId, 6, guideNewVO.getCategoryID(), guideNewVO.getGuideName(), null);
						if(row > 0){
							Toast.makeText(ClinicalGuideInfoActivity.this, R.string.fav_msg, Toast.LENGTH_SHORT).show();
							// After a successful insert by a logged-out user, a login prompt is
							// shown once. The flag is set before the dialog so that later
							// favourites skip it.
							if(! UserInfoShareprefrence.getInstance(ClinicalGuideInfoActivity.this).getLoginState() && AppUseStateShareService.getInstance(ClinicalGuideInfoActivity.this).isFirstAlertLoginFav() ){
								AppUseStateShareService.getInstance(ClinicalGuideInfoActivity.this).setFirstAlertLoginFavStatus();
								EpocketUserManageConstantDialog.unLoginNewDialog(ClinicalGuideInfoActivity.this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
							}
						}
						
					}
					// The icon is re-read from the database rather than flipped locally, so it
					// always matches the stored state, even if the insert or delete failed.
					updateFavLogo(6, guideNewVO.getID(), (ImageButton)v);
				}
			}
		});
		 more = (ImageButton) mainView.findViewById(R.id.more);
		 more.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情更多");
				int width = getWindowManager().getDefaultDisplay().getWidth();
				 // Places the popup 140dp in from the right edge and 48dp plus the status bar
				 // below the top. For example, a 1080px-wide screen at density 3 with a 72px
				 // status bar gives x = 1080 − 420 = 660 and y = 144 + 72 = 216.
				 rightTopPupoWindow.showAtLocation(mainView, Gravity.NO_GRAVITY, width-ScreenUtils.dpToPxInt(ClinicalGuideInfoActivity.this, 140), ScreenUtils.dpToPxInt(ClinicalGuideInfoActivity.this, 48)+getStatusBarHeight(ClinicalGuideInfoActivity.this));
			}
		});
		 back = (ImageButton) mainView.findViewById(R.id.back);
		 back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
	}
	private String getHGuideBeanName() {
		return guideNewVO==null?"":guideNewVO.getGuideName();
	}
	private int getGuideBeanID() {
		return guideNewVO==null?-1:guideNewVO.getID();
	}
	/***
     * 获取临床指南的JSON对象
     */
    private GuideVO getGuideVO(String json){
		// Gson uses GuideDirVODeserializer for every GuideDirVO inside the guide's directory list.
		// A JSON syntax error propagates to the caller, where the catch turns it into a toast.
		GuideVO guide = new GuideVO();
		GsonBuilder gsonBuilder=new GsonBuilder();
		gsonBuilder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());
		Gson gson = gsonBuilder.create(); 
		Type type = new TypeToken<GuideVO>() {
		}.getType();
		guide = gson.fromJson(json, type);
		return guide;
	}
    /**
     * In the Open state the guide's category picks the reader: category 0 opens the JSON/HTML
     * copy, 218 the pdf, and any other value the epub. In every other button state the click runs
     * the download checks.
     */
    private OnClickListener clinicalGuideDownloadTextProgressBarOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (guideNewVO != null) {
				if (clinicalGuide_download_textprogressbar.getButtonStateTag() == ButtonState.Open && guideNewVO.getCategoryID()!=0&&guideNewVO.getCategoryID()!=218) {
					StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情查阅");
					String epubFile = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator+guideNewVO.getID() + File.separator + guideNewVO.getID() + ".epub";
					if(new File(epubFile).exists()) {
						Intent intent = new Intent(ClinicalGuideInfoActivity.this,EpubDetailActivity.class);
						intent.putExtra("epubPath", epubFile);
						// The unzip directory is the epub path without its extension, for example
						// .../6/42/42.epub gives .../6/42/42.
						intent.putExtra("unZipPath", epubFile.substring(0, epubFile.lastIndexOf(".")));
						startActivity(intent);
					}else{
						Toast.makeText(ClinicalGuideInfoActivity.this, "解析失败,请重新下载",Toast.LENGTH_SHORT).show();
					}
				} else if(clinicalGuide_download_textprogressbar.getButtonStateTag() == ButtonState.Open&& guideNewVO.getCategoryID()==0){
					StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情查阅");
					 try {
						// Reads the stored JSON directory file. A read error, a parse error or an
						// empty directory list is caught below and shows a re-download toast.
						String	jsonString = FileHelper.getInstance().read(new File(InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator+guideNewVO.getID() + File.separator + guideNewVO.getID() + ".json"));
							GuideVO guideVO = getGuideVO(jsonString);
							ProductColumnVO columnVO = new ProductColumnVO();
								columnVO.setCatalogID(guideNewVO.getCategoryID());
								columnVO.setDescription((guideNewVO.getPublishYear() + "年" + "\n"+guideNewVO.getOrganization()));
								columnVO.setDownloadItemID(guideNewVO.getID());
								columnVO.setItemID(guideNewVO.getID());
								columnVO.setProductId(6);
								columnVO.setPubDate(guideNewVO.getPubDate());
								columnVO.setTitle(guideNewVO.getGuideName());
								String categoryPath= guideVO.getGuideDirList().get(0).getContentUrl();
								// The first directory entry's content URL is resolved under the
								// download base path, and anything after the first '#' is dropped
								// so that only the file part is checked. If the HTML file does not
								// exist, nothing happens.
								String  htmlPath=(InitDataUtil.getInstance().getDownLoadBasePath()+File.separator+categoryPath).split("#")[0];
								File file=new File(htmlPath);
								if (file.exists()) {
									IntentUtil.goGuideDetail(ClinicalGuideInfoActivity.this, columnVO , guideVO.getGuideDirList().get(0));
								}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ClinicalGuideInfoActivity.this, "解析失败,请重新下载",Toast.LENGTH_SHORT).show();
						}

				} else if(clinicalGuide_download_textprogressbar.getButtonStateTag() == ButtonState.Open&& guideNewVO.getCategoryID()==218){
					StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情查阅");
					String pdfFile = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator+guideNewVO.getID() + File.separator + guideNewVO.getID() + ".pdf";
					// The pdf path is passed without an existence check. The second argument is
					// the guide id as text.
					IntentUtil.goMuPDF(ClinicalGuideInfoActivity.this, pdfFile, String.valueOf(guideNewVO.getID()), guideNewVO.getGuideName(), "指南");
				} else {
					// 判断权限
					StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情下载");
					// A download needs an allowed user role, a network connection and, unless
					// mobile-data downloads are enabled, a Wi-Fi connection. Each failed check
					// shows its own dialog and stops the download.
					if (!EPocketUserRoleAuthority.getInstance().JudgeUserRole(ClinicalGuideInfoActivity.this, "注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。")) {
						return;
					}
					if (!CheckInternet.getInstance(ClinicalGuideInfoActivity.this).checkInternet()) {
						CheckInternet.netDialog(ClinicalGuideInfoActivity.this);
						return;
					}
					if (!AppUseStateShareService.getInstance(ClinicalGuideInfoActivity.this).get3GNetLimitState()) {
						AppNetAuthority.NetAuthority netAuthor = CheckInternet.getInstance(ClinicalGuideInfoActivity.this).JudgeCurrentNetState();
						if (!netAuthor.equals(AppNetAuthority.NetAuthority.WifiConnect)) {
							ConstantDialog.showNetLimitDialog(ClinicalGuideInfoActivity.this);
							return;
						}
					}
					// Without a tag VO, meaning the data has not loaded yet, the click does
					// nothing after the checks pass.
					if (downloadViewTagVO != null) {
						checkDownloadItem(clinicalGuide_download_textprogressbar,downloadViewTagVO);
					}
				}
			}	
		}
	};
	private void checkDownloadItem(final TextProgressBar clinicalGuide_download_textprogressbar,final DownLoadViewTagVO downloadViewTagVO) {
		// Asks the server whether the guide's package exists before downloading. A response other
		// than 200, or an unparsable body, is ignored after the stack trace is printed.
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=getGuideEpubIsExist&epGuideId=" + downloadViewTagVO.getId() + "&sessionKey="+ this.sessionKey;
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(statusCode == 200){
					try{
						String resp = new String(responseBody);
						org.json.JSONObject resultObjJSONObject = new org.json.JSONObject(resp).getJSONObject("resultObj");
							// An errorCode in resultObj means the server refused, and its reason
							// is shown as a toast. Otherwise a true result starts downloadItem.
							if(resultObjJSONObject.has("errorCode")){
								String reasonData = resultObjJSONObject.getString("reason");
								Toast.makeText(ClinicalGuideInfoActivity.this, reasonData, Toast.LENGTH_SHORT).show();
							}else{
								boolean result = resultObjJSONObject.getBoolean("result");
								if(result){
									downloadItem(clinicalGuide_download_textprogressbar,downloadViewTagVO);
								}else{
									Toast.makeText(ClinicalGuideInfoActivity.this, "下载失败,请重试",Toast.LENGTH_SHORT).show();
								}
							}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(ClinicalGuideInfoActivity.this, "下载失败,请重试",Toast.LENGTH_SHORT).show();
			};
		});
	}

	private void downloadItem(TextProgressBar clinicalGuide_download_textprogressbar,DownLoadViewTagVO downloadViewTagVO) {
		// Replaces the tag's download URL with one that carries the session key, so the service
		// requests the authorized URL. The callbacks strip the key again before comparing URLs.
		String urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId=" + downloadViewTagVO.getId() + "&sessionKey="+ this.sessionKey;
		downloadViewTagVO.setDownloadUrl(urlPath);
		ButtonState buttonState = (ButtonState) clinicalGuide_download_textprogressbar.getButtonStateTag();
		if (buttonState != null) {
			// A click pauses a running download, and starts or resumes a new or paused one. Every
			// other state, including Update, does nothing here.
			switch (buttonState) {
			case DownLoading:
				pauseDownLoadEvent(downloadViewTagVO);
				break;
			case download:
				excuteDownLoadEvent(downloadViewTagVO);
				break;
			case continueDownload:
				excuteDownLoadEvent(downloadViewTagVO);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds the download VOs, chooses the starting button state, and fills the text, keyword and
	 * favourite views. It must run on the UI thread because it touches views.
	 */
	private void setViewData(GuideBean guideNewVO) {
		downloadDetailVO = getDownloadDetailVO(guideNewVO);
		downloadDetailVO.setClazz(guideNewVO);
		downloadViewTagVO = getDownloadViewTagVO(userId, downloadDetailVO);
		// This URL carries no session key; downloadItem rewrites it with one when a download
		// actually starts.
		downloadViewTagVO.setDownloadUrl(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId=" + guideNewVO.getID());
		downloadViewTagVO.setObjectData(downloadDetailVO);
		clinicalGuide_download_textprogressbar.setTag(downloadViewTagVO);
		boolean progressBarStaFlag = false;
		ButtonState buttonState = ButtonState.download;
		// The file extension follows the category: 218 gives .pdf, 0 gives .json, and anything
		// else gives .epub. For example, guide 42 in category 0 is checked at <download
		// folder>/6/42/42.json.
		String endS = guideNewVO.getCategoryID()==218? ".pdf":".epub";
		if (guideNewVO.getCategoryID()==0){
			endS=".json";
		}
		String path = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator + guideNewVO.getID() + File.separator + guideNewVO.getID() + endS;
		File file = new File(path);
		boolean isExistRecord = DownLoadRecordDBController.getInstance().isExistRecord(userId, 6, downloadDetailVO.getDownLoadId());
		boolean isExistProcess = DownLoadFileProcressDAO.getInstance(this).isHasInfors(downloadDetailVO.getDownLoadId(), userId);
		if (file.exists()) {
			// A local file for a guide marked as updated gets the Update state. Otherwise
			// TextProgressBarStateUtil works out the state from the download-record and progress
			// lookups, and the fallback below is skipped.
			if (guideNewVO.isUpdate()) {
				buttonState = ButtonState.Update;
			} else {
				TextProgressBarStateUtil.setCurrentProgressButtonState(this, clinicalGuide_download_textprogressbar,downloadDetailVO, downloadViewTagVO, null, isExistRecord,isExistProcess);
				progressBarStaFlag = true;
			}
		}
		if (!progressBarStaFlag) {
			DownLoadFileProcressDAO fhbdDao = DownLoadFileProcressDAO.getInstance(this);
			// When no finished file is handled above, an existing progress record means a partial
			// download, so the button is set to continueDownload. Otherwise it shows the default
			// state, either download or Update.
			if(fhbdDao.isHasInfors(downloadDetailVO.getDownLoadId(), userId)){
				TextProgressBarStateUtil.setCurrentProgressButtonState(this, clinicalGuide_download_textprogressbar,downloadDetailVO, downloadViewTagVO, null, isExistRecord,isExistProcess);
				TextProgressBarStateUtil.setDownLoadShowState(clinicalGuide_download_textprogressbar, ButtonState.continueDownload, null, null);
			}else{
				TextProgressBarStateUtil.setDownLoadShowState(clinicalGuide_download_textprogressbar, buttonState, null, null);
			}
		}
		clinicalGuide_download_textprogressbar.setVisibility(View.VISIBLE);
		clinicalGuideName.setText(guideNewVO.getGuideName());
		String publishYear = guideNewVO.getPublishYear();
		final int id =guideNewVO.getID();
		if (!TextUtils.isEmpty(publishYear)) {
			// Removes the literal text "null" that may appear in these fields before they are
			// shown.
			publishYear = publishYear.replace("null", "");
		}
		String organization = guideNewVO.getOrganization();
		if (!TextUtils.isEmpty(organization)) {
			organization = organization.replace("null", "");
		}
		// The description is "<year>年" and a newline followed by the organization. The year part
		// is left out when the year is empty.
		clinicalGuideDescription.setText(ReplaceString.clinicalguideReolace((TextUtils.isEmpty(publishYear) ? "" : publishYear + "年\n")+organization));
		String clinicalguideReolace = ReplaceString.clinicalguideReolace(guideNewVO.getSummary());
		// The summary view is hidden when the cleaned summary is empty.
		if (TextUtils.isEmpty(clinicalguideReolace)) {
			clinicalGuideSummary.setVisibility(View.GONE);
		}else{
			clinicalGuideSummary.setText(clinicalguideReolace);
		}
		if (!TextUtils.isEmpty(guideNewVO.getEntryWord())) {
			String[] keyWords = guideNewVO.getEntryWord().split(",");
			((LinearLayout)entryWord).removeAllViews();
			for (int i = 0; i < keyWords.length; i++) {
				position = i;
				KeyWordView keyWordView= new KeyWordView(this);
				keyWordView.setText(keyWords[i]);
				keyWordView.setTag(keyWords[i]);
				((LinearLayout)entryWord).addView(keyWordView);
				// The cast works because addView has already given the chip LinearLayout
				// parameters. The horizontal margins are 5dp, while the vertical margins are 10
				// raw pixels.
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)keyWordView.getLayoutParams();
				params.setMargins(ScreenUtils.dpToPxInt(this, 5), 10, ScreenUtils.dpToPxInt(this, 5), 10);
				keyWordView.setLayoutParams(params);
				keyWordView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ClinicalGuideInfoActivity.this, ShowOfLabelActivity.class);
						// The keyword is read from the chip's tag, and the guide id is captured in
						// the final local id.
						intent.putExtra("keyWord", v.getTag().toString());
						intent.putExtra("id", id);
						startActivity(intent);
					}
				});
			}
		} else {
			entryWord.setVisibility(View.GONE);
		}
		updateFavLogo(6, guideNewVO.getID(), fav);
	}
		
	/**
	 * Copies the id, title, product and delete script from the detail VO, together with the given
	 * user id, into the tag VO that the service callbacks compare against.
	 */
	private DownLoadViewTagVO getDownloadViewTagVO(int userId,DownLoadDetailVO downLoadDetailVO) {
		DownLoadViewTagVO downLoadViewTagVO = new DownLoadViewTagVO();
		downLoadViewTagVO.setDeletescript(downLoadDetailVO.getDeletescript());
		downLoadViewTagVO.setUserId(userId);
		downLoadViewTagVO.setTitle(downLoadDetailVO.getTitle());
		downLoadViewTagVO.setId(downLoadDetailVO.getId());
		downLoadViewTagVO.setProductId(downLoadDetailVO.getProductid());
		downLoadViewTagVO.setObjectData(downLoadDetailVO);
		return downLoadViewTagVO;
	}
	
	private DownLoadDetailVO getDownloadDetailVO(GuideBean guideNewVO) {
		DownLoadDetailVO downLoadDetailVO = new DownLoadDetailVO();
		downLoadDetailVO.setDownloadstatus(1);
		downLoadDetailVO.setDownLoadId(guideNewVO.getID());
		downLoadDetailVO.setProductid(6);
		// The id and the download id both equal the guide id, since converting the int to text and
		// back gives the same value.
		downLoadDetailVO.setId(Integer.valueOf(String.valueOf(guideNewVO.getID())));
		downLoadDetailVO.setDescription(guideNewVO.getPublishYear() + "  " + guideNewVO.getOrganization());
		downLoadDetailVO.setTitle(guideNewVO.getGuideName());
		downLoadDetailVO.setProductid(6);
		downLoadDetailVO.setClazz(guideNewVO);
		downLoadDetailVO.setNewItem(false); // 非最新的
		return downLoadDetailVO;
	}
	/**
	 * 开始下载
	 * @param downLoadViewTagVO
	 */
	public void excuteDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
		try {
			// The service saves the task as <id>.zip under the root set just below, and registers
			// the callback again in case onResume ran before the service existed.
			String downLoadFileName = downLoadViewTagVO.getId() + ".zip";
			String urlPath = downLoadViewTagVO.getDownloadUrl();
			String tempPath = getDownloadFilePath(downLoadViewTagVO);
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(tempPath);
				DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downloadServiceCallback);
				int userId = UserInfoShareprefrence.getInstance(this).getUserId();
				DownloadService.downLoadServiceImpl.addDownloadTask(urlPath,downLoadViewTagVO.getId(), userId, downLoadFileName,downLoadViewTagVO);
			}
		} catch (RemoteException e) {
			
		}
	}
	
	
	/**
	 * Builds <download folder>/6/<id>; for id 42 that is <download folder>/6/42, the same
	 * directory where setViewData and the Open branches look for files.
	 */
	private String getDownloadFilePath(DownLoadViewTagVO downLoadViewTagVO) {
		StringBuffer sb = new StringBuffer();
		String separator = File.separator;
		sb.append(InitDataUtil.getInstance().getDownLoadFileFolderPath());
		sb.append(separator);
		sb.append("6");
		sb.append(separator);
		sb.append(downLoadViewTagVO.getId());
		return sb.toString();
	}
	
	/**
	 * 暂停下载事件
	 * @param downLoadViewTagVO
	 */
	public void pauseDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
		try {
			// Pausing is keyed by the download URL, which must be the session-keyed URL that
			// downloadItem stored when the task was added.
			String urlPath = downLoadViewTagVO.getDownloadUrl();
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.pauseTask(urlPath);
			}
		} catch (RemoteException e) {
			
		}
	}
	
	/**
	 * Shows the selected or normal favourite drawable depending on whether the current user has
	 * this guide favourited under the given product id.
	 */
	private void updateFavLogo(int productID, int id, ImageButton item) {
		boolean isFav = FavDBController.getInstance().isExistFav(userId, id, productID,"");
		item.setBackgroundDrawable(getResources().getDrawable(isFav ? R.drawable.menu_favorite_btn_selected : R.drawable.menu_favorite_btn_normal));
	}
	/**
	 * Each event applies only when its URL matches the button's tag VO, so events from other
	 * downloads are ignored. Unzip completion sets the Open state, while download or unzip failure
	 * resets the button to download.
	 */
	private DownLoadAndInstallCallback downloadServiceCallback = new DownLoadAndInstallCallback(this){

		@Override
		public void onStartDownLoadOnUIThread(String url) {
			DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
			// Unlike the other events, this one compares the URLs with the session key still in
			// them.
			if(downLoadViewTagVO != null && downLoadViewTagVO.getDownloadUrl().equals(url)){
				setCurrentBtnState(url,clinicalGuide_download_textprogressbar, ButtonState.preDownLoading);
			}
		}

		@Override
		public void onAddDownLoadTaskOnUIThread(String url,Boolean isInterrupt) {
			
		}

		@Override
		public void onDownLoadingTaskOnUIThread(String url, String speed,int progress) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				// The session key is removed from both URLs, so a tag URL with no key still
				// matches a service URL that has one.
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					clinicalGuide_download_textprogressbar.setProgress(progress);
					setCurrentBtnState(url, clinicalGuide_download_textprogressbar, ButtonState.DownLoading);
				}
			}
		}

		@Override
		public void onWaitingDownLoadOnUIThread(String url) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url, clinicalGuide_download_textprogressbar, ButtonState.waitingDownLoad);
				}
			}
		}

		@Override
		public void onFinishDownLoadTaskOnUIThread(String url, String filePath) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url, clinicalGuide_download_textprogressbar, ButtonState.downloadCompleted);
				}
			}
		}

		@Override
		public void onPauseDownLoadTaskOnUIThread(String url) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url, clinicalGuide_download_textprogressbar, ButtonState.continueDownload);
				}
			}
		}

		@Override
		public void onFailureDownLoadTaskOnUIThread(String url, String strMsg) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url, clinicalGuide_download_textprogressbar, ButtonState.download);
				}
			}
		}

		@Override
		public void onStopDownLoadTasksOnUIThread() {
			
		}

		@Override
		public void onWaitingUnZipOnUIThread(String url) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url,clinicalGuide_download_textprogressbar, ButtonState.waitUnZip);
				}
			}
		}

		@Override
		public void onUnZipingTaskOnUIThread(String url, int progress) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url,clinicalGuide_download_textprogressbar, ButtonState.unZiping);
				}
			}
		}

		@Override
		public void onFailureUnZipTaskOnUIThread(String url, String strMsg) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url,clinicalGuide_download_textprogressbar, ButtonState.download);
					// After an unzip failure the button returns to download and a toast asks for a
					// fresh download.
					Toast.makeText(ClinicalGuideInfoActivity.this, "解压失败，请重新下载",Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFinishUnZipTaskOnUIThread(String url, String filePath) {
			if(clinicalGuide_download_textprogressbar != null){
				DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) clinicalGuide_download_textprogressbar.getTag();
				if(downLoadViewTagVO != null && StringUtil.deleteSessionKeyFromUrl(downLoadViewTagVO.getDownloadUrl()).equals(
						StringUtil.deleteSessionKeyFromUrl(url))){
					setCurrentBtnState(url,clinicalGuide_download_textprogressbar, ButtonState.Open);
				}
			}
		}
    };
    
	/**
	 * Skips a null bar and otherwise delegates the drawing of the state, together with its URL, to
	 * TextProgressBarStateUtil.
	 */
	private void setCurrentBtnState(String url,TextProgressBar textProgressBar,ButtonState buttonState){
		if(textProgressBar != null){
			TextProgressBarStateUtil.setDownLoadingBtnState(textProgressBar, buttonState, url);
		}
	}
	
	/**
	 * Returns the current guide, which may be null, with RESULT_CANCELED.
	 */
	private void FinishActivity() {
		Intent intent = new Intent();
		intent.putExtra("guideNewVO", guideNewVO);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, so a key held down and repeating does
		// not finish it twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
	boolean from_push = false;
	public void finish() {
		// When the screen was opened from a push, the main action is started in a new task before
		// finishing, so the user lands in the app's main screen.
		from_push = getIntent().getBooleanExtra("from_push", false);
		if (from_push) {
			Intent it = new Intent("com.Dordara.main_action");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		super.finish();
	}
}
