/*
 * Lists clinical guides for one selected category and lets the user download or open each one.
 * Guides load from the local guide database on a background thread in pages of 20. Results are
 * applied to the shared `guideBeans` list on the UI thread, and a footer view drives paging. Each
 * row has a `TextProgressBar` whose state comes from local files, download records and saved
 * progress. The bar is tagged with the guide's download URL cut at `sessionKey=`, so
 * download-service callbacks can find the bar again by that tag. Tapping a bar either opens
 * content already on disk or runs permission, network and server checks before starting or pausing
 * a download through the service.
 */
package com.Dordara.clinicalguide;

import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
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
import com.Dordara.DBUtil.db.GuideDbController;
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
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.TimeUtil;
import com.Dordara.view.FootLoadView;
import com.galvirio.EpubDetailActivity;
import com.galvirio.tool.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener, to trigger paging at the list end, and as its own item-click
 * listener, to open a guide's info screen.
 */
public class ClinicalGuideFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * `bestSellerName` lives in a header layout inflated in `initView`; `filterTxtView` shows the
     * current category name.
     */
    private TextView filterTxtView, bestSellerName;

    private ImageView filterImageView;

    /**
     * `maskingLayout` is shown while the category popup is open and hidden again by the popup's
     * dismiss listener.
     */
    private RelativeLayout filterLayout, maskingLayout;

    /**
     * Paging footer; the adapter's `notifyDataSetChanged` attaches, detaches and shows it
     * according to list emptiness and `existLoadMore`.
     */
    private FootLoadView footLoadView;

    private ListView listView;

    /**
     * Created in `initView` and read by lifecycle methods, which check it for null because they
     * can run before the view exists.
     */
    private GuideAdapter adapter;

    LayoutInflater inflater;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; `postLoadingEnd` uses it.
     */
    Handler handler = new Handler();

    private ClinicalGuideFilterDisplayAction clinicalGuideFilterDisplayAction;

    Preferences preferences = null;

    /**
     * Backing list for the adapter; it is mutated only inside UI-thread runnables, and its size
     * sets the next page index (size / 20).
     */
    private List<GuideBean> guideBeans = new ArrayList<GuideBean>();

    /**
     * Category whose guides are shown; it is restored from cache in `onCreateView` and replaced,
     * then re-cached, when a popup item is picked.
     */
    private GuideCategoryBean curGuideCate;

    /**
     * True when the last page returned a full 20 items, so another page may exist; it gates the
     * footer and scroll-triggered loading.
     */
    private boolean existLoadMore;
    
    /**
     * Built lazily by `registerDownLoadCallBack` and handed to the service in
     * `setCallBackForDownLoadService` and `excuteDownLoadEvent`.
     */
    private DownLoadAndInstallCallback downLoadServiceCallback = null;
    
    /**
     * Creates the callback only once; it does not attach it to the service. Each handler first
     * checks `getActivity()`, because the service can report after the fragment is detached, when
     * `listView` lookups and contexts would be invalid.
     */
    private void registerDownLoadCallBack(){
        if(downLoadServiceCallback == null){
            downLoadServiceCallback = new DownLoadAndInstallCallback(getActivity()) {
                
                @Override
                public void onWaitingUnZipOnUIThread(String urlStr) {
                    
                }
                
                // Queued task: the matching row shows the waiting state.
                @Override
                public void onWaitingDownLoadOnUIThread(String urlStr) {
                    if(getActivity() != null){
                    	setCurrentBtnState(urlStr, ButtonState.waitingDownLoad);
                    }
                }
                
                @Override
                public void onUnZipingTaskOnUIThread(String urlStr, int progress) {
                    
                }
                
                @Override
                public void onStopDownLoadTasksOnUIThread() {
                    
                }
                
                // Task started: the row moves to the pre-downloading state until progress events
                // arrive.
                @Override
                public void onStartDownLoadOnUIThread(String urlStr) {
                	if(getActivity() != null){
                		setCurrentBtnState(urlStr, ButtonState.preDownLoading);
                	}
                }
                
                // Paused task: the row shows the continue state, which `downloadItem` maps back to
                // starting the download.
                @Override
                public void onPauseDownLoadTaskOnUIThread(String urlStr) {
                	if(getActivity() != null){
                		setCurrentBtnState(urlStr, ButtonState.continueDownload);
                	}
                }
                
                // Unzip finished: the row becomes Open, and a download record is written for the
                // guide matched through the bar's tag.
                @Override
                public void onFinishUnZipTaskOnUIThread(String urlStr, String filePath) {
                	if(getActivity() != null){
                		setCurrentBtnState(urlStr, ButtonState.Open);
                        
                        // The bar is looked up by tag; a row scrolled out of view is not found,
                        // and then no record is written here.
                        TextProgressBar downLoadingProgressbar = getBarByUrl(urlStr);
                        if(downLoadingProgressbar != null){
                        	// The tag already holds the URL cut at `sessionKey=`, and `getVOByUrl`
                        	// compares the same prefix, so the match still works after a session
                        	// key change.
                        	String tagUrl = (String)downLoadingProgressbar.getTag();
                        	
                        	int userId = UserInfoShareprefrence.getInstance(getActivity()
                                    .getApplicationContext()).getUserId();
                        	
                        	GuideBean bean = getVOByUrl(tagUrl);
                        	if(bean != null){
                        		// Record fields use fixed values: product 6, status 0 and data
                        		// version "3", with the current formatted time.
                        		DownLoadRecordBean newBean = new DownLoadRecordBean();
                                newBean.setUserID(userId);
                                newBean.setProductID(6);
                                newBean.setDownloadItemID(bean.getID());
                                newBean.setDownloadStatus(0);
                                newBean.setDataVersion(String.valueOf(3));
                                newBean.setDownloadDate(TimeUtil.getFormatTime());

                                // Updating an existing record instead of inserting keeps one row
                                // per user, product 6 and guide id.
                                if (DownLoadRecordDBController.getInstance().isExistRecord(
                                        UserInfoShareprefrence.getInstance(getActivity()).getUserId(),
                                        6, bean.getID()))
                                {
                                    DownLoadRecordDBController.getInstance().updateDownLoadRecord(newBean);
                                }
                                else
                                {
                                    DownLoadRecordDBController.getInstance().insertDownLoadRecord(newBean);
                                }
                                
                                // Removes the unzip working folder `<download
                                // folder>/6/<id>/unZipCache` once extraction is done.
                                FileUtil.deleteSDCardFolder(new File(InitDataUtil.getInstance()
                                        .getDownLoadFileFolderPath() + File.separator
                                        + "6" + File.separator + bean.getID()
                                        + File.separator + "unZipCache"));
                                // Removes the sibling `memoryCache` folder under the same guide
                                // directory.
                                FileUtil.deleteSDCardFolder(new File(InitDataUtil.getInstance()
                                        .getDownLoadFileFolderPath() + File.separator
                                        + "6" + File.separator + bean.getID()
                                        + File.separator + "memoryCache"));
                        	}
                        }
                	}
                }
                
                // Download done but not yet unzipped: the row shows the completed state.
                @Override
                public void onFinishDownLoadTaskOnUIThread(String urlStr, String filePath) {
                	if(getActivity() != null){
                		setCurrentBtnState(urlStr, ButtonState.downloadCompleted);
                	}
                }
                
                // A failed unzip puts the row back to the plain download state, so the next tap
                // starts a fresh download.
                @Override
                public void onFailureUnZipTaskOnUIThread(String urlStr, String strMsg) {
                	if(getActivity() != null){
                		setCurrentBtnState(urlStr,
                                ButtonState.download);
                	}
                }
                
                // A failed download also resets to the download state; the message "appupdate"
                // additionally opens the software-update dialog.
                @Override
                public void onFailureDownLoadTaskOnUIThread(String urlStr, String strMsg) {
                	if(getActivity() != null){
	                    setCurrentBtnState(urlStr, ButtonState.download);

	                    if (strMsg != null && strMsg.equals("appupdate"))
	                    {
	                        UpdateSoftUtil updateSoftUtil = new UpdateSoftUtil();
	                        updateSoftUtil.SoftVersionReferDialog(getActivity().getApplicationContext());
	                    }
	                    
	                    TextProgressBar downLoadingProgressbar = getBarByUrl(urlStr);
	                    // Only when the bar is visible and there is no connection is the reset
	                    // replaced by the continue state, so a network drop can be resumed instead
	                    // of restarted.
	                    boolean isSetState = (downLoadingProgressbar != null) &
	                            (!CheckInternet.getInstance(getActivity()
	                            .getApplicationContext()).checkInternet()) ? true : false;
	                    if (isSetState) {
	                        TextProgressBarStateUtil.setDownLoadingBtnState(
	                                downLoadingProgressbar,
	                                ButtonState.continueDownload, urlStr);
	                    }
                	}
                }
                
                // Progress events set the bar's value and keep it in the downloading state; rows
                // not on screen are skipped and get rebuilt in `getView`.
                @Override
                public void onDownLoadingTaskOnUIThread(String urlStr,
                        String notificationMsms, int progress) {
                	if(getActivity() != null){
	                    TextProgressBar downLoadingProgressbar = getBarByUrl(urlStr);
	                    if(downLoadingProgressbar != null){
	                    	downLoadingProgressbar.setProgress(progress);
	                    	setCurrentBtnState(urlStr, ButtonState.DownLoading);
	                    }
                	}
                }
                
                @Override
                public void onAddDownLoadTaskOnUIThread(String urlStr, Boolean isInterrupt) {
                    
                }
            };
        }
    }
    
    /**
     * Starts the service when its static implementation is not yet set. `startService` does not
     * create the service synchronously, so the second check can still see null; then the callback
     * is attached on a later call, such as the next tap or `onActivityResult`.
     */
    private void setCallBackForDownLoadService(){
        if(DownloadService.downLoadServiceImpl == null){
            getActivity().startService(new Intent(getActivity(), DownloadService.class));
        }

        if(DownloadService.downLoadServiceImpl != null){
            DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * `inflater` is saved for the adapter and header. `initView` must run before `filterImageView`
     * and `filterTxtView` are used below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        preferences = new Preferences(getActivity());
        View mainView = View.inflate(getActivity(),
                com.Dordara.R.layout.clinical_guide_listfragment, null);

        // The last chosen category is read from cache; without one, a fixed default category (id
        // 3, parent 1, no children) is built.
        GuideCategoryBean tempGuideCategoryBean = ClinicalGuideCacheUtils
                .readerObjectFromCache(getActivity(), GuideCategoryBean.class, "GuideCategoryBeanCahce");
        if (tempGuideCategoryBean == null)
        {
            tempGuideCategoryBean = new GuideCategoryBean();
            tempGuideCategoryBean.setID(3);
            tempGuideCategoryBean.setName("心内科");
            tempGuideCategoryBean.setParentID(1);
            tempGuideCategoryBean.setOrderNo(6);
            tempGuideCategoryBean.setHasChild(false);
        }

        curGuideCate = tempGuideCategoryBean;

        // Picks the id that keys the category image. If the category has children, its own id is
        // used, otherwise its parent id; if that pick is -1, the own id is used. For the default
        // (no children, parent 1) the result is 1.
        int catalogImageId = (curGuideCate.isHasChild() ? curGuideCate.getID() : curGuideCate
                .getParentID()) == -1 ? curGuideCate.getID() : curGuideCate.getParentID();
        initView(mainView);

        filterImageView.setBackgroundDrawable(getResources().getDrawable(
                CatalogImageUtil.getCatalogListImageResId(catalogImageId)));
        filterTxtView.setText(curGuideCate.getName());

        return mainView;
    }

    /**
     * Posting the runnable delays `setRefreshing(true)` until the layout has run. Because
     * refreshing is already true when `getGuideNewDataTask` runs, that method leaves the indicator
     * as it is.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);
                getGuideNewDataTask(curGuideCate, false);
            }
        });
    }
    
    /**
     * When this page becomes visible, rows are rebound so download state changed elsewhere shows
     * up; this can run before `onCreateView`, hence the adapter null check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.registerDownLoadCallBack();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Same refresh on resume, so rows reflect files and records changed while another screen was
     * in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.registerDownLoadCallBack();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after the info screen launched from `onItemClick` returns; it reattaches the service
     * callback, which that screen may have replaced, then redraws rows when a guide came back in
     * the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        setCallBackForDownLoadService();
        if (data != null)
        {
            GuideBean tempGuideBean = (GuideBean) data.getSerializableExtra("GuideBean");
            if (tempGuideBean != null)
            {
                ArrayList<GuideBean> tempArr = new ArrayList<GuideBean>();
                tempArr.add(tempGuideBean);
                
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the filter popup, the pull-to-refresh control, the list, the paging footer and the
     * adapter. The footer is added before `setAdapter`, which older `ListView` versions require.
     */
    private void initView(View mainView)
    {
        filterLayout = (RelativeLayout) mainView
                .findViewById(com.Dordara.R.id.clinicalGuide_all_main_filter_layout);
        filterImageView = (ImageView) mainView
                .findViewById(com.Dordara.R.id.clinicalGuide_all_main_filter_img_view);
        filterTxtView = (TextView) mainView
                .findViewById(com.Dordara.R.id.clinicalGuide_all_main_filter_txt);

        maskingLayout = (RelativeLayout) mainView
                .findViewById(com.Dordara.R.id.clinicalGuide_all_main_masking_layout);

        // The popup callback reports the picked category and its parent; only the picked one is
        // used.
        clinicalGuideFilterDisplayAction = new ClinicalGuideFilterDisplayAction(getActivity(),
                new ClinicalGuideFilterDisplayAction.AfterOnListItemClickCallBack()
                {
                    @Override
                    public void afterOnItemClick(GuideCategoryBean categoryBean,
                            GuideCategoryBean parentGuideCategoryBean)
                    {
                        // Clears and redraws first, so the old category's rows disappear while the
                        // new page loads.
                        guideBeans.clear();
                        adapter.notifyDataSetChanged();
                        // Same image-id rule as in `onCreateView`: a childless category with
                        // parent 4 gives 4, and a category with children and id 9 gives 9.
                        int catalogImageId = (categoryBean.isHasChild() ? categoryBean.getID()
                                : categoryBean.getParentID()) == -1 ? categoryBean.getID()
                                : categoryBean.getParentID();
                        filterImageView.setBackgroundDrawable(getResources().getDrawable(
                                CatalogImageUtil.getCatalogListImageResId(catalogImageId)));
                        curGuideCate = categoryBean;
                        filterTxtView.setText(categoryBean.getName());

                        listView.setSelection(0);

                        // Persists the choice so the next `onCreateView` restores it.
                        ClinicalGuideCacheUtils.writeObjectToCache(getActivity(), curGuideCate,
                                "GuideCategoryBeanCahce");
                        // Loads page 0 of the new category with the refresh indicator.
                        getGuideNewDataTask(categoryBean, false);
                        setBestSellerName();
                    }
                });

        clinicalGuideFilterDisplayAction.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                maskingLayout.setVisibility(View.GONE);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() != null)
                {
                    StatisticsUtil.UMStatistics(getActivity(), "临床指南科室");
                }
                maskingLayout.setVisibility(View.VISIBLE);
                clinicalGuideFilterDisplayAction.show(v);
            }
        });

        refreshLayout = (SwipeRefreshLayout) mainView
                .findViewById(com.Dordara.R.id.swipe_refresh_widget);
        // Pull-to-refresh reloads page 0 and replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getGuideNewDataTask(curGuideCate, false);
            }
        });

        listView = (ListView) mainView
                .findViewById(com.Dordara.R.id.listView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // The header's name view is kept so `setBestSellerName` can update it when the category
        // changes.
        View header = inflater.inflate(
                R.layout.clinical_guide_list_best_seller_header, null);
        bestSellerName = (TextView) header
                .findViewById(R.id.guide_best_seller_list_name);
        setBestSellerName();

        // Hidden until the adapter decides another page may exist; its load-more event requests
        // the next page.
        footLoadView = new FootLoadView(getActivity());
        footLoadView.setVisibility(View.GONE);
        footLoadView.setFootViewListener(new FootLoadView.FootViewListener()
        {
            @Override
            public void onLoadMoreStart()
            {
                getGuideNewDataTask(curGuideCate, true);
            }
        });

        listView.addFooterView(footLoadView);
        adapter = new GuideAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills a format string resource with the current category name; it needs an attached activity
     * for the resource lookup.
     */
    private void setBestSellerName()
    {
        String entryName = String.format(
                getActivity().getString(R.string.best_seller_list_entry_name),
                curGuideCate.getName());
        bestSellerName.setText(entryName);
    }

    /**
     * Routes a bar tap by the bar's state and the guide's category id. In the Open state, category
     * 218 opens a PDF, category 0 opens content described by a JSON file, and any other category
     * opens an EPUB. In every other state the download path runs: account check, connectivity, the
     * mobile-data limit, and then the server check in `checkDownloadItem`.
     */
    private void todo(TextProgressBar bar, GuideBean guideBean)
    {
        int categoryID = guideBean.getCategoryID();
        if (bar.getButtonStateTag() == ButtonState.Open
                && (categoryID != 0 && categoryID != 218))
        {
            // Primary EPUB location `<download folder>/6/<id>/<id>.epub`; the next path uses the
            // system download folder with the same layout as a fallback.
            String epubFile = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                    + File.separator + "6" + File.separator
                    + guideBean.getID() + File.separator + guideBean.getID() + ".epub";
            String epubFile_backFile = InitDataUtil.getInstance().getSysDownloadFilePath()
                    + File.separator + "6" + File.separator
                    + guideBean.getID() + File.separator + guideBean.getID() + ".epub";
            File file = new File(epubFile);
            File file_back = new File(epubFile_backFile);
            
            if (file.exists() || file_back.exists())
            {
                Intent intent = new Intent(getActivity(), EpubDetailActivity.class);

                // The primary file wins when both exist. The unzip path drops the extension, so
                // `.../6/12/12.epub` gives `.../6/12/12`.
                if (file.exists())
                {
                    intent.putExtra("epubPath", epubFile);
                    intent.putExtra("unZipPath", epubFile.substring(0, epubFile.lastIndexOf(".")));
                }
                else
                {
                    intent.putExtra("epubPath", epubFile_backFile);
                    intent.putExtra("unZipPath", epubFile_backFile.substring(0, epubFile_backFile.lastIndexOf(".")));
                }
                startActivity(intent);
            }
            else
            {
                Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
        else if (bar.getButtonStateTag() == ButtonState.Open && categoryID == 0)
        {
            try
            {
                // Category 0 guides store their table of contents as `<id>.json` in the guide
                // folder.
                File file = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()
                        + File.separator + "6" + File.separator
                        + guideBean.getID() + File.separator + guideBean.getID() + ".json");
                if (file.exists())
                {
                    String jsonData = FileHelper.getInstance().read(file);
                    // The first directory entry's content URL is joined to the download base path,
                    // and any part after `#` is dropped before the existence test. An empty
                    // directory list throws here and ends in the catch below.
                    GuideVO guide = getGuideVO(jsonData);
                    ProductColumnVO columnVO = new ProductColumnVO();
                    columnVO.setCatalogID(guideBean.getCategoryID());
                    columnVO.setDescription(guideBean.getPublishYear() + "年\n"
                            + guideBean.getOrganization());
                    columnVO.setDownloadItemID(guideBean.getID());
                    columnVO.setItemID(guideBean.getID());
                    columnVO.setProductId(6);
                    columnVO.setPubDate(guideBean.getPubDate());
                    columnVO.setTitle(guideBean.getGuideName());
                    InitDataUtil.getInstance();
                    String url = (InitDataUtil.getDownLoadBasePath() + File.separator + guide.getGuideDirList().get(0).getContentUrl()).split("#")[0];
                    File dirFile = new File(url);
                    // Only opens the detail screen when the first entry's content file exists;
                    // otherwise nothing visible happens.
                    if(dirFile.exists()){
                        IntentUtil.goGuideDetail(getActivity(), columnVO, guide.getGuideDirList().get(0));
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
        else if (bar.getButtonStateTag() == ButtonState.Open && categoryID == 218)
        {
            // The PDF is expected at `<download folder>/6/<id>/<id>.pdf`, the path built by
            // `getDownloadFilePath` plus the file name.
            IntentUtil.goMuPDF(getActivity(), getDownloadFilePath(guideBean) + File.separator + guideBean.getID() + ".pdf",
                    String.valueOf(guideBean.getID()), guideBean.getGuideName(), "指南");
        }
        else
        {
            // Proceeds only when the account-role check passes; the string passed in is the prompt
            // shown by that check.
            if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(getActivity(),
                    "注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。"))
            {
                if (!CheckInternet.getInstance(getActivity()).checkInternet())
                {
                    CheckInternet.netDialog(getActivity());
                }
                else
                {
                    // When the stored limit flag is false, any connection other than Wi-Fi shows
                    // the limit dialog and stops before the server check.
                    if (!AppUseStateShareService.getInstance(getActivity()).get3GNetLimitState())
                    {
                        AppNetAuthority.NetAuthority netAuthor = CheckInternet.getInstance(getActivity())
                                .JudgeCurrentNetState();
                        if (!netAuthor.equals(AppNetAuthority.NetAuthority.WifiConnect))
                        {
                            ConstantDialog.showNetLimitDialog(getActivity());
                            return;
                        }
                    }
                    checkDownloadItem(bar, guideBean);
                }
            }
        }
    }
    
    /**
     * Parses the guide JSON with a builder that registers a custom deserializer for `GuideDirVO`,
     * so nested directory entries go through it instead of Gson's default reflection.
     */
    private GuideVO getGuideVO(String json)  
    {  
        GuideVO guideVO = new GuideVO();   
        GsonBuilder gsonBuilder = new GsonBuilder();  
        gsonBuilder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());  
        Gson gson = gsonBuilder.create();   
  
        Type type = new TypeToken<GuideVO>(){}.getType();  
          
        guideVO = gson.fromJson(json, type);

        return guideVO;  
    }  
    
    /**
     * 此处进行指南下载前的校验：用户是否有权限下载指南
     * */
    private void checkDownloadItem(final TextProgressBar textProgressBar, final GuideBean guideBean) {
        // Builds a GET request that names the server method, the guide id and the stored session
        // key as query parameters.
        String urlBase = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet";
        StringBuilder urlBuilder = new StringBuilder(urlBase).append("?")
                .append("m=").append("getGuideEpubIsExist").append("&")
                .append("epGuideId=").append(guideBean.getID()).append("&")
                .append("sessionKey=")
                .append(UserInfoShareprefrence.getInstance(getActivity().getApplicationContext()).getLocalSessionKey());
        
        HttpUtil.get(urlBuilder.toString(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // The response is used only for status 200 and while the fragment is attached; an
                // attached fragment is needed for toasts and for `downloadItem`.
                if(statusCode == 200 && getActivity() != null){
                	
                	try {
                	    String resp = new String(responseBody);
                		JSONObject object = new JSONObject(resp);
                		JSONObject resultObjJSONObject = object.getJSONObject("resultObj");
                		// A `resultObj` holding `errorCode` carries a `reason` string, which is
                		// shown as-is. Otherwise the boolean `result` decides whether the download
                		// proceeds or an error is shown and reported.
                		if(resultObjJSONObject.has("errorCode")){
                			String reasonData = resultObjJSONObject.getString("reason");
                			Toast.makeText(getActivity(), reasonData, Toast.LENGTH_SHORT).show();
                		}else{
                    		boolean result = resultObjJSONObject.getBoolean("result");
                    		if(result){
                    			downloadItem(textProgressBar, guideBean);
                    		}else{
                    			Toast.makeText(getActivity(), "下载项校验失败，请联系客服...", Toast.LENGTH_SHORT).show();
                    	        ExceptionUtil.reportError2UMeng(ClinicalGuideFragment.class, 100, "checkDownloadItem_onSuccess_responseBody:"+resp, new Exception("result is false"),  getActivity());
                    		}
                		}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "下载项校验失败，请联系客服...", Toast.LENGTH_SHORT).show();
                        ExceptionUtil.reportError2UMeng(ClinicalGuideFragment.class, 100, "checkDownloadItem_onSuccess_try_catch:"+new String(responseBody), e,  getActivity());
					}
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
            	if(getActivity() != null){
	            	// Status 500 gets a server-error message; any other failure, including no
	            	// response (status 0), gets the connection message.
	            	if(statusCode == 500){
	            		Toast.makeText(getActivity(), "下载前校验失败，服务器内部错误，请联系客服...", Toast.LENGTH_SHORT).show();
	            	}else{
	            		Toast.makeText(getActivity(), "下载前校验失败，网络无法连接，请检查后重试...", Toast.LENGTH_SHORT).show();
	            	}
	            	
	            	if(error != null){
	            		ExceptionUtil.reportError2UMeng(ClinicalGuideFragment.class, 100, "checkDownloadItem_onFailure:"+statusCode, new Exception(error),  getActivity());
	            	}else{
	            		ExceptionUtil.reportError2UMeng(ClinicalGuideFragment.class, 100, "checkDownloadItem_onFailure:"+statusCode, new Exception("无明确错误"),  getActivity());
	            	}
            	}
            }
        });
    }

    /**
     * Acts on the bar's current state. Downloading pauses the task, and both download and continue
     * states start or resume it. Any other state, such as Open or waiting, is ignored, and so is a
     * bar with no state tag.
     */
    private void downloadItem(TextProgressBar textProgressBar, GuideBean guideBean)
    {
        ButtonState buttonState = (ButtonState) textProgressBar.getButtonStateTag();
        if (null != buttonState)
        {
            switch (buttonState)
            {
                case DownLoading:
                {
                    pauseDownLoadEvent(guideBean);
                    break;
                }
                case download:
                {
                    excuteDownLoadEvent(guideBean);
                    break;
                }
                case continueDownload:
                {
                    excuteDownLoadEvent(guideBean);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads a page of guides off the UI thread. A refresh (`isLoadMore` false) uses page 0 and
     * replaces the list; load-more appends the page at index `guideBeans.size() / 20`, so 40
     * loaded items request page 2. Only the UI-thread runnable touches `guideBeans` and
     * `existLoadMore`.
     */
    private void getGuideNewDataTask(final GuideCategoryBean bean, final boolean isLoadMore)
    {
        // A refresh turns the indicator on unless it is already showing, as with a swipe or the
        // posted call in `onViewCreated`; load-more shows the footer's loading state instead.
        if (!(isLoadMore || refreshLayout.isRefreshing()))
        {
            refreshLayout.setRefreshing(true);
        }
        else if (isLoadMore)
        {
            footLoadView.setLoadingState(true);
        }
        new Thread()
        {
            @Override
            public void run()
            {
                final List<GuideBean> guideNewDataList = new ArrayList<GuideBean>();
                int pageIndex = 0;
                if (isLoadMore)
                {
                    pageIndex = guideBeans.size() / 20;

                }
                if (getActivity() != null)
                {
                    // Category id -100 is queried by its parent id, and every other id by category
                    // id; both calls ask for 20 rows.
                    if (bean.getID() == -100)
                    {
                        guideNewDataList.addAll(GuideDbController.getInstance().getGuidesByParentID(
                                bean.getParentID(), pageIndex, 20));
                    }
                    else
                    {
                        guideNewDataList.addAll(GuideDbController.getInstance()
                                .getGuidesByCategoryID(bean.getID(), pageIndex, 20));
                    }
                }
                // If the fragment detached during the query, the result is dropped and no list
                // change happens.
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if (!isLoadMore)
                            {
                                guideBeans.clear();
                            }
                            guideBeans.addAll(guideNewDataList);
                            if (isLoadMore)
                            {
                                // A page is taken as the last one when it is empty or not a
                                // multiple of 20. For example, 20 items keep paging on and 13
                                // items stop it.
                                if (guideNewDataList.isEmpty()
                                        || guideNewDataList.size() % 20 != 0)
                                {
                                    existLoadMore = false;
                                }
                                else
                                {
                                    existLoadMore = true;
                                }

                                footLoadView.setLoadingState(false);
                            }
                            else
                            {
                                // For a refresh, the indicator is stopped and the same modulo rule
                                // applies. An empty result (0 % 20 == 0) leaves `existLoadMore`
                                // true, but the adapter still hides the footer because the list is
                                // empty.
                                postLoadingEnd();
                                existLoadMore = true;
                                if (guideNewDataList.size() % 20 != 0)
                                {
                                    existLoadMore = false;
                                }
                                else
                                {
                                    existLoadMore = true;
                                }
                            }
                            // The adapter's override adjusts the footer to the new state before
                            // the list redraws.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Stops the refresh indicator through the handler's queue, so it runs after the current
     * UI-thread work.
     */
    private void postLoadingEnd()
    {
        handler.postDelayed(refreshDisable, 0);
    }

    Runnable refreshDisable = new Runnable()
    {

        @Override
        public void run()
        {
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Gives the per-guide folder `<download folder>/6/<id>`, the root used for downloads and PDF
     * opening.
     */
    private String getDownloadFilePath(GuideBean guideBean)
    {
        StringBuilder downloadPath = new StringBuilder();
        downloadPath.append(InitDataUtil.getInstance().getDownLoadFileFolderPath())
                .append(File.separator).append("6")
                .append(File.separator).append(guideBean.getID());
        return downloadPath.toString();

    }

    /**
     * Queues a download of `<id>.zip` through the shared service. The service root path and
     * callback are set right before adding the task, so events for this guide reach this
     * fragment's rows. Nothing happens while the service implementation is still null.
     */
    public void excuteDownLoadEvent(GuideBean guideBean)
    {
        try {
            String downLoadFileName = guideBean.getID() + ".zip";
            String urlPath = guideBean.getDonwloadUrl(getActivity());
            String tempPath = getDownloadFilePath(guideBean);
            
            if (DownloadService.downLoadServiceImpl != null)
            {
                DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(tempPath);
                DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);

                int userId = UserInfoShareprefrence.getInstance(getActivity()).getUserId();
                DownloadService.downLoadServiceImpl.addDownloadTask(urlPath, guideBean.getID(), userId,
                        downLoadFileName, getDownloadViewTagVO(getDownLoadDetailVO(guideBean)));
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Builds the record the service keeps for the task: status 1, product 6, id taken from the
     * guide id, and the guide itself as payload.
     */
    private DownLoadDetailVO getDownLoadDetailVO(GuideBean guideBean){
        DownLoadDetailVO downLoadDetailVO = new DownLoadDetailVO();
        downLoadDetailVO.setDownloadstatus(1);
        downLoadDetailVO.setDownLoadId(guideBean.getID());
        downLoadDetailVO.setProductid(6);
        downLoadDetailVO.setId(Integer.valueOf(String.valueOf(guideBean.getID())));
        // The description is the publish year alone when there is no organization, otherwise year,
        // two spaces and organization, the same text the list row shows.
        if(TextUtils.isEmpty(guideBean.getOrganization())){
            downLoadDetailVO.setDescription(guideBean.getPublishYear());
        }else{
            downLoadDetailVO.setDescription(guideBean.getPublishYear() + "  " + guideBean.getOrganization());
        }
        
        downLoadDetailVO.setTitle(guideBean.getGuideName());

        downLoadDetailVO.setProductid(6);
        downLoadDetailVO.setClazz(guideBean);
        downLoadDetailVO.setNewItem(false);
        return downLoadDetailVO;
    }
    
    /**
     * Wraps the detail record into the view tag passed with the task. It adds a download URL
     * carrying the guide id and current session key, plus the current user id.
     */
    private DownLoadViewTagVO getDownloadViewTagVO(DownLoadDetailVO downLoadDetailVO)
    {
        DownLoadViewTagVO downLoadViewTagVO = new DownLoadViewTagVO();
        downLoadViewTagVO.setDeletescript(downLoadDetailVO.getDeletescript());
        downLoadViewTagVO.setTitle(downLoadDetailVO.getTitle());
        downLoadViewTagVO.setId(downLoadDetailVO.getId());
        downLoadViewTagVO.setProductId(downLoadDetailVO.getProductid());
        downLoadViewTagVO.setObjectData(downLoadDetailVO);
        String urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId="
                + downLoadDetailVO.getId() + "&sessionKey="
                + UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
        downLoadViewTagVO.setDownloadUrl(urlPath);
        downLoadViewTagVO.setUserId(UserInfoShareprefrence.getInstance(getActivity()).getUserId());
        return downLoadViewTagVO;
    }
    
    /**
     * Pauses by the guide's download URL, the key under which the service tracks the task.
     */
    public void pauseDownLoadEvent(GuideBean guideBean)
    {
        try {
            String urlPath = guideBean.getDonwloadUrl(getActivity());
            if(DownloadService.downLoadServiceImpl != null){
                DownloadService.downLoadServiceImpl.pauseTask(urlPath);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Linear search over loaded guides, comparing only the text before `sessionKey=`, so URLs that
     * differ only in the session key still match. A URL without that marker is compared whole, and
     * null is returned when no loaded guide matches.
     */
    public GuideBean getVOByUrl(String urlPath)
    {
        Iterator<GuideBean> iterator = guideBeans.iterator();
        while (iterator.hasNext())
        {
            GuideBean bean = iterator.next();
            if (!TextUtils.isEmpty(bean.getDonwloadUrl(getActivity()))
                    && TextUtils.equals(urlPath.split("sessionKey=")[0], bean.getDonwloadUrl(getActivity()).split("sessionKey=")[0]))
            {
                return bean;
            }
        }
        return null;
    }

    /**
     * Ignores taps when the list is empty or the position is past the adapter count, as for the
     * footer. Otherwise it opens the info screen with request code 0, so `onActivityResult` runs
     * on return.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        GuideBean item = (GuideBean) parent.getAdapter().getItem(position);
        if (guideBeans == null || guideBeans.isEmpty()
                || position >= parent.getAdapter().getCount())
        {
            return;
        }
        if (getActivity() != null)
        {
            StatisticsUtil.UMStatistics(getActivity(), "临床指南点击");
        }
        // When `daysBetween` gives under 14, the guide is marked as selected, which hides its
        // "new" badge on the next bind.
        if (TimeUtil.daysBetween(new Date(), item.getPubDate()) < 14)
        {
            DBDataUtil.insertData(item.getID() + "",
                    "clinical_guide_issel");
        }
        Intent infoIntent = new Intent(getActivity(), ClinicalGuideInfoActivity.class);
        infoIntent.putExtra("clinicalGuideID", item.getID());
        startActivityForResult(infoIntent, 0);
    }

    /**
     * Requests the next page only after scrolling stops with the last position visible (the footer
     * counts in `getCount`). The footer must still be attached and `existLoadMore` true.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            if (view.getLastVisiblePosition() == view.getCount() - 1)
            {
                if (listView.getFooterViewsCount() == 0)
                {
                    return;
                }

                if (footLoadView == null)
                {
                    return;
                }
                if (existLoadMore)
                {
                    getGuideNewDataTask(curGuideCate, true);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Finds the row's bar through the same cut-URL tag set in `getView`. `findViewWithTag`
     * searches only the current child views, so off-screen rows are untouched and pick up their
     * state when rebound.
     */
    private void setCurrentBtnState(String urlStr, ButtonState currentBtnState) {
        TextProgressBar downLoadingProgressbar = (TextProgressBar)listView.findViewWithTag(urlStr.split("sessionKey=")[0]);
        if(downLoadingProgressbar != null){
            TextProgressBarStateUtil.setDownLoadShowState(downLoadingProgressbar, currentBtnState, null, null);
        }   
    }
    
    private TextProgressBar getBarByUrl(String urlStr) {
        return (TextProgressBar)listView.findViewWithTag(urlStr.split("sessionKey=")[0]);
    }

    /**
     * Binds `guideBeans` to rows; positions count from the first guide, and header or footer views
     * are outside this adapter.
     */
    private class GuideAdapter extends BaseAdapter
    {

        /**
         * Before the normal redraw, the footer is attached and shown only when the list is
         * non-empty and `existLoadMore` is true; in every other case it is detached and hidden.
         */
        @Override
        public void notifyDataSetChanged()
        {
            if (guideBeans.isEmpty())
            {
                if (listView.getFooterViewsCount() > 0)
                {
                    listView.removeFooterView(footLoadView);
                }
                footLoadView.setVisibility(View.GONE);
            }
            else if (existLoadMore)
            {
                if (listView.getFooterViewsCount() <= 0)
                {
                    listView.addFooterView(footLoadView);
                }
                footLoadView.setVisibility(View.VISIBLE);
            }
            else
            {
                if (listView.getFooterViewsCount() > 0)
                {
                    listView.removeFooterView(footLoadView);
                }
                footLoadView.setVisibility(View.GONE);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return guideBeans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return guideBeans.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Uses the tag of a recycled row to reuse its child-view lookups instead of searching
         * again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewCache cache = null;
            if (convertView == null)
            {
                cache = new ViewCache();
                convertView = inflater.inflate(R.layout.clinical_guide_fragment_item,
                        null);
                cache.name = (TextView) convertView.findViewById(R.id.clinicalGuideName);
                cache.des = (TextView) convertView.findViewById(R.id.clinicalGuideDescription);
                cache.bar = (TextProgressBar) convertView
                        .findViewById(R.id.clinicalGuide_download_textprogressbar);
                cache.newGuide = (ImageView) convertView.findViewById(R.id.clinical_guide_new);
                convertView.setTag(cache);
            }
            else
            {
                cache = (ViewCache) convertView.getTag();
            }
            if (position < guideBeans.size())
            {
                final GuideBean bean = guideBeans.get(position);
                cache.name.setText(bean.getGuideName());
                if(TextUtils.isEmpty(bean.getOrganization())){
                    cache.des.setText(bean.getPublishYear());
                }else{
                    cache.des.setText(bean.getPublishYear() + "  " + bean.getOrganization());
                }
                
                // 设置tag值
                cache.bar.setTag(bean.getDonwloadUrl(getActivity()).split("sessionKey=")[0]);
                // This tag lets the bar's click handler find and hide the badge for the same
                // guide.
                cache.newGuide.setTag(bean.getID() + "_tag");

                boolean progressBarStaFlag = false;

                // `download` is the fallback state when neither a local file nor saved progress
                // decides otherwise.
                ButtonState buttonState = ButtonState.download;
                String endS = ".json";
                if (bean.getCategoryID() == 218)
                {
                    endS = ".pdf";
                }
                else
                {
                    if (bean.getCategoryID() != 0)
                    {
                        endS = ".epub";
                    }
                }

                String path = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                        + File.separator + "6"
                        + File.separator + bean.getID() + File.separator + bean.getID() + endS;
                File file = new File(path);
                // A download record and saved progress are per user. Both feed the state helper,
                // which picks among the finished, paused and downloading appearances.
                boolean isExistRecord = DownLoadRecordDBController.getInstance().isExistRecord(
                        UserInfoShareprefrence.getInstance(getActivity()).getUserId(),
                        6, bean.getID());
                
                boolean isExistProcess = DownLoadFileProcressDAO.getInstance(getActivity().getApplicationContext()).isHasInfors(bean.getID(), 
                        UserInfoShareprefrence.getInstance(getActivity().getApplicationContext()).getUserId());
                 
                // An existing file with the update flag only selects the Update state here. The
                // block below then still lets saved progress override it, and without saved
                // progress it shows Update.
                if (file.exists())
                {
                    if (bean.isUpdate())
                    {
                        buttonState = ButtonState.Update;
                    }
                    else
                    {
                        TextProgressBarStateUtil.setCurrentProgressButtonState(getActivity(), cache.bar,
                                bean, null, isExistRecord, isExistProcess);
                        progressBarStaFlag = true;
                    }
                }
                
                // Without a local file, saved progress decides the state; with neither, the row
                // shows the plain download state.
                if(!progressBarStaFlag){
                    if(isExistProcess){
                        TextProgressBarStateUtil.setCurrentProgressButtonState(getActivity(), cache.bar,
                                bean, null, isExistRecord, isExistProcess);
                    }else{
                        TextProgressBarStateUtil.setDownLoadShowState(cache.bar, buttonState, null,
                                null);
                    }
                }

                // 下载相应bar绑定的bean
                cache.bar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The service callback is attached on every tap, since another screen may
                        // have replaced it.
                        setCallBackForDownLoadService();
                        DBDataUtil.insertData(bean.getID() + "",
                                "clinical_guide_issel");
                        String urlStr = (String)v.getTag();
                        // The guide is looked up again through the bar's tag rather than the
                        // captured `bean`, so it matches the row the bar currently belongs to.
                        GuideBean vo = getVOByUrl(urlStr);
                        String tempStr = (vo.getID()) + "_tag";
                        View newGuideView = listView.findViewWithTag(tempStr);
                        if (newGuideView != null)
                        {
                            newGuideView.setVisibility(View.GONE);
                        }
                        todo((TextProgressBar) v, vo);
                        if (getActivity() != null)
                        {
                            StatisticsUtil.UMStatistics(getActivity(), "指南下载或者查阅");
                        }
                    }
                });

                // 设置可以显示new的view
                if (TimeUtil.daysBetween(new Date(), bean.getPubDate()) < 14)
                {
                    cache.newGuide.setVisibility(View.VISIBLE);
                    if (DBDataUtil.getIsSelectedData(bean.getID() + "",
                            "clinical_guide_issel"))
                    {
                        cache.newGuide.setVisibility(View.GONE);
                    }
                }
                else
                {
                    cache.newGuide.setVisibility(View.GONE);
                }
            }
            else
            {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds one row's child views; it is stored as the row's tag.
         */
        private class ViewCache
        {
            TextView name, des;
            TextProgressBar bar;
            ImageView newGuide;
        }
    }
}
