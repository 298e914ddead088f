/*
 * Shows the detail screen for one clinical guide. It reads the guide id from the launching intent,
 * passes it to a GuideDetailPresenter, and renders what the presenter sends back through the
 * GuideDetailContract.View callbacks. showGuideDetail stores the loaded GuideItemBean, which the
 * favorite, share, feedback and download actions then read. showIsFav records the favorite state
 * that decides whether the next tap collects or cancels. Keyword chips, a popular-guide block and
 * a recommendation RecyclerView go into fixed containers in the order the server's list gives, and
 * a banner saved by the search flow is added when the screen was opened from search.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.ReplaceString;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.Dordara.view.KeyWordView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;
import com.obleren.epocket.features.guide.presenter.GuideDetailContract;
import com.obleren.epocket.features.guide.presenter.GuideDetailPresenter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.homepage.feed.flow.binder.Header;
import com.obleren.epocket.features.homepage.feed.flow.binder.HeaderViewByGuideDetailRecommendBinder;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightBookBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightImageBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightVideoBinder;
import com.obleren.epocket.features.search.binder.SearchResultPureTextBinder;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.features.search.view.SearchDetailRecommendView;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.ScrollLinearLayoutManager;
import com.obleren.epocket.widget.TagLayout;
import com.obleren.xDesign.loading.XLoading;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 指南详情页
 */
public class ClinicalGuideInfoActivity extends EPocketBaseActivity implements GuideDetailContract.View, View.OnClickListener {

    /**
     * Intent extra key for the guide id as an int, set by getStartIntent.
     */
    private static final String CLINICAL_GUIDE_ID_KEY = "clinicalGuideID";
    /**
     * Intent extra key for the guide id as a string; getGuideId checks it first and falls back to
     * the int key only when it is empty.
     */
    private static final String MLINK_GUIDE_ID_KEY = "id";

    @BindView(R.id.tv_guide_name)
    TextView clinicalGuideName;
    @BindView(R.id.tv_guide_org)
    TextView clinicalGuideDescription;
    @BindView(R.id.clinicalGuideSummary)
    EPocketHtmlView clinicalGuideSummary;
    @BindView(R.id.layout_entry_word)
    TagLayout entryWord;
    @BindView(R.id.layout_more_key_word)
    LinearLayout layoutMoreKeyWord;
    @BindView(R.id.tv_more_key_word)
    TextView moreKeyWord;
    @BindView(R.id.layout_bottom_detail)
    BottomActionbar ePocketBottomActionbar;

    @BindView(R.id.progressbar_download)
    GuideDownloadProgressBar guideDownloadProgressBar;
    @BindView(R.id.recommend_container)
    LinearLayout recommendContainer;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    @BindView(R.id.ll_bannerA)
    LinearLayout bannerAView;
    @BindView(R.id.ll_bannerB)
    CardView bannerBView;

    /**
     * Built in code rather than bound from the layout; showRecommendList attaches it to
     * recommendContainer when recommendations arrive.
     */
    RecyclerView recommendList;
    private MultiTypeAdapter adapter;
    /**
     * Backing list handed to adapter.setItems, so every change to it must be followed by an
     * adapter notify call; it holds a Header followed by SearchResultViewModel items.
     */
    private LinkedList<Object> searchResults;
    /**
     * Replaced in onCreate by the list saved under "searchDetailRecommends"; initRecommendView
     * only runs when that list is non-empty.
     */
    private List<FeedElement> recommendResults = new ArrayList<>();

    /**
     * Full keyword list from the last non-empty addKeyWordLayout call; the "more" link reads it to
     * show every chip.
     */
    private List<KeyWordItemBean> keyWords;
    private RightTopPopupWindow rightTopPopWindow;
    private GuideDetailContract.Presenter presenter;
    /**
     * Last favorite state reported through showIsFav; doFavorite sends "cancel" when true and
     * "collect" when false.
     */
    private boolean isFav;
    /**
     * Null until showGuideDetail runs; getHGuideBeanName and getGuideBeanID fall back to an empty
     * name and -1 while it is null.
     */
    private GuideItemBean guideItemBean;

    private XLoading xLoading;//加载

    /**
     * Value of the "source" extra; only the literal "搜索" enables the saved recommendation banner.
     */
    private String source;

