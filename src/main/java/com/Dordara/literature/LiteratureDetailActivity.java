/*
 * Shows one literature record: the id comes from the launching Intent, and a presenter loads the
 * detail and calls back into showLiteratureDetail, showFav, addKeyWordLayout, showTranslateResult
 * and the network-error views. The bottom action bar handles favourite, share and right-button
 * taps. The right button opens a locally stored PDF, starts a PDF download whose result arrives
 * through the download callback methods, or checks and opens the original web link. Those actions
 * rely on literatureId, pdfLink, link, mLiteratureBean and fav, which showLiteratureDetail fills
 * in. A search-recommendation banner appears only when the screen was opened from search with a
 * stored display state, and finish hands the caller's list position back as a result.
 */
package com.Dordara.literature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DownLoad.StringUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.Dordara.view.KeyWordView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.literature.LiteratureUtils;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.features.literature.presenter.LiteratureDetailContract;
import com.obleren.epocket.features.literature.presenter.LiteratureDetailPresenter;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.literature.view.PopularLiteratureView;
import com.obleren.epocket.features.search.view.SearchDetailRecommendView;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.ResourceUtils;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.EPocketProgressDialog;
import com.obleren.epocket.widget.TagLayout;
import com.obleren.epocket.widget.TranslatePopupWindow;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiteratureDetailActivity extends EPocketBaseActivity implements
        LiteratureDetailContract.View, BottomActionbar.OnViewClickListener, EPocketDownloadCallback,
        View.OnClickListener {
    /**
     * Key for the int id extra; getLiteratureId checks a string extra named "id" before falling
     * back to this one.
     */
    private static final String LITERATURE_DETAIL_ID_KEY = "literature_id";
    /**
     * Type label sent with analytics events and passed to the PDF viewer.
     */
    private static final String LITERATURE_TYPE = "文献";
    /**
     * Created in onCreate once the id is valid; setPresenter can replace it.
     */
    LiteratureDetailContract.Presenter presenter;
    private LiteratureBean mLiteratureBean;
    @BindView(R.id.layout_more_key_word)
    LinearLayout layoutKeyWords;
    @BindView(R.id.popular_literate_container)
    FrameLayout popularContainer;

    @BindView(R.id.ll_bannerA)
    LinearLayout bannerAView;

    @BindView(R.id.ll_bannerB)
    CardView bannerBView;

    @BindView(R.id.ll_view)
    LinearLayout llView;

    private EPocketHtmlView mLiteratureContentLayout;
    @BindView(R.id.layout_bottom_detail)
    BottomActionbar mEPocketBottomActionbar;
    /**
     * Filled from the loaded detail and passed to the journal list on a summary tap; it stays 0
     * until the detail arrives.
     */
    private int journalId;
    @BindView(R.id.tv_more_key_word)
    TextView moreKeyWord;
    private TextView mAuthorsTv;
    private TextView mJournalTv;
    private TextView mSourceTv;
    private LinearLayout mTranslateGuide;
    private TextView mPmidTv;
    private TextView mTimeTv;
    private EPocketHtmlView mTitleTv;
    private TextView mSubTitleView;
    private LinearLayout mSummaryLayout;
    /**
     * Starts as the Intent id and is overwritten with the server's id in showLiteratureDetail; the
     * local PDF path is built from it.
     */
    private int literatureId;
    /**
     * Assigned inside the condition in showLiteratureDetail; a non-empty value means a PDF can be
     * downloaded rather than only linked.
     */
    private String pdfLink;
    private String link;
    String literatureName;
    /**
     * True while this activity is registered for download events; it stops checkDownLoad from
     * starting a second download. onPause and the progress dialog's dismiss listener clear it.
     */
    boolean isRegisterDownloadCallback;
    /**
     * Set on a network error and cleared once a detail has been shown.
     */
    private boolean isFailed;
    /**
     * Current favourite state; onFavClick passes it to the presenter, and the favourite requests
     * and showFav update it.
     */
    private boolean fav;
    RightTopPopupWindow mRightTopPopupWindow;
    @BindView(R.id.key_word_layout)
    TagLayout tagLayout;
    /**
     * Full keyword list kept so the "more" tap can redraw every tag after the first ten.
     */
    private List<KeyWordItemBean> keyWords;
    TranslatePopupWindow mPopupWindow;

    /**
     * Matches one character in the CJK unified ideograph range; find() reports whether any such
     * character occurs.
     */
    private static Pattern p = Pattern.compile("[\u4e00-\u9fa5]");


    private String source;
    /**
     * Read from storage in onCreate; it picks the banner layout in initRecommendView.
     */
    private String displayState;
    /**
     * Progress dialog for a PDF download; it is recreated on each checkDownLoad call, and
     * dismissing it unregisters the download callback.
     */
    EPocketProgressDialog dialog;
    /**
     * Shown while an original link is checked for validity.
     */
    EPocketProgressDialog loadingDialog;

    /**
     * Replaced in onCreate by the saved list, which may be null, so callers check for null before
     * use.
     */
    private List<FeedElement> recommendResults = new ArrayList<>();

    /**
     * Puts the id in as an int extra, which getLiteratureId reads when no string "id" extra is
     * present.
     */
    public static Intent getStartIntent(Context context, int id, String source) {
        Intent intent = new Intent(context, LiteratureDetailActivity.class);
        intent.putExtra(LITERATURE_DETAIL_ID_KEY, id);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Forwards the four values as key-value pairs under fixed keys.
     */
    public static void trackClickToLiteratureDetailActivity(String pageName, String itemNid,
                                                            String description, String index) {
        Analyzer.trackClick("page", pageName, "item_nid", itemNid, "description", description, "index", index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_detail);
        initView();
        // An id of zero or below ends the screen before the presenter or popups exist; the finish
        // override still runs.
        literatureId = getLiteratureId();
        if (literatureId <= 0) {
            finish();
            return;
        }
        mEPocketBottomActionbar.setOnViewClickListener(this);
        // literatureName is still null at this point, because only showLiteratureDetail assigns
        // it.
        presenter = new LiteratureDetailPresenter(this, literatureId, literatureName);
        presenter.start();
        mRightTopPopupWindow = new RightTopPopupWindow(this, this, null);
        mRightTopPopupWindow.setShareVisible(View.GONE);
        mRightTopPopupWindow.setOriginalLinkVisible(View.VISIBLE);
        // Closing the translation popup clears the word highlight that was set in the abstract
        // view.
        mPopupWindow = new TranslatePopupWindow(this, new TranslatePopupWindow.PopWindowsDismiss() {
            @Override
            public void dismiss() {
                mLiteratureContentLayout.clearWordHighlight();
            }
        });

        source = getIntent().getStringExtra("source");
        displayState = EPocketStorage.getInstance().getStringValue("displayState", "");
        ListDataSave dataSave = new ListDataSave(this, "SEARCH_LIST_SAVE");
        recommendResults = dataSave.getDataList("searchDetailRecommends", FeedElement.class);
        // The banner needs a non-empty stored display state, a source equal to the fixed search
        // label, and a non-empty saved list.
        if (!TextUtils.isEmpty(displayState) && "搜索".equals(source)) {
            if (recommendResults != null && recommendResults.size() > 0) {
                initRecommendView();
            }
        }
    }

    /**
     * Builds a full-width recommendation view and places it by displayState. "list" puts it in
     * bannerAView. "flow" puts it in the card bannerBView and makes llView invisible, which keeps
     * its space. Any other value hides both containers. If the view reports it has nothing to
     * show, both containers are hidden.
     */
    private void initRecommendView() {
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        SearchDetailRecommendView bannerView = new SearchDetailRecommendView(this, displayState);
        bannerView.setLayoutParams(layoutParams);
        bannerView.setBannerInfos(recommendResults);
        bannerView.setBannerNullListener(new SearchDetailRecommendView.BannerNullListener() {
            @Override
            public void onNullListener() {
                bannerAView.setVisibility(View.GONE);
                bannerBView.setVisibility(View.GONE);
            }
        });
        switch (displayState) {
            case "list":
                bannerAView.addView(bannerView);
                bannerAView.setVisibility(View.VISIBLE);
                bannerBView.setVisibility(View.GONE);
                break;
            case "flow":
                bannerAView.setVisibility(View.GONE);
                llView.setVisibility(View.INVISIBLE);
                bannerBView.addView(bannerView);
                bannerBView.setVisibility(View.VISIBLE);
                break;
            default:
                bannerAView.setVisibility(View.GONE);
                bannerBView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * A non-empty string "id" extra wins, so "42" gives 42. Otherwise the int extra is used, with
     * -1 when it is absent, and onCreate rejects that value.
     */
    private int getLiteratureId() {
        String literatureId = getIntent().getStringExtra("id");
        return !TextUtils.isEmpty(literatureId) ? Integer.valueOf(literatureId) : getIntent().getIntExtra(LITERATURE_DETAIL_ID_KEY, -1);
    }

    /**
     * Looks up the header and content views and attaches click handlers for the translate guide,
     * the journal summary and the "more keywords" row.
     */
    private void initView() {
        mSummaryLayout = (LinearLayout) findViewById(R.id.layout_summary);
        mAuthorsTv = (TextView) findViewById(R.id.literature_detail_author);
        mJournalTv = (TextView) findViewById(R.id.literature_detail_journal);
        mTimeTv = (TextView) findViewById(R.id.literature_detail_time);
        mSourceTv = (TextView) findViewById(R.id.literature_detail_source);
        mPmidTv = (TextView) findViewById(R.id.literature_detail_pmid);
        mLiteratureContentLayout = (EPocketHtmlView) findViewById(R.id.literature_detail_content);
        mTitleTv = (EPocketHtmlView) findViewById(R.id.literature_detail_title);
        // Title text is drawn at size 24 in the HTML view.
        mTitleTv.setTextFontSize(24);
        mSubTitleView = (TextView) findViewById(R.id.literature_detail_subtitle);
        mTranslateGuide = (LinearLayout) findViewById(R.id.translate_guide);
        mTranslateGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the guide only for this screen; nothing is stored, so the guide's show
                // count in showTranslateGuide still decides whether it appears next time.
                mTranslateGuide.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        mSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LiteratureDetailActivity.this, LiteratureListActivity.class);
                // journalId is 0 if the detail has not loaded yet.
                intent.putExtra("journalId", journalId);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        moreKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the ten tags shown so far, then adds every keyword, and hides the "more"
                // row because nothing is left to reveal.
                tagLayout.removeAllViews();
                addChildViews(keyWords, keyWords.size());
                layoutKeyWords.setVisibility(View.GONE);
                tagLayout.requestLayout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Unregistering stops completed or error from reaching a paused screen. The flag is reset so a
     * later right-button tap registers again and restarts the download when no local file exists.
     * Both popups are closed so they do not outlive the window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().unRegister(this);
            isRegisterDownloadCallback = false;
        }
        if (mRightTopPopupWindow != null && mRightTopPopupWindow.isShowing()) {
            mRightTopPopupWindow.dismiss();
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Sends the removal on the IO scheduler and handles the reply on the main thread. On success
     * it clears fav, refreshes the bar and broadcasts ACTION_FAV_CANCEL locally. On error it shows
     * a toast and leaves fav unchanged.
     */
    private void removeLiteratureFav(int id) {
        EPocketHttpService.getEPocketApi().removeLiteratureFav(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BaseNewBean>() {
                    @Override
                    public void onNext(BaseNewBean baseNewBean) {
                        super.onNext(baseNewBean);
                        fav = false;
                        mEPocketBottomActionbar.updateFavStatus(fav);
                        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).
                                sendBroadcast(new Intent(IntentConstants.ACTION_FAV_CANCEL));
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
        getMenuInflater().inflate(R.menu.menu_literature_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the "more" item is handled here. Without internet it shows a toast and consumes the
     * event. Otherwise the popup is pinned top-right with its y offset set to the anchor's screen
     * top plus its height, so an anchor at y=50 and 100 high gives y=150, just below the item.
     * Each branch reports the tap before returning.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isCreate = item.getItemId() == R.id.action_more;
        if (isCreate) {
            if (!CheckInternet.getInstance(this).checkInternet()) {
                ToastUtils.showText(this, getString(R.string.tip_no_internet));
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }
            View v = findViewById(R.id.action_more);
            int[] mAnchorLoc = new int[2];
            v.getLocationOnScreen(mAnchorLoc);
            mRightTopPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, mAnchorLoc[1] + v.getHeight());
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean isOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return isOptionsItemSelected;
    }


    /**
     * Uses the same threading as removeLiteratureFav. On success it sets fav, refreshes the bar
     * and logs a favourite event with the id and title. On error it only shows a toast.
     */
    private void addLiteratureFav(int id) {
        EPocketHttpService.getEPocketApi().addLiteratureFav(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BaseNewBean>() {
                    @Override
                    public void onNext(BaseNewBean baseNewBean) {
                        super.onNext(baseNewBean);
                        fav = true;
                        mEPocketBottomActionbar.updateFavStatus(fav);
                        Analyzer.trackFavorite("item_type", LITERATURE_TYPE, "item_nid",
                                String.valueOf(literatureId), "item_title", literatureName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.fav_msg_failed_literature);
                    }
                });
    }


    /**
     * Presenter callback that syncs the stored state and the bar's icon.
     */
    @Override
    public void showFav(boolean fav) {
        this.fav = fav;
        mEPocketBottomActionbar.updateFavStatus(fav);
    }

    /**
     * Fills every header, abstract, keyword and button view from the server detail. A null
     * literature returns early and leaves earlier state as it was.
     */
    @Override
    public void showLiteratureDetail(LiteratureDetailBean literatureDetail) {
        LiteratureBean literature = literatureDetail.getLiterature();
        if (literature == null) return;
        // Runs before literatureId is replaced below, so the page view carries the Intent id.
        trackPageView(literatureDetail.getLiterature().getTitle());
        String chineseAbstract;
        // Uses the Chinese abstract when present, otherwise the English one.
        if (!TextUtils.isEmpty(literature.getChineseAbstract())) {
            chineseAbstract = literature.getChineseAbstract();
        } else {
            chineseAbstract = literature.getEnglishAbstract();
        }
        // A non-empty translation list replaces the plain abstract text; the translate guide below
        // still tests the chosen abstract.
        if (ListUtils.isEmpty(literature.getTranslations())) {
            mLiteratureContentLayout.setContent(chineseAbstract);
        } else {
            mLiteratureContentLayout.setTranslationList(literature.getTranslations());
        }
        // A tapped word goes to presenter.translateWord, which reports back through
        // showTranslateResult with the same event and x range.
        mLiteratureContentLayout.setClickWordCallback(new EPocketHtmlView.ClickWordCallback() {
            @Override
            public void onClick(String word, MotionEvent event, int startX, int endX) {
                presenter.translateWord(word, event, startX, endX);
            }
        });
        showTranslateGuide(chineseAbstract);
        mLiteratureBean = literature;
        literatureName = literature.getTitle();
        // The two-line layout needs both titles; if either is missing, the generic title is shown
        // and the subtitle is hidden.
        if (StringUtil.isEmpty(literature.getChineseTitle())
                || StringUtil.isEmpty(literature.getEnglishTitle())) {
            mTitleTv.setContent(literature.getTitle());
            mSubTitleView.setVisibility(View.GONE);

        } else {
            mTitleTv.setContent(literature.getChineseTitle());
            mSubTitleView.setText(literature.getEnglishTitle());
            mSubTitleView.setVisibility(View.VISIBLE);
        }
        literatureId = literature.getId();
        journalId = literature.getJournalId();
        String publication = literature.getJournalTitle();
        link = literature.getOriginalLink();
        mTimeTv.setText(literature.getPublishTime());
        if (!TextUtils.isEmpty(publication)) {
            mJournalTv.setText(publication);
        } else {
            mJournalTv.setVisibility(View.GONE);
        }
        String source = literature.getLiteratureSource();
        if (!TextUtils.isEmpty(source)) {
            // Shown only when a source exists, with a fixed index prefix.
            TextViewUtils.setTextAndVisibility(mSourceTv, "索引：" + source);
        }
        // The PMID row is made visible only for a positive id; otherwise it keeps the visibility
        // it already has.
        if (literature.getPmId() > 0) {
            mPmidTv.setText("PMID:" + literature.getPmId());
            mPmidTv.setVisibility(View.VISIBLE);
        }
        mEPocketBottomActionbar.setRightButtonVisible(View.VISIBLE);
        // With a PDF link, the label becomes "read" if the PDF for this id is already on disk, or
        // "download" with the file size if not. Without a PDF link, the label becomes "view
        // original".
        if (!TextUtils.isEmpty(pdfLink = literature.getPdfLink())) {
            if (FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))) {
                mEPocketBottomActionbar.setRightButtonTextByReadPDF();
            } else {
                mEPocketBottomActionbar.setRightButtonTextByDownload(literature.getSize());
            }
        } else {
            mEPocketBottomActionbar.setRightButtonTextByLookOriginText();
        }
        String authors = literatureDetail.getAuthors();
        if (!TextUtils.isEmpty(authors)) {
            mAuthorsTv.setText(authors);
        } else {
            mAuthorsTv.setVisibility(View.GONE);
        }
        fav = literatureDetail.isCollected();
        mEPocketBottomActionbar.updateFavStatus(fav);
        isFailed = false;

        List<KeyWordItemBean> keywordBeanList = literatureDetail.getTags();
        if (ListUtils.isEmpty(keywordBeanList)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            addKeyWordLayout(keywordBeanList);
        }
        showPopularLiterature(literatureDetail.getPopularLiteratureList());
        // With no PDF link, no original link and no local file there is nothing to open, so the
        // right button and the popup's original-link entry are hidden.
        if (TextUtils.isEmpty(pdfLink) && TextUtils.isEmpty(link)
                && !FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))) {
            mEPocketBottomActionbar.setRightButtonVisible(View.GONE);
            mRightTopPopupWindow.setOriginalLinkVisible(View.GONE);

        }
    }

    /**
     * An empty or null list leaves the container untouched; otherwise the old view is replaced
     * with a new popular list.
     */
    private void showPopularLiterature(List<LiteratureBean> literatureList) {
        if (ListUtils.isEmpty(literatureList)) return;
        popularContainer.removeAllViews();
        PopularLiteratureView popularLiteratureView = new PopularLiteratureView(context());
        popularLiteratureView.setDate(literatureList);
        popularContainer.addView(popularLiteratureView);
    }

    /**
     * Hides the guide when the abstract is empty, contains any Chinese character, translation has
     * been used before, or the guide has already been shown three times. Otherwise it stores the
     * incremented count and shows it. A stored count of 2 becomes 3 and the guide shows; on the
     * next load 3 hides it, so it appears at most three times across launches.
     */
    private void showTranslateGuide(String chineseAbstract) {
        if (TextUtils.isEmpty(chineseAbstract)) {
            mTranslateGuide.setVisibility(View.GONE);
            return;
        }
        if (isContainChinese(chineseAbstract)) {
            mTranslateGuide.setVisibility(View.GONE);
            return;
        }
        boolean isUsed = EPocketStorage.getInstance().getBooleanValue("KEY_IS_USED_TRANSLATE", false);
        if (isUsed) {
            mTranslateGuide.setVisibility(View.GONE);
            return;
        }
        int showCount = EPocketStorage.getInstance().getIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", 0);
        if (showCount >= 3) {
            mTranslateGuide.setVisibility(View.GONE);
            return;
        }
        EPocketStorage.getInstance().storeIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", ++showCount);
        mTranslateGuide.setVisibility(View.VISIBLE);
    }

    /**
     * The argument must be non-null, since the matcher is built on it directly.
     */
    public static boolean isContainChinese(String str) {
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    public Context context() {
        return this;
    }


    /**
     * The retry tap calls presenter.start again, which repeats the whole load.
     */
    @Override
    public void showInternetError() {
        isFailed = true;
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void hideInternetError() {
        hideNetworkErrorView();
    }

    /**
     * Stores the list for the "more" tap. More than ten keywords shows the first ten plus a "more"
     * row labelled with the total, so 14 keywords shows ten tags and 14 in the label. Ten or fewer
     * are all shown.
     */
    @Override
    public void addKeyWordLayout(final List<KeyWordItemBean> keyWordItemBeanList) {
        this.keyWords = keyWordItemBeanList;
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);
        if (keyWordItemBeanList.size() > 10) {
            layoutKeyWords.setVisibility(View.VISIBLE);
            moreKeyWord.setText("查看更多主题词（" + keyWordItemBeanList.size() + "）");
            addChildViews(keyWordItemBeanList, 10);
        } else {
            addChildViews(keyWordItemBeanList, keyWordItemBeanList.size());
        }
        tagLayout.requestLayout();
    }


    /**
     * Fills the popup with the translation and anchors it to the abstract view at the tapped
     * word's x range.
     */
    @Override
    public void showTranslateResult(TranslateBean.TranslateVo translateVo, MotionEvent e, int startX, int endX) {
        mPopupWindow.setContent(translateVo);
        mPopupWindow.show(mLiteratureContentLayout, e, startX, endX);
    }

    @Override
    public void addLiteratureFav() {
    }

    @Override
    public void removeLiteratureFav() {
    }

    /**
     * Adds the first count keywords as tag views, so count must not exceed the list size. Each
     * view stores its bean as its tag, and a tap opens keyword search in literature mode for that
     * bean.
     */
    private void addChildViews(final List<KeyWordItemBean> keyWordItemBeanList, final int count) {
        for (int i = 0; i < count; i++) {
            final KeyWordView keyWord = new KeyWordView(this);
            keyWord.setText(keyWordItemBeanList.get(i).getTag());
            keyWord.setTag(keyWordItemBeanList.get(i));
            tagLayout.addView(keyWord);
            keyWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(KeyWordSearchActivity.getStartIntent(LiteratureDetailActivity.this,
                            (KeyWordItemBean) keyWord.getTag(), KeyWordSearchActivity.KEY_WORD_LITERATURE));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void setPresenter(LiteratureDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * The toolbar event is logged first. A guest gets the login dialog and the login-source label
     * is set. Offline shows a toast. Otherwise the presenter receives the current fav state.
     */
    @Override
    public void onFavClick() {
        EpStatisticsUtility.onEvent(this, "文献工具栏", "收藏");
        if (!UserRepository.getInstance().isLogin()) {
            Analyzer.currentSourceForLoginBox = "文献详情页";
            EpocketUserManageConstantDialog.unLoginNewDialog(LiteratureDetailActivity.this,
                    "登录账户即可收藏所有感兴趣的内容（验证码登录，无需注册哦)");
            return;
        }
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        presenter.literatureFav(fav);
    }

    @Override
    public void onShareClick() {
        EpStatisticsUtility.onEvent(this, "文献工具栏", "分享");
        // Shares this id and title through the social share helper with content type 4.
        new SocialShareUtil(this).shareContent(4, literatureId, literatureName);
    }

    /**
     * Login is required only when a PDF link exists; opening an original web link works for
     * guests. Storage permission must be granted before checkDownLoad runs, and a denial does
     * nothing.
     */
    @Override
    public void onRightButtonClick() {
        Analyzer.trackClickForLiteratureDetailButton(mEPocketBottomActionbar.getRightButtonText(),
                String.valueOf(literatureId), literatureName);
        if (!UserRepository.getInstance().isLogin() && !TextUtils.isEmpty(pdfLink)) {
            EpocketUserManageConstantDialog.unLoginNewDialog(LiteratureDetailActivity.this,
                    getString(R.string.tips_login_free_download_literature), R.drawable.float_pdf_login);
            Analyzer.currentSourceForLoginBox = "文献详情页";
            return;
        }
        XPermissionUtils.checkAndRequestStoragePermission(
                LiteratureDetailActivity.this, new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkDownLoad();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    /**
     * Order matters here. An existing local PDF opens at once, even offline. With no file and no
     * network it shows a toast. With no PDF link it checks and offers the original link. With a
     * PDF link it starts the download only if no listener is registered, shows the progress
     * dialog, and registers for item type "3" events.
     */
    private void checkDownLoad() {
        dialog = EPocketProgressDialog.newInstance();
        dialog.setmDismissListener(new EPDialog.OnEPDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {
                DownloaderTaskManager.getInstance().unRegister(LiteratureDetailActivity.this);
                isRegisterDownloadCallback = false;
            }
        });
        if (FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))) {
            trackDownloadOrLook(false);
            IntentUtil.goMuPDF(this, LiteratureUtils.getLocalPDFPath
                            (literatureId), String.valueOf(literatureId), literatureName,
                    LITERATURE_TYPE);
        } else {
            if (AppUtils.isNetworkUnavailable()) {
                ToastUtils.showToast(R.string.error_tip_no_network);
                return;
            }
            if (TextUtils.isEmpty(pdfLink)) {
                if (TextUtils.isEmpty(link)) {
                    showToast("原文链接已失效，无法打开");
                    return;
                }
                trackDownloadOrLook(false);
                showDialogForLiteratureOrigin((BaseActivity) context(), link,
                        "原文网站跳转按钮", literatureId, literatureName);
            } else {
                // The download needs the loaded bean, so taps before the detail arrives do
                // nothing.
                if (mLiteratureBean == null) return;
                if (!isRegisterDownloadCallback) {
                    trackDownloadOrLook(true);
                    LiteratureUtils.downloadStart(literatureId, mLiteratureBean);
                    dialog.show(getSupportFragmentManager());
                    DownloaderTaskManager.getInstance().registerListenerForItemType("3", this);
                    isRegisterDownloadCallback = true;
                }
            }
        }
    }

    /**
     * Needs mLiteratureBean to be set for the title. The id comes from the Intent through
     * getLiteratureId, not from the field.
     */
    private void trackDownloadOrLook(boolean isDownLoad) {
        Analyzer.trackClick("page", "文献详情页", "item_type", LITERATURE_TYPE, "item_nid",
                getLiteratureId(), "item_title", mLiteratureBean.getTitle(), "source",
                getIntent().getStringExtra("source"), "description", isDownLoad ? "下载原文" : "查看原文");
    }

    /**
     * Uses whatever literatureId holds at call time; showLiteratureDetail calls it before
     * replacing the id.
     */
    @Override
    public void trackPageView(String literatureName) {
        Analyzer.trackPageView("page", "文献详情页", "item_nid",
                String.valueOf(literatureId), "item_title", literatureName,
                "source", getIntent().getStringExtra("source"));
    }


    /**
     * Only completed and error act on download events; the other callbacks ignore them.
     */
    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }


    @Override
    public void onStartUnZip(BaseDownloadTask task, String zipPath, String outPutPath) {

    }


    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String zipPath, String outPutPath) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String zipPath, String outPutPath) {

    }


    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    /**
     * Dismissing the dialog triggers its listener, which unregisters this callback. The downloaded
     * PDF then opens, and the button switches to "read" for later taps.
     */
    @Override
    public void completed(BaseDownloadTask task) {
        dialog.dismiss();
        IntentUtil.goMuPDF(this, LiteratureUtils.getLocalPDFPath(literatureId),
                String.valueOf(literatureId), literatureName, LITERATURE_TYPE);
        mEPocketBottomActionbar.setRightButtonTextByReadPDF();
    }


    /**
     * Dismissing also unregisters, so a later tap can start a fresh download.
     */
    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        dialog.dismiss();
        ToastUtils.showText(this, getString(R.string.no_internet_notice));
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task, String path) {

    }

    /**
     * Handles taps from the top-right popup. An empty original link shows a toast and reports the
     * tap before returning early; every other path reports it after the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.literature_pdf://查看原文
                if (TextUtils.isEmpty(link)) {
                    showToast("原文链接已失效，无法打开");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                showDialogForLiteratureOrigin((BaseActivity) context(), link, "原文链接", literatureId, literatureName);
                break;
            case R.id.error://反馈错误
                mRightTopPopupWindow.dismiss();
                // With a known title, feedback opens with a prefilled error note naming the
                // literature; otherwise it opens blank.
                if (!TextUtils.isEmpty(literatureName)) {
                    IntentUtil.goFeedBackAct(this, "[文献]" + literatureName + "有错误啦，请修改下吧。具体错误是：", false);
                } else {
                    IntentUtil.goFeedBackAct(this, "", true);
                }

                break;
            case R.id.feedback://反馈and建议
                IntentUtil.goFeedBackAct(this, "", true);
                mRightTopPopupWindow.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a loading dialog while the link's validity is checked, then closes it. A valid link
     * logs the click and asks for confirmation; the confirm button opens the system browser with
     * the application context. An invalid link shows a toast. The id and name parameters shadow
     * the fields of the same names.
     */
    private void showDialogForLiteratureOrigin(
            final BaseActivity activity,
            final String originalLink,
            final String clickName,
            final int literatureId,
            final String literatureName) {
        loadingDialog = EPocketProgressDialog.newInstance();
        loadingDialog.show(getSupportFragmentManager());
        loadingDialog.setmDismissListener(new EPDialog.OnEPDismissListener() {
            @Override
            public void onDismiss(DialogFragment dialog) {

            }
        });
        ResourceUtils.checkLinkValidityObservable(originalLink).
                subscribe(valid -> {
                    loadingDialog.dismiss();
                    if (valid) {
                        Analyzer.trackClick("page", "文献详情页", "description", clickName,
                                "item_nid", String.valueOf(literatureId), "item_title", literatureName);

                        XAlert.create(LiteratureDetailActivity.this)
                                .setPositiveStyle("即将打开该文献的原文网站",
                                        "在访问网站时若您对它的支付、下载等功能有疑惑请直接联系该网站。",
                                        "取消", "打开网站", new XAlertCallback() {
                                    @Override
                                    public void onLeftButtonClick() {
                                    }

                                    @Override
                                    public void onRightButtonClick(String... args) {
                                        IntentUtil.goSysBrower(EPocketApplicationDelegate.getInstance(), originalLink);
                                    }
                                }).show();
                    } else {
                        showToast("原文链接已失效，无法打开");
                    }
                });
    }

    /**
     * A caller that passed a list position other than -1 gets back that position plus the action
     * and groupId extras with RESULT_OK. This also runs when onCreate rejects the id.
     */
    @Override
    public void finish() {
        if (getIntent().getIntExtra("position", -1) != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            intent.putExtra("action", getIntent().getStringExtra("action"));
            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is null when onCreate finished early for an invalid id.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
