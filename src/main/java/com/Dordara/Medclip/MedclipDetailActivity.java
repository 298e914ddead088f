/*
 * Shows one medical case. onCreate resolves a numeric case id from the launch intent and hands it
 * to a MedicalCaseDetailPresenter. The presenter calls back through the View methods to toggle the
 * loading and network-error layouts, fill in the title, authors, comment and HTML abstract, add
 * keyword tags and report favourite state. The bottom action bar routes favourite and share taps
 * back here, and a top-right popup opened from the overflow menu offers error reports and
 * feedback. Authors are drawn only by setViewData, so they must be delivered before the case
 * detail.
 */
package com.Dordara.Medclip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.Dordara.view.KeyWordView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseDetailContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseDetailPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.TagLayout;

import java.util.List;

/**
 * 病历库详情界面
 */
public class MedclipDetailActivity extends EPocketBaseActivity
        implements MedicalCaseDetailContract.View, View.OnClickListener, BottomActionbar.OnViewClickListener {
    /**
     * 主参数
     */
    public static final String CASE_HISTORY_ID = "id_key";

    /**
     * Assigned in onCreate or through setPresenter; it stays null when onCreate finishes early
     * because of a bad id.
     */
    private MedicalCaseDetailContract.Presenter presenter;


    /**
     * Kept as a string and parsed with Integer.valueOf only after it passes the digits-only check
     * in onCreate.
     */
    private String id;// 病历ID

    // 视图元素

    private RelativeLayout loadingLayout;
    private RelativeLayout netErrorLayout;
    private RightTopPopupWindow rightTopPupoWindow;
    private LinearLayout authorListLayout;
    private ImageView arrow;
    /**
     * Records a page view with the id and source, then starts the screen with the int id converted
     * to a string under CASE_HISTORY_ID, the last key onCreate reads.
     */
    public static void go(Context context, int id, String source) {
        Analyzer.trackPageView("page", "病例详情页",
                "item_nid", String.valueOf(id), "source", source);
        Intent startIntent = new Intent(context, MedclipDetailActivity.class);
        startIntent.putExtra(CASE_HISTORY_ID, String.valueOf(id));
        context.startActivity(startIntent);
    }

    /**
     * Same tracking as go, but the id is used as given and the intent is returned, so the caller
     * decides how to start it.
     */
    public static Intent getStartIntent(Context context, String id, String source) {
        Analyzer.trackPageView("page", "病例详情页",
                "item_nid", id, "source", source);
        Intent startIntent = new Intent(context, MedclipDetailActivity.class);
        startIntent.putExtra(CASE_HISTORY_ID, id);
        return startIntent;
    }

    private Button overload;
    private LinearLayout layoutKeyWord;
    /**
     * Mirrors the last state reported by showFavouriteView. handleFavAction sends it to the
     * presenter and records analytics only when it is false.
     */
    private boolean isFavourite;
    private TextView moreKeyWord;
    /**
     * Kept so that a tap on the "more" link can rebuild the tag list with every keyword.
     */
    private List<KeyWordItemBean> keyWords;
    private TagLayout tagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medclipdetail);


        /* 依次从 id、entity_key、id_key 中取病历ID */
        String tempId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(tempId)) {
            id = tempId;
        } else {
            MedclipEntity entity =
                    (MedclipEntity) getIntent().getSerializableExtra("entity_key");
            if (entity != null) {
                id = entity.getId();
            } else {
                id = getIntent().getStringExtra("id_key");
            }
        }

        // initView runs before the id check, so views and listeners are wired even when the
        // activity is about to finish.
        initView();
        // A null or non-digit id ends the screen at once, and finish() may still hand list
        // position data back. Otherwise the presenter is built with the parsed id and started.
        if (null == id || !TextUtils.isDigitsOnly(id)) {
            finish();
        } else {
            presenter = new MedicalCaseDetailPresenter(this, Integer.valueOf(id));
            presenter.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the overflow popup when the screen leaves the foreground, so it is not still open
        // on return.
        if (rightTopPupoWindow != null && rightTopPupoWindow.isShowing()) {
            rightTopPupoWindow.dismiss();
        }

    }

    /**
     * Filled by MedclipDetailActivity_ViewBinding rather than findViewById. initView sets its
     * click listener, so this field must already be bound when onCreate reaches initView.
     */
    @BindView(R.id.layout_bottom_detail)
    BottomActionbar ePocketBottomActionbar;
    private TextView title;
    private EPocketHtmlView contentsLayout;
    private TextView comment;
    private TextView commenttag;

    private void initView() {
        ePocketBottomActionbar.setOnViewClickListener(this);
        tagLayout = (TagLayout) findViewById(R.id.tag_layout);
        moreKeyWord = (TextView) findViewById(R.id.tv_more_key_word);
        layoutKeyWord =
                (LinearLayout) findViewById(R.id.layout_more_key_word);
        // This activity's onClick serves only this link. It expands the tag list to every keyword.
        moreKeyWord.setOnClickListener(this);

        netErrorLayout =
                (RelativeLayout) findViewById(R.id.activity_medclipdetail_neterrorLayout);
        overload = (Button) findViewById(R.id.btn_loader);
        overload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button on the network-error layout restarts the presenter to retry
                // loading.
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        arrow = (ImageView) findViewById(R.id.activity_medclipdetail_authorlist_arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 means collapsed. setTag(0) autoboxes to the cached Integer instance, so
                // the reference comparison with Integer.valueOf(0) matches it. Expanding shows
                // every author row and sets tag 1. Any other tag, including none, collapses the
                // list back to its first row.
                if (arrow.getTag() == Integer.valueOf(0)) {
                    arrow.setImageResource(R.drawable.icon_access_d);
                    arrow.setTag(1);
                    for (int i = 0; i < authorListLayout.getChildCount(); i++) {
                        authorListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }

                } else {
                    arrow.setImageResource(R.drawable.icon_access_r);
                    arrow.setTag(0);
                    for (int i = 0; i < authorListLayout.getChildCount(); i++) {
                        if (i != 0) {
                            authorListLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        authorListLayout = (LinearLayout) findViewById(R.id.activity_medclipdetail_authorlist);
        title = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_title);
        contentsLayout = (EPocketHtmlView) findViewById(R.id.activity_medclipdetail_authorlist_content);
        comment = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_comment);
        commenttag = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_commenttag);
        loadingLayout =
                (RelativeLayout) findViewById(R.id.activity_medclipdetail_loadingLayout);


        // The popup's single listener first rejects taps when offline, then branches on the tapped
        // view: error report or general feedback.
        rightTopPupoWindow = new RightTopPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                int viewId = view.getId();
                if (viewId == R.id.error) {
                    rightTopPupoWindow.dismiss();
                    StatisticsUtil.UMStatistics(MedclipDetailActivity.this,
                            "病历详情纠错");
                    // With a loaded case, an error report opens feedback prefilled with the case
                    // name, but only when that name is non-empty. Without a case, a blank feedback
                    // screen opens.
                    if (medicalCaseVo != null) {
                        if (!TextUtils.isEmpty(medicalCaseVo.getMedicalName())) {
                            String web_case_name_value =
                                    "[病例库]" + medicalCaseVo.getMedicalName() + "有错误啦，请修改下吧。具体错误是：";
                            EpStatisticsUtility.onEvent(MedclipDetailActivity.this, "内容页工具栏",
                                    "纠错");
                            IntentUtil.goFeedBackAct(MedclipDetailActivity.this,
                                    web_case_name_value, false);
                        }

                    } else {
                        IntentUtil.goFeedBackAct(MedclipDetailActivity.this, "", true);
                    }
                } else if (viewId == R.id.feedback) {
                    IntentUtil.goFeedBackAct(MedclipDetailActivity.this, "", true);
                    rightTopPupoWindow.dismiss();
                    StatisticsUtil.UMStatistics(MedclipDetailActivity.this,
                            "病历详情反馈");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, null);
        rightTopPupoWindow.setShareVisible(View.GONE);
    }

    /**
     * 点击收藏，切换状态
     */
    private void handleFavAction() {
        // Does nothing until a case is loaded. Analytics record only the adding of a favourite,
        // when the current state is false. The presenter receives the case id together with the
        // current state.
        if (medicalCaseVo != null) {
            int nid = medicalCaseVo.getId();
            if (!isFavourite) {
                Analyzer.trackFavorite("item_type", "病例", "item_nid", String
                                .valueOf(nid),
                        "item_title", medicalCaseVo.getMedicalName());
            }
            presenter.medicalCaseFav(nid, isFavourite);
        }

    }

    private void setViewData() {


        // Rebuilds the author list from scratch on each call: one inflated row per author, with
        // only the first visible. The arrow is reset to collapsed (tag 0) and shown only for two
        // or more authors. For example, three authors give row 1 visible, rows 2 and 3 gone, and
        // the arrow visible. Missing or empty authors leave the list empty and the arrow
        // untouched.
        if (medicalCaseVo != null) {

            LayoutInflater mInflater = getLayoutInflater();
            authorListLayout.removeAllViews();
            if (authors != null && authors.size() > 0) {
                for (int i = 0; i < authors.size(); i++) {
                    MedicalCaseAuthors entity = authors.get(i);
                    View view = mInflater.inflate(R.layout.medclipdetail_author_itemlayout, null);
                    TextView name = (TextView) view.findViewById(R.id.medclipdetail_author_itemlayout_name);
                    TextView address = (TextView) view.findViewById(R.id.medclipdetail_author_itemlayout_address);
                    name.setText(entity.getAuthor());
                    address.setText(entity.getAuthorUnit());
                    if (i == 0) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }

                    authorListLayout.addView(view);
                }
                arrow.setImageResource(R.drawable.icon_access_r);
                arrow.setTag(0);

                if (authors.size() > 1) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }
            }


            title.setText(medicalCaseVo.getMedicalName());
            // Only the label's visibility toggles here. The comment text is written only when
            // non-empty, so an empty comment leaves the view's previous text in place.
            if (TextUtils.isEmpty(medicalCaseVo.getComment())) {
                commenttag.setVisibility(View.GONE);
            } else {
                commenttag.setVisibility(View.VISIBLE);
                comment.setText(medicalCaseVo.getComment());
            }

            contentsLayout.setContent(medicalCaseVo.getAbstractAbbr());

        }
    }

    /**
     * Set by the presenter callbacks below and read by the click handlers; both are null until the
     * first callbacks arrive.
     */
    MedicalCaseVo medicalCaseVo;
    List<MedicalCaseAuthors> authors;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(int msgId) {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showMedicalCaseDetail(MedicalCaseDetailBean medicalCase) {
        // Replaces the current case and redraws everything, using whatever authors were stored
        // before this call.
        this.medicalCaseVo = medicalCase.getMedicalCase();
        setViewData();
    }

    @Override
    public void showMedicalCaseDetailAuthors(List<MedicalCaseAuthors> authors) {
        // Stores the list only, without redrawing. The authors appear on the next
        // showMedicalCaseDetail.
        this.authors = authors;

    }


    @Override
    public void showInternetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInternetError() {
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFavouriteToast(boolean isFavourite) {


    }

    @Override
    public void showFavouriteView(boolean isFavourite) {
        this.isFavourite = isFavourite;

        // Every report of a non-favourite state, whether or not it follows a tap, sends
        // ACTION_FAV_CANCEL through the application-wide LocalBroadcastManager.
        if (!isFavourite) {
            /* 取消收藏病历的通知 */
            Intent intent = new Intent(IntentConstants.ACTION_FAV_CANCEL);
            LocalBroadcastManager
                    .getInstance(EPocketApplicationDelegate.getInstance())
                    .sendBroadcast(intent);
        }

        ePocketBottomActionbar.updateFavStatus(isFavourite);
    }


    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void addKeyWordLayout(List<KeyWordItemBean> keyWords) {
        this.keyWords = keyWords;
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);


        // Long lists are cut to ten tags plus a "more" link that shows the total. For example, 14
        // keywords give 10 tags and the text 查看更多主题词（14）. Ten or fewer are all shown, and the link
        // layout keeps its current visibility.
        if (keyWords.size() > 10) {
            layoutKeyWord.setVisibility(View.VISIBLE);
            moreKeyWord.setText("查看更多主题词（" + keyWords.size() + "）");
            addChildViews(keyWords, 10);

        } else {
            addChildViews(keyWords, keyWords.size());
        }
        tagLayout.requestLayout();
    }

    /**
     * Adds the first size keywords as KeyWordView tags, where size must not exceed the list
     * length. Each view carries its KeyWordItemBean as its tag, which is read back on click to
     * open keyword search.
     */
    private void addChildViews(List<KeyWordItemBean> keyWords, int size) {

        for (int i = 0; i < size; i++) {
            final KeyWordView keyWord = new KeyWordView(this);
            keyWord.setText(keyWords.get(i).getTag());
            keyWord.setTag(keyWords.get(i));
            tagLayout.addView(keyWord);
            keyWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(KeyWordSearchActivity
                            .getStartIntent(MedclipDetailActivity.this, (KeyWordItemBean) keyWord.getTag(), 1));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }


    @Override
    public void setPresenter(MedicalCaseDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_more) {
            if (!CheckInternet.getInstance(this).checkInternet()) {
                ToastUtils.showText(this, getString(R.string.tip_no_internet));
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }
            // The popup hangs below the menu item at the right edge. For example, an item whose
            // top is at y 48 with height 56 puts the popup's top at y 104, with x offset 0.
            View view = findViewById(R.id.action_more);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            rightTopPupoWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                    0, location[1] + view.getHeight());
        }

        // Both the popup path and any other item fall through to the base handling and menu
        // tracking.
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }

    @Override
    public void onClick(View view) {
        // Rebuilds all tags from the stored keyWords and hides the link, so this handler assumes
        // addKeyWordLayout has already run.
        tagLayout.removeAllViews();
        addChildViews(keyWords, keyWords.size());
        layoutKeyWord.setVisibility(View.GONE);
        tagLayout.requestLayout();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onFavClick() {
        // Offline taps are rejected before the login check, so no dialog appears without a
        // network.
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }

        if (!UserRepository.getInstance().isLogin()) { // 未登录状态，收藏退出
            EpocketUserManageConstantDialog.unLoginNewDialog(this,
                    "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
        } else {
            handleFavAction();
        }
    }

    @Override
    public void onRightButtonClick() {


    }

    @Override
    public void onShareClick() {
        // Sharing needs a loaded case for its id and name. The popup is dismissed afterwards in
        // case it is open.
        if (medicalCaseVo == null) {
            return;
        }
        SocialShareUtil socialShareUtil = new SocialShareUtil(this);
        socialShareUtil.shareContent(10,
                medicalCaseVo.getId(), medicalCaseVo.getMedicalName());
        rightTopPupoWindow.dismiss();
        StatisticsUtil.UMStatistics(this,
                "病历详情分享");
    }

    @Override
    public void showShareTipsDialog() {
    }

    @Override
    public void finish() {
        /* 带有列表位置时，把位置等信息回传给调用页 */
        if (getIntent().getIntExtra("position", -1) != -1) {
            Intent data = new Intent();
            data.putExtra("position", getIntent().getIntExtra("position", -1));
            data.putExtra("action", getIntent().getStringExtra("action"));
            data.putExtra("groupId", getIntent().getStringExtra("groupId"));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