    /**
     * Read from storage under "displayState"; an empty value skips the banner, and a value other
     * than "flow" or "list" hides both banner slots.
     */
    private String displayState;


    public static Intent getStartIntent(Context context, int id, String source) {
        // The page view is recorded when the intent is built, not when the activity starts, so
        // each call of this factory counts one view.
        Analyzer.trackPageView("page", "指南详情页", "item_nid", String.valueOf(id), "source", source);
        Intent intent = new Intent(context, ClinicalGuideInfoActivity.class);
        intent.putExtra(CLINICAL_GUIDE_ID_KEY, id);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog opens before the content view exists and stays up until dismiss runs,
        // for example when the detail arrives or on onPause.
        xLoading = XLoading.create(this);
        String loadingMessage = getResources().getString(com.obleren.R.string.tipinfo_progress_segment_loading_msg);
        xLoading.setLabel(loadingMessage);
        xLoading.show();
        // Registered before the id check so that onDestroy, which also runs after the early
        // finish, has a matching registration to remove.
        EventBus.getDefault().register(this);
        int guideId = getGuideId();
        // -99 is the fallback from getGuideId when neither extra carries an id; the screen then
        // closes without inflating its layout.
        if (guideId == -99) {
            finish();
            return;
        }
        setContentView(R.layout.clinical_guide_info_activity);
        // Binding must come before initView, which sets listeners on the bound views.
        ButterKnife.bind(this);
        presenter = new GuideDetailPresenter(this, guideId);
        presenter.start();
        initView();
        source = getIntent().getStringExtra("source");
        displayState = EPocketStorage.getInstance().getStringValue("displayState", "");
        // Reads the recommendations the search screen saved; the result can be null, which the
        // check below handles.
        recommendResults = new ListDataSave(ClinicalGuideInfoActivity.this, "SEARCH_LIST_SAVE").getDataList("searchDetailRecommends", FeedElement.class);
        // The banner appears only for a non-empty displayState, a source of "搜索" and at least one
        // saved recommendation.
        if (!TextUtils.isEmpty(displayState) && "搜索".equals(source)) {
            if (null != recommendResults && recommendResults.size() > 0) {
                initRecommendView();
            }
        }

    }

    private void initRecommendView() {
        // The banner fills the width and wraps its height inside whichever slot receives it.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        SearchDetailRecommendView searchDetailRecommendView = new SearchDetailRecommendView(ClinicalGuideInfoActivity.this, displayState);
        searchDetailRecommendView.setLayoutParams(params);
        searchDetailRecommendView.setBannerInfos(recommendResults);
        // If the banner view reports it has nothing to show, both slots are hidden, whichever one
        // received it.
        searchDetailRecommendView.setBannerNullListener(new SearchDetailRecommendView.BannerNullListener() {
            @Override
            public void onNullListener() {
                bannerAView.setVisibility(View.GONE);
                bannerBView.setVisibility(View.GONE);
            }
        });
        switch (displayState) {
            // "flow" puts the banner in the card slot and makes llView INVISIBLE, so llView keeps
            // its space but is not drawn.
            case "flow":
                bannerAView.setVisibility(View.GONE);
                llView.setVisibility(View.INVISIBLE);
                bannerBView.addView(searchDetailRecommendView);
                bannerBView.setVisibility(View.VISIBLE);
                break;
            // "list" uses the linear slot and hides the card slot.
            case "list":
                bannerAView.addView(searchDetailRecommendView);
                bannerAView.setVisibility(View.VISIBLE);
                bannerBView.setVisibility(View.GONE);
                break;
            default:
                bannerAView.setVisibility(View.GONE);
                bannerBView.setVisibility(View.GONE);
                break;
        }
    }

