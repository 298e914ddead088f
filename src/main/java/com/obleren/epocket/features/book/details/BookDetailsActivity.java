/*
 * Hosts the book detail screen. It reads the book id from the launching intent, reuses or adds a
 * BookDetailFragment, and pairs it with a new BookDetailPresenter each time the activity is
 * created. The toolbar's more button opens a popup whose error-report and feedback entries are
 * handled in onClick. finish() hands the caller's position, action and groupId extras back as the
 * result when a position was passed.
 */
package com.obleren.epocket.features.book.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.R;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.UMShareAPI;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;

public class BookDetailsActivity extends EPocketBaseActivity implements View.OnClickListener {
    /**
     * Key for the id set by getStartIntent; an "id" extra takes precedence over it, see getBookId.
     */
    public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
    private BookDetailFragment mDetailFragment;
    private String mBookId;
    /**
     * Created on the first press of the more button and reused afterwards; onClick dismisses it.
     */
    private RightTopPopupWindow mRightTopWindow;

    /**
     * The page view is tracked when the intent is built, not when the screen opens; a null bookId
     * is tracked as "null" by String.valueOf.
     */
    public static Intent getStartIntent(Context context, String bookId, String source) {
        Intent starter = new Intent(context, BookDetailsActivity.class);
        starter.putExtra(EXTRA_BOOK_ID, bookId);
        Analyzer.trackPageView("page", "图书详情页", "item_nid", String.valueOf(bookId), "source", source);
        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        mBookId = getBookId();
        // With no id nothing can load, so the activity closes before any fragment or presenter is
        // created.
        if (TextUtils.isEmpty(mBookId)) {
            finish();
            return;
        }
        // Looking the fragment up by its tag reuses one restored after recreation, so only one
        // fragment is ever added.
        mDetailFragment = (BookDetailFragment) getSupportFragmentManager().findFragmentByTag(BookDetailFragment.class.getName());
        if (mDetailFragment == null) {
            mDetailFragment = BookDetailFragment.newInstance();
            addFragment(R.id.panel_detail_container, mDetailFragment, mDetailFragment.getClass().getName());
        }
        // A new presenter is created even for a restored fragment. Its constructor already calls
        // setPresenter on the fragment, so this call sets the same presenter a second time.
        mDetailFragment.setPresenter(new BookDetailPresenter(mDetailFragment, mBookId));
    }

    private String getBookId() {
        // An "id" extra wins; EXTRA_BOOK_ID is read only when "id" is null or empty.
        String idFromIntent = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(idFromIntent)) return idFromIntent;
        return getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Without network the branch returns early, so it makes its own tracking call to keep
            // every click tracked once.
            case R.id.error:
                mRightTopWindow.dismiss();
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticsUtil.UMStatistics(BookDetailsActivity.this, "内容页工具栏购买图书纠错");
                // The error report opens only after the presenter holds detail info, prefilled
                // with the book category and the book's title.
                if (mDetailFragment.getPresenter().getBookDetailInfo() != null) {
                    IntentUtil.goFeedBackAct(BookDetailsActivity.this,
                            "[" + MenuCategory.MENU_CATEGORY_BOOK.getCategoryName() + "]"
                                    + mDetailFragment.getPresenter().getBookDetailInfo().getCnTitle()
                                    + "有错误啦，请修改下吧。具体错误是：",
                            false);
                }
                break;
            case R.id.feedback:
                mRightTopWindow.dismiss();
                if (AppUtils.isNetworkUnavailable()) {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StatisticsUtil.UMStatistics(BookDetailsActivity.this, "内容页工具栏购买图书信息反馈");
                IntentUtil.goFeedBackAct(BookDetailsActivity.this, "", true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is anchored at the top right, just below the more button: y is the button's
        // top on screen plus its height, for example 72 + 56 = 128.
        if (item.getItemId() == R.id.action_more) {
            StatisticsUtil.UMStatistics(BookDetailsActivity.this, "图书详情" + "更多");
            final View location = findViewById(R.id.action_more);
            int[] location1 = new int[2];
            location.getLocationOnScreen(location1);
            if (mRightTopWindow == null) {
                mRightTopWindow = new RightTopPopupWindow(BookDetailsActivity.this, this,
                        null);
            }
            // The share entry is hidden each time, before the popup is shown.
            mRightTopWindow.setShareVisible(View.GONE);
            mRightTopWindow.showAtLocation(location, Gravity.TOP | Gravity.RIGHT, 0,
                    location1[1] + location.getHeight());
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    @Override
    public void finish() {
        // A result is set only when the caller passed a position, with -1 meaning none was given;
        // position, action and groupId are then sent back with RESULT_OK.
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            Intent data = new Intent();
            data.putExtra("position", getIntent().getIntExtra("position", -1));
            data.putExtra("action", getIntent().getStringExtra("action"));
            data.putExtra("groupId", getIntent().getStringExtra("groupId"));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so its callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
