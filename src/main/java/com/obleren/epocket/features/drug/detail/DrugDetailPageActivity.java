/*
 * Shows a drug reference detail screen. It reads the drug id and type from the launching intent
 * and hands them to DrugDetailPresenter, then renders what the presenter pushes back through the
 * DrugDetailContract.View callbacks. Those items go into one MultiTypeAdapter list, with the head
 * item at the front, an optional warning after it and then the sections, and the sections also
 * fill a slide-out directory. The static showDetail variants build the intent and log a page-view
 * event first; the for-result variant has finish() send its position, action and groupId back.
 * When the screen is opened from search and both a display state and recommendations are cached, a
 * recommendation view is placed in one of two banner containers.
 */
package com.obleren.epocket.features.drug.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.presenter.DrugDetailContract;
import com.obleren.epocket.features.drug.presenter.DrugDetailPresenter;
import com.obleren.epocket.features.favourate.presenter.ModifyFavPresenter;
import com.obleren.epocket.features.favourate.view.ModifyFavDialog;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.search.view.SearchDetailRecommendView;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.slidemenu.SlideMenuLayout;
import com.obleren.xDesign.loading.XLoading;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 药典详情页
 */
public class DrugDetailPageActivity extends EPocketBaseActivity implements DrugDetailContract.View,
    View.OnClickListener,
    BottomActionbar.OnViewClickListener {

  /**
   * Holds the recommendation view when the cached display state is "list"; bannerBView holds it
   * when the state is "flow".
   */
  @BindView(R.id.ll_bannerA)
  LinearLayout bannerAView;
  @BindView(R.id.ll_bannerB)
  CardView bannerBView;

  @BindView(R.id.detail_list)
  RecyclerView detailList;
  @BindView(R.id.layout_bottom)
  BottomActionbar layoutBottom;
  /**
   * Scrolls to a list position when a directory entry is tapped, given the target position and
   * detailList.
   */
  @BindView(R.id.m_scroll_view)
  DrugScrollView mScrollView;
  @BindView(R.id.mainSlideMenu)
  SlideMenuLayout mainSlideMenu;
  @BindView(R.id.tv_detail_directory)
  TextView tvDetailDirectory;
  @BindView(R.id.ll_view)
  LinearLayout llView;

  private static final String KEY_DRUG_TYPE = "KEY_DRUG_TYPE";
  private static final String KEY_DRUG_NAME = "KEY_DRUG_NAME";
  private static final String KEY_DRUG_ID = "KEY_DRUG_ID";
  private static final String KEY_IS_FAV = "KEY_IS_FAV";
  private static final String KEY_SOURCE = "KEY_SOURCE";
  private static final String KEY_ACTION = "KEY_ACTION";
  private static final String KEY_IS_FROM_SEARCH = "KEY_IS_FROM_SEARCH";
  /**
   * Offset added to a directory position to get the list position. It stays 0 unless
   * showDrugWarning runs with show true, which sets it to 1.
   */
  private int headItemSize;
  private String drugType;
  private int drugId;
  private String mTitleContent;
  private DrugDetailContract.Presenter mPresenter;
  private MultiTypeAdapter multiTypeAdapter;
  /**
   * Backing list shared with multiTypeAdapter, so every change here is followed by a matching
   * notifyItemRangeInserted. It is a LinkedList so the head can be added at the front and the
   * warning at index 1.
   */
  private LinkedList<Object> mItems;
  private RightTopPopupWindow mRightTopWindow;
  private TextView drugTitleView;
  /**
   * Read from storage in onCreate. "flow" and "list" choose a banner container, and any other
   * non-empty value hides both.
   */
  private String displayState;
  private List<FeedElement> recommendResults = new ArrayList<>();
  private XLoading xLoading;
  /**
   * 是否从搜索页进入
   */
  private boolean isFromSearch = false;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_drug_detail_page);
    // Must run after setContentView so the @BindView fields resolve; everything below uses them.
    ButterKnife.bind(this);
    StatisticsUtil
        .UMStatisticsCount(this, "药典详情", MenuCategory.MENU_CATEGORY_DRUG.getProductId());

    hideToolbar();
    initCustomTitleBar();
    // Id and name are read before the type check so they are set even if the activity finishes
    // right away.
    drugId = getDrugId();
    mTitleContent = getIntent().getStringExtra(KEY_DRUG_NAME);
    drugType = getDrugType();
    // Without a type the presenter has nothing to load, so the screen closes at once; the finish()
    // override still runs.
    if (TextUtils.isEmpty(drugType)) {
      finish();
      return;
    }
    final boolean isFav = getIntent().getBooleanExtra(KEY_IS_FAV, false);
    layoutBottom.setOnViewClickListener(this);
    // Tapping the bottom bar outside its buttons closes the directory slide if it is open.
    layoutBottom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mainSlideMenu.isRightSlideOpen()) {
          mainSlideMenu.closeRightSlide();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    final LinearLayoutManager manager = new LinearLayoutManager(context());
    manager.setAutoMeasureEnabled(true);
    detailList.setLayoutManager(manager);
    // Nested scrolling is off and auto-measure is on so the list sizes to all its items and the
    // enclosing scroll view does the scrolling.
    detailList.setNestedScrollingEnabled(false);

    // The three item types are registered and mItems is attached before the presenter starts, so
    // its callbacks can insert into a ready adapter.
    multiTypeAdapter = new MultiTypeAdapter();
    multiTypeAdapter.register(DrugDetailHeadItem.class, new DrugDetailHeadItemViewBinder());
    multiTypeAdapter.register(DrugDetailItemBean.class, new DrugDetailItemViewBinder());
    multiTypeAdapter.register(DrugDetailWarningItem.class, new DrugDetailWarningItemViewBinder());
    mItems = new LinkedList<>();
    multiTypeAdapter.setItems(mItems);
    detailList.setAdapter(multiTypeAdapter);
    // The starting favourite state comes from KEY_IS_FAV, which only showDetailByFavList sets to
    // true; start() drives the show* callbacks below.
    mPresenter = new DrugDetailPresenter(this, drugId, drugType, isFav);
    mPresenter.start();

    //获取缓存
    displayState = EPocketStorage.getInstance().getStringValue("displayState", "");
    // Cached recommendations may come back null, which the check below handles.
    recommendResults = new ListDataSave(this, "SEARCH_LIST_SAVE")
        .getDataList("searchDetailRecommends", FeedElement.class);

    // 从搜索页进入且有缓存的推荐数据时，展示推荐视图
    isFromSearch = getIntent().getBooleanExtra(KEY_IS_FROM_SEARCH, false);
    // All three conditions are required: a non-empty state, entry from search, and at least one
    // cached recommendation.
    if (!TextUtils.isEmpty(displayState) && isFromSearch) {
      if (recommendResults != null && recommendResults.size() > 0) {
        initRecommendView();
      }
    }
  }

  /**
   * 自定义顶部标题栏
   */
  private void initCustomTitleBar() {
    drugTitleView = findViewById(R.id.tv_drug_title);
    Toolbar toolbar = findViewById(R.id.tool_bar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setTitle("");
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_new_arrow_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * 搜索推荐视图
   */
  private void initRecommendView() {
    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
        LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
    SearchDetailRecommendView recommendView = new SearchDetailRecommendView(DrugDetailPageActivity.this,
        displayState);
    recommendView.setLayoutParams(layoutParams);
    recommendView.setBannerInfos(recommendResults);
    // If the recommendation view reports no banner data, both containers are hidden whichever one
    // was chosen below.
    recommendView.setBannerNullListener(new SearchDetailRecommendView.BannerNullListener() {
      @Override
      public void onNullListener() {
        bannerAView.setVisibility(View.GONE);
        bannerBView.setVisibility(View.GONE);
      }
    });
    // displayState is non-empty here because the caller checks it. "flow" makes llView INVISIBLE,
    // so it keeps its space, and uses the card container; "list" uses the linear container.
    switch (displayState) {
      case "flow":
        //信息流
        bannerAView.setVisibility(View.GONE);
        llView.setVisibility(View.INVISIBLE);
        bannerBView.addView(recommendView);
        bannerBView.setVisibility(View.VISIBLE);
        break;
      case "list":
        //列表
        bannerAView.addView(recommendView);
        bannerAView.setVisibility(View.VISIBLE);
        bannerBView.setVisibility(View.GONE);
        break;
      default:
        bannerAView.setVisibility(View.GONE);
        bannerBView.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * A string "type" extra wins over KEY_DRUG_TYPE; if both are missing this returns null and
   * onCreate finishes.
   */
  private String getDrugType() {
    String stringExtra = getIntent().getStringExtra("type");
    if (TextUtils.isEmpty(stringExtra)) {
      return getIntent().getStringExtra(KEY_DRUG_TYPE);
    }
    return stringExtra;
  }

  /**
   * A string "id" extra wins over the int KEY_DRUG_ID, which defaults to 0. A non-numeric string
   * makes Integer.valueOf throw NumberFormatException.
   */
  private int getDrugId() {
    String stringExtra = getIntent().getStringExtra("id");
    if (TextUtils.isEmpty(stringExtra)) {
      return getIntent().getIntExtra(KEY_DRUG_ID, 0);
    }
    return Integer.valueOf(stringExtra);
  }

  /**
   * Logs the page view with the given source, then starts the screen without expecting a result.
   */
  public static void showDetail(Activity activity, String type, int drugId, String drugName, String from) {
    trackDrugDetailPage(type, String.valueOf(drugId), drugName, from);
    Intent intent = new Intent(activity, DrugDetailPageActivity.class);
    intent.putExtra(KEY_DRUG_TYPE, type);
    intent.putExtra(KEY_DRUG_NAME, drugName);
    intent.putExtra(KEY_DRUG_ID, drugId);
    activity.startActivity(intent);
  }

  /**
   * Starts for result with request code 105. The position, action and groupId extras (groupId is
   * the drug id as a string) are what finish() returns to the caller.
   */
  public static void showDetail(Activity activity, String action, String type, int drugId, String drugName, String from,
      int position) {
    trackDrugDetailPage(type, String.valueOf(drugId), drugName, from);
    Intent intent = new Intent(activity, DrugDetailPageActivity.class);
    intent.putExtra(KEY_DRUG_TYPE, type);
    intent.putExtra(KEY_DRUG_NAME, drugName);
    intent.putExtra(KEY_DRUG_ID, drugId);
    intent.putExtra("groupId", String.valueOf(drugId));
    intent.putExtra("action", action);
    intent.putExtra("position", position);
    activity.startActivityForResult(intent, 105);
  }

  /**
   * 从搜索页进入详情
   */
  public static void showDetail(Context c, String type, int drugId, String drugName, boolean isFromSearch) {
    trackDrugDetailPage(type, String.valueOf(drugId), drugName, "搜索");
    Intent intent = new Intent(c, DrugDetailPageActivity.class);
    intent.putExtra(KEY_DRUG_TYPE, type);
    intent.putExtra(KEY_DRUG_NAME, drugName);
    intent.putExtra(KEY_DRUG_ID, drugId);
    intent.putExtra(KEY_IS_FROM_SEARCH, isFromSearch);//是否来源于搜索页
    c.startActivity(intent);
  }

  /**
   * Entry point from the favourites list; KEY_IS_FAV true lets the presenter start in the
   * favourited state.
   */
  public static void showDetailByFavList(Context c, String type, int drugId, String drugName) {
    trackDrugDetailPage(type, String.valueOf(drugId), drugName, "收藏");
    Intent intent = new Intent(c, DrugDetailPageActivity.class);
    intent.putExtra(KEY_DRUG_TYPE, type);
    intent.putExtra(KEY_DRUG_NAME, drugName);
    intent.putExtra(KEY_DRUG_ID, drugId);
    intent.putExtra(KEY_IS_FAV, true);
    c.startActivity(intent);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_book_details, menu);
    return super.onCreateOptionsMenu(menu);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The popup is created once and reused, with the share entry hidden. Passing this as listener
    // sends its taps to onClick below. It is placed below the menu item: an item at screen y 80
    // with height 56 gives y 136, with no x offset from the right.
    if (id == R.id.action_more) {
      StatisticsUtil.UMStatistics(this, "图书详情更多");
      View moreView = findViewById(R.id.action_more);
      final int[] moreViewLocation = new int[2];
      moreView.getLocationOnScreen(moreViewLocation);
      if (mRightTopWindow == null) {
        mRightTopWindow = new RightTopPopupWindow(this, this, null);
      }
      mRightTopWindow.setShareVisible(View.GONE);
      mRightTopWindow.showAtLocation(moreView, Gravity.TOP | Gravity.RIGHT, 0,
          moreViewLocation[1] + moreView.getHeight());

    }
    // The superclass result is computed for every item, including action_more, before the menu tap
    // is tracked.
    final boolean result = super.onOptionsItemSelected(item);
    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
    return result;
  }

  /**
   * Sections are appended after whatever is already in the list, and the inserted range starts at
   * the old size. The directory is rebuilt even when the list is empty.
   */
  @Override
  public void showDrugDetailItems(List<DrugDetailItemBean> sections) {
    if (!ListUtils.isEmpty(sections)) {
      int size = mItems.size();
      mItems.addAll(sections);
      multiTypeAdapter.notifyItemRangeInserted(size, sections.size());
    }
    showCategory(sections);
  }

  @Override
  public void showDrugDetailHead(DrugDetailHeadItem item) {
    // The head always goes to index 0, shifting any items already present.
    mItems.addFirst(item);
    multiTypeAdapter.notifyItemRangeInserted(0, 1);
  }

  /**
   * 药典目录
   */
  private void showCategory(List<DrugDetailItemBean> sections) {
    RecyclerView recycler_category = findViewById(R.id.rv_drug_detail_category);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    linearLayoutManager.setAutoMeasureEnabled(true);
    recycler_category.setLayoutManager(linearLayoutManager);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(recycler_category.getContext(),
        linearLayoutManager.getOrientation());
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_drug_detail_gategory_divider));
    if (recycler_category.getItemDecorationCount() == 0) {
      recycler_category.addItemDecoration(itemDecoration);
    }
    SlideCategoryAdapter adapter = new SlideCategoryAdapter(context(), sections);

    adapter.setOnItemClickListener(new SlideCategoryAdapter.OnItemClickListener() {
      @Override
      public void onClick(int position) {
        // Maps a directory index to a list index: with a warning shown, headItemSize is 1, so
        // entry 2 scrolls to position 3.
        position = headItemSize + position;
        mScrollView.moveToPosition(position, detailList);
        mainSlideMenu.closeRightSlide();
      }
    });
    recycler_category.setAdapter(adapter);
  }

  @Override
  public void showCollected(boolean isCollected) {
    layoutBottom.updateFavStatus(isCollected);
  }

  @Override
  public void showTitle(String title) {
    TextViewUtils.setTextAndVisibility(drugTitleView, title);
  }

  @Override
  public void showDrugName(String name) {
  }

  @Override
  public void showDrugNameArea() {
  }

  @Override
  public void showDrugCompany(String item) {
  }

  @Override
  public void showFDA(int fdaLevel, String fdaText) {
  }

  @Override
  public void showLactation(int lactationLevel, String lactationText) {
  }

  @Override
  public void showIsBasic(boolean isBasic) {
  }

  @Override
  public void showInsurance(Integer insuranceType) {
  }

  @Override
  public void showOtcType(Integer otcType) {
  }

  /**
   * Does nothing when show is false. When the list has more than one item the warning goes at
   * index 1, right after the head; otherwise it is appended, so a list holding only the head also
   * gets it at index 1.
   */
  @Override
  public void showDrugWarning(int warningType, boolean show) {
    if (!show) {
      return;
    }
    headItemSize = 1;
    DrugDetailWarningItem warningItem = new DrugDetailWarningItem(warningType);
    int size = mItems.size();
    if (size > 1) {
      mItems.add(1, warningItem);
      multiTypeAdapter.notifyItemRangeInserted(1, 1);
    } else {
      mItems.add(warningItem);
      multiTypeAdapter.notifyItemRangeInserted(size, 1);
    }
  }

  @Override
  public void showError(String msg) {
  }

  @Override
  public void showNetworkErrorView() {
  }

  @Override
  public void showLoadMoreError() {
  }

  /**
   * Handles the popup's correction and feedback entries. Each dismisses the popup, then stops with
   * a toast if the network is unavailable.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.error:
        //点击纠错
        mRightTopWindow.dismiss();
        if (AppUtils.isNetworkUnavailable()) {
          ToastUtils.showToast(R.string.error_tip_no_network);
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }
        // The correction text is prefilled with the drug title so the feedback screen opens with
        // it.
        String feedbackText = "[药典 ]" + mTitleContent + "有错误啦，请修改下吧。具体错误是：";
        EpStatisticsUtility.onEvent(this, "内容页工具栏", "纠错");
        IntentUtil.goFeedBackAct(this, feedbackText, false);
        break;
      case R.id.feedback: {//点击反馈
        mRightTopWindow.dismiss();
        if (AppUtils.isNetworkUnavailable()) {
          ToastUtils.showToast(R.string.error_tip_no_network);
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }

        // A second connectivity check through CheckInternet guards the feedback screen, with a
        // different toast on failure.
        if (CheckInternet.getInstance(this).checkInternet()) {
          EpStatisticsUtility.onEvent(this, "内容页工具栏", "反馈");
          IntentUtil.goFeedBackAct(this, "", true);

        } else {
          Toast.makeText(this, R.string.net_empty, Toast.LENGTH_SHORT).show();
        }
      }
      break;
    }
    // Early returns above track the click themselves, so each path is tracked exactly once.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Type codes "1" to "4" map to four page names; an empty or unknown type logs nothing.
   */
  private static void trackDrugDetailPage(String type, String nid, String title, String from) {
    if (TextUtils.isEmpty(type)) {
      return;
    }
    switch (type) {
      case "1":
        Analyzer.trackPageView("page", "西药药典详情页", "item_nid", nid, "source", from);
        break;
      case "2":
        Analyzer.trackPageView(
            "page",
            "中成药药典详情页",
            "item_nid",
            nid,
            "source",
            from);
        break;
      case "3":
        Analyzer.trackPageView("page", "方剂药典详情页", "item_nid", nid, "source", from);
        break;
      case "4":
        Analyzer.trackPageView("page", "中药药典详情页", "item_nid", nid, "source", from);
        break;
    }
  }

  /**
   * Same type-code mapping as the page event; called only when the favourite dialog confirms an
   * add.
   */
  private void trackDrugFavorite(String type, String nid, String title) {
    if (TextUtils.isEmpty(type)) {
      return;
    }
    switch (type) {
      case "1":
        Analyzer.trackFavorite("item_type", "西药药典", "item_nid", nid,
        "item_title", title);
        break;
      case "2":
        Analyzer.trackFavorite("item_type", "中成药药典", "item_nid", nid,
        "item_title", title);
        break;
      case "3":
        Analyzer.trackFavorite("item_type", "方剂药典", "item_nid", nid,
        "item_title", title);
        break;
      case "4":
        Analyzer.trackFavorite("item_type", "中药药典", "item_nid", nid,
        "item_title", title);
        break;
    }
  }

  @Override
  public void onRightButtonClick() {

  }

  /**
   * Checks network first, then login (an unlogged user gets the sign-in dialog), and only then
   * opens the favourite dialog. The dialog's result updates the bottom bar, and only an add is
   * tracked.
   */
  @Override
  public void onFavClick() {
    if (AppUtils.isNetworkUnavailable()) {
      ToastUtils.showToast(R.string.error_tip_no_network);
      return;
    }
    if (!UserRepository.getInstance().isLogin()) {
      EpocketUserManageConstantDialog
          .unLoginNewDialog(this,
              "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
      return;
    }
    ModifyFavDialog mModifyFavDialog = new ModifyFavDialog(this, drugId, drugType,
        new ModifyFavDialog.OnModifyFavListener() {
          @Override
          public void onConfirmResult(boolean isFav) {
            showCollected(isFav);
            if (isFav) {
              trackDrugFavorite(drugType, String.valueOf(drugId), mTitleContent);
            }
          }
        });
    // The dialog's presenter gets the same id and type as the page, under the drug product
    // constant.
    mModifyFavDialog.setPresenter(new ModifyFavPresenter(mModifyFavDialog, AppConstants.PRODUCT_DRUG, drugId, drugType));
    mModifyFavDialog.show();
  }

  @Override
  public void onShareClick() {
    EpStatisticsUtility.onEvent(this, "内容页工具栏", "分享");
    // Shares using the type, id and title read in onCreate.
    new SocialShareUtil(this).shareDrugContent(drugType, drugId, mTitleContent);
  }

  /**
   * Toggles the directory slide open or closed.
   */
  @OnClick(R.id.tv_detail_directory)
  public void onDirectoryClick() {
    if (mainSlideMenu.isRightSlideOpen()) {
      mainSlideMenu.closeRightSlide();
    } else {
      mainSlideMenu.openRightSlide();
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes an open directory first and leaves the screen only when it is already closed.
    if (mainSlideMenu.isRightSlideOpen()) {
      mainSlideMenu.closeRightSlide();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void showLoading() {
    // Each call creates a new loading dialog and replaces the reference, so only the latest one is
    // reachable for dismissal.
    xLoading = XLoading.create(this);
    String label = getResources().getString(com.obleren.R.string.tipinfo_progress_segment_loading_msg);
    xLoading.setLabel(label);
    xLoading.show();
  }

  @Override
  public void hideLoading() {
    dismissLoading();
  }

  private void dismissLoading() {
    // Skips dismissal once the activity is destroyed, and dismisses only a dialog that exists and
    // is showing.
    if (isDestoryed()) {
      return;
    }
    if (xLoading != null && xLoading.isShowing()) {
      xLoading.dismiss();
    }
  }

  @Override
  public void finish() {
    // A position extra, which the for-result showDetail sets, makes the screen return position,
    // action and groupId with RESULT_OK; otherwise no result is set.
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
    super.onDestroy();
    // Loading is hidden on both pause and destroy so no dialog outlives the visible screen.
    hideLoading();
  }

  @Override
  protected void onPause() {
    super.onPause();
    hideLoading();
  }

  @Override
  public void setPresenter(DrugDetailContract.Presenter presenter) {
    // Replaces the presenter created in onCreate.
    mPresenter = presenter;
  }

  @Override
  public Context context() {
    return this;
  }
}