    private int getGuideId() {
        // A string id takes priority; for example an "id" extra of "42" returns 42 even if an int
        // extra is also present.
        String idValue = getIntent().getStringExtra(MLINK_GUIDE_ID_KEY);
        if (TextUtils.isEmpty(idValue)) {
            return getIntent().getIntExtra(CLINICAL_GUIDE_ID_KEY, -99);
        } else {
            // Integer.valueOf parses the string, so it must be a plain decimal integer.
            return Integer.valueOf(idValue);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup and the loading dialog whenever the screen loses focus, so neither
        // stays open past the visible activity.
        dismiss();
    }

    /**
     * 关闭弹窗和加载框
     */
    private void dismiss() {
        // Each close is guarded, so dismiss can run repeatedly from onPause, doShare, the popup
        // actions and showGuideDetail.
        if (rightTopPopWindow != null && rightTopPopWindow.isShowing()) {
            rightTopPopWindow.dismiss();
        }
        if (xLoading != null && xLoading.isShowing()) {
            xLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the top of onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because the handler changes the progress bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent baseEvent) {
        // Only "EVENT_NAME_OPEN_GUIDE" is handled; it switches the bar to READ_GUIDE before
        // GuideUtils acts on it with the current guideItemBean.
        if ("EVENT_NAME_OPEN_GUIDE".equals(baseEvent.getEventName())) {
            guideDownloadProgressBar.setGuideState(GuideDownloadProgressBar.ProgressState.READ_GUIDE);
            GuideUtils.operateGuideProgressBar(this, guideItemBean, guideDownloadProgressBar);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The download bar stays hidden until setViewData decides whether the loaded guide can be
        // downloaded.
        guideDownloadProgressBar.setVisibility(View.GONE);
        guideDownloadProgressBar.setOnClickListener(this);
        moreKeyWord.setOnClickListener(this);
        // Popup opened from the toolbar's more item, offering an error report and product
        // feedback.
        rightTopPopWindow = new RightTopPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.error: {
                        // With no network the action stops but still records the click before
                        // returning, because the shared tracking call at the end is skipped.
                        if (AppUtils.isNetworkUnavailable()) {
                            ToastUtils.showToast(R.string.error_tip_no_network);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        dismiss();
                        StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情纠错");
                        // The title combines a product name, the guide title (empty if not loaded
                        // yet) and fixed request text, and the feedback screen opens prefilled
                        // with it.
                        String feedbackTitle = "[" + FunctionProductID.getProductName(6) + "]" + getHGuideBeanName() + "有错误啦，请修改下吧。"
                                + "具体错误是：";
                        EpStatisticsUtility.onEvent(ClinicalGuideInfoActivity.this, "内容页工具栏", "纠错");
                        IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, feedbackTitle, false);
                        break;
                    }
                    case R.id.feedback: {
                        if (AppUtils.isNetworkUnavailable()) {
                            ToastUtils.showToast(R.string.error_tip_no_network);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        dismiss();
                        StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情产品反馈");
                        // Opens the feedback screen with an empty title and the flag set to true,
                        // unlike the error path, which passes false.
                        IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, "", true);
                        break;
                    }
                }
                // Reached by both completed paths and by clicks on popup views with other ids, so
                // each click is tracked once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, null);
        // Sharing is offered from the bottom bar, so the popup hides its own share entry.
        rightTopPopWindow.setShareVisible(View.GONE);
        ePocketBottomActionbar.setOnViewClickListener(new BottomActionbar.OnViewClickListener() {
            @Override
            public void onFavClick() {
                doFavorite();
            }

            @Override
            public void onShareClick() {
                doShare();
            }

            // The right button has no action on this screen.
            @Override
            public void onRightButtonClick() {

            }
        });

        searchResults = new LinkedList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(Header.class, new HeaderViewByGuideDetailRecommendBinder());
        // One model class maps to four binders; the linker below returns an index into this list
        // for each item.
        adapter.register(SearchResultViewModel.class)
                .to(new SearchResultPureTextBinder(),//纯文本
                        new SearchResultLeftTextRightImageBinder(),//左文右图
                        new SearchResultLeftTextRightBookBinder(),//左文右书
                        new SearchResultLeftTextRightVideoBinder()//左文右视频
                )
                .withLinker(new Linker<SearchResultViewModel>() {
                    @Override
                    public int index(final int position, SearchResultViewModel item) {
                        int styleId = item.getStyle();
                        if (styleId == StyleType.LEFT_TEXT_RIGHT_IMAGE.getStyleId()) {
                            return 1;
                        } else if (styleId == StyleType.LEFT_TEXT_RIGHT_BOOK.getStyleId()) {
                            return 2;
                        } else if (styleId == StyleType.LEFT_TEXT_RIGHT_VIDEO.getStyleId()) {
                            return 3;
                        }
                        return 0;
                    }
                });

        // The adapter keeps a reference to searchResults, so showRecommendList edits this same
        // list.
        adapter.setItems(searchResults);
        recommendList = new RecyclerView(this);
        recommendList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context());
        layoutManager.setAutoMeasureEnabled(true);
        recommendList.setLayoutManager(layoutManager);
        // The divider orientation is taken from this first layout manager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recommendList.getContext(), layoutManager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        recommendList.addItemDecoration(itemDecoration);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        // setLayoutManager replaces the earlier manager, so the list ends up using
        // ScrollLinearLayoutManager with scrolling switched off.
        recommendList.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        System.out.println(menuInfo);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        System.out.println(item);
        boolean handled = super.onContextItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    private void doShare() {
        // Closes the popup and the loading dialog before the share UI opens.
        dismiss();
        StatisticsUtil.UMStatistics(this, "指南详情分享");
        // Uses -1 and an empty title if the detail has not loaded yet.
        int itemID = getGuideBeanID();
        String title = getHGuideBeanName();
        SocialShareUtil socialShareUtil = new SocialShareUtil(this);
        socialShareUtil.shareContent(6, itemID, title);
    }

    /**
     * 获取指南标题
     */
    private String getHGuideBeanName() {
        if (guideItemBean == null) {
            return "";
        } else {
            return guideItemBean.getGuideName();
        }
    }

    private int getGuideBeanID() {
        if (guideItemBean == null) {
            return -1;
        } else {
            return guideItemBean.getId();
        }
    }


    /**
     * Fills the header, description, summary and download bar from the loaded guide; called only
     * from showGuideDetail.
     */
    private void setViewData(GuideItemBean guideItemBean) {
        //title
        String guideName = guideItemBean.getGuideName();
        clinicalGuideName.setText(guideName);
        String year = StringUtils.convertNullToString(guideItemBean.getYear());
        String author = StringUtils.convertNullToString(guideItemBean.getAuthor());
        String issue = StringUtils.convertNullToString(guideItemBean.getIssue());
        String volume = StringUtils.convertNullToString(guideItemBean.getVolume());
        String org = StringUtils.convertNullToString(guideItemBean.getOrganization());
        String journal = StringUtils.convertNullToString(guideItemBean.getJournal());
        int downloadCount = guideItemBean.getDownloadCount();
        if (TextUtils.isEmpty(org)) {
            org = "";
        }
        // Builds the description line by line: organization and author, then journal, then year,
        // with volume and issue appended to the last line and the download count always last. For
        // example, org "O", author "A", journal "J", year "Y", volume "V", issue "I" and 5
        // downloads give "O\nA\nJ\nY,V(I)\n已下载5次".
        String desc = "";
        if (!TextUtils.isEmpty(org) && !TextUtils.isEmpty(author)) {
            desc = org + "\n" + author;
        } else if (!TextUtils.isEmpty(org)) {
            desc = org;
        } else if (!TextUtils.isEmpty(author)) {
            desc = author;
        }

        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(journal)) {
            desc = desc + "\n" + journal;
        } else if (TextUtils.isEmpty(desc) && !TextUtils.isEmpty(journal)) {
            desc = journal;
        }
        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(year)) {
            desc = desc + "\n" + year;
        } else if (TextUtils.isEmpty(desc)) {
            desc = year;
        }
        if (!TextUtils.isEmpty(volume)) {
            desc = desc + "," + volume;
        }
        if (!TextUtils.isEmpty(issue)) {
            desc = desc + "(" + issue + ")";
        }
        // With every field empty, only the download count remains, as in "已下载0次".
        if (!TextUtils.isEmpty(desc)) {
            desc = desc + "\n" + "已下载" + downloadCount + "次";
        } else {
            desc = "已下载" + downloadCount + "次";
        }
        clinicalGuideDescription.setText(desc);
        //内容
        String guideSummery = guideItemBean.getSummary();
        // The summary is rewritten by ReplaceString before display, and an empty result hides the
        // summary view.
        guideSummery = ReplaceString.clinicalguideReolace(guideSummery);
        if (TextUtils.isEmpty(guideSummery)) {
            clinicalGuideSummary.setVisibility(View.GONE);
        } else {
            clinicalGuideSummary.setContent(guideSummery);
        }

        // The bar is shown only if GuideUtils allows download, but it receives the guide info in
        // both cases.
        if (GuideUtils.canDownload(guideItemBean)) {
            guideDownloadProgressBar.setVisibility(View.VISIBLE);
        } else {
            guideDownloadProgressBar.setVisibility(View.GONE);
        }
        guideDownloadProgressBar.setGuideInfo(guideItemBean);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clinical_guide_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Shows the popup under the toolbar item, anchored to the right edge: the item's
            // screen top plus its height gives the y offset.
            case R.id.action_more: {
                StatisticsUtil.UMStatistics(this, "指南详情更多");
                View view = findViewById(R.id.action_more);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rightTopPopWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0,
                        location[1] + view.getHeight());
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                // Returns before the superclass handler, so this item is tracked only once, here.
                return true;
            }
            // The back image goes through FinishActivity to return the guide to the caller, then
            // still reaches the superclass handler below.
            case com.obleren.R.id.back_title_left_img: {
                FinishActivity();
                break;
            }
            default:
                break;
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }

    /**
     * Toggles the favorite through the presenter. Returns true when it stops to show the
     * no-network toast or the login dialog, and false otherwise, including when no guide is
     * loaded. The bottom bar listener ignores the result.
     */
    private boolean doFavorite() {
        if (guideItemBean != null) {
            UserRepository userRepository = UserRepository.getInstance();
            String alert = "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。";
            // Users who are not logged in get a login prompt instead of a favorite request.
            if (userRepository.isLogin()) {
                if (!CheckInternet.getInstance(this).checkInternet()) {
                    ToastUtils.showToast(R.string.tip_no_internet);
                    return true;
                } else {
                    StatisticsUtil.UMStatistics(this, "指南详情页收藏");
                    if (isFav) {
                        // Only the cancel path records the analytics favorite event; both paths
                        // record the UM statistic above.
                        Analyzer.trackFavorite("item_type", "指南", "item_nid", String.valueOf(getGuideBeanID()),
                                "item_title", getHGuideBeanName());
                        // The presenter reports the new state back through showIsFav.
                        presenter.guideFav("cancel");
                    } else {
                        presenter.guideFav("collect");
                    }
                }
            } else {
                EpocketUserManageConstantDialog.unLoginNewDialog(this, alert);
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the current guide, possibly null, into a result with code 0 and closes the screen.
     */
    private void FinishActivity() {
        Intent it = new Intent();
        it.putExtra("guideItemBean", guideItemBean);
        ClinicalGuideInfoActivity.this.setResult(0, it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key closes the screen, and repeats from holding
        // the key are ignored; every key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        return false;
    }

    /**
     * Set from the "from_push" extra during finish.
     */
    boolean from_push = false;

    @Override
    public void finish() {

        // A "position" extra other than -1 means the caller expects RESULT_OK with position,
        // action and groupId echoed back. Because this runs after FinishActivity's setResult, it
        // replaces that result when present.
        int position = getIntent().getIntExtra("position", -1);
        from_push = getIntent().getBooleanExtra("from_push", false);
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            intent.putExtra("action", getIntent().getStringExtra("action"));
            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
            this.setResult(RESULT_OK, intent);
        }
        // After a push launch, the main screen is started in a new task before this one closes.
        if (from_push) {
            Intent intent = new Intent("com.Dordara.main_action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void showGuideDetail(GuideItemBean guideItemBean) {
        // Closes the loading dialog opened in onCreate once the detail arrives.
        dismiss();
        // Stored before rendering so that later actions read the same bean.
        this.guideItemBean = guideItemBean;
        setViewData(guideItemBean);
    }

    @Override
    public void showInternetError() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls presenter.start again, repeating the initial load.
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void hideInternetError() {
        hideNetworkErrorView();
    }

    @Override
    public void showIsFav(boolean isFav, boolean isNeedTip) {
        this.isFav = isFav;
        if (isNeedTip) {
            // isNeedTip chooses between an update that also shows a toast and a silent one.
            ePocketBottomActionbar.updateFavStatusAndToast(isFav);
        } else {
            ePocketBottomActionbar.updateFavStatus(isFav);
        }
    }

    /**
     * 添加关键字
     */
    @Override
    public void addKeyWordLayout(List<KeyWordItemBean> keyWords) {
        // A null or empty list leaves any chips from earlier calls in place.
        if (ListUtils.isEmpty(keyWords)) {
            return;
        }
        this.keyWords = keyWords;
        //关键字的处理
        entryWord.removeAllViews();
        entryWord.setVisibility(View.VISIBLE);
        // More than 10 keywords show the first 10 plus a link with the total. For 14 keywords the
        // link reads "查看更多主题词（14）", and tapping it shows all 14.
        if (keyWords.size() > 10) {
            layoutMoreKeyWord.setVisibility(View.VISIBLE);
            moreKeyWord.setText("查看更多主题词（" + keyWords.size() + "）");
            addChildViews(keyWords, 10);
        } else {
            addChildViews(keyWords, keyWords.size());
        }
        entryWord.requestLayout();
    }

    @Override
    public void showShareTipsWindow(GuideItemBean guideItemBean) {
    }

    /**
     * 增加流行指南列表
     *
     * @param guideInfoList guideInfoList
     */
    @Override
    public void showPopularGuides(List<PopularGuideInfo> guideInfoList) {
        if (guideInfoList == null || guideInfoList.size() == 0) {
            return;
        }
        // Each call adds a new view; showOrderRecommendList clears the container first.
        PopularGuideView popularView = new PopularGuideView(context());
        popularView.setDate(guideInfoList);
        recommendContainer.addView(popularView);
    }

    @Override
    public void showRecommendList(List<SearchResultViewModel> infoList) {
        // Empty input keeps the previous list and does not attach the RecyclerView.
        if (ListUtils.isEmpty(infoList))
            return;
        // The old size is read before clear so that the removal notice covers every old row.
        int size = searchResults.size();
        searchResults.clear();
        adapter.notifyItemRangeRemoved(0, size);

        searchResults.add(new Header());
        searchResults.addAll(infoList);
        // Counts the header plus the items: 3 results insert 4 rows starting at position 0.
        adapter.notifyItemRangeInserted(0, infoList.size() + 1);
        // addView needs recommendList to have no parent; showOrderRecommendList empties
        // recommendContainer before reaching here.
        recommendContainer.addView(recommendList);
    }

    @Override
    public void showOrderRecommendList(GuideAllDetailBean allDetailBean) {
        // Clears both sections so that a second call does not stack views or add the RecyclerView
        // twice.
        recommendContainer.removeAllViews();
        List<String> order = allDetailBean.getOrder();
        if (ListUtils.isEmpty(order))
            return;

        // The first order entry decides which section comes first: "recommend" puts
        // recommendations above popular guides, and any other value reverses them. With a single
        // entry only the first section is shown, so ["recommend"] shows recommendations only.
        if (order.get(0).equals("recommend")) {
            showRecommendList(allDetailBean.getRecommend());
            if (order.size() == 1) {
                return;
            }
            showPopularGuides(allDetailBean.getPopularGuides());
        } else {
            showPopularGuides(allDetailBean.getPopularGuides());
            if (order.size() == 1) {
                return;
            }
            showRecommendList(allDetailBean.getRecommend());
        }
    }

    /**
     * Adds one chip per keyword for indices 0 to size-1, so size must not exceed the list length.
     */
    private void addChildViews(final List<KeyWordItemBean> keyWords, int size) {
        for (int i = 0; i < size; i++) {
            TextView textView = new KeyWordView(this);
            textView.setText(keyWords.get(i).getTag());
            entryWord.addView(textView);
            // The index is copied into a final local so that each click listener opens the search
            // for its own keyword.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(KeyWordSearchActivity.getStartIntent(ClinicalGuideInfoActivity.this, keyWords.get(finalI), KeyWordSearchActivity.KEY_WORD_GUIDE));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void setPresenter(GuideDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progressbar_download: {
                // The bar becomes visible only through setViewData, so guideItemBean is already
                // set when it can be clicked.
                guideItemBean.setDownloadSource("指南详情页");
                Analyzer.trackClick("page", "指南详情页", "item_nid", String.valueOf(getGuideBeanID()), "description", "阅读原文");
                Analyzer.currentSourceForLoginBox = "指南详情页";
                GuideUtils.operateGuideProgressBar(this, guideItemBean, guideDownloadProgressBar);
                break;
            }
            case R.id.tv_more_key_word: {
                // The link is shown only when addKeyWordLayout stored more than 10 keywords, so
                // keyWords is set here. All chips are rebuilt and the link is hidden.
                entryWord.removeAllViews();
                addChildViews(keyWords, keyWords.size());
                layoutMoreKeyWord.setVisibility(View.GONE);
                entryWord.requestLayout();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public Context context() {
        return this;
    }


}
