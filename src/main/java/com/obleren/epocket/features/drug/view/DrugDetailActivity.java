/*
 * Hosts the drug detail screen. It reads the drug id and type from the launching intent, attaches
 * a DrugDetailFragment or reuses an existing one, and connects a DrugDetailPresenter to that
 * fragment. Each static launcher records a page-view event before building its intent. The bottom
 * action bar routes favourite and share taps back here, and the overflow menu opens a popup whose
 * feedback and error-report rows come back through onClick. The drug title is held in
 * mTitleContent, taken first from the intent and then from the fragment's callback, and is reused
 * for error reports, favourite tracking and sharing.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.obleren.epocket.features.drug.presenter.DrugDetailContract;
import com.obleren.epocket.features.drug.presenter.DrugDetailPresenter;
import com.obleren.epocket.features.favourate.presenter.ModifyFavPresenter;
import com.obleren.epocket.features.favourate.view.ModifyFavDialog;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;

public class DrugDetailActivity extends EPocketBaseActivity implements View.OnClickListener,
        BottomActionbar.OnViewClickListener {

    private static final String KEY_IS_FROM_SEARCH = "KEY_IS_FROM_SEARCH";

    private DrugDetailFragment detailFragment;
    private static final String KEY_DRUG_TYPE = "KEY_DRUG_TYPE";
    private static final String KEY_DRUG_ID = "KEY_DRUG_ID";
    private static final String KEY_DRUG_NAME = "KEY_DRUG_NAME";
    private static final String KEY_IS_FAV = "KEY_IS_FAV";


    private String drugType;
    private int drugId;
    private String mTitleContent;
    @BindView(R.id.layout_bottom)
    BottomActionbar layoutBottom;

    private RightTopPopupWindow mRightTopWindow;

    private DrugDetailContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        ButterKnife.bind(this);
        StatisticsUtil.UMStatisticsCount(this, "药典详情", MenuCategory.MENU_CATEGORY_DRUG.getProductId());
        // The fragment is looked up by its class-name tag, so after recreation the restored
        // instance is reused instead of adding a second one.
        detailFragment = (DrugDetailFragment) getSupportFragmentManager().findFragmentByTag(DrugDetailFragment.class.getName());
        if (detailFragment == null) {
            detailFragment = DrugDetailFragment.newInstance();
            addFragment(R.id.panel_detail_container, detailFragment, detailFragment.getClass().getName());
        }
        drugId = getDrugId();
        mTitleContent = getIntent().getStringExtra(KEY_DRUG_NAME);
        drugType = getDrugType();
        // With no type the activity finishes before the listener and presenter are set up,
        // although the fragment has already been added.
        if (TextUtils.isEmpty(drugType)) {
            finish();
            return;
        }
        detailFragment.setDrugDataListener(new DrugDetailFragment.DrugDataListener() {
            @Override
            public void onGetDrugName(String drugName) {
                // Replaces the intent's name, or the null name from getStartIntent, with the name
                // the fragment loaded.
                mTitleContent = drugName;
            }

        });
        //获取收藏操作
        boolean isFav = getIntent().getBooleanExtra(KEY_IS_FAV, false);
        // isFav is true only when the activity was opened through showDetailByFavList.
        mPresenter = new DrugDetailPresenter(detailFragment, drugId, drugType, isFav);
        detailFragment.setPresenter(mPresenter);
        layoutBottom.setOnViewClickListener(this);
    }

    private String getDrugType() {
        // A "type" extra takes precedence over KEY_DRUG_TYPE. For example, "type"="2" with
        // KEY_DRUG_TYPE="1" gives "2".
        String drugType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(drugType)) {
            return drugType;
        } else {
            drugType = getIntent().getStringExtra(KEY_DRUG_TYPE);
        }
        return drugType;
    }

    private int getDrugId() {
        // A string "id" extra wins and must be a decimal integer, since Integer.valueOf throws
        // NumberFormatException otherwise. Without it the int KEY_DRUG_ID extra is used,
        // defaulting to 0.
        String drugId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(drugId)) {
            return Integer.valueOf(drugId);
        }
        return getIntent().getIntExtra(KEY_DRUG_ID, 0);
    }

    public static Intent getStartIntent(Activity activity, String type, int id, String channel) {
        // Only builds the intent; the caller starts it. No name is put in, so the page view is
        // tracked with an empty name and the title stays null until the fragment reports one.
        trackDrugDetailPage(type, String.valueOf(id), "", channel);
        Intent intent = new Intent(activity, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_ID, id);
        return intent;
    }

    public static void showDetail(Activity activity, String type, int id, String name, String channel) {
        trackDrugDetailPage(type, String.valueOf(id), name, channel);
        Intent intent = new Intent(activity, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_NAME, name);
        intent.putExtra(KEY_DRUG_ID, id);
        activity.startActivity(intent);
    }

    public static void showDetail(Context context, String type, int id, String name, boolean isFromSearch) {
        // The page view is recorded with the search source whatever isFromSearch holds.
        trackDrugDetailPage(type, String.valueOf(id), name, "搜索");
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_NAME, name);
        intent.putExtra(KEY_DRUG_ID, id);
        intent.putExtra(KEY_IS_FROM_SEARCH, isFromSearch);
        context.startActivity(intent);
    }

    /**
     * 收藏列表中打开药典详情页
     */
    public static void showDetailByFavList(Context context, String type, int id, String name) {
        trackDrugDetailPage(type, String.valueOf(id), name, "收藏");
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_NAME, name);
        intent.putExtra(KEY_DRUG_ID, id);
        intent.putExtra(KEY_IS_FAV, true);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            StatisticsUtil.UMStatistics(this, "图书详情更多");
            View view = findViewById(R.id.action_more);
            int[] locations = new int[2];
            // The popup goes under the action button at the top-right. For example, a button whose
            // top is at screen y 48 with height 56 places the popup at y 104.
            view.getLocationOnScreen(locations);
            // The popup is built once with this activity as its click listener and then reused.
            // The share row is hidden each time it is shown.
            if (mRightTopWindow == null) {
                mRightTopWindow = new RightTopPopupWindow(this, this, null);
            }
            mRightTopWindow.setShareVisible(View.GONE);
            mRightTopWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, view.getHeight() + locations[1]);
        }
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return ret;
    }


    public void showCollected(boolean isCollected) {
        layoutBottom.updateFavStatus(isCollected);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.feedback) {
            // Feedback and error clicks arrive from the popup built in onOptionsItemSelected, so
            // it is dismissed first.
            mRightTopWindow.dismiss();
            if (AppUtils.isNetworkUnavailable()) {
                ToastUtils.showToast(R.string.error_tip_no_network);
                // Early returns record the click themselves because they skip the tracking call at
                // the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A second connectivity check: if it fails, a toast is shown instead of opening
            // feedback.
            CheckInternet checkInternet = CheckInternet.getInstance(this);
            if (checkInternet.checkInternet()) {
                EpStatisticsUtility.onEvent(this, "内容页工具栏", "反馈");
                IntentUtil.goFeedBackAct(this, "", true);
            } else {
                Toast.makeText(this, R.string.net_empty, Toast.LENGTH_SHORT).show();
            }

        } else if (viewId == R.id.error) {
            mRightTopWindow.dismiss();
            if (AppUtils.isNetworkUnavailable()) {
                ToastUtils.showToast(R.string.error_tip_no_network);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The error report is opened with text that names the current drug title.
            String content = "[药典 ]" + mTitleContent + "有错误啦，请修改下吧。具体错误是：";
            EpStatisticsUtility.onEvent(this, "内容页工具栏", "纠错");
            IntentUtil.goFeedBackAct(this, content, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void trackDrugDetailPage(String drugType, String drugId, String drugName,
                                            String channel) {
        if (TextUtils.isEmpty(drugType)) {
            return;
        }
        // Type codes map to page names: "1" Western medicine, "2" Chinese patent medicine, "3"
        // formula, "4" Chinese herbal medicine. Any other code records nothing.
        switch (drugType) {
            case "1":
                Analyzer.trackPageView("page", "西药药典详情页",
                        "item_nid", drugId, "source", channel);
                break;
            case "2":
                Analyzer.trackPageView("page", "中成药药典详情页",
                        "item_nid", drugId, "source", channel);
                break;
            case "3":
                Analyzer.trackPageView("page", "方剂药典详情页",
                        "item_nid", drugId, "source", channel);
                break;
            case "4":
                Analyzer.trackPageView("page", "中药药典详情页",
                        "item_nid", drugId, "source", channel);
                break;
        }

    }

    private void trackDrugFavorite(String type, String id, String title) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Uses the same type-code mapping as trackDrugDetailPage. Unknown codes record no
        // favourite event.
        switch (type) {
            case "1":
                Analyzer.trackFavorite("item_type", "西药药典",
                        "item_nid", id, "item_title", title);
                break;
            case "2":
                Analyzer.trackFavorite("item_type", "中成药药典",
                        "item_nid", id, "item_title", title);
                break;
            case "3":
                Analyzer.trackFavorite("item_type", "方剂药典",
                        "item_nid", id, "item_title", title);
                break;
            case "4":
                Analyzer.trackFavorite("item_type", "中药药典",
                        "item_nid", id, "item_title", title);
                break;
        }
    }

    @Override
    public void onFavClick() {
        // Favouriting needs a logged-in user; guests get the login prompt and no dialog.
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
            return;
        }
        ModifyFavDialog dialog = new ModifyFavDialog(this, drugId, drugType, new ModifyFavDialog.OnModifyFavListener() {
            @Override
            public void onConfirmResult(boolean isSuccess) {
                // A failed result sets the bar to not-collected. Tracking happens only on success,
                // using the latest title.
                showCollected(isSuccess);
                if (isSuccess) {
                    trackDrugFavorite(drugType, String.valueOf(drugId), mTitleContent);
                }
            }
        });
        // The presenter is attached before show so the dialog can act on the same drug id and
        // type.
        dialog.setPresenter(new ModifyFavPresenter(dialog, AppConstants.PRODUCT_DRUG, drugId, drugType));
        dialog.show();
    }

    @Override
    public void onShareClick() {
        EpStatisticsUtility.onEvent(DrugDetailActivity.this, "内容页工具栏", "分享");
        SocialShareUtil shareUtil = new SocialShareUtil(DrugDetailActivity.this);
        shareUtil.shareDrugContent(drugType, drugId, mTitleContent);
    }

    @Override
    public void onRightButtonClick() {

    }
}
