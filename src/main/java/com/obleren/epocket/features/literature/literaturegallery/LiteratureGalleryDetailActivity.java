/*
 * Shows the detail screen for one academic image taken from a literature item. It loads the detail
 * by id, parses the response's "image" object into a bean, and fills in the title, description,
 * source, keyword tags, image and PDF row. onCreate reads the id from the intent and closes the
 * screen when the id is not positive; otherwise it builds views and listeners before it requests
 * the detail and records a view-history entry. The bottom bar favorites the item through
 * HistoryRequest, shares it, or saves the full image to a shared folder. The PDF row either opens
 * a downloaded file or starts a download, and one shared DownloadCallback, guarded by
 * isRegisterDownloadCallback, writes that download's progress into the row.
 */
package com.obleren.epocket.features.literature.literaturegallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.R;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.Dordara.view.KeyWordView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.features.literature.LiteratureUtils;
import com.obleren.epocket.features.literature.model.LiteratureGalleryDetailBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.TagLayout;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LiteratureGalleryDetailActivity extends EPocketBaseActivity implements View.OnClickListener {
    /**
     * Bundle key for the parcelable detail bean, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String LITERATURE_BEAN = "LITERATURE_BEAN";
    /**
     * Item type label sent with favorite analytics and passed to the PDF reader as the document
     * type.
     */
    private static final String LITERATURE_TYPE = "文献";
    /**
     * The start intent and the saved state both use this key for the literature id.
     */
    private static final String LITERATURE_DETAIL_ID_KEY = "literature_id";
    /**
     * Top-right popup menu. It is created in onCreate with this activity as its click listener, so
     * its feedback, error and original-link rows arrive in onClick.
     */
    RightTopPopupWindow popupWindow;
    /**
     * Holds the detail request and the favorite requests. onDestroy unsubscribes it and sets it to
     * null, so nothing may be added to it after that.
     */
    protected CompositeSubscription subscriptionList;
    private TextView literatureDetailTitle;
    private ImageView literatureGalleryDetailImage;
    private TextView literatureGalleryDetailImageDescription;
    private TextView literatureGalleryDetailImageSource;
    private TextView literatureGalleryDetailImageTitle;
    private BottomActionbar ePocketBottomActionbar;
    /**
     * Comes from the intent. It must be positive, or onCreate closes the screen before any request
     * is made.
     */
    private int literatureId;
    /**
     * Title of the source literature, set only when the detail loads. Until then it is null, and
     * analytics and feedback text built before then carry null.
     */
    String literatureName;
    private TagLayout tagLayout;
    /**
     * Loaded detail, null until the request succeeds or state is restored. Several handlers return
     * early while it is null.
     */
    private LiteratureGalleryDetailBean galleryDetailBean;
    private TextView literature_detail_source;
    /**
     * Full tag list, kept so the "more" row can redraw every tag, not just the first ten.
     */
    private List<String> keyWords;
    /**
     * Original web link from the detail. The popup's original-link row uses it, and downPdf falls
     * back to it when there is no PDF link.
     */
    private String link;

    /**
     * A single instance, so that register and unRegister always refer to the same listener object.
     */
    private DownloadCallback downloadCallback;
    /**
     * Set to true when downPdf starts a download and to false on completion or error. While it is
     * true, onResume registers the callback again and downPdf does not start a second download.
     * onPause leaves it unchanged.
     */
    boolean isRegisterDownloadCallback;
    private LinearLayout pdfDownloadLayout;
    private TextView pdfTitleTv;
    private TextView pdfSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_gallery_detail);
        // Created before the possible early finish, so requests started later can be added to it
        // and onDestroy always finds it.
        subscriptionList = new CompositeSubscription();
        // Must run before initListener, because the listeners are attached to the views that
        // initView looks up.
        initView();
        literatureId = getLiteratureId();
        // A missing id comes back as -1, so the screen closes without loading; the overridden
        // finish still runs its result logic.
        if(literatureId <= 0){
            finish();
            return;
        }

        // On recreation the saved bean is restored, but the request below still fetches fresh data
        // and replaces the bean on success. The views are filled only by
        // showLiteratureGalleryDetail.
        if (savedInstanceState != null) {
            savedInstanceState.getInt(LITERATURE_DETAIL_ID_KEY);
            galleryDetailBean = savedInstanceState.getParcelable(LITERATURE_BEAN);
        }

        initListener();
        // The popup hides its share row because the bottom bar has its own share action. The
        // original-link row starts visible and is adjusted for each bean in onOptionsItemSelected.
        popupWindow = new RightTopPopupWindow(this, this, null);
        popupWindow.setShareVisible(View.GONE);
        popupWindow.setOriginalLinkVisible(View.VISIBLE);
        getLiteratureGalleryDetail(literatureId);
        recordViewHistory();
    }

    /**
     * Builds the launch intent with the id as an int extra and logs the page view when the intent
     * is built. The title goes only to analytics and is not put in the intent.
     */
    public static Intent getStartIntent(Context context, int id, String title) {
        Analyzer.trackPageView("page", "学术图片详情页",
                "item_nid", String.valueOf(id),
                "item_title",title);
        Intent intent = new Intent(context, LiteratureGalleryDetailActivity.class);
        intent.putExtra(LITERATURE_DETAIL_ID_KEY, id);

        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the bean lets a recreated screen keep the data that the null-checking handlers
        // rely on while the new request is still running.
        outState.putInt(LITERATURE_DETAIL_ID_KEY, literatureId);
        outState.putParcelable(LITERATURE_BEAN, galleryDetailBean);
        super.onSaveInstanceState(outState);
    }

    private void initListener() {
        // The downloader calls these methods off the main thread, so each handler posts its view
        // changes through runOnUiThread.
        downloadCallback = new DownloadCallback() {
            @Override
            public void started(BaseDownloadTask task) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdfSizeTv.setText(R.string.on_downloading);
                        pdfSizeTv.setTextColor(pdfSizeTv.getContext().getResources().getColor(R.color.main_color));
                    }
                });
            }

            @Override
            public void completed(BaseDownloadTask task) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdfTitleTv.setText(R.string.pdf_read_original);
                        pdfSizeTv.setText("");
                        pdfSizeTv.setTextColor(pdfSizeTv.getContext().getResources().getColor(R.color.epub_book_titleandpageindex_whitesytle));
                        // The flag is reset so that onResume does not register again. After
                        // completion the local file exists, so the PDF row opens it instead.
                        DownloaderTaskManager.getInstance().unRegister(downloadCallback);
                        isRegisterDownloadCallback = false;
                    }
                });
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The cast to long comes before the multiplication so that soFarBytes * 100 cannot
                // overflow int on files above about 21 MB. Example: 5,000,000 of 20,000,000 bytes
                // gives 500,000,000 / 20,000,000 = 25.
                final int precent = (int) ((long) soFarBytes * 100 / totalBytes);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pdfSizeTv != null) {
                            pdfSizeTv.setText(String.format(getResources().getString(R.string.progress), String.valueOf(precent)));
                        }
                    }
                });
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(LiteratureGalleryDetailActivity.this, getString(R.string.download_error_please_retry));
                        // On error the row goes back to its starting state, showing the file size
                        // and the download label. The flag is cleared so that the next tap can
                        // start the download again.
                        pdfSizeTv.setText(galleryDetailBean.getPdfSize());
                        pdfTitleTv.setText(R.string.pdf_download_original);
                        DownloaderTaskManager.getInstance().unRegister(downloadCallback);
                        isRegisterDownloadCallback = false;
                    }
                });
            }
        };
        // Bottom bar actions: favorite, share, and the right button, which saves the full-size
        // image.
        ePocketBottomActionbar.setOnViewClickListener(new BottomActionbar.OnViewClickListener() {
            @Override
            public void onFavClick() {
                // The favorite click is tracked before the login, network and bean checks, so it
                // is logged even when nothing else happens.
                Analyzer.trackFavorite("item_type","学术图片",
                        "item_nid",String.valueOf(literatureId),
                        "item_title",literatureName);
                if (!UserRepository.getInstance().isLogin()) {
                    Analyzer.currentSourceForLoginBox="文献详情页";
                    EpocketUserManageConstantDialog.unLoginNewDialog(LiteratureGalleryDetailActivity.this, "登录账户即可收藏所有感兴趣的内容（验证码登录，无需注册哦)");
                    return;
                }
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    return;
                }
                if (galleryDetailBean == null) {
                    return;
                }
                // The current state picks the action: a collected bean sends "cancel", an
                // uncollected one sends "collect".
                literatureGalleryFav(galleryDetailBean.isCollected(), galleryDetailBean.getId());
            }

            @Override
            public void onShareClick() {
                if (galleryDetailBean == null) {
                    return;
                }
                SocialShareUtil socialShareUtil = new SocialShareUtil(LiteratureGalleryDetailActivity.this);
                // Shares the id, image title, description and image link of the loaded bean.
                socialShareUtil.shareContentForLiteratureGallery(galleryDetailBean.getId(), galleryDetailBean.getImageTitle(), galleryDetailBean.getImageDescription(), galleryDetailBean.getImageLink(), null);
            }

            @Override
            public void onRightButtonClick() {
                copyImage();
            }
        });
        // This row is visible only when addKeyWordLayout found more than ten tags, and keyWords is
        // set in that case. Tapping it hides the row and redraws all tags.
        moreKeyWordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreKeyWordLayout.setVisibility(View.GONE);
                addChildViews(keyWords, keyWords.size());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        literatureGalleryDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "学术图片详情页", "description", "点击查看大图",
                        "item_nid",String.valueOf(literatureId),
                        "item_title",literatureName);
                // Opens the full-size image viewer with the image link. The extras carry the same
                // analytics fields that are tracked here.
                Intent intent = ImageShowActivity.getStartIntent(mContext,galleryDetailBean.getImageLink(),null,2);
                intent.putExtra("item_nid",literatureId);
                intent.putExtra("item_title",literatureName);
                intent.putExtra("item_type","学术图片");
                intent.putExtra("description","点击查看大图");
                intent.putExtra("page","学术图片详情页");
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Logged-out users get a login dialog whose text and picture depend on whether a PDF link
        // exists. Logged-in users open the local file if it exists; otherwise the tap goes to
        // downPdf.
        pdfDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserRepository.getInstance().isLogin()) {
                    if(TextUtils.isEmpty(galleryDetailBean.getPdfLink())){
                        EpocketUserManageConstantDialog.unLoginNewDialog(mContext, getString(R.string.tips_login_free_check_literature), R.drawable.float_literature_login);
                    }else{
                        EpocketUserManageConstantDialog.unLoginNewDialog(mContext, getString(R.string.tips_login_free_download_literature), R.drawable.float_pdf_login);
                    }
                    Analyzer.currentSourceForLoginBox = "文献详情页";
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The local path is built from the id, so a file downloaded earlier for the same
                // id is opened straight away once storage permission is granted.
                if(FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))){
                    Analyzer.trackClick("page", "学术图片详情页", "description", "打开PDF原文",
                            "item_nid", String.valueOf(literatureId),
                            "item_title", literatureName);
                    XPermissionUtils.checkAndRequestStoragePermission(LiteratureGalleryDetailActivity.this
                            , new XPermissionUtils.XPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    IntentUtil.goMuPDF(LiteratureGalleryDetailActivity.this
                                            , LiteratureUtils.getLocalPDFPath(literatureId)
                                            , String.valueOf(literatureId)
                                            , literatureName
                                            , LITERATURE_TYPE);
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
                } else {
                    downPdf();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A string extra "id" takes priority over the int extra. For example, "42" gives 42; with no
     * string, the int extra is used, or -1 if that is absent too. Non-numeric text makes
     * Integer.valueOf throw NumberFormatException.
     */
    private int getLiteratureId(){
        String id = getIntent().getStringExtra("id");
        if(!TextUtils.isEmpty(id)){
            return Integer.valueOf(id);
        } else {
            return getIntent().getIntExtra(LITERATURE_DETAIL_ID_KEY, -1);
        }
    }

    private void recordViewHistory() {
        // Uses the type "searchImage", the same type that the favorite request in
        // literatureGalleryFav sends.
        HistoryRequest.recordViewHistory("searchImage", String.valueOf(literatureId));
    }

    /**
     * The click is tracked first. Then network, login and storage permission are checked in that
     * order, and downImg runs only after permission is granted. The permission request uses the
     * activity manager's current activity rather than this one.
     */
    private void copyImage() {
        Analyzer.trackClick("page", "学术图片详情页", "description", "下载高清原图",
                "item_nid", String.valueOf(literatureId),
                "item_title", literatureName);
        if (!NetworkUtils.isConnectInternet(this)) {
            showToast(R.string.error_tip_no_network);
            return;
        }
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(mContext, getString(R.string.tips_login_free_download_big_picture),R.drawable.float_picture_login);
            return;
        }
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(), new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                downImg();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void downImg() {
        // The redirected URL is used both to find the cached file and to take the file extension.
        // The copy runs on an io thread. It succeeds only when the image is already in the image
        // loader's disk cache; otherwise the RuntimeException goes to onError and shows the retry
        // toast.
        Observable.just(XSLGlideUrls.getRedirectUrl(galleryDetailBean.getImageLink()))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String imageUrl) {
                        File file = ImageLoaderUtils.getImageInDiskCache(imageUrl);
                        if (file != null && file.exists()) {
                            // The current time in milliseconds makes each save a new file. For
                            // example, a timestamp of 123456 and a "png" URL give ROOT_SHARE_PATH
                            // + "123456.png".
                            String imagePathName = FileConstants.ROOT_SHARE_PATH + System.currentTimeMillis() + "." +
                                    FileUtils.getFileExtension(imageUrl);
                            FileUtils.copyFile(file.getAbsolutePath(), imagePathName);
                            // Asks the media scanner to index the copy so that gallery apps can
                            // find it.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(imagePathName))));
                            return imagePathName;
                        }
                        throw new RuntimeException("File not exists");
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        super.onNext(url);
                        // The saved path is also inserted into the album through ImageShowActivity
                        // before the success toast.
                        ImageShowActivity.insertImageAlbum(url);
                        showToast(getString(R.string.tips_image_save_gallery));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(getString(R.string.download_error_please_retry));
                    }
                });
    }

    /**
     * A null bean returns silently. Without a PDF link, the original-link dialog is shown only
     * when a link is known. With a PDF link, the download starts unless one is already running.
     */
    private void downPdf(){
        if(galleryDetailBean == null){
            return;
        }
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        if(TextUtils.isEmpty(galleryDetailBean.getPdfLink())){
            if(TextUtils.isEmpty(link)){
                return;
            }
            showDialogForLiteratureOrigin(link, "原文链接", literatureId,literatureName);
        } else {
            // Registering before downloadStart means the listener is already in place when the
            // download reports its start. Setting the flag afterwards stops repeated taps from
            // starting more downloads.
            if(!isRegisterDownloadCallback){
                Analyzer.trackClick("page",
                        "学术图片详情页",
                        "description","下载PDF原文",
                        "item_nid",
                        String.valueOf(literatureId),
                        "item_title",
                        literatureName);
                DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_LITERATURE, downloadCallback);
                LiteratureUtils.downloadStart(galleryDetailBean.getId(),galleryDetailBean);
                isRegisterDownloadCallback = true;
            }
        }
    }

    private void initView() {
        // moreKeyWord and moreKeyWordLayout are declared further down the class but are looked up
        // here with the other views.
        literatureGalleryDetailImageTitle = (TextView) findViewById(R.id.literature_gallery_detail_imageTitle);
        literatureGalleryDetailImage = (ImageView) findViewById(R.id.literature_gallery_detail_image);
        literatureGalleryDetailImageDescription = (TextView) findViewById(R.id.literature_gallery_detail_imageDescription);
        literature_detail_source = (TextView) findViewById(R.id.literature_detail_source);
        tagLayout = (TagLayout) findViewById(R.id.key_word_layout);
        literatureGalleryDetailImageSource = (TextView) findViewById(R.id.literature_gallery_detail_imageSource);
        ePocketBottomActionbar = (BottomActionbar) findViewById(R.id.layout_bottom_detail);
        literatureDetailTitle = (TextView) findViewById(R.id.literature_detail_title);
        moreKeyWord = (TextView) findViewById(R.id.tv_more_key_word);
        moreKeyWordLayout = findViewById(R.id.layout_more_key_word);
        pdfDownloadLayout = (LinearLayout) findViewById(R.id.pdf_download_layout);
        pdfSizeTv = (TextView) findViewById(R.id.pdf_size_tv);
        pdfTitleTv = (TextView) findViewById(R.id.pdf_title_tv);
    }

    /**
     * The download listener is dropped whenever the screen is paused, and onResume registers it
     * again while the download runs. The popup is dismissed so it is not left showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(isRegisterDownloadCallback){
            DownloaderTaskManager.getInstance().unRegister(downloadCallback);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isRegisterDownloadCallback){
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_LITERATURE, downloadCallback);
        }
    }

    /**
     * Removes the favorite by a direct API call. On success it marks the bean as not collected,
     * updates the star and sends ACTION_FAV_CANCEL through the local broadcast manager so
     * listening screens can react. On failure it shows a toast and leaves the state unchanged.
     */
    private void removeLiteratureFav(int id) {
        EPocketHttpService.getEPocketApi()
                .removeLiteratureGalleryCollect(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BaseNewBean>() {
                    @Override
                    public void onNext(BaseNewBean baseBean) {
                        super.onNext(baseBean);
                        galleryDetailBean.setCollected(false);
                        ePocketBottomActionbar.updateFavStatus(galleryDetailBean.isCollected());
                        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                                .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.unfav_msg_failed);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_literature_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The network is checked first. The popup then anchors to the top right, just below the
        // action view: for an on-screen top of 60 and a height of 48 the y offset is 108. The
        // original-link row shows only when the bean has an original link.
        if (id == R.id.action_more) {
            if (!CheckInternet.getInstance(this).checkInternet()) {
                ToastUtils.showText(this, getString(R.string.tip_no_internet));
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }
            View view = findViewById(R.id.action_more);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (galleryDetailBean == null || TextUtils.isEmpty(galleryDetailBean.getOriginalLink())) {
                popupWindow.setOriginalLinkVisible(View.GONE);
            } else {
                popupWindow.setOriginalLinkVisible(View.VISIBLE);
            }
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0
                    , location[1] + view.getHeight());

            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        // Other items, such as home, go to super. Every path reports the menu click to analytics
        // before returning.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * Sends the generic collect request with type "searchImage" and action "collect" or "cancel".
     * On success the collected flag becomes action == "collect". For example, isFav true sends
     * "cancel", clears the star and broadcasts ACTION_FAV_CANCEL. On failure only the stack trace
     * is printed and the state stays as it was.
     */
    private void literatureGalleryFav(boolean isFav, final int id) {
        final String action = isFav ? "cancel" : "collect";
        HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.setCollectListener(new HistoryRequest.CollectListener() {
            @Override
            public void collectSuccess() {
                galleryDetailBean.setCollected(action.equals("collect"));
                ePocketBottomActionbar.updateFavStatus(galleryDetailBean.isCollected());
                if (action.equals("collect")) {
                    Analyzer.trackFavorite("item_type", LITERATURE_TYPE,
                            "item_nid",String.valueOf(literatureId),
                            "item_title",literatureName);
                } else {
                    LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                            .sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
                }
            }

            @Override
            public void collectFail(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        Subscription subscription = historyRequest.collect(this, "searchImage",
                String.valueOf(id), action, null);
        // Added so that onDestroy cancels the request and its callbacks do not touch the views
        // after the screen is gone.
        subscriptionList.add(subscription);
    }

    /**
     * Adds the favorite by a direct API call. On success it sets the bean to collected, updates
     * the star and tracks the favorite; on failure it shows a toast.
     */
    private void addLiteratureFav(int id) {
        EPocketHttpService.getEPocketApi()
                .addLiteratureGalleryCollect(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BaseNewBean>() {
                    @Override
                    public void onNext(BaseNewBean baseBean) {
                        super.onNext(baseBean);
                        galleryDetailBean.setCollected(true);
                        ePocketBottomActionbar.updateFavStatus(galleryDetailBean.isCollected());
                        Analyzer.trackFavorite("item_type",LITERATURE_TYPE,
                                "item_nid",String.valueOf(literatureId),
                                "item_title",literatureName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.fav_msg_failed_literature);
                    }
                });
    }

    /**
     * A null bean is ignored and the screen stays as it was. Otherwise the bean becomes the
     * current detail, and each optional field hides its view when it is empty.
     */
    public void showLiteratureGalleryDetail(final LiteratureGalleryDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        galleryDetailBean = detailBean;
        // literatureName comes from the literature title, not from the image title.
        literatureName = detailBean.getLiteratureTitle();
        if (TextUtils.isEmpty(detailBean.getImageTitle())) {
            literatureGalleryDetailImageTitle.setVisibility(View.GONE);
        } else {
            literatureGalleryDetailImageTitle.setVisibility(View.VISIBLE);
            literatureGalleryDetailImageTitle.setText(detailBean.getImageTitle());
        }
        if (ListUtils.isEmpty(detailBean.getTags())) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            keyWords = detailBean.getTags();
            addKeyWordLayout(detailBean.getTags());
        }
        if (TextUtils.isEmpty(detailBean.getImageDescription())) {
            literatureGalleryDetailImageDescription.setVisibility(View.GONE);
        } else {
            literatureGalleryDetailImageDescription.setVisibility(View.VISIBLE);
            literatureGalleryDetailImageDescription.setText(detailBean.getImageDescription());
        }
        // The source row is shown only when both the literature title and the source exist, and
        // this method sets no text on it.
        if (TextUtils.isEmpty(detailBean.getLiteratureTitle()) || TextUtils.isEmpty(detailBean.getLiteratureSource())) {
            literatureGalleryDetailImageSource.setVisibility(View.GONE);
        } else {
            literatureGalleryDetailImageSource.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(detailBean.getLiteratureTitle())){
            literatureDetailTitle.setVisibility(View.GONE);
        } else {
            literatureDetailTitle.setVisibility(View.VISIBLE);
            literatureDetailTitle.setText(detailBean.getLiteratureTitle());
        }
        if(TextUtils.isEmpty(detailBean.getLiteratureSource())){
            literature_detail_source.setVisibility(View.GONE);
        } else {
            literature_detail_source.setVisibility(View.VISIBLE);
            literature_detail_source.setText(detailBean.getLiteratureSource());
        }
        // Stored for the popup's original-link row and for the fallback in downPdf.
        link = detailBean.getOriginalLink();
        ImageLoaderUtils.displayImageForIv(literatureGalleryDetailImage, detailBean.getImageLink());
        ePocketBottomActionbar.setRightButtonTextByDownloadBigImage();
        ePocketBottomActionbar.setRightButtonVisible(View.VISIBLE);
        ePocketBottomActionbar.updateFavStatus(detailBean.isCollected());
        // With no PDF link the row is hidden. Otherwise the label depends on whether a file
        // already exists at the local path for this id.
        if(TextUtils.isEmpty(detailBean.getPdfLink())){
            pdfDownloadLayout.setVisibility(View.GONE);
        } else {
            pdfDownloadLayout.setVisibility(View.VISIBLE);
            if(FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))){
                pdfTitleTv.setText(R.string.pdf_read_original);
                pdfSizeTv.setText(null);
            } else {
                pdfTitleTv.setText(R.string.pdf_download_original);
                pdfSizeTv.setText(detailBean.getPdfSize());
            }
        }
    }

    private TextView moreKeyWord;
    private View moreKeyWordLayout;

    /**
     * With more than ten tags, the first ten are drawn and the "more" row shows the total count;
     * for example, 14 tags draw 10 and the row shows 14. With ten or fewer, all tags are drawn and
     * the row is hidden. requestLayout makes TagLayout measure again.
     */
    public void addKeyWordLayout(List<String> keywords) {
        tagLayout.setVisibility(View.VISIBLE);
        if(keywords.size() > 10) {
            moreKeyWordLayout.setVisibility(View.VISIBLE);
            moreKeyWord.setText("查看更多主题词（" + keywords.size() + "）");
            addChildViews(keywords, 10);
        } else {
            moreKeyWordLayout.setVisibility(View.GONE);
            addChildViews(keywords, keywords.size());
        }
        tagLayout.requestLayout();
    }

    /**
     * Existing tag views are removed first, so a second call from the "more" row replaces the tags
     * instead of adding to them. childCount must not exceed the list size. Each tag's text is also
     * set as its view tag.
     */
    private void addChildViews(List<String> keywords, int childCount){
        tagLayout.removeAllViews();
        for (int i = 0; i < childCount ; i ++) {
            TextView textView = new KeyWordView(this);
            textView.setText(keywords.get(i));
            textView.setTag(keywords.get(i));
            tagLayout.addView(textView);
        }
    }

    /**
     * Handles the popup rows, because the popup was created with this activity as its listener.
     * The error row pre-fills feedback text naming the literature when the name is known, and
     * otherwise opens plain feedback. Every case ends by reporting the click to analytics.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                Analyzer.trackClick("page", "学术图片详情页", "description", "反馈",
                        "item_nid", String.valueOf(literatureId),
                        "item_title", literatureName);
                IntentUtil.goFeedBackAct(this, "", true);
                popupWindow.dismiss();
                break;
            case R.id.error:
                popupWindow.dismiss();
                if (!TextUtils.isEmpty(literatureName)) {
                    IntentUtil.goFeedBackAct(this,
                            "[文献]" + literatureName + "有错误啦，请修改下吧。具体错误是：",
                            false);
                    Analyzer.trackClick("page", "学术图片详情页", "description", "纠错",
                            "item_nid", String.valueOf(literatureId),
                            "item_title", literatureName);
                } else {
                    IntentUtil.goFeedBackAct(this, "", true);
                }
                break;
            case R.id.literature_pdf:
                if (TextUtils.isEmpty(link)) {
                    break;
                }
                showDialogForLiteratureOrigin(link,"原文链接", literatureId, literatureName);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Asks the user to confirm before leaving the app. Cancel does nothing. Open logs the click
     * with the given description and opens the system browser through the application context.
     */
    private void showDialogForLiteratureOrigin(final String link,final String sdDescription
            , final int nid,final String title){
        XAlert.create(this)
                .setPositiveStyle("即将打开该文献的原文网站","在访问网站时若您对它的支付、下载等功能有疑惑请直接联系该网站。",
                        "取消", "打开网站", new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick(String... inputs) {
                        Analyzer.trackClick("page", "学术图片详情页", "description", sdDescription,
                                "item_nid", String.valueOf(nid),
                                "item_title", title);
                        IntentUtil.goSysBrower(EPocketApplicationDelegate.getInstance(), link);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing cancels the pending detail and favorite requests, so their callbacks do
        // not run against a destroyed activity.
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
        super.onDestroy();
    }

    private void getLiteratureGalleryDetail(int literatureId) {
        // The response passes through OperatorNewRequestMap and then Gson, on an io thread, and
        // the result arrives on the main thread. A null bean shows the no-network toast and the
        // retry view. A NetworkConnectionException does the same, and other errors show only the
        // message from ErrorMessageFactory, with no retry view.
        Subscription subscription = EPocketHttpService.getEPocketApi()
                .getLiteratureGalleryDetail(literatureId)
                .lift(new OperatorNewRequestMap<>())
                .map(new Func1<JsonObject, LiteratureGalleryDetailBean>() {
                    @Override
                    public LiteratureGalleryDetailBean call(JsonObject jsonObject) {
                        Gson gson = new Gson();
                        // If the "image" member is absent, getAsJsonObject returns null and Gson
                        // returns null for a null element, which leads to the null branch below.
                        return gson.fromJson(jsonObject.getAsJsonObject("image"), LiteratureGalleryDetailBean.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiteratureGalleryDetailBean>() {
                    @Override
                    public void call(LiteratureGalleryDetailBean literatureGalleryDetailBean) {
                        if (literatureGalleryDetailBean != null) {
                            showLiteratureGalleryDetail(literatureGalleryDetailBean);
                        } else {
                            showToast(R.string.error_tip_no_network);
                            showNetworkErrorView();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (throwable instanceof NetworkConnectionException) {
                            showNetworkErrorView();
                            showToast(R.string.error_tip_no_network);
                        } else {
                            showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
        subscriptionList.add(subscription);
    }

    public void showNetworkErrorView() {
        // The retry view hides itself and requests the same id again, so each further failure
        // shows the view again.
        this.showNetworkErrorView(R.layout.layout_no_internet2,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideNetworkErrorView();
                        getLiteratureGalleryDetail(literatureId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    @Override
    public void finish() {
        // When the screen was launched with a "position" extra, it returns RESULT_OK with the
        // position, action and groupId copied back so the caller can update that entry. The
        // default of -1 means no position was given and no result is set. This also runs on the
        // early finish in onCreate.
        if (getIntent().getIntExtra("position",-1) != -1) {

            Intent intent = new Intent();
            intent.putExtra("position",getIntent().getIntExtra("position",-1));
            intent.putExtra("action",getIntent().getStringExtra("action"));
            intent.putExtra("groupId",getIntent().getStringExtra("groupId"));
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }


}
